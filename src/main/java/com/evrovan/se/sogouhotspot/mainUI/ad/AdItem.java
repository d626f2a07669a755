/*
 * Lets ad code drive one download bar without knowing its views: set the name and action label,
 * wire the action tap, and feed progress against a maximum.
 */
package com.evrovan.se.sogouhotspot.mainUI.ad;

import android.view.View;

/**
 * The download bar of an app ad: name, action label and download progress.
 */
public interface AdItem {
    int setPkgSize(int pkgSize);

    int getActionId();

    void setActionClickListener(View.OnClickListener onActionClickListener);

    void setActionText(int resId);

    void setActionText(String text);

    void setMaxProgress(int max);

    void setName(String name);

    void setProgress(int progress);
}
