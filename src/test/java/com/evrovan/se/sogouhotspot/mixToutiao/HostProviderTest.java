/*
 * Checks how HostProvider resolves host names. While setServerHost holds an override, names
 * resolve to it. Without the override, the domain map that DNSRequest fetched and stored under
 * Conf_Toutiao_DNS decides, and names not in the map stay unchanged. The map is fetched from a
 * local NewsServer while the override points at it; tearDown clears the override and stops the
 * server.
 */
package com.evrovan.se.sogouhotspot.mixToutiao;

import android.app.Application;
import android.os.Looper;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.mixToutiao.ConfigManager.ConfigKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostProviderTest {

    @After
    public void tearDown() {
        HostProvider.setServerHost(null);
        NewsServer.stop();
    }

    @Test
    public void domainMapFromServerPointsNamedHostsAtIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.init(app);
        String server = "127.0.0.1:" + NewsServer.start(0);
        HostProvider.setServerHost(server);
        // With the override set, the name resolves to the server before any map has been fetched.
        assertEquals(server, HostProvider.getInstance(app).resolve("dm.toutiao.com"));

        // The app's own domain request, sent to the server through the setting; a map an earlier
        // start stored (another server's port) is dropped first.
        ConfigManager.getInstance().putString(ConfigKey.Conf_Toutiao_DNS, null);
        new DNSRequest.Builder(app).build().start();
        // The request answers off the main thread; up to 100 polls 50 ms apart, each running the
        // looper, give it about five seconds.
        for (int i = 0; i < 100 && ConfigManager.getInstance().getString(ConfigKey.Conf_Toutiao_DNS) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ConfigManager.getInstance().getString(ConfigKey.Conf_Toutiao_DNS));

        // Without the setting the stored map decides, and an unmapped name stays as it is.
        HostProvider.setServerHost(null);
        assertEquals(server, HostProvider.getInstance(app).resolve("ic.snssdk.com"));
        assertEquals("other.example", HostProvider.getInstance(app).resolve("other.example"));
    }
}
