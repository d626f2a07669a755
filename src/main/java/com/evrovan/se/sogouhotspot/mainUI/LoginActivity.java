/*
 * Login screen that starts a sign-in through QQ, Weibo, WeChat or a phone (Sogou) account. Each
 * button stores its choice in loginMethod and then calls checkWriteSettingsPermission; if the
 * permission is granted, startLogin runs at once. Otherwise the system write-settings screen
 * opens, and onActivityResult calls startLogin again. If the permission is still missing by then,
 * the choice is reset to login_none, so that call does nothing. The result comes back through
 * loginCallback, which always posts a LoginEvent on EventBus and closes the screen only on
 * success.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentApi;
import com.evrovan.se.sogouhotspot.CommentWrapper.LoginManager;
import com.evrovan.se.sogouhotspot.Passport.LoginPlatform;
import com.evrovan.se.sogouhotspot.Passport.PassportCallback;
import com.evrovan.se.sogouhotspot.Passport.PassportUser;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.event.LoginEvent;
import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarColor;
import com.evrovan.se.sogouhotspot.mainUI.common.ToastCustom;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends DetailActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Shared by the button handlers, startLogin and onActivityResult, so the choice made before
     * the permission detour is still known when the settings screen returns; login_none means no
     * login is pending.
     */
    private LoginMethod loginMethod = LoginMethod.login_none;

    @Override
    public StatusBarColor getStatusBarStyle() {
        return StatusBarColor.normal;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_layout;
    }

    private void init() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        findViewById(R.id.qq_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginMethod = LoginMethod.login_qq;
                // When this returns false the settings screen has been launched and the login
                // resumes from onActivityResult instead of here.
                if(checkWriteSettingsPermission())
                    startLogin();
            }
        });
        findViewById(R.id.weibo_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginMethod = LoginMethod.login_weibo;
                if(checkWriteSettingsPermission())
                    startLogin();
            }
        });
        findViewById(R.id.wx_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginMethod = LoginMethod.login_webchat;
                if(checkWriteSettingsPermission())
                    startLogin();
            }
        });
        findViewById(R.id.phone_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginMethod = LoginMethod.Login_phone;
                if(checkWriteSettingsPermission())
                    startLogin();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }

    /**
     * Maps the stored choice to a LoginPlatform and a statistics action. With login_none no case
     * matches, so neither CommentApi.login nor a report happens; this is how a denied permission
     * cancels the attempt.
     */
    private void startLogin() {
        StatisticsReporter.ActionType action = null;
        switch (loginMethod) {
            case login_qq:
                action = StatisticsReporter.ActionType.ClickLoginQQ;
                suppress();
                CommentApi.login(LoginPlatform.QQ, this, 0, loginCallback);
                break;
            case login_webchat:
                action = StatisticsReporter.ActionType.ClickLoginWeixin;
                suppress();
                CommentApi.login(LoginPlatform.WeChat, this, 0, loginCallback);
                break;
            case login_weibo:
                action = StatisticsReporter.ActionType.ClickLoginWeibo;
                suppress();
                CommentApi.login(LoginPlatform.Weibo, this, 0, loginCallback);
                break;
            case Login_phone:
                action = StatisticsReporter.ActionType.ClickLoginPhone;
                suppress();
                CommentApi.login(LoginPlatform.Sogou, this, 0, loginCallback);
                break;
        }
        // The report is sent only for a real login attempt, after the login call has been issued.
        if (action != null) {
            StatisticsReporter.reportAction(action, "");
        }
    }
    
    /**
     * Below API 23 the permission is granted at install and this always returns true. On newer
     * versions a missing permission opens the per-package settings screen under request code 128,
     * which onActivityResult must match, and returns false.
     */
    private boolean checkWriteSettingsPermission() {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {
                // Req permission.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));

                startActivityForResult(intent, 128);
                hasPermission = false;
            }
        }
        return hasPermission;
    }
    
    @Override
    public void applyTheme() {
        super.applyTheme();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 128 is the request code used by checkWriteSettingsPermission; other results only reach
        // the superclass.
        if (requestCode == 128) {
            // Handle permission result
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getApplicationContext())) {
                    // Example: the user taps QQ, leaves the settings screen without granting;
                    // loginMethod becomes login_none and the startLogin call below then does
                    // nothing. If granted, the QQ login proceeds.
                    loginMethod = LoginMethod.login_none;
                }

                startLogin();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        ThemeManager.setupView(getWindow().getDecorView().getRootView());
    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs when CommentApi.login finishes. user is null on failure, with the reason in error.
     */
    final LoginManager.LoginCallback loginCallback = new LoginManager.LoginCallback() {

        @Override
        public void onLoginResult(PassportUser user, PassportCallback error) {
            LoginEvent loginEvent = new LoginEvent();
            if (user == null) {
                loginEvent.loggedIn = false;
                String toastMsg = null;
                // A cancel by the user shows no message, APP_NOT_INSTALLED gets its own text, and
                // any other error gets a generic retry message.
                if (error == PassportCallback.APP_NOT_INSTALLED) {
                    toastMsg = "您还没有安装微信，请先安装微信或选择其他登录方式";
                } else if (error != PassportCallback.USER_CANCEL) {
                    toastMsg = "登录错误，请重试";
                }
                if (toastMsg != null) {
                    ToastCustom.makeText(LoginActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                }
            }  else {
                loginEvent.loggedIn = true;
                // Only a successful login closes the screen; on failure it stays open so another
                // method can be tried.
                finish();
            }
            // Posted for both outcomes, so subscribers must check loggedIn.
            EventBus.getDefault().post(loginEvent);
        }
    };

    private enum LoginMethod {
        login_none,
        login_qq,
        login_webchat,
        login_weibo,
        Login_phone
    }
}
