package com.evrovan.se.sogouhotspot.CommentWrapper.CyComment;

import com.evrovan.se.sogouhotspot.CommentWrapper.LoginCallback;
import com.evrovan.se.sogouhotspot.Passport.PassportCallback;
import com.evrovan.se.sogouhotspot.Passport.PassportUser;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.exception.CyanException;

/**
 * Login callback. It reports val$userInfo on success and null on error. val$passportCallback is
 * passed through unchanged in both cases.
 */
class CyCommentSDK$5 implements CallBack {

    final /* synthetic */ CyCommentSDK this$0;

    final /* synthetic */ LoginCallback val$loginCallback;
    final /* synthetic */ PassportCallback val$passportCallback;

    final /* synthetic */ PassportUser val$userInfo;


    CyCommentSDK$5(CyCommentSDK cyCommentSDK, LoginCallback loginCallback, PassportUser passportUser, PassportCallback passportCallback) {

        this.this$0 = cyCommentSDK;
        this.val$loginCallback = loginCallback;
        this.val$userInfo = passportUser;
        this.val$passportCallback = passportCallback;
    }


    public void error(CyanException e) {
        // When no login callback is given, the outcome is dropped.
        if (this.val$loginCallback != null) {
            this.val$loginCallback.onLogin(null, this.val$passportCallback);
        }
    }


    public void success() {
        if (this.val$loginCallback != null) {
            this.val$loginCallback.onLogin(this.val$userInfo, this.val$passportCallback);
        }
    }

}
