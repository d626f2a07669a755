package com.evrovan.se.sogouhotspot.mixToutiao;

import android.content.ContentValues;

import com.evrovan.se.sogouhotspot.data.request.BaseRequest2;
import com.evrovan.se.sogouhotspot.data.request.RequestCallback;

/**
 * Article detail request; all behaviour comes from BaseRequest2.
 */
public class DetailRequest extends BaseRequest2 {

    public DetailRequest(String url, String path, ContentValues values, RequestCallback callback) {
        super(url, path, values, callback);

    }

}
