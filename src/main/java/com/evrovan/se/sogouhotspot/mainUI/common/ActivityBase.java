/*
 * Base AppCompat activity that wraps its context with Calligraphy, records its own lifecycle state
 * and reports lifecycle events to ActivityLifecycleManager, AppSession and ThemeManager. Each
 * setContentView builds a StatusBarHelper from getStatusBarStyle. Until one exists,
 * applyStatusBarStyle and the resume-time refresh do nothing. Bar colour and light mode both
 * follow ThemeManager's night mode.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evrovan.se.sogouhotspot.mainUI.Video.ActivityLifecycleManager;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeChangeListener;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager.NightMode;
import com.evrovan.se.sogouhotspot.util.AppSession;
import com.evrovan.se.sogouhotspot.util.SystemBarConfig;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityBase extends AppCompatActivity implements SystemBarConfig, ThemeChangeListener {
    protected StatusBarHelper statusBarHelper = null;
    /**
     * Starts as Destroyed and moves through Created, Started, Resumed, Paused and Stopped as the
     * callbacks below fire.
     */
    private LifecycleState lifecycleState = LifecycleState.Destroyed;

    public void setLifecycleState(LifecycleState lifecycleState) {
        this.lifecycleState = lifecycleState;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource and inflation call made through this activity goes through the
        // Calligraphy wrapper.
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

    protected StatusBarColor getStatusBarStyle() {
        return StatusBarColor.status_bar_color;
    }

    @Override
    public void applyStatusBarStyle() {
        if (statusBarHelper != null) {
            statusBarHelper.apply(this);
        }
    }

    @Override
    public int getStatusBarColor() {
        // White in light mode, otherwise a fixed ARGB value.
        return ThemeManager.getThemeMode() == NightMode.LIGHT_MODE ? Color.WHITE : 0xff212226;
    }

    @Override
    public boolean isLightMode() {
        return ThemeManager.getThemeMode() == NightMode.LIGHT_MODE;
    }

    @Override
    public int getStatusBarShadowColor() {
        if (ThemeManager.getThemeMode() == NightMode.LIGHT_MODE) {
        }
        return 0x2f000000;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getStatusBarStyle();
        setLifecycleState(LifecycleState.Created);
        // Paired with onActivityDestroyed in onDestroy.
        ActivityLifecycleManager.getInstance().onActivityCreated(this);
        // Paired with unregister in onDestroy.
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
        // Refreshes only when the helper reports it is needed. The refresh task is posted 200 ms
        // later on a Handler bound to the calling thread's looper.
        if (statusBarHelper != null && statusBarHelper.needsRefresh()) {
            new Handler().postDelayed(new StatusBarRefreshTask(this), 200);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // AppSession hears about the start before the state field changes. onStop keeps the same
        // order.
        AppSession.getInstance().onActivityStarted(this);
        setLifecycleState(LifecycleState.Started);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppSession.getInstance().onActivityStopped(this);
        setLifecycleState(LifecycleState.Stopped);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // getStatusBarStyle is read on every setContentView call, so a later call replaces the
        // helper with one built from the subclass's current style.
        statusBarHelper = StatusBarHelper.create(this, getStatusBarStyle());
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        statusBarHelper = StatusBarHelper.create(this, getStatusBarStyle());
    }
}
