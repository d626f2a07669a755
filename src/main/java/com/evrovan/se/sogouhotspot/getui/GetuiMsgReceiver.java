/*
 * Handles broadcasts from the Getui push SDK, switching on the int "action" extra. For a payload
 * message, it starts PushReceiveService with the payload text and this app's id. For a client id,
 * it registers a push tag with PushManager, then hands the id to PushChannelUtil. Any other action
 * code is ignored.
 */
package com.evrovan.se.sogouhotspot.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;
import com.evrovan.se.sogouhotspot.common.push.PushChannelUtil;
import com.evrovan.se.sogouhotspot.push.PushReceiveService;
import com.evrovan.se.sogouhotspot.trash.AppInfoProvider;

public class GetuiMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传(payload)数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    // Only the first value of the pair is used, as the app id.
                    Pair<String, String> ids = AppInfoProvider.getAppInfo(context);
                    Intent intentRec = new Intent(context, PushReceiveService.class);
                    intentRec.setAction("com.evrovan.pushservice.action.message.RECEIVE");
                    intentRec.putExtra("payload", data);
                    intentRec.putExtra("app_id", ids.first);
                    intentRec.putExtra("message_id", "00000");
                    // The channel is sent as an enum ordinal, so reordering PushChannel's
                    // constants changes the value the service receives.
                    intentRec.putExtra("PushChannel", PushChannelUtil.PushChannel.GeTui.ordinal());
                    context.startService(intentRec);
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                {
                    // The tag is set again each time a client id arrives, before the id is passed
                    // on.
                    Tag tag = new Tag();
                    tag.setName(DisplayUtil.getPushTag());
                    PushManager.getInstance().setTag(context, new Tag[] {
                        tag
                    });
                }
                PushChannelUtil.onClientIdReceived(cid, PushChannelUtil.PushChannel.GeTui);
                break;

            default:
                break;
        }
    }


}
