/*
 * Gives empty default hooks, so a subclass overrides only the calls it needs; onCreate and
 * onNewIntent get the intent passed in rather than reading the activity.
 */
package com.evrovan.se.sogouhotspot.delegate;

import android.content.Intent;

/**
 * Takes a screen's logic out of its BaseActivity, which forwards each lifecycle call here. Every
 * hook does nothing unless a subclass needs it.
 */
public abstract class ActivityDelegate {
    public void onCreate(Intent intent) {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
