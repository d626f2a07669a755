/*
 * Installs MultiDex on a background thread while the splash layout is shown. It then deletes the
 * lock file named by the "dexlock_path" extra and writes the current dex stamp, so the startup
 * check sees the work as done. When the task ends, the activity finishes itself after a delay. The
 * back button is ignored.
 */
package com.evrovan.toptennews.main;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.evrovan.se.sogouhotspot.R;

import java.io.File;

public class DexLoadingActivity extends Activity {
    String dexLockPath;

    boolean mDestroyed;

    Handler mHandler;

    /**
     * Checks isFinishing and mDestroyed, so a delayed post that arrives after the activity is gone
     * does not call finish again.
     */
    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && !mDestroyed) {
                finish();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_first_release);

        dexLockPath = getIntent().getStringExtra("dexlock_path");
        mHandler = new Handler();

        // Only a fresh launch starts the load; an instance recreated from saved state finishes at
        // once instead of installing a second time.
        if (savedInstanceState == null) {
            startDexLoading();
        } else {
            finish();
        }
    }

    private void startDexLoading() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                installMultiDex(getApplicationContext());

                // Deleting this file releases any process polling in waitForDexLock. It happens
                // after the install, so a waiting process only resumes once the dex is ready.
                File dexLock = new File(dexLockPath);
                if (dexLock.exists()) {
                    SogouMultiDexApplication.log("multidex install finish.");
                    dexLock.delete();
                }

                SeNewsApplication.saveDexStamp(DexLoadingActivity.this);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The 5000 ms finish is posted through mHandler so that onDestroy can remove it.
                mHandler.postDelayed(finishRunnable, 5000);
            }
        }.execute();
    }

    private void installMultiDex(Context context) {
        long start = System.currentTimeMillis();
        MultiDex.install(context);
        SogouMultiDexApplication.log("multidex install cost " + (System.currentTimeMillis() - start) + ", process : dex");
    }

    @Override
    public void onBackPressed() {
        //Don't allow close this activity
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        mHandler.removeCallbacks(finishRunnable);
        SogouMultiDexApplication.log("dexloading activitiy destroy.");
    }
}
