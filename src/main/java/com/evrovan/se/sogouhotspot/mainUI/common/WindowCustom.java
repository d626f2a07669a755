/*
 * Puts an inflated layout into the WindowManager as its own window. The constructor first fills in
 * the window parameters through configureWindow, then inflates the layout and hands it to
 * setContentView. show adds the view once and tells the show listeners. dismiss removes it once. A
 * boolean flag makes repeated show or dismiss calls do nothing. runOnUiThread lets code on other
 * threads reach the view on the main thread.
 */
package com.evrovan.se.sogouhotspot.mainUI.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A view put straight into the WindowManager, so it shows over whatever is on screen, even when
 * no screen of the app is open. Subclasses set the window up in configureWindow and take the
 * inflated layout in setContentView, both called from the constructor.
 */
public class WindowCustom {
    /**
     * Called once the window has been added to the screen.
     */
    public interface OnShowListener {
        void onShow(WindowCustom window);
    }

    private final Context context;
    private final WindowManager windowManager;
    /**
     * Created once and read by addView in show, so changes made through getWindowParams before
     * show take effect.
     */
    private final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    private final List<OnShowListener> showListeners = new ArrayList<>();
    /**
     * Bound to the main looper, so posted tasks run on the main thread whatever thread built this
     * object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View contentView;
    /**
     * True between a completed show and the next dismiss.
     */
    private boolean showing;

    public WindowCustom(Context context, int layoutId) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Runs during the constructor, before any subclass field initialisers, so an override must
        // not rely on the subclass's own fields.
        configureWindow();
        // Inflated with no parent, so the root's layout attributes from XML are not applied;
        // window size comes from windowParams.
        setContentView(LayoutInflater.from(context).inflate(layoutId, null));
    }

    public Context getContext() {
        return context;
    }

    protected void setContentView(View view) {
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    public void addOnShowListener(OnShowListener listener) {
        showListeners.add(listener);
    }

    /**
     * A translucent window that takes no key focus, so the app or screen behind keeps its keys.
     */
    protected void configureWindow() {
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    public void show() {
        // A second show is ignored rather than adding the same view twice.
        if (showing) {
            return;
        }
        windowManager.addView(contentView, windowParams);
        // Set before the listeners run, so isShowing is already true inside onShow.
        showing = true;
        // Iterates a copy, so a listener may add listeners during the callback without breaking
        // the loop.
        for (OnShowListener listener : new ArrayList<>(showListeners)) {
            listener.onShow(this);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        // Cleared before removal, so a re-entrant dismiss returns at once.
        showing = false;
        windowManager.removeView(contentView);
    }

    /**
     * Runs the task on the main thread: at once when called there, else posted to it (JavaScript
     * bridges call in on their own thread).
     */
    public void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
