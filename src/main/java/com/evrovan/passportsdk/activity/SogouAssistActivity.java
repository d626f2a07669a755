/*
 * Runs a Weibo single-sign-on login. onCreate reads the appId and redirectUrl extras, builds an
 * AuthInfo with a fixed scope list and an SsoHandler, and starts authorize with the listener that
 * WeiboLoginManager holds statically. The Weibo client's result comes back through
 * onActivityResult and is handed to the handler's authorizeCallBack, which reports to that
 * listener. A static instance lets finishInstance close the running activity from outside.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.evrovan.passportsdk.PassportCodes;
import com.evrovan.passportsdk.WeiboLoginManager;
import com.evrovan.passportsdk.log.PassportHelper;

public class SogouAssistActivity extends Activity
{
    private static final String TAG = SogouAssistActivity.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
     * older activity's teardown does not drop a newer one.
     */
    private static SogouAssistActivity instance;

    /**
     * Does nothing when no activity is currently kept.
     */
    public static void finishInstance()
    {
        if (instance != null)
        {
            instance.finish();
        }
    }
	
    /**
     * Both fields start from the values WeiboLoginManager holds, and onCreate replaces them when
     * extras are present.
     */
    private AuthInfo authInfo = WeiboLoginManager.mAuthInfo;
    private SsoHandler ssoHandler = WeiboLoginManager.mSsoHandler;
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        PassportHelper.getInstance(this).log(TAG, "onActivityResult.start");

        // The handler can be null when WeiboLoginManager held none and onCreate took the no-extras
        // path.
        if (ssoHandler != null)
        {
            PassportHelper.getInstance(this).log(TAG, "onActivityResult.authorizeCallBack");
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        // Without extras there is no app key or redirect URL, so the listener, if any, receives
        // ERR_WEIBO_INIT_FAILED and the activity closes.
        if (getIntent() == null || getIntent().getExtras() == null)
        {
            if (WeiboLoginManager.mIResponseUIListener != null)
            {
                WeiboLoginManager.mIResponseUIListener.onFail(PassportCodes.ERR_WEIBO_INIT_FAILED, "微博帮助类初始化失败");
            }
            finish();
        }
        else
        {
            String appId = getIntent().getExtras().getString("appId");
            String redirectUrl = getIntent().getExtras().getString("redirectUrl");
            // Fall back to the default Weibo app key when none is passed in
            appId = TextUtils.isEmpty(appId) ? "YOUR_WEIBO_APP_KEY" : appId;
            authInfo = new AuthInfo(this, appId, redirectUrl,
                    "allemail,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            ssoHandler = new SsoHandler(this, authInfo);
            // Authorization starts only when a listener is registered to receive its outcome.
            if (WeiboLoginManager.mAuthListener != null)
            {
                ssoHandler.authorize(WeiboLoginManager.mAuthListener);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A finished activity is no longer kept by the static field.
        if (instance == this)
        {
            instance = null;
        }
    }
}
