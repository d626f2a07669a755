/*
 * Handles the outcome of a passport login for one LoginBox, hiding the box on success or showing a
 * toast on failure.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.view.View;
import android.widget.Toast;

import com.evrovan.se.sogouhotspot.CommentWrapper.LoginManager;
import com.evrovan.se.sogouhotspot.Passport.PassportCallback;
import com.evrovan.se.sogouhotspot.Passport.PassportUser;
import com.evrovan.se.sogouhotspot.mainUI.common.ToastCustom;

/**
 * End of a login started from a LoginBox: once signed in the box is no longer needed, so it hides;
 * a failure other than a cancel is shown, and the box stays for another try.
 */
class LoginCallbacks implements LoginManager.LoginCallback {
    private final LoginBox box;

    LoginCallbacks(LoginBox box) {
        this.box = box;
    }

    @Override
    public void onLoginResult(PassportUser user, PassportCallback error) {
        // A non-null user means success, and the error is then not looked at. Otherwise the
        // missing-app case gets its own message, a user cancel stays silent, and every other error
        // gets a generic retry message.
        if (user != null) {
            box.setVisibility(View.GONE);
        } else if (error == PassportCallback.APP_NOT_INSTALLED) {
            ToastCustom.makeText(box.getContext(), "您还没有安装该应用，请选择其他登录方式", Toast.LENGTH_SHORT).show();
        } else if (error != PassportCallback.USER_CANCEL) {
            ToastCustom.makeText(box.getContext(), "登录错误，请重试", Toast.LENGTH_SHORT).show();
        }
    }
}
