/*
 * Turns Huawei push channel callbacks into intents inside the app. A new token is saved in
 * preferences and broadcast on "action.updateUI" with type 1, and connection state changes go out
 * on the same action with type 2. Pass-through messages and notification clicks are decoded to a
 * payload string and passed to PushReceiveService as ACTION_RECEIVE or ACTION_CLICK. Both carry
 * the app id from AppInfoProvider and the HUAWEI channel ordinal. Pass-through messages are
 * dropped while the push-enable preference is off.
 */
package com.evrovan.toptennews.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.support.api.push.PushReceiver;
import com.evrovan.se.sogouhotspot.common.push.PushChannelUtil;
import com.evrovan.se.sogouhotspot.push.PushReceiveService;
import com.evrovan.se.sogouhotspot.trash.AppInfoProvider;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.utils.pref.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushReceiver extends PushReceiver {

    private static final String TAG="HuaweiPushRevicer";

    /*华为通道Token更新回调处理函数*/
    @Override
    public void onToken(Context context,String token,Bundle bundle)
    {
        // belongId is only logged; the token is the one value that is kept.
        String belongId=bundle.getString("belongId");
        Logger.i(TAG,"belongId为:"+belongId);
        Logger.i(TAG,"Token为:"+token);
        // Each call overwrites Conf_Push_Huawei_Id, so later reads of that key always see the
        // newest token.
        PreferenceHelper.getInstance().putString(PreferenceHelper.PrefKey.Conf_Push_Huawei_Id,token);
        Intent intent = new Intent();
        intent.setAction("action.updateUI");
        intent.putExtra("type", 1);
        intent.putExtra("token",token);
        // Kept inside this app: the token is for its own screens only.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);

    }

    /*华为通道透传消息回调处理函数*/
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // Any failure here, such as payload decoding, drops the message with a log line. The
        // method returns false on every path.
        try {
            // This is the one place the enable flag is checked; notification clicks in onEvent are
            // forwarded whether or not it is on.
            if (!PreferenceHelper.getInstance().getBoolean(PreferenceHelper.PrefKey.Conf_Push_Enable)) {
                return false;
            }
            // Only pair.first, the app id, is read below.
            Pair<String, String> pair = AppInfoProvider.getAppInfo(context);
            //PUSH透传消息内容
            String content = new String(msg, "UTF-8");
            Logger.i(TAG, "收到PUSH透传消息,消息内容为:" + content);

            Intent intent = new Intent(context, PushReceiveService.class);
            intent.setAction(PushReceiveService.ACTION_RECEIVE);

            intent.putExtra("payload", content);
            intent.putExtra("app_id", pair.first);
            intent.putExtra("message_id", "00001");
            // The channel is sent as an enum position, so reordering the PushChannel constants
            // changes the number the service receives.
            intent.putExtra("PushChannel", PushChannelUtil.PushChannel.HUAWEI.ordinal());
            context.startService(intent);
        } catch (Exception e) {
            Logger.e(TAG, "PUSH透传消息未转发: " + e);
        }
        return false;
    }

    /*华为通道通知栏事件回调*/
    @Override
    public void onEvent(Context context, Event event, Bundle bundle) {

        //若通知栏上的推送通知显示多条，则只删除已点击的那一条
        if (Event.NOTIFICATION_OPENED.equals(event) ||Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the default when the key is absent, and it is treated as meaning there is no
            // notification to cancel.
            int notifyId = bundle.getInt("pushNotifyId", 0);
            Logger.i(TAG,"收到通知栏消息点击事件,notifyId:" + notifyId);

            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.
                        getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }

        /*通知消息点击事件*/
        String pushMsg = bundle.getString("pushMsg");
        if (!TextUtils.isEmpty(pushMsg)) {
            try {
                JSONArray json = new JSONArray(pushMsg);
                JSONObject dataObject = json.getJSONObject(0);
                String content = dataObject.getString("content");
                //PUSH通知消息内容
                Pair<String, String> pair = AppInfoProvider.getAppInfo(context);
                Intent intent = new Intent(context, PushReceiveService.class);
                intent.setAction(PushReceiveService.ACTION_CLICK);
                intent.putExtra("payload", content);
                intent.putExtra("app_id", pair.first);
                intent.putExtra("message_id", "00001");
                intent.putExtra("PushChannel", PushChannelUtil.PushChannel.HUAWEI.ordinal());
                context.startService(intent);
            } catch (JSONException e) {

            }
        }

        // Runs after forwarding, so the base class sees every event, including ones that carried
        // no pushMsg.
        super.onEvent(context,event,bundle);
    }

    /*华为通道与PUSH服务器连接状态变化回调*/
    @Override
    public void onPushState(Context context, boolean pushState) {
        Logger.i("TAG", "Push连接状态为:" + pushState);
        // Type 2 lets listeners on the shared "action.updateUI" action tell a state change from a
        // token update (type 1).
        Intent intent = new Intent();
        intent.setAction("action.updateUI");
        intent.putExtra("type", 2);
        intent.putExtra("pushState",pushState);
        context.sendBroadcast(intent);
    }
}
