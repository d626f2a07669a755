/*
 * Provides a login panel with three login buttons. setupLoginButtons gives each button its own
 * click listener, and all three share a single LoginCallbacks instance. It also puts a touch
 * listener on the box itself. notifyLoginRequired forwards a login request to the hosting context
 * only when that context implements LoginHost; otherwise it does nothing.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.se.sogouhotspot.CommentWrapper.LoginHost;
import com.evrovan.se.sogouhotspot.R;

public class LoginBox extends RelativeLayout {

    public LoginBox(Context context) {
        super(context);
    }

    public LoginBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoginBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    final void notifyLoginRequired() {
        if (LoginHost.class.isInstance(this.getContext())) {
            ((LoginHost) this.getContext()).onLoginRequested();
        }

    }

    public void setupLoginButtons() {
        // One LoginCallbacks instance is shared by all three button listeners.
        LoginCallbacks loginCallbacks = new LoginCallbacks(this);

        View qqLoginButton = findViewById(R.id.qq_login_btn);
        qqLoginButton.setOnClickListener(new QqLoginClickListener(this, loginCallbacks));

        View weiboLoginButton = findViewById(R.id.weibo_login_btn);
        weiboLoginButton.setOnClickListener(new WeiboLoginClickListener(this, loginCallbacks));

        View wxLoginButton = findViewById(R.id.wx_login_btn);
        wxLoginButton.setOnClickListener(new WxLoginClickListener(this, loginCallbacks));

        this.setOnTouchListener(new LoginBoxTouchListener(this));
    }

}
