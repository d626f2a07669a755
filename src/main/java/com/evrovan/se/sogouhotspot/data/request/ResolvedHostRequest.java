/*
 * Changes only how the url is built: the host is replaced by whatever HostProvider maps it to,
 * while path and query are built as in BaseRequest.
 */
package com.evrovan.se.sogouhotspot.data.request;

import android.content.ContentValues;

import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;

/**
 * A GET to a named host: the host goes through HostProvider, so the domain map (or the local
 * server setting) decides where the request really goes.
 */
public class ResolvedHostRequest extends BaseRequest {

    public ResolvedHostRequest(String host, String path, ContentValues params, RequestCallback callback) {
        super(host, path, params, callback);
    }

    @Override
    protected String buildUrl() {
        // The host is resolved on every start(), so a change in the host map takes effect from the
        // next request.
        return "http://" + HostProvider.getInstance(AppConfig.getContext()).resolve(host) + "/" + path
                + "?" + buildQuery(params);
    }
}
