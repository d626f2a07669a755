/*
 * Centered dialog that offers three font sizes as radio views. bindViews wires the three options
 * and the cancel text to the shared onClick. A size click highlights it, saves it through
 * ThemeManager.setFontSize and dismisses the dialog. A cancel click leaves the size as it was and
 * only dismisses. selectCurrentFontSize marks the stored size, and it needs the views bound first.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.common.CenterDialog;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.widget.RadioSelectView;

public class FontSizeSelectDialog extends CenterDialog implements View.OnClickListener {
    private RadioSelectView smallButton;
    private RadioSelectView normalButton;
    private RadioSelectView largeButton;


    public FontSizeSelectDialog(Context context) {
        super(context);
    }


    /**
     * Clears all three before marking one, so at most one is shown as selected. A size outside the
     * three cases leaves none marked.
     */
    private void highlightSize(ThemeManager.FontSize selectedSize) {
        smallButton.setSelected(false);
        normalButton.setSelected(false);
        largeButton.setSelected(false);
        switch (selectedSize) {
            case FONT_SMALL:
                smallButton.setSelected(true);
                break;
            case FONT_NORMAL:
                normalButton.setSelected(true);
                break;
            case FONT_LARGE:
                largeButton.setSelected(true);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Stays null for the cancel view, so cancel skips highlighting and saving but still
        // dismisses.
        ThemeManager.FontSize selectedSize = null;
        switch (view.getId()) {
            case R.id.rsv_small:
                selectedSize = ThemeManager.FontSize.FONT_SMALL;
                break;
            case R.id.rsv_normal:
                selectedSize = ThemeManager.FontSize.FONT_NORMAL;
                break;
            case R.id.rsv_large:
                selectedSize = ThemeManager.FontSize.FONT_LARGE;
                break;
            default:
                break;
        }
        if (selectedSize != null) {
            highlightSize(selectedSize);
            ThemeManager.setFontSize(selectedSize);
        }
        dismiss();
    }

    @Override
    protected void bindViews() {
        smallButton = (RadioSelectView) findViewById(R.id.rsv_small);
        normalButton = (RadioSelectView) findViewById(R.id.rsv_normal);
        largeButton = (RadioSelectView) findViewById(R.id.rsv_large);

        smallButton.setOnClickListener(this);
        normalButton.setOnClickListener(this);
        largeButton.setOnClickListener(this);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.font_size_selector;
    }

    /**
     * Uses the fields set in bindViews, which are null until that has run.
     */
    public void selectCurrentFontSize() {
        highlightSize(ThemeManager.getFontSize());
    }
}
