package com.evrovan.se.sogouhotspot.mixToutiao;

import android.content.ContentValues;

import com.evrovan.se.sogouhotspot.data.request.BaseRequest2;
import com.evrovan.se.sogouhotspot.data.request.RequestCallback;

/**
 * Request to the domain endpoint; all behaviour comes from BaseRequest2.
 */
public class DNSRequest extends BaseRequest2 {

    public DNSRequest(String dnsHost, String path, ContentValues values, RequestCallback callback) {
        super(dnsHost, path, values, callback);
    }

}
