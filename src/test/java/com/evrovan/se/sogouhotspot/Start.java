/*
 * Builds the launcher activity under Robolectric with native graphics and saves a picture of its
 * first screen. The app's host is pointed at a local NewsServer first, then the main looper is
 * idled in rounds with real sleeps between them, so background loads can post their results.
 * FrameClock replaces the animation clock for the whole run, so animations started during those
 * idles can end.
 */
package com.evrovan.se.sogouhotspot;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the program as Android would, under Robolectric. The
 * Application the manifest names is already up; this starts the news server replacement, points
 * the app's hosts at it, launches the MAIN/LAUNCHER activity and writes a PNG of its screen to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Start.FrameClock.class)
public class Start {
    /**
     * On a device time passes while the main thread works; Robolectric's clock stands still while
     * the looper runs what is due, so the pull-to-refresh scroller, which re-posts itself until its
     * time is up, would never end. Each read of the animation clock moves it one frame on.
     */
    @Implements(AnimationUtils.class)
    public static class FrameClock {
        /**
         * Shared by every read in the run and never reset, so each returned time is later than the
         * one before, even while uptime stands still.
         */
        private static long frames;

        @Implementation
        protected static long currentAnimationTimeMillis() {
            // Example: with uptime fixed at 1000, reads return 1016, 1032, 1048 and so on, so a
            // scroller with a 250 ms deadline ends after about 16 reads.
            return SystemClock.uptimeMillis() + 16 * ++frames;
        }
    }

    @Test
    public void start() throws Exception {
        // The result of start(0) is used as the port. The host is set before the activity is
        // built, so its first requests go to the local server.
        HostProvider.setServerHost("127.0.0.1:" + NewsServer.start(0));
        Application app = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; Robolectric's starts empty.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e0e5e0e5e0e5e0e");

        // This is null if the manifest declares no MAIN/LAUNCHER activity, and the next line then
        // throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // has a size before it is drawn below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The lists load from the server on background threads and post back to the main looper.
        for (int i = 0; i < 50; i++) {
            // Fifty rounds with 100 ms sleeps give the loads about five seconds. A result posted
            // later does not appear in the picture.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        View screen = activity.getWindow().getDecorView();
        // The qualifiers give 360×640 dp at xhdpi, which is two pixels per dp, so a full-screen
        // decor view yields a 720×1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: " + launcher.getName() + " shown, screen written to " + png.getAbsolutePath());
        NewsServer.stop();
    }
}
