/*
 * Returns the JVM-wide default ProxySelector on each call, so anything that replaces that default
 * also changes what the toutiao requests use.
 */
package com.evrovan.se.sogouhotspot.mixToutiao;

import java.net.ProxySelector;

/**
 * Proxy choice for the toutiao hosts: they follow the proxy the device's network sets up, which
 * the system's default selector reports (a direct connection when none is set).
 */
public class ToutiaoProxy {
    public static ProxySelector getProxySelector() {
        return ProxySelector.getDefault();
    }
}
