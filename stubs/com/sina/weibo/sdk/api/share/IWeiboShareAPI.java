package com.sina.weibo.sdk.api.share;

import android.content.Intent;

/**
 * Stand-in for the sina weibo SDK, which is not served: the share API; it reads the Weibo app's answer out of an intent.
 */
public interface IWeiboShareAPI {
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
