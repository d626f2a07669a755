/*
 * Starts DexLoadingActivity with a lock file path in its intent. It waits in real time for the
 * background install to write the stamp, then advances the main looper's clock to check the
 * delayed close.
 */
package com.evrovan.toptennews.main;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DexLoadingActivityTest {

    /**
     * Started as SogouMultiDexApplication starts it: it installs, frees the waiting process by
     * deleting the lock, saves the stamp, ignores back and closes 5 s later.
     */
    @Test
    public void firstStartSplashReleasesLockAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File lock = new File(app.getFilesDir(), "dexlock");
        File stamp = new File(app.getFilesDir(), "dexstamp");
        // A stamp left from an earlier run would end the wait loop at once, so it is removed
        // first.
        stamp.delete();
        // createNewFile returns false when the lock already exists, which fails here instead of
        // letting the test start from a state it didn't create.
        assertTrue(lock.createNewFile());

        DexLoadingActivity activity = Robolectric.buildActivity(DexLoadingActivity.class,
                new Intent(app, DexLoadingActivity.class).putExtra("dexlock_path", lock.getAbsolutePath()))
                .setup().get();
        // The install runs off the main thread, so this polls up to 100 times 50 ms, about 5 s,
        // for the stamp.
        for (int i = 0; i < 100 && !stamp.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(lock.exists());
        assertTrue(stamp.exists());
        // onPostExecute, which schedules the close, reaches the main looper once the task returns.
        for (int i = 0; i < 100 && !activity.mHandler.hasCallbacks(activity.finishRunnable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        activity.onBackPressed();
        // 4000 ms of looper time falls short of the 5 s close. Another 1500 ms, 5500 ms in all,
        // passes it, so the finish must have run by then despite the back press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
    }
}
