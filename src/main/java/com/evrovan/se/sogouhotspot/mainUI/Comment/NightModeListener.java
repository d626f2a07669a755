/*
 * Turns the switch state into a ThemeManager mode, with checked meaning night. It then reapplies
 * the theme to the popup view it was given.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

import android.view.View;
import android.widget.CompoundButton;

import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;

/**
 * The night-mode switch of the popup: sets the mode and repaints the popup in it.
 */
class NightModeListener implements CompoundButton.OnCheckedChangeListener {
    private final View popup;

    NightModeListener(View popup) {
        this.popup = popup;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ThemeManager.setThemeMode(isChecked ? ThemeManager.NightMode.NIGHT_MODE : ThemeManager.NightMode.LIGHT_MODE);
        // Only the popup is repainted here; other views follow the mode through their own refresh.
        ThemeManager.applyTheme(popup);
    }
}
