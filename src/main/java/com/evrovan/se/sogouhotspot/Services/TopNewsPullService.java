/*
 * Keeps an ongoing foreground notification that shows one top-news title at a time, and drives it
 * through intents sent back to this same service. A start intent with no action carries a fetched
 * list under "data". Action intents come from the notification's three buttons and from a
 * repeating alarm that refetches the list every five hours. Fetch results pass through updateNews,
 * which rebuilds the notification only when ids or titles differ and otherwise steps to the next
 * title. The list and the current position are mirrored into TopNewsManager so that a recreated
 * service can restore them.
 */
package com.evrovan.se.sogouhotspot.Services;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;
import com.evrovan.se.sogouhotspot.Util.ThemeUtil;
import com.evrovan.se.sogouhotspot.dataCenter.DisplayType;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.entity.TopNewsEntity;
import com.evrovan.se.sogouhotspot.entity.TopNewsEntity.DataEntity;
import com.evrovan.se.sogouhotspot.feedback.FeedbackLauncher;
import com.evrovan.se.sogouhotspot.mainUI.TopNewsManager;
import com.evrovan.se.sogouhotspot.net.ApiClient;
import com.evrovan.se.sogouhotspot.net.ApiObserver;
import com.evrovan.se.sogouhotspot.net.api.TopNewsApi;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

public class TopNewsPullService extends Service {
    private static final String ACTION_PULL = "com.evrovan.se.sogouhotspot.topnews.pull";
    private static final String ACTION_DETAIL = "com.evrovan.se.sogouhotspot.topnews.detail";
    private static final String ACTION_REFRESH = "com.evrovan.se.sogouhotspot.topnews.refresh";
    private static final String ACTION_OPTIONS = "com.evrovan.se.sogouhotspot.topnews.options";
    private static final String ACTION_RESTART = "com.evrovan.se.sogouhotspot.topnews.restart";

