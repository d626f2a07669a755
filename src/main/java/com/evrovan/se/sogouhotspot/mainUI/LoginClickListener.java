/*
 * Shared click handling for the login platform buttons; subclasses only choose the platform.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.view.View;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentApi;
import com.evrovan.se.sogouhotspot.Passport.LoginPlatform;

/**
 * A platform button of a LoginBox: tells the host a login was asked for, then signs in on that
 * platform. The box sits in an activity's layout, so its context is that activity.
 */
abstract class LoginClickListener implements View.OnClickListener {
    private final LoginBox box;
    private final LoginCallbacks callbacks;
    private final LoginPlatform platform;

    LoginClickListener(LoginBox box, LoginCallbacks callbacks, LoginPlatform platform) {
        this.box = box;
        this.callbacks = callbacks;
        this.platform = platform;
    }

    @Override
    public void onClick(View v) {
        // The host is told before the login call, so it hears of the request even if the login
        // later fails or is cancelled.
        box.notifyLoginRequired();
        // Passes request code 0; the result comes back through the shared LoginCallbacks.
        CommentApi.login(platform, (Activity) box.getContext(), 0, callbacks);
    }
}
