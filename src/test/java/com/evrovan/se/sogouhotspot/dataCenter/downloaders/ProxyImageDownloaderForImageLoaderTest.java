/*
 * Serves a three-byte body from a loopback server and checks two things about
 * ProxyImageDownloaderForImageLoader. Its stream must return that body, and the path it requests
 * must have the space percent-encoded.
 */
package com.evrovan.se.sogouhotspot.dataCenter.downloaders;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProxyImageDownloaderForImageLoaderTest {

    /** UIL hands the raw URL; spaces are escaped before the (direct, loopback) request goes out. */
    @Test
    public void fetchesImageWithEncodedUrl() throws Exception {
        final AtomicReference<String> requested = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress() when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The raw path keeps the encoding as it arrived, so the check below sees %20 and not a
            // decoded space.
            requested.set(exchange.getRequestURI().getRawPath());
            byte[] body = {1, 2, 3};
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/a b.jpg";
            try (InputStream in = new ProxyImageDownloaderForImageLoader(RuntimeEnvironment.getApplication())
                    .getStream(url, null)) {
                // Reading the first byte, 1, shows that the stream carries the server's body.
                assertEquals(1, in.read());
            }
            assertEquals("/img/a%20b.jpg", requested.get());
        } finally {
            // The server is stopped in finally, so it stops even when an assertion fails.
            server.stop(0);
        }
    }
}
