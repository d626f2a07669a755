/*
 * Checks the Application that Robolectric creates from the manifest: its static accessors, the
 * libraries its start-up initialises, and two static settings. getDisplayLimit depends on the
 * active network, so the test swaps the network and reads the limit again. The default label
 * follows the most recent setChannelName call.
 */
package com.evrovan.se.sogouhotspot;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeNewsApplicationTest {

    /** Android creates the manifest's Application; its start-up sets up the libraries and state. */
    @Test
    public void processStartSetsUpLibrariesAndState() {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest names SeNewsApplication, so Robolectric's application is that class, and
        // both static getters return this same object.
        assertTrue(app instanceof SeNewsApplication);
        assertSame(app, SeNewsApplication.getInstance());
        assertSame(app, SeNewsApplication.getAppContext());
        // The process name was read, and it is the main process, so the modules were set up too.
        assertEquals(app.getPackageName(), SeNewsApplication.getProcessName());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Fresco.hasBeenInitialized());
        // A positive width shows the screen size was read during start-up.
        assertTrue(SeNewsApplication.getScreenWidth() > 0);
    }

    @Test
    public void displayLimitIsLiftedOnUnmeteredNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The stored limit is returned as set while on a mobile network.
        SeNewsApplication.setDisplayLimit(20);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(20, SeNewsApplication.getDisplayLimit());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // On Wi-Fi the getter returns -1 whatever limit was stored.
        assertEquals(-1, SeNewsApplication.getDisplayLimit());
    }

    @Test
    public void defaultLabelFollowsTheCurrentChannel() {
        // An empty channel name makes the label fall back to "推荐".
        SeNewsApplication.setChannelName("", "start");
        assertEquals("推荐", SeNewsApplication.getDefaultLabel());
        // A non-empty name becomes the label exactly as given.
        SeNewsApplication.setChannelName("GIF", "tab");
        assertEquals("GIF", SeNewsApplication.getDefaultLabel());
    }
}
