/*
 * Runs a Weibo share. On a fresh start, onCreate asks WeiboShareManager's shared instance to send
 * the request through the Weibo client when client sharing is supported, or through the web page
 * otherwise. A response delivered by handleWeiboResponse reaches onResponse, which forwards
 * errCode and errMsg to the manager's callback and closes the activity. The resumedBefore flag
 * treats a second onResume without a response as a return from the share screen, and reports code
 * 1.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.evrovan.passportsdk.share.manager.WeiboShareManager;

public class SogouWBAssistActivity extends Activity implements IWeiboHandler.Response
{
    private static SogouWBAssistActivity instance;
    
    private static void finishInstance()
    {
        if (instance != null)
        {
            instance.finish();
        }
    }

    /**
     * False until the first onResume, and reset by onResponse.
     */
    private boolean resumedBefore;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A recreated activity is the one finishInstance closes, so it is kept before returning.
        instance = this;
        // onSaveInstanceState stores this flag, so an activity rebuilt after being saved does not
        // send a second request.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("isSystemDestory"))
        {
            return;
        }
        // With no manager there is nothing to send through or report to, so the activity just
        // closes.
        if (WeiboShareManager.sWeiboShareManager == null)
        {
            finish();
        }
        else
        {
            if (WeiboShareManager.sWeiboShareManager.isSupportClientShare())
            {
                WeiboShareManager.sWeiboShareManager.sendAppRequest(this);
                if (savedInstanceState != null)
                {
                    WeiboShareManager.mWeiboShareAPI
                            .handleWeiboResponse(getIntent(), this);
                }
            }
            else
            {
                WeiboShareManager.sWeiboShareManager.sendWapRequest(this);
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
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // handleWeiboResponse passes the result back to this activity's onResponse.
        if (WeiboShareManager.mWeiboShareAPI != null)
        {
            WeiboShareManager.mWeiboShareAPI.handleWeiboResponse(intent, this);
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onResponse(BaseResponse response)
    {
        // Cleared so a later onResume is not reported as a second result.
        resumedBefore = false;
        if (WeiboShareManager.sWeiboShareManager != null)
        {
            WeiboShareManager.sWeiboShareManager.callback(response.errCode,
                    response.errMsg);
            finishInstance();
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Example: the first onResume sets the flag while the share screen opens. When the user
        // returns, onResume sees true and reports code 1, unless onResponse ran first and cleared
        // the flag.
        if (resumedBefore)
        {
            // Came back without a share response: report code 1 and close
            if (WeiboShareManager.sWeiboShareManager != null)
            {
                WeiboShareManager.sWeiboShareManager.callback(
                        1, null);
                finishInstance();
            }
        }
        else
        {
            resumedBefore = true;
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // onCreate reads this flag back to skip sending the request again.
        outState.putBoolean("isSystemDestory", true);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
