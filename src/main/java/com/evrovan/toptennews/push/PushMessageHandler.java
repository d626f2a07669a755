/*
 * Turns each umeng custom push message into a start of PushReceiveService with its receive action.
 * The intent carries the message's custom payload, the first element of the app info pair, a fixed
 * message id and the umeng channel number.
 */
package com.evrovan.toptennews.push;

import android.content.Context;
import android.content.Intent;

import com.evrovan.se.sogouhotspot.common.push.PushChannelUtil;
import com.evrovan.se.sogouhotspot.push.PushReceiveService;
import com.evrovan.se.sogouhotspot.trash.AppInfoProvider;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * The app's handler for umeng push messages, handed to PushAgent at start-up: a custom message
 * goes to PushReceiveService, as the other channels' payloads do.
 */
public class PushMessageHandler extends UmengMessageHandler {
    @Override
    public void dealWithCustomMessage(Context context, UMessage msg) {
        // The channel travels as an enum ordinal, so the receiving side decodes it correctly only
        // if PushChannelUtil.PushChannel keeps its order. message_id is always "00000" on this
        // path.
        context.startService(new Intent(context, PushReceiveService.class)
                .setAction(PushReceiveService.ACTION_RECEIVE)
                .putExtra("payload", msg.custom)
                .putExtra("app_id", AppInfoProvider.getAppInfo(context).first)
                .putExtra("message_id", "00000")
                .putExtra("PushChannel", PushChannelUtil.PushChannel.UMeng.ordinal()));
    }
}
