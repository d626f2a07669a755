/*
 * Runs a background service that fetches pushed messages on a repeating timer and keeps one
 * ongoing "top news" notification that cycles through a list of headlines. onStartCommand routes
 * each intent by its action string: start/stop pulling, the notification's own
 * open/refresh/setting clicks, enabling or disabling top news, and the tap that launches the app.
 * Each timer tick records the time in ConfigStore and fires a push request. Messages come back as
 * EventBus events handled on the main thread. Top-news events build or refresh the notification,
 * and plain push events are forwarded to PushReceiveService. The cached notification and manager
 * fields are shared across these calls and are reset when top news is disabled.
 */
package com.evrovan.se.sogouhotspot.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;
import android.widget.RemoteViews;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.common.push.PushMsgData;
import com.evrovan.se.sogouhotspot.common.push.PushChannelUtil;
import com.evrovan.se.sogouhotspot.dataCenter.ServerConfig;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.DownloadRequest;
import com.evrovan.se.sogouhotspot.push.PushReceiveService;
import com.evrovan.se.sogouhotspot.dataCenter.SessionManager;
import com.evrovan.se.sogouhotspot.feedback.FeedbackLauncher;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;
import com.evrovan.se.sogouhotspot.trash.AppInfoProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgPullService extends Service {
    /**
     * Null whenever pulling is stopped, so startPulling can tell whether a schedule is already
     * running.
     */
    Timer pullTimer;

    private final static int[] topNewsIcons = new int[]{R.drawable.top_1, R.drawable.top_2, R.drawable.top_3,
            R.drawable.top_4, R.drawable.top_5, R.drawable.top_6,
            R.drawable.top_7, R.drawable.top_8, R.drawable.top_9,
            R.drawable.top_10};
    /**
     * Read once in onCreate and used to tint the notification's icons and text.
     */
    private int iconColor;

    /**
     * Cached between updates so open and refresh clicks only rebind the existing notification;
     * null forces showTopNews to rebuild it.
     */
    Notification notification = null;
    NotificationManager notificationManager = null;

    /**
     * Disabling cancels the shown notification and clears both cached fields, so the next
     * showTopNews builds a fresh one.
     */
    private void setTopNewsEnabled(boolean enabled) {
        if (enabled) {
            requestPush(true);
        } else {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(R.id.notification_top_news_id);
            }
            this.notificationManager = null;
            this.notification = null;
        }
    }

    /**
     * Builds a GET request with JSON response, a 1.5-second connect and read timeout, device and
     * display parameters, and an "f" value chosen by topNews, then runs it as a PushPullTask.
     */
    private void requestPush(boolean topNews) {
        String session = SessionManager.getSessionId();
        String did = DisplayUtil.getUniqueId();
        String chan = DisplayUtil.getChannel();
        String ver = DisplayUtil.getVersionName();
        String resolution = DisplayUtil.getResolution();
        String secondaryResolution = DisplayUtil.getSecondaryResolution();
        String type = topNews ? "t" : "tp";
        DownloadRequest request = new DownloadRequest();
        request.setServer(ServerConfig.PUSH_SERVER)
                .setSession(session)
                .setDeviceId(did)
                .setChannel(chan)
                .setRequestMethod(DownloadRequest.METHOD_GET)
                .setResponseFormat(DownloadRequest.FORMAT_JSON)
                .putIntParam("lastindex", 0)
                .putParam("cmd", "getpush")
                .setConnectTimeout(1500)
                .setReadTimeout(1500)
                .putParam("v", ver)
                .putParam("r", resolution)
                .putParam("r1", secondaryResolution)
                .putParam("f", type)
                .setAgent("discover_agent");

        PushPullTask req = new PushPullTask(request);
        req.start();
    }

    /**
     * Points a click on targetView back at this service with the whole list and the current index
     * as extras, so onStartCommand can act on them. The random request code keeps each
     * PendingIntent distinct, so FLAG_UPDATE_CURRENT does not overwrite the extras of another
     * button. The notification must already be built, because the click is set on its contentView.
     */
    private void bindClickIntent(String action, int targetView, ArrayList<PushMsgData> data, int index) {
        Intent intent = new Intent(this, MsgPullService.class);
        intent.setAction(action);
        intent.putParcelableArrayListExtra("PushMsgDataList", data);
        intent.putExtra("PushMsgDataIndex", index);
        intent.putExtra("web_st", FeedbackLauncher.ReportSource.FromTopPush.ordinal());

        PendingIntent pd = PendingIntent.getService(this,
                UUID.randomUUID().hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.contentView.setOnClickPendingIntent(targetView, pd);
    }

    /**
     * Advances by one and wraps to the start. With 3 items and index 2, the index becomes 3, which
     * is not less than the size, so 0 is shown.
     */
    private void showNextNews(ArrayList<PushMsgData> data, int index) {
        if (data == null) {
            return;
        }

        index++;
        if (index >= data.size()) {
            index = 0;
        }

        showTopNews(data, index, false);
    }

    /**
     * An out-of-range index falls back to 0 instead of failing.
     */
    private void showTopNews(ArrayList<PushMsgData> data, int index, boolean vibrate) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (index >= data.size()) {
            index = 0;
        }

        String tickerText = data.get(index).getTitle();
        // Rebuilds when nothing is cached or when a new event arrives (vibrate true). Refresh and
        // open clicks skip this block and reuse the existing notification.
        if (notification == null || notificationManager == null || vibrate) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (vibrate) {
                // Canceling first makes the rebuilt notification post anew instead of silently
                // updating the old one.
                notificationManager.cancel(R.id.notification_top_news_id);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentTitle("\u4eca\u65e5\u70ed\u70b9\u5934\u6761\u70ed\u95e8\u65b0\u95fb");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.sg_push_default_small_icon_6);
            } else {
                builder.setSmallIcon(R.drawable.sg_push_default_small_icon);
            }
            builder.setWhen(System.currentTimeMillis());
            builder.setTicker(tickerText);

            builder.setPriority(Notification.PRIORITY_MAX);

            Intent intent = new Intent(this, MsgPullService.class);
            intent.setAction("com.evrovan.se.sogouhotspot.pullservice.topnews.start");

            PendingIntent pendingIntent = PendingIntent.getService(this,
                    UUID.randomUUID().hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);

            RemoteViews expandView = new RemoteViews(getPackageName(), R.layout.notification_top_news_layout);
            builder.setCustomContentView(expandView);

            // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
            notification = builder.build();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            // The tint calls are recorded on expandView after build; they reach the notification
            // because its contentView refers to this RemoteViews.
            expandView.setInt(R.id.top_news_icon, "setColorFilter", iconColor);
            expandView.setInt(R.id.news_refresh, "setColorFilter", iconColor);
            expandView.setInt(R.id.news_setting, "setColorFilter", iconColor);
            // The brief text uses the icon color at half alpha; for example, alpha 255 gives 127.
            expandView.setTextColor(R.id.news_brief, Color.argb(Color.alpha(iconColor) / 2, Color.red(iconColor),
                    Color.green(iconColor), Color.blue(iconColor)));

            // The settings button carries no item-specific action, so it is bound only when the
            // notification is rebuilt.
            bindClickIntent("com.evrovan.se.sogouhotspot.pullservice.topnews.setting", R.id.news_setting, data, index);
        }

        if (vibrate) {
            notification.tickerText = tickerText;
        }

        // Open and refresh are rebound on every update so their extras carry the index now shown.
        bindClickIntent("com.evrovan.se.sogouhotspot.pullservice.topnews.open", R.id.news_title_wrapper, data, index);
        bindClickIntent("com.evrovan.se.sogouhotspot.pullservice.topnews.refresh", R.id.news_refresh, data, index);

        notification.contentView.setTextViewText(R.id.news_brief, data.get(index).getTitle());
        // Cycles the ten numbered icons; index 12 shows top_3.
        notification.contentView.setImageViewResource(R.id.news_icon, topNewsIcons[index % topNewsIcons.length]);
        notification.contentView.setInt(R.id.news_icon, "setColorFilter", iconColor);
        notificationManager.notify(R.id.notification_top_news_id, notification);
    }

    /**
     * Opens the clicked item, then moves the notification on to the next headline, collapses the
     * status bar and reports the item's detail URL.
     */
    private void handleOpenTopNews(Intent intent) {
        if (intent == null) {
            return;
        }

        ArrayList<PushMsgData> data = intent.getParcelableArrayListExtra("PushMsgDataList");
        int index = intent.getIntExtra("PushMsgDataIndex", 0);
        if (data != null) {
            if (index >= data.size()) {
                index = 0;
            }

            PushMsgData msg = data.get(index);
            FeedbackLauncher.launch(this, msg.getNewsItem(), FeedbackLauncher.ReportSource.FromTopPush);

            showNextNews(data, index);

            DisplayUtil.collapseStatusBar();
            StatisticsReporter.report("news", msg.getUrlDetail());
        }
    }

    private void handleRefreshTopNews(Intent intent) {
        if (intent == null) {
            return;
        }

        ArrayList<PushMsgData> data = intent.getParcelableArrayListExtra("PushMsgDataList");
        int index = intent.getIntExtra("PushMsgDataIndex", 0);
        if (data != null) {
            showNextNews(data, index);
        }
    }

    private void openSettings() {
        FeedbackLauncher.openSettings(this);

        DisplayUtil.collapseStatusBar();
    }

    /**
     * Does nothing if a timer is already running. The first pull waits until 1800 seconds after
     * the last recorded pull. For example, last pull at 1000 and now 2000 gives 1000 + 1800 - 2000
     * = 800 seconds, which is 800000 ms. A pull older than 1800 seconds gives a negative delay,
     * which is clamped to 0, so the pull runs at once.
     */
    protected void startPulling() {
        if (pullTimer == null) {
            int currentTime = (int) (new Date().getTime()/1000);
            int lastPullSecond = ConfigStore.getInstance().getInt(ConfigStore.ConfigKey.Conf_LastPullMsg);
            long firstPullDelay = lastPullSecond + 1800 - currentTime;
            firstPullDelay = firstPullDelay < 0 ? 0 : firstPullDelay;
            firstPullDelay *= 1000;

            pullTimer = new Timer();
            pullTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the main thread. The time is stored
                    // before the request so that a restart waits a full interval from this tick.
                    int currentSeconds = (int)(new Date().getTime()/1000);
                    ConfigStore.getInstance().setInt(ConfigStore.ConfigKey.Conf_LastPullMsg, currentSeconds);
                    requestPush(false);
                }
            }, firstPullDelay, getPullIntervalSeconds()*1000);
        }
    }

    int getPullIntervalSeconds() {
        return 1800;
    }

    protected void stopPulling() {
        if (pullTimer != null) {
            // A cancelled Timer cannot be rescheduled, so the field is cleared and startPulling
            // creates a new one.
            pullTimer.cancel();
            pullTimer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Takes the first entry of the returned color array.
        iconColor = DisplayUtil.getNotificationColors(this)[0];
        // Registering here and unregistering in onDestroy keeps the event handlers active exactly
        // while the service exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopPulling();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // The service asks to be restarted if killed, except after a stop action. A null intent or
        // action, or an unknown action, leaves the state unchanged.
        int ret = Service.START_STICKY;

        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "com.evrovan.se.sogouhotspot.pullservice.start":
                        startPulling();
                        break;
                    case "com.evrovan.se.sogouhotspot.pullservice.stop":
                        stopPulling();
                        ret = Service.START_NOT_STICKY;
                        break;
                    case "com.evrovan.se.sogouhotspot.pullservice.topnews.open":
                        handleOpenTopNews(intent);
                        break;
                    case "com.evrovan.se.sogouhotspot.pullservice.topnews.refresh":
                        StatisticsReporter.report("refresh", "");
                        handleRefreshTopNews(intent);
                        break;
                    case "com.evrovan.se.sogouhotspot.pullservice.topnews.setting":
                        StatisticsReporter.report("setting", "");
                        openSettings();
                        break;
                    case "com.evrovan.se.sogouhotspot.pullservice.topnews.disable":
                        setTopNewsEnabled(false);
                        break;
                    case "com.evrovan.se.sogouhotspot.pullservice.topnews.enable":
                        setTopNewsEnabled(true);
                        break;
                    case "com.evrovan.se.sogouhotspot.pullservice.topnews.start":
                        handleTopNewsStart();
                        break;
                    default:
                        break;
                }
            }
        }
        return ret;
    }

    private void handleTopNewsStart() {
        DisplayUtil.launchApp(this);
    }

    public static class PushMsgEvent {
        public String payload;
    }

    /**
     * Forwards a pulled payload to PushReceiveService as a receive action, tagged with the app id,
     * a fixed message id and the AppPull channel ordinal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushMsgEvent(PushMsgEvent event) {
        Intent intent = new Intent(this, PushReceiveService.class);
        intent.setAction("com.evrovan.pushservice.action.message.RECEIVE");

        Pair<String, String> appIdInfo = AppInfoProvider.getAppInfo(this);

        intent.putExtra("payload", event.payload);
        intent.putExtra("app_id", appIdInfo.first);
        intent.putExtra("message_id", "00000");
        intent.putExtra("PushChannel", PushChannelUtil.PushChannel.AppPull.ordinal());
        startService(intent);
    }

    public static class TopNewsEvent {
        public List<String> messages;
        public int mIndex;
    }

    /**
     * Acts only when the top-notify setting is on. Each message is parsed with type 2 and empty
     * extra fields, and messages that fail to parse are dropped. The list stays null if none
     * parse, and then nothing is shown. An out-of-range mIndex starts from 0, and showing with
     * vibrate true forces a rebuild with ticker text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void topMsgEvent(TopNewsEvent msgEvent) {
        if (msgEvent != null &&
                ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.Conf_Top_Notify)) {
            ArrayList<PushMsgData> data = null;
            for (String message : msgEvent.messages) {
                PushMsgData topData = PushMsgData.parse(2,
                        "",
                        "",
                        message);
                if (topData != null) {
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    data.add(topData);
                }
            }

            if (data != null && !data.isEmpty()) {
                int index = msgEvent.mIndex;
                if (index >= data.size()) {
                    index = 0;
                }
                StatisticsReporter.report("show", "");
                showTopNews(data, index, true);
            }
        }
    }
}
