package com.evrovan.se.sogouhotspot.dataCenter;

/**
 * Addresses of the app's own servers. Their hosts are names that HostProvider maps to the real
 * server when a request is made.
 */
public class ServerConfig {
    /** Push messages and top news to pull (cmd=getpush), on the app's own API host. */
    public static String PUSH_SERVER = "http://" + AppConfig.API_HOST + "/v1/push";
}
