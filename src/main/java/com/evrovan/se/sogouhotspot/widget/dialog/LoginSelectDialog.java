/*
 * Dialog that offers login choices and forwards each tap to LoginSelectListener. initViews makes
 * the dialog the click listener for the close icon, the mobile, WeChat and QQ rows and the more
 * layout. onClick maps the tapped view id to exactly one listener method.
 */
package com.evrovan.se.sogouhotspot.widget.dialog;

import android.content.Context;
import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.common.CenterDialog;

public class LoginSelectDialog extends CenterDialog implements View.OnClickListener {
    private LoginSelectListener listener;

    public LoginSelectDialog(Context context) {
        super(context);
    }

    public void setListener(LoginSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every tap is ignored. Ids not registered in initViews fall to
        // default and do nothing.
        switch (v.getId()) {

            case R.id.iv_close:
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case R.id.lsiv_mobile:
                if (listener != null) {
                    listener.onMobileLogin();
                }
                break;
            case R.id.lsiv_wechat:
                if (listener != null) {
                    listener.onWechatLogin();
                }
                break;
            case R.id.lsiv_qq:
                if (listener != null) {
                    listener.onQqLogin();
                }
                break;
            case R.id.layout_more:
                if (listener != null) {
                    listener.onMoreLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any id added here also needs a case in onClick and a method in LoginSelectListener, or its
     * taps are dropped.
     */
    @Override
    protected void initViews() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.lsiv_mobile).setOnClickListener(this);
        findViewById(R.id.lsiv_wechat).setOnClickListener(this);
        findViewById(R.id.lsiv_qq).setOnClickListener(this);
        findViewById(R.id.layout_more).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_login_select;
    }

    public interface LoginSelectListener{

        void onClose();
        void onMobileLogin();
        void onWechatLogin();
        void onQqLogin();
        void onMoreLogin();
    }
}
