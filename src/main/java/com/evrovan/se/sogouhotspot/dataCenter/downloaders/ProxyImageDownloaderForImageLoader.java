/*
 * Image downloader for the Universal Image Loader that percent-encodes each requested URL. For
 * hosts ProxyHosts selects, it opens the connection through the first proxy offered by
 * ToutiaoProxy's selector; other hosts connect directly. Both paths get the loader's connect and
 * read timeouts.
 */
package com.evrovan.se.sogouhotspot.dataCenter.downloaders;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.evrovan.se.sogouhotspot.Util.proxy.ProxyHosts;
import com.evrovan.se.sogouhotspot.mixToutiao.ToutiaoProxy;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

public class ProxyImageDownloaderForImageLoader extends BaseImageDownloader {
    public ProxyImageDownloaderForImageLoader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        URL currentURL = new URL(encodedUrl);
        HttpURLConnection connection = null;
        // some hosts are only reached through the proxy selector
        if (ProxyHosts.shouldProxy(currentURL.getHost())) {
            try {
                List<Proxy> list = ToutiaoProxy.getProxySelector().select(currentURL.toURI());
                // Only the first proxy from the selector's list is used; any further entries are
                // ignored.
                Proxy proxy = list.get(0);
                connection = (HttpURLConnection) currentURL.openConnection(proxy);
            } catch (URISyntaxException e) {
                // A URL that cannot become a URI gives a null connection, which is returned as is.
                connection = null;
            }
        } else {
            connection = (HttpURLConnection) currentURL.openConnection();
        }
        if (null != connection) {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
        }
        return connection;
    }
}
