/*
 * Decides from a host name alone whether a request is routed through the proxy, by a
 * case-insensitive suffix match against a fixed domain list.
 */
package com.evrovan.se.sogouhotspot.Util.proxy;

/**
 * The toutiao hosts (feed, domain map and image CDN) whose requests go through ToutiaoProxy's
 * selector. Any other host, such as a local server, is reached directly.
 */
public class ProxyHosts {
    private static final String[] DOMAINS = {"snssdk.com", "toutiao.com", "pstatp.com"};

    /** True for one of the domains above or any of its subdomains. */
    public static boolean shouldProxy(String host) {
        if (host == null) {
            return false;
        }
        String lowerHost = host.toLowerCase();
        for (String domain : DOMAINS) {
            // The leading dot keeps look-alike hosts out: "i.snssdk.com" matches, but
            // "mysnssdk.com" does not.
            if (lowerHost.equals(domain) || lowerHost.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }
}