    /**
     * Position of the shown title in topNewsList; every step wraps it back to 0 past the end.
     */
    private int mIndex;
    /**
     * Handle of the latest fetch, overwritten by each new fetch and disposed in onDestroy so no
     * callback reaches a destroyed service.
     */
    private Disposable subscription;
    private List<DataEntity> topNewsList;
    /**
     * Created lazily by scheduleAlarm and used both to arm and to cancel the repeating pull alarm.
     */
    private PendingIntent pullIntent;
    /**
     * Built once by getNotification; later updates change only the title text in remoteViews.
     */
    private Notification mNotification;
    private RemoteViews remoteViews;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it recreates this sticky service after killing it.
        if (intent == null) {
            // service restart
            restart();
        } else {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                // top news list fetched
                List<DataEntity> list = (List<DataEntity>) intent.getSerializableExtra("data");
                if (list != null && !list.isEmpty()) {
                    // Starts a newly delivered list on the title after the last one shown, e.g.
                    // stored index 4 with a list of 5 gives 5, which wraps to 0.
                    mIndex = TopNewsManager.getInstance().getIndex() + 1;
                    if (mIndex >= list.size()) {
                        mIndex = 0;
                    }
                    TopNewsManager.getInstance().setIndex(mIndex);
                    showNewsList(list);
                    // The list has just arrived, so the alarm is armed without an immediate fetch.
                    scheduleAlarm(true);
                } else {
                    // A missing or empty list makes scheduleAlarm fetch right away as well as arm
                    // the alarm.
                    scheduleAlarm(false);
                }
            } else {
                // An action not listed below does nothing.
                switch (action) {
                    case ACTION_PULL:
                        // fetch the news
                        fetchTopNews();
                        break;
                    case ACTION_DETAIL:
                        // open news detail page
                        openCurrentNews();
                        DisplayUtil.collapseStatusBar();
                        break;
                    case ACTION_REFRESH:
                        // refresh the news in custom view
                        refresh();
                        break;
                    case ACTION_OPTIONS:
                        // open settings page
                        openSettings();
                        DisplayUtil.collapseStatusBar();
                        break;
                    case ACTION_RESTART:
                        // restart service
                        restart();
                        break;
                }
            }
        }
        // START_STICKY makes the system recreate the service with a null intent, which is handled
        // above.
        return START_STICKY;
    }

    /**
     * Arms a repeating wakeup alarm that sends ACTION_PULL back to this service, fetching first
     * when no list came in.
     */
    private void scheduleAlarm(boolean newsFetched) {
        if (pullIntent == null) {
            pullIntent = PendingIntent.getService(this, 0,
                    new Intent(this, TopNewsPullService.class).setAction(ACTION_PULL),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        if (!newsFetched) {
            fetchTopNews();
        }
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Cancelling first replaces any earlier schedule, so repeated calls never stack alarms;
        // the first pull then comes one full interval after this call.
        am.cancel(pullIntent);
        // Five hours, used as both the first delay and the repeat period.
        long interval = AlarmManager.INTERVAL_HOUR * 5;
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval, pullIntent);
    }

    /**
     * The do-while(false) lets each break skip to the fallback at the end: a null result, empty
     * data or an unchanged list all end there.
     */
    private void updateNews(TopNewsEntity result) {
        boolean dataChanged = true;
        do {
            if (result == null) {
                break;
            }
            List<DataEntity> dataList = result.data;
            if (dataList == null || dataList.isEmpty()) {
                break;
            }
            // Lists are equal only when sizes match and each gid and title match pairwise, e.g.
            // old [a,b] against new [a,c] differs at index 1; a size mismatch leaves dataChanged
            // true.
            if (topNewsList != null && !topNewsList.isEmpty() && topNewsList.size() == dataList.size()) {
                dataChanged = false;
                int size = topNewsList.size();
                for (int i = 0; i < size; i++) {
                    DataEntity old = topNewsList.get(i);
                    DataEntity now = dataList.get(i);
                    if (!old.gid.equals(now.gid) || !old.title.equals(now.title)) {
                        // something is different, break to update
                        dataChanged = true;
                        break;
                    }
                }
            }
            // A changed list starts again from its first title, and the manager gets the same list
            // and index 0 for a later restore.
            if (dataChanged) {
                mIndex = 0;
                showNewsList(dataList);
                TopNewsManager.getInstance().setNewsList(topNewsList);
                TopNewsManager.getInstance().setIndex(0);
                return;
            }
        } while (false);
        // Steps the shown title by one instead; without this guard a failed fetch with no list
        // would call refresh, which fetches again, and keep looping on each failure.
        if (topNewsList != null && !topNewsList.isEmpty()) {
            refresh();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.dispose();
        }
        // No alarm is armed when the service only showed a restored list.
        if (pullIntent != null) {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(pullIntent);
        }
    }

    /**
     * Binds a view in the notification to a start of this service with the given action;
     * FLAG_UPDATE_CURRENT updates a matching PendingIntent instead of making a new one.
     */
    private void setClickIntent(int viewId, int requestCode, String action) {
        remoteViews.setOnClickPendingIntent(viewId,
                PendingIntent.getService(this,
                        requestCode,
                        new Intent(this, TopNewsPullService.class)
                                .setAction(action),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Builds the notification only on the first call; each call sets the title for mIndex, so
     * topNewsList must be non-empty and mIndex in range before it runs.
     */
    private Notification getNotification() {
        if (mNotification == null) {
            initRemoteViews();
            mNotification = new NotificationCompat.Builder(this)
                    .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                            R.drawable.sg_push_default_small_icon_6 :
                            R.drawable.sg_push_default_small_icon)
                    .setContent(remoteViews)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .build();
            // From Oreo a notification shows only in a channel; this support library's builder
            // has none to give, so the built one is given it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel("top_news", getString(R.string.top_news_channel_name), NotificationManager.IMPORTANCE_LOW));
                mNotification = Notification.Builder.recoverBuilder(this, mNotification).setChannelId("top_news").build();
            }
        }
        remoteViews.setTextViewText(R.id.tv_title, topNewsList.get(mIndex).title);
        // Reported on each call, so every refresh counts as a show as well.
        StatisticsReporter.report("show", "");
        return mNotification;
    }

    /**
     * Replaces the contents of topNewsList with dataList and posts under id 16, the same id
     * refresh uses, so both update a single notification.
     */
    private void showNewsList(List<DataEntity> dataList) {
        if (topNewsList == null) {
            topNewsList = new ArrayList<>();
        }
        topNewsList.clear();
        topNewsList.addAll(dataList);
        startForeground(16, getNotification());
    }

    /**
     * The request runs on an io thread and its result is delivered on the main thread, where both
     * the success and the failure path end in updateNews.
     */
    private void fetchTopNews() {
        ApiClient.getInstance().create(TopNewsApi.class)
                .getTopNews()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        subscription = disposable;
                    }

                    @Override
                    protected void onFailure(String message) {
                        super.onFailure(message);
                        updateNews(null);
                    }

                    protected void handleResult(TopNewsEntity result) {
                        updateNews(result);
                    }

                    @Override
                    protected void onResult(Object result) {
                        handleResult((TopNewsEntity) result);
                    }
                });
    }

    /**
     * With no list it fetches instead of opening anything; an index past the end opens nothing.
     */
    private void openCurrentNews() {
        if (topNewsList == null || topNewsList.isEmpty()) {
            fetchTopNews();
        } else {
            if (mIndex < topNewsList.size()) {
                // open the detail screen
                DataEntity data = topNewsList.get(mIndex);
                NewsItem item = new NewsItem(data.gid);
                item.title = data.title;
                item.sourceId = data.sourceid;
                item.source = data.source;
                item.publishTime = data.publish_time;
                // "video" maps to Video and "tuji" to PicCollection; any other type is Normal, and
                // gets a single small picture only when an image is set.
                switch (data.type) {
                    case "video":
                        item.itemType = NewsItem.ItemType.Video;
                        break;
                    case "tuji":
                        item.itemType = NewsItem.ItemType.PicCollection;
                        break;
                    default:
                        item.itemType = NewsItem.ItemType.Normal;
                        if (!TextUtils.isEmpty(data.image)){
                            item.imageUrls = new String[]{data.image};
                            item.displayType = DisplayType.DISPLAY_TYPE_ONESMALLPIC;
                        }
                        break;
                }
                FeedbackLauncher.openNews(this, item, FeedbackLauncher.ReportSource.FromTopPush);
                // Once the item is opened the notification moves on to the next title.
                refresh();
                StatisticsReporter.report("news", data.gid);
            }
        }
    }

    private void openSettings() {
        FeedbackLauncher.openSettings(this);
        StatisticsReporter.report("setting", "");
    }

    private void initRemoteViews() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.remote_top_news_pull);
        // Title text is semi-transparent white on a dark theme and semi-transparent black
        // otherwise; request codes 1 to 3 keep the three button intents apart.
        remoteViews.setTextColor(R.id.tv_title, ThemeUtil.isDarkTheme(this) ? Color.parseColor("#99ffffff") : Color.parseColor("#99000000"));
        setClickIntent(R.id.layout, 1, ACTION_DETAIL);
        setClickIntent(R.id.iv_refresh, 2, ACTION_REFRESH);
        setClickIntent(R.id.iv_options, 3, ACTION_OPTIONS);
    }

    /**
     * Advances one title with wraparound, e.g. size 3 at index 2 gives 3, then 0, then reposts and
     * stores the new index.
     */
    private void refresh() {
        if (topNewsList == null || topNewsList.isEmpty()) {
            fetchTopNews();
        } else {
            mIndex++;
            if (mIndex >= topNewsList.size()) {
                mIndex = 0;
            }
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(16, getNotification());
            TopNewsManager.getInstance().setIndex(mIndex);
            StatisticsReporter.report("refresh", "");
        }
    }

    /**
     * Used for a null intent and for ACTION_RESTART: restores the saved list and index when the
     * service holds none, and shows them; with nothing to show it fetches and arms the alarm.
     */
    private void restart() {
        if (topNewsList == null || topNewsList.isEmpty()) {
            // restore the last known list
            List<DataEntity> dataEntityList = TopNewsManager.getInstance().getNewsList();
            if (dataEntityList != null && !dataEntityList.isEmpty()) {
                topNewsList = new ArrayList<>();
                topNewsList.addAll(dataEntityList);
                mIndex = TopNewsManager.getInstance().getIndex();
            }
        }
        if (topNewsList != null && !topNewsList.isEmpty()) {
            startForeground(16, getNotification());
        } else {
            scheduleAlarm(false);
        }
    }
}
