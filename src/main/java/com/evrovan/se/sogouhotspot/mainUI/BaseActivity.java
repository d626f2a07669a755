/*
 * Base for the app's screens. onCreate does its setup in order: layout from getLayoutId,
 * ButterKnife binding, optional swipe-to-finish, theme, ActivityStack and ThemeManager
 * registration, initData, then the presenter from createPresenter. Each later lifecycle callback
 * records state, reports to the analytics and tracking helpers, and forwards to the presenter if
 * there is one. setContentView also builds the status bar tinter unless the screen is full screen.
 * On a touch down outside a focused EditText, the keyboard is hidden and focus is cleared.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evrovan.plus.SogouPlus;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.ActivityStack;
import com.evrovan.se.sogouhotspot.Util.ActivityTracker;
import com.evrovan.se.sogouhotspot.Util.ColorProvider;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;
import com.evrovan.se.sogouhotspot.delegate.ActivityDelegate;
import com.evrovan.se.sogouhotspot.mainUI.SlidingLayout.SlidingLayout;
import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarColor;
import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarTinter;
import com.evrovan.se.sogouhotspot.mainUI.theme.PageLifecycle;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.umeng.analytics.MobclickAgent;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity implements ColorProvider, PageLifecycle {
    private Unbinder unbinder;
    protected SlidingLayout slidingLayout;
    protected StatusBarTinter statusBarManager;
    /**
     * Can be null when createPresenter returns null, so each forward checks it.
     */
    private ActivityDelegate presenter;

    public enum ActivityState {
        Created,
        Started,
        Resumed,
        Paused,
        Stopped,
        Destroyed
    }

    /**
     * Reads Destroyed until onCreate runs; each lifecycle callback then records its own state.
     */
    private ActivityState state = ActivityState.Destroyed;

    public void startActivityNoAnim(Intent intent) {
        super.startActivity(intent);
        // Calls super directly so this override's slide animation is skipped, then disables the
        // transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Default left-right transition
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Light mode gives opaque white; any other mode gives an opaque dark gray.
     */
    private int getStatusBarColorForMode() {
        if (ThemeManager.getThemeMode() == ThemeManager.NightMode.LIGHT_MODE)
            return 0xFFFFFFFF;
        else
            return 0xFF212226;
    }

    /**
     * The view's window position is compared with the event's coordinates, using strict bounds, so
     * a touch on an edge counts as outside. For example, an EditText at left 10 and width 100
     * treats x = 10 and x = 110 as outside. A null view or one that is not an EditText returns
     * false.
     */
    protected boolean isOutsideEditText(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int location[] = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    protected void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    protected void showSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    public void finishActivity() {
        finish();
    }

    public void finishWithSlideOut() {
        finish();
        // slide_right_out
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public void finishNoAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Runs before super.onCreate, so subclass work can precede the framework's onCreate.
     */
    protected void beforeOnCreate() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeOnCreate();
        super.onCreate(savedInstanceState);
        // A layout id of 0 skips setContentView here, so no tinter is built unless a subclass sets
        // content itself.
        if (getLayoutId() != 0)
            setContentView(getLayoutId());

        // Binding follows setContentView so the annotated views already exist.
        unbinder = ButterKnife.bind(this);
        if (isSlidingEnabled()) {
            slidingLayout = new SlidingLayout(this);
            slidingLayout.setSlideEnable(true);
            // A swipe-finish closes the screen with no transition.
            slidingLayout.setOnFinishListener(new SlidingLayout.OnFinishListener() {
                @Override
                public void onFinish(Activity activity) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
        }

        ThemeManager.applyTheme(this);

        unlockScreenIfRequested();
        setState(ActivityState.Created);

        // Every created screen is added here and removed again in onDestroy.
        ActivityStack.getInstance().add(this);
        ThemeManager.register(this);
        // initData runs before the presenter exists, and the presenter is created last so it
        // receives the launch intent after all other setup.
        initData();

        presenter = createPresenter();
        if (presenter != null)
            presenter.onCreate(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, undoing the stack and theme registration made in onCreate.
        // The view binding is released last.
        setState(ActivityState.Destroyed);
        ActivityStack.getInstance().remove(this, false);
        ThemeManager.unregister(this);

        if (presenter != null)
            presenter.onDestroy();

        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paused is recorded before the tracker and presenter are told.
        MobclickAgent.onPause(this);
        setState(ActivityState.Paused);

        ActivityTracker.getInstance().onPause(this);

        SogouPlus.onPause(this);

        if (presenter != null)
            presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        // Resumed is recorded before the tracker and presenter are told.
        setState(ActivityState.Resumed);

        ActivityTracker.getInstance().onResume(this);

        SogouPlus.onResume(this);

        if (presenter != null)
            presenter.onResume();
    }

    @Override
    public void applyTheme() {
        // Reapplies the theme, which onCreate also does once.
        ThemeManager.applyTheme(this);
        // The bar's icons follow the mode too.
        if (statusBarManager != null)
            statusBarManager.apply(this);
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    protected void onStart() {
        super.onStart();

        ActivityTracker.getInstance().onStart(this);
        setState(ActivityState.Started);

        if (presenter != null)
            presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        ActivityTracker.getInstance().onStop(this);
        setState(ActivityState.Stopped);

        if (presenter != null)
            presenter.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (presenter != null)
            presenter.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (presenter != null)
            presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (presenter != null)
            presenter.onWindowFocusChanged(hasFocus);
    }


    @Override
    public int getColor() {
        // A fixed dark gray, independent of theme mode.
        return 0xFF1E1E1E;
    }

    @Override
    public int getStatusBarTint() {
        // Only API 19 and 20 get the mode color. On Lollipop and later, or before KitKat, the
        // result is fully transparent. For example, API 21 returns 0x00000000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return getStatusBarColorForMode();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return 0x00000000;
    }

    @Override
    public int getNavigationBarTint() {
        return 0x00000000;
    }

    public StatusBarColor getStatusBarStyle() {
        return StatusBarColor.status_bar_color;
    }

    /**
     * Both return this activity itself.
     */
    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public ActivityState getState() {
        return state;
    }

    public void setState(ActivityState state) {
        this.state = state;
    }

    /**
     * Hooks that subclasses override. Each default keeps sliding off, the window not full screen,
     * the status bar visible and the status bar opaque.
     */
    protected boolean isSlidingEnabled() {
        return false;
    }

    protected boolean isFullScreen() {
        return false;
    }

    public boolean isStatusBarVisible() {
        return true;
    }

    /**
     * True lets the content draw beneath a transparent status bar.
     */
    protected boolean isTranslucentStatusBar() {
        return false;
    }

    protected abstract int getLayoutId();

    protected abstract ActivityDelegate createPresenter();


    protected void initData() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch down can move focus away from an EditText. Other actions go straight to the
        // window and then to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // The check returns false for a null view, so v is non-null inside this block.
            if (isOutsideEditText(v, ev)) {
                v.clearFocus();
                ViewParent vp = v.getParent();
                if (vp != null) {
                    View parentView = (View) vp;
                    // The parent is made focusable so it can take focus, and the EditText does not
                    // regain it.
                    parentView.setFocusable(true);
                    parentView.setFocusableInTouchMode(true);
                    parentView.requestFocus();
                }
                hideSoftInput(v);
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (!isFullScreen()) {
            // The tinter is rebuilt on every content change from the current hook values.
            // Overrides of those hooks must therefore return final answers before content is set.
            statusBarManager = StatusBarTinter.create(this, getStatusBarStyle(), isStatusBarVisible(), isTranslucentStatusBar());
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (!isFullScreen()) {
            statusBarManager = StatusBarTinter.create(this, getStatusBarStyle(), isStatusBarVisible(), isTranslucentStatusBar());
        }
    }

    /**
     * Reads the boolean "unlock_screen" extra from the launching intent. It is only called from
     * onCreate, so an intent delivered later through onNewIntent does not unlock the screen.
     */
    private void unlockScreenIfRequested() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean unlockScreen = intent.getBooleanExtra("unlock_screen", false);
            if (unlockScreen) {
                DisplayUtil.unlockScreen(this);
            }
        }
    }
}
