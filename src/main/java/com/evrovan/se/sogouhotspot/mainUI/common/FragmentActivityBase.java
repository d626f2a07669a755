/*
 * FragmentActivity base with the same duties as the AppCompat base: Calligraphy context wrapping,
 * lifecycle state tracking, and reports to ActivityLifecycleManager, AppSession and ThemeManager.
 * It rebuilds a public StatusBarHelper on each setContentView, and subclasses reach the status bar
 * through that helper. A subclass can opt out of AppSession's started notification, and the status
 * bar shadow colour depends on the platform version.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evrovan.se.sogouhotspot.mainUI.Video.ActivityLifecycleManager;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeChangeListener;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager.NightMode;
import com.evrovan.se.sogouhotspot.util.AppSession;
import com.evrovan.se.sogouhotspot.util.SystemBarConfig;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FragmentActivityBase extends FragmentActivity implements SystemBarConfig, ThemeChangeListener {
    public StatusBarHelper statusBarHelper = null;

    /**
     * Starts as Destroyed until onCreate, and getLifecycleState exposes it to other code.
     */
    private LifecycleState lifecycleState = LifecycleState.Destroyed;

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public void setLifecycleState(LifecycleState lifecycleState) {
        this.lifecycleState = lifecycleState;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public boolean hasStatusBarShadow() {
        if (ThemeManager.getThemeMode() == NightMode.LIGHT_MODE) {

        }
        return false;
    }

    /**
     * Whether AppSession counts this screen as started; subclasses return false to skip only the
     * onActivityStarted notification.
     */
    protected boolean countsAsStarted() {
        return true;
    }

    private int getDefaultStatusBarColor() {
        // White in light mode, otherwise a fixed ARGB value. It is shared by the bar colour and
        // the shadow colour.
        return ThemeManager.getThemeMode() == NightMode.LIGHT_MODE ? Color.WHITE : 0xff212226;
    }

    @Override
    public void applyStatusBarStyle() {
        if (statusBarHelper != null) {
            statusBarHelper.apply(this);
        }
    }

    @Override
    public int getStatusBarColor() {
        return getDefaultStatusBarColor();
    }

    @Override
    public boolean isLightMode() {
        return ThemeManager.getThemeMode() == NightMode.LIGHT_MODE;
    }

    @Override
    public int getStatusBarShadowColor() {
        // The shadow takes the bar colour only on API 19 and 20. On API 21, for example, and below
        // API 19, the result stays 0.
        int shadowColor = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            shadowColor = getDefaultStatusBarColor();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return shadowColor;
    }

    protected StatusBarColor getStatusBarStyle() {
        return StatusBarColor.status_bar_color;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLifecycleState(LifecycleState.Created);
        ActivityLifecycleManager.getInstance().onActivityCreated(this);
        // Paired with ThemeManager.unregister in onDestroy, so theme callbacks stop once the
        // activity is destroyed.
        ThemeManager.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setLifecycleState(LifecycleState.Destroyed);
        ActivityLifecycleManager.getInstance().onActivityDestroyed(this, false);
        ThemeManager.unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setLifecycleState(LifecycleState.Paused);
        AppSession.getInstance().onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLifecycleState(LifecycleState.Resumed);
        AppSession.getInstance().onActivityResumed(this);
        if (statusBarHelper != null && statusBarHelper.needsRefresh()) {
            // Refreshes only when the helper says it is needed. The task runs 200 ms later on a
            // Handler for the calling thread.
            new Handler().postDelayed(new FragmentStatusBarRefreshTask(this), 200);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The state becomes Started even when countsAsStarted returns false. onStop reports to
        // AppSession regardless of that hook.
        setLifecycleState(LifecycleState.Started);
        if (countsAsStarted()) {
            AppSession.getInstance().onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        setLifecycleState(LifecycleState.Stopped);
        AppSession.getInstance().onActivityStopped(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A new helper is built on every call, using the subclass's current getStatusBarStyle.
        statusBarHelper = StatusBarHelper.create(this, getStatusBarStyle());
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        statusBarHelper = StatusBarHelper.create(this, getStatusBarStyle());
    }
}
