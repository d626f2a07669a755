/*
 * Maps the checked radio id to a ThemeManager font size; any other id leaves the size unchanged.
 * It also fires when a button is checked from code, so setting the checked button that way changes
 * the size as well.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

import android.widget.RadioGroup;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;

/**
 * The font size buttons of the popup: small, normal, big.
 */
class FontChangeListener implements RadioGroup.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.small) {
            ThemeManager.setFontSize(ThemeManager.FontSize.FONT_SMALL);
        } else if (checkedId == R.id.normal) {
            ThemeManager.setFontSize(ThemeManager.FontSize.FONT_NORMAL);
        } else if (checkedId == R.id.big) {
            ThemeManager.setFontSize(ThemeManager.FontSize.FONT_LARGE);
        }
    }
}
