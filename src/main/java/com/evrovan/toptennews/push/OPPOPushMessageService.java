/*
 * Receives OPPO push messages by extending the SDK's PushService. Both notification messages and
 * pass-through messages go to PushReceiveService as ACTION_RECEIVE. Each overload first lets the
 * base class process the message. forwardMessage then builds the intent with the app id and the
 * OPPO channel ordinal. No push-enable preference is checked on this path.
 */
package com.evrovan.toptennews.push;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.evrovan.se.sogouhotspot.common.push.PushChannelUtil;
import com.evrovan.se.sogouhotspot.push.PushReceiveService;
import com.evrovan.se.sogouhotspot.trash.AppInfoProvider;
import com.evrovan.toptennews.common.log.Logger;

public class OPPOPushMessageService  extends PushService{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand can be given a null intent, so only a non-null one is logged; the base
        // class is called in both cases.
        if (null != intent) {
            Logger.i("OPPOPushMessageService", intent.getAction());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        String content = appMessage.getContent();
        forwardMessage(context,content);
        Logger.i("OPPOPushMessageService", content);

    }

    @Override
    public void processMessage(Context context, SptDataMessage transparentMessage) {
        super.processMessage(context, transparentMessage);
        String content = transparentMessage.getContent();
        forwardMessage(context,content);
    }

    /**
     * Both message kinds go out as ACTION_RECEIVE, so the service gets no separate click action
     * from this channel, and the content is logged before and after sending.
     */
    private void forwardMessage(Context context,String content) {

        Pair<String, String> pair = AppInfoProvider.getAppInfo(context);
        Logger.i("OPPOPushMessageService", "收到PUSH透传消息,消息内容为:" + content);

        Intent intent = new Intent(context, PushReceiveService.class);
        intent.setAction(PushReceiveService.ACTION_RECEIVE);

        intent.putExtra("payload", content);
        intent.putExtra("app_id", pair.first);
        intent.putExtra("message_id", "00002");
        intent.putExtra("PushChannel", PushChannelUtil.PushChannel.OPPO.ordinal());
        context.startService(intent);
        Logger.i("OPPOPushMessageService", content);

    }

}
