/*
 * Dialog that lets the user pick one of three autoplay modes and reports the choice through
 * AutoPlaySelectListener. initViews binds the three RadioSelectView rows and the cancel view to
 * onClick. onClick turns a row id into a mode, marks that row through selectMode, then passes the
 * mode and the row's name to the listener. selectMode can also be called from outside to show a
 * stored mode, and it leaves at most one row selected.
 */
package com.evrovan.se.sogouhotspot.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.mainUI.common.CenterDialog;
import com.evrovan.se.sogouhotspot.widget.RadioSelectView;

/**
 * Maps three radio rows to the autoplay modes AppConfig.MODE_ALWAYS, MODE_WIFI and MODE_NEVER,
 * and reports user picks to the listener.
 */
public class AutoPlaySelectDialog extends CenterDialog implements  View.OnClickListener{
    private RadioSelectView selectAllView;
    private RadioSelectView selectWifiView;
    private RadioSelectView selectCloseView;
    private AutoPlaySelectListener listener;
    /**
     * Mode whose row is currently marked. initViews sets it to -1, which matches no mode, so the
     * first selectMode call with a real mode always updates the rows.
     */
    private int selectedMode;

    public AutoPlaySelectDialog(Context context){
        super(context);
    }

    private void clearSelection(){
        selectAllView.setSelected(false);
        selectWifiView.setSelected(false);
        selectCloseView.setSelected(false);
    }

    public void setListener(AutoPlaySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the mode is already shown. Otherwise it clears all three rows and marks
     * the matching one, so an unknown mode is still stored but leaves no row selected.
     */
    public void selectMode(int mode){
        if (selectedMode == mode) {
            return;
        }

        selectedMode = mode;
        clearSelection();
        switch (mode){
            case AppConfig.MODE_ALWAYS:
                selectAllView.setSelected(true);
                break;
            case AppConfig.MODE_WIFI:
                selectWifiView.setSelected(true);
                break;
            case AppConfig.MODE_NEVER:
                selectCloseView.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Shadows the field and defaults to MODE_ALWAYS, so the rsv_all row, which has no case,
        // maps to it.
        int  selectedMode = AppConfig.MODE_ALWAYS;
        switch (v.getId()){
            case R.id.rsv_wifi_only:
                selectedMode = AppConfig.MODE_WIFI;
                break;
            case R.id.rsv_close:
                selectedMode = AppConfig.MODE_NEVER;
                break;
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            default:
                break;
        }
        // Only radio rows report a selection. selectMode runs first so the rows are updated before
        // the listener receives the mode and the row's own name from getName.
        if (v instanceof RadioSelectView){
            selectMode(selectedMode);
            if (listener != null) {
                listener.onSelect(selectedMode, ((RadioSelectView)v).getName());
            }
        }
    }

    @Override
    public void setTitle(int resId) {
        ((TextView)findViewById(R.id.tv_title)).setText(resId);
    }

    @Override
    protected void initViews() {
        selectedMode = -1;
        selectAllView = (RadioSelectView) findViewById(R.id.rsv_all);
        selectWifiView = (RadioSelectView) findViewById(R.id.rsv_wifi_only);
        selectCloseView = (RadioSelectView) findViewById(R.id.rsv_close);

        selectAllView.setOnClickListener(this);
        selectWifiView.setOnClickListener(this);
        selectCloseView.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_auto_play_select;
    }

    /**
     * onSelect fires on every row click, even when the picked mode was already selected.
     */
    public interface AutoPlaySelectListener{
        void onSelect(int mode, String name);
        void onCancel();
    }
}
