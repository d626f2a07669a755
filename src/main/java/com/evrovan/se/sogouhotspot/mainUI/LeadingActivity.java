/*
 * A full-screen leading screen whose behaviour lives in LeadingDelegate, created through
 * createPresenter. The back key is swallowed, and applyImmersiveMode hides the system bars using
 * the flags each API level supports.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.os.Build;
import android.view.View;

import com.evrovan.se.sogouhotspot.delegate.ActivityDelegate;
import com.evrovan.se.sogouhotspot.delegate.LeadingDelegate;
import com.evrovan.se.sogouhotspot.immersive.ImmersiveHost;
import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarColor;

public class LeadingActivity extends BaseActivity implements ImmersiveHost {
    public enum Section {
        Main,
        Detail,
        Offline,
        Profile
    }

    @Override
    public StatusBarColor getStatusBarStyle() {
        return StatusBarColor.normal;
    }

    @Override
    protected int getLayoutId() {
        // No layout resource id is supplied by this activity.
        return 0;
    }

    @Override
    public void onBackPressed() {
        // back is ignored on this screen
    }

    @Override
    protected ActivityDelegate createPresenter() {
        // The delegate is bound to this activity instance.
        return new LeadingDelegate(this);
    }


    @Override
    public void applyImmersiveMode() {
        // Flags build up by API level: a KitKat or newer device gets every flag, a Jelly Bean
        // device all but the sticky flag, an Ice Cream Sandwich device only hide navigation.
        // Honeycomb-level devices below that apply an empty set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int flags = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }
}
