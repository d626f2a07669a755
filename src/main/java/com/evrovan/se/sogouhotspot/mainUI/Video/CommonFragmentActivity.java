/*
 * Registers each activity of this kind with ActivityLifecycleManager, calling handleEnter once the
 * activity is created and handleExit both after back is handled and on destroy.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.os.Bundle;

import com.evrovan.se.sogouhotspot.SeNewsApplication;
import com.evrovan.se.sogouhotspot.mainUI.common.FragmentActivityBase;

public class CommonFragmentActivity extends FragmentActivityBase {
    protected SeNewsApplication app = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after the base class has handled back, which may already have finished the
        // activity.
        ActivityLifecycleManager.getInstance().handleExit(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLifecycleManager.getInstance().handleEnter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.log("onDestroy", "jane.doe:onDestroy");
        ActivityLifecycleManager.getInstance().handleExit(this, true);
    }
}
