/*
 * Handles each start in onStartCommand and then asks to stop, so the service lives only as long as
 * its queued starts. A received message must pass a parse, the push setting, an expiry check and a
 * duplicate check before it is stored and reported. It is then shown as a popup or, failing that,
 * as a notification whose tap restarts this service with the same extras. A click marks the stored
 * row as read, opens the item and reports the click.
 */
package com.evrovan.se.sogouhotspot.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.common.push.PushChannelUtil;
import com.evrovan.se.sogouhotspot.common.push.PushMsgData;
import com.evrovan.se.sogouhotspot.db.FavoriteDb;
import com.evrovan.se.sogouhotspot.db.tables.PushTable;
import com.evrovan.se.sogouhotspot.feedback.FeedbackLauncher;
import com.evrovan.se.sogouhotspot.mainUI.popup_msg.DesktopPopupWindow;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;

import java.util.UUID;

/**
 * Where every push channel hands its messages (extras payload, app_id, message_id and the
 * PushChannel ordinal). RECEIVE keeps a new message in the push database and shows it, as a
 * desktop popup or a notification, as the message asks; CLICK opens the message's page.
 */
public class PushReceiveService extends Service {
    public static final String ACTION_RECEIVE = "com.evrovan.pushservice.action.message.RECEIVE";
    public static final String ACTION_CLICK = "com.evrovan.pushservice.action.message.CLICK";
    /** The push table of PushProvider. */
    public static final Uri PUSH_URI = Uri.parse("content://" + FavoriteDb.PUSH_AUTHORITY + "/" + PushTable.TABLE);
    static final String CHANNEL_ID = "push";
    /** The popup's card: height = width * this. */
    static final float POPUP_HEIGHT_RATIO = 0.75f;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing except stop the service.
        if (intent != null) {
            String payload = intent.getStringExtra("payload");
            // A missing channel extra falls back to AppPull's ordinal.
            PushChannelUtil.PushChannel channel = PushChannelUtil.PushChannel.values()[
                    intent.getIntExtra("PushChannel", PushChannelUtil.PushChannel.AppPull.ordinal())];
            if (ACTION_RECEIVE.equals(intent.getAction())) {
                onMessage(intent, payload, channel);
            } else if (ACTION_CLICK.equals(intent.getAction())) {
                onClick(payload, channel);
            }
        }
        // stopSelf(startId) stops the service only when no later start is pending, so a message
        // that arrives meanwhile is not cut off.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void onMessage(Intent intent, String payload, PushChannelUtil.PushChannel channel) {
        PushMsgData msg = PushChannelUtil.parseMessage(payload);
        // A message that fails to parse, or arrives while push is turned off, is dropped without
        // any report.
        if (msg == null || !ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.Conf_Push_Enable)) {
            return;
        }
        // The report kind follows isPop: 3 for a popup message and 1 otherwise. An expired message
        // is reported with that kind but is neither stored nor shown.
        int kind = msg.isPop() ? 3 : 1;
        if (PushChannelUtil.isExpired(msg)) {
            PushChannelUtil.reportEvent(msg, "expire", StatisticsReporter.PushEventType.e_Receive, channel, kind);
            return;
        }
        // Types without a page (recommendation counts) have nothing to keep or show.
        if (msg.getUrlDetail() == null || !store(msg)) {
            return;
        }
        PushChannelUtil.reportEvent(msg, msg.getUrlDetail(), StatisticsReporter.PushEventType.e_Receive, channel, kind);
        // When a popup message's popup is refused, it falls through to the notification if isShow
        // is set. Its show is then reported with kind 1, though its receive went out with kind 3.
        if (msg.isPop() && showPopup(msg)) {
            PushChannelUtil.reportEvent(msg, msg.getUrlDetail(), StatisticsReporter.PushEventType.e_Show, channel, 3);
        } else if (msg.isShow()) {
            showNotification(msg, intent);
            PushChannelUtil.reportEvent(msg, msg.getUrlDetail(), StatisticsReporter.PushEventType.e_Show, channel, 1);
        }
    }

    /**
     * Adds the message to the push table; false when a message with its push id is there already
     * (channels may deliver one message twice).
     */
    private boolean store(PushMsgData msg) {
        // A message without a push id skips this check and is always inserted, so it can be stored
        // more than once.
        String pushId = msg.getPushId();
        if (!TextUtils.isEmpty(pushId)) {
            Cursor cursor = getContentResolver().query(PUSH_URI, new String[]{"_id"}, "msg_id=?",
                    new String[]{pushId}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        return false;
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("msg_id", pushId);
        values.put("title", msg.getTitle());
        values.put("content", msg.getBrief());
        values.put("url", msg.getUrlDetail());
        // The time is stored in seconds, not milliseconds, and the read column is not set here;
        // onClick sets it.
        values.put("time", System.currentTimeMillis() / 1000);
        getContentResolver().insert(PUSH_URI, values);
        return true;
    }

    /**
     * The popup shows the message's short page (url_new), else its page. False when the system
     * refuses the overlay window (no permission to draw over other apps).
     */
    private boolean showPopup(PushMsgData msg) {
        PushData.PushMessage message = new PushData.PushMessage();
        message.info = msg;
        message.mUrl = msg.getUrlNew() != null ? msg.getUrlNew() : msg.getUrlDetail();
        // For example, a popup 400 px wide shows the page 300 px high.
        message.heightRatio = POPUP_HEIGHT_RATIO;
        try {
            DesktopPopupWindow popup = new DesktopPopupWindow(getApplicationContext());
            popup.setPushMessage(message);
            popup.show();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void showNotification(PushMsgData msg, Intent received) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not duplicate it, so this can run on
            // every notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // A tap comes back here as CLICK with what the channel handed over.
        Intent click = new Intent(this, PushReceiveService.class)
                .setAction(ACTION_CLICK)
                .putExtras(received.getExtras());
        // The push id's hash serves as both notification id and request code. A repeat message
        // replaces the earlier notification, and distinct ids keep each PendingIntent, and so its
        // extras, apart. Without a push id, a random id makes each notification separate.
        int id = TextUtils.isEmpty(msg.getPushId()) ? UUID.randomUUID().hashCode() : msg.getPushId().hashCode();
        // FLAG_UPDATE_CURRENT lets the latest extras replace those of a matching PendingIntent.
        // FLAG_IMMUTABLE is added only from Android M on, where the constant exists.
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // For example, sound on and vibrate off give DEFAULT_SOUND alone, and both off give 0,
        // with no default sound or vibration.
        int defaults = (msg.isSound() ? Notification.DEFAULT_SOUND : 0) | (msg.isVibrate() ? Notification.DEFAULT_VIBRATE : 0);
        builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.sg_push_default_small_icon_6
                        : R.drawable.sg_push_default_small_icon)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getBrief())
                .setTicker(msg.getTicker() != null ? msg.getTicker() : msg.getTitle())
                .setWhen(System.currentTimeMillis())
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(this, id, click, piFlags));
        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the notification through clear-all, while setAutoCancel still
        // removes it on a tap.
        if (!msg.isClear()) {
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }
        manager.notify(id, notification);
    }

    private void onClick(String payload, PushChannelUtil.PushChannel channel) {
        PushMsgData msg = PushChannelUtil.parseMessage(payload);
        // A payload without a page is ignored, matching onMessage, which never stores or shows
        // such a message.
        if (msg == null || msg.getUrlDetail() == null) {
            return;
        }
        // The read mark is matched by msg_id, so a message stored without a push id is never
        // marked.
        if (!TextUtils.isEmpty(msg.getPushId())) {
            ContentValues values = new ContentValues();
            values.put("read", 1);
            getContentResolver().update(PUSH_URI, values, "msg_id=?", new String[]{msg.getPushId()});
        }
        FeedbackLauncher.launch(this, msg.getNewsItem(), FeedbackLauncher.ReportSource.FromTopPush);
        // The click is always reported with kind 1, whatever the message's popup setting.
        PushChannelUtil.reportEvent(msg, msg.getUrlDetail(), StatisticsReporter.PushEventType.e_Click, channel, 1);
    }
}
