/*
 * Receives callbacks from the Xiaomi push SDK and routes them into the app's own push handling.
 * Notification arrivals are parsed with PushChannelUtil and reported as receive and show
 * statistics. Clicks and pass-through messages are forwarded as intents to PushReceiveService,
 * tagged with the MiPush channel. A successful register command stores the returned token and sets
 * two aliases on the client, while command results and plain received messages only defer to the
 * SDK base class.
 */
package com.evrovan.se.sogouhotspot.mipush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.se.sogouhotspot.Util.DisplayUtil;
import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.common.push.PushChannelUtil;
import com.evrovan.se.sogouhotspot.common.push.PushMsgData;
import com.evrovan.se.sogouhotspot.push.PushReceiveService;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;
import com.evrovan.se.sogouhotspot.trash.AppInfoProvider;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiMessageReceiver extends PushMessageReceiver {
    private static final String TAG = MiMessageReceiver.class.getSimpleName();

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        String payload = message.getContent();
        PushMsgData msgData = PushChannelUtil.parseMessage(payload);
        // When the content cannot be parsed, msgData is null and neither event is reported.
        if (msgData != null) {
            // An expired message is reported with the literal "expire" in place of its detail URL,
            // but only for the receive event; the show event below still sends the real URL.
            String url = PushChannelUtil.isExpired(msgData) ? "expire" : msgData.getUrlDetail();
            // The final argument is 1 when the message carries an empty or missing payload and 2
            // when it has one.
            PushChannelUtil.reportEvent(msgData, url,
                    StatisticsReporter.PushEventType.e_Receive, PushChannelUtil.PushChannel.MiPush,
                    TextUtils.isEmpty(msgData.getPayload()) ? 1 : 2);
            // Every parsed arrival is also reported as a show event, always with value 1.
            PushChannelUtil.reportEvent(msgData, msgData.getUrlDetail(),
                    StatisticsReporter.PushEventType.e_Show, PushChannelUtil.PushChannel.MiPush, 1);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        Logger.d(TAG, "Mi Push Clicked!");

        final Pair<String, String> appInfo = AppInfoProvider.getAppInfo(context);

        // This intent differs from the one built for pass-through messages only in its action
        // string, so PushReceiveService must tell clicks from receipts by that action.
        Intent intent = new Intent(context, PushReceiveService.class);
        intent.setAction("com.evrovan.pushservice.action.message.CLICK");
        intent.putExtra("payload", message.getContent());
        intent.putExtra("app_id", appInfo.first);
        intent.putExtra("message_id", "00000");
        // The channel is sent as the enum ordinal, so reordering the PushChannel constants changes
        // the number the service receives.
        intent.putExtra("PushChannel", PushChannelUtil.PushChannel.MiPush.ordinal());

        context.startService(intent);
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        String payload = message.getContent();
        Logger.d(TAG, payload);
        final Pair<String, String> appInfo = AppInfoProvider.getAppInfo(context);

        // This intent carries the same extras as the click intent, so keep the two in step when
        // changing the keys the service reads.
        Intent intent = new Intent(context, PushReceiveService.class);
        intent.setAction("com.evrovan.pushservice.action.message.RECEIVE");
        intent.putExtra("payload", payload);
        intent.putExtra("app_id", appInfo.first);
        intent.putExtra("message_id", "00000");
        intent.putExtra("PushChannel", PushChannelUtil.PushChannel.MiPush.ordinal());

        context.startService(intent);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        // On successful registration, store the token and register the aliases
        if ("register".equals(message.getCommand()) && message.getResultCode() == 0) {
            // Only the first entry of getCommandArguments() is saved as the token.
            String token = message.getCommandArguments().get(0);
            PushChannelUtil.saveToken(token, PushChannelUtil.PushChannel.MiPush);
            // The aliases are set only after the token is saved. Both the alias from DisplayUtil
            // and a fixed alias are registered, each with null as the third argument.
            MiPushClient.setAlias(context, DisplayUtil.getAlias(), null);
            MiPushClient.setAlias(context, "__new_backend__", null);
        }
    }
}
