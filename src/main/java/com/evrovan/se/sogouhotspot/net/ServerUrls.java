package com.evrovan.se.sogouhotspot.net;

import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;

/**
 * Addresses of the app's own server; their host goes through HostProvider when a request is sent.
 */
public class ServerUrls {
    /** One news item's detail, with the items related to it. */
    public static final String DETAIL_URL = "http://" + AppConfig.API_HOST + "/v1/newsdetail";
}
