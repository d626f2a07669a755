/*
 * Runs the profile and settings screen: the login header, links to saved, watch-later, history and
 * commented news, settings switches, cache cleaning and the app update check. onCreate looks up
 * views and attaches listeners, and onResume reads the stored switch states and new-item flags
 * again. Cache-size and login changes come in as EventBus events on the main thread. An update
 * check flows from ProfileUpdateListener to startUpdateDownload, then through
 * DownloadProgressListener to updateProgress and handleUpdateResult, and ends with an install. The
 * updateCancelled flag can stop that chain at each step.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentApi;
import com.evrovan.se.sogouhotspot.Passport.PassportData;
import com.evrovan.se.sogouhotspot.Passport.PassportManager;
import com.evrovan.se.sogouhotspot.Passport.PassportUser;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Services.TopNewsPullService;
import com.evrovan.se.sogouhotspot.Util.ActivityStack;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;
import com.evrovan.se.sogouhotspot.Util.FileSizeFormatter;
import com.evrovan.se.sogouhotspot.Util.Logger;
import com.evrovan.se.sogouhotspot.Util.UpdateManager;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.Util.network.NetworkUtils;
import com.evrovan.se.sogouhotspot.activity.Feedback2Activity;
import com.evrovan.se.sogouhotspot.cache.CacheManager;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.DownloadTask;
import com.evrovan.se.sogouhotspot.event.CacheEvent;
import com.evrovan.se.sogouhotspot.event.LoginEvent;
import com.evrovan.se.sogouhotspot.event.NewsFavedEvent;
import com.evrovan.se.sogouhotspot.mainUI.common.ListenableScrollView;
import com.evrovan.se.sogouhotspot.mainUI.common.OnClickCallback;
import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarColor;
import com.evrovan.se.sogouhotspot.mainUI.common.ToastCustom;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.presenter.ActivityDelegate;
import com.evrovan.se.sogouhotspot.setting.text.TextFormatter;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;
import com.evrovan.se.sogouhotspot.widget.dialog.AutoPlaySelectDialog;
import com.evrovan.udp.push.PushManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileActivity extends BaseActivity {
    private static final String TAG = ProfileActivity.class.getSimpleName();
    /**
     * Last color the scroll listener gave the status bar. It starts as white rather than 0, so the
     * first scroll below the threshold still pushes 0 to the status bar.
     */
    private int statusBarColor = Color.WHITE;
    int clickCount = 0;
    long lastClickTime = 0L;

    /**
     * Each dialog is created on first use and reused after that, except updateDialog. onDestroy
     * dismisses all of them.
     */
    private PushCloseDialog pushCloseDialog;
    private AutoPlaySelectDialog videoPlayContinuousDialog;
    private AutoPlaySelectDialog gifAutoAnimateDialog;
    private FontSizeSelectDialog fontSizeDialog;
    private UpdateCheckDialog updateCheckDialog;
    private CacheCleanDialog cacheCleanDialog;
    private Dialog updateDialog;

    /**
     * The push switch state at the last setupSettingSwitches call, which runs on every onResume,
     * that found no unreported change. Leaving the screen reports a switch only if pushEnabled
     * differs from it. Both leave paths reset the pair after reporting, so one change is reported
     * once.
     */
    private boolean pushEnabledInitially;
    /**
     * Current push state. The push row's click handler and the close dialog's confirm write it,
     * and both leave paths compare it with pushEnabledInitially.
     */
    private boolean pushEnabled;

    /**
     * Stored save-traffic value, read again on each setupSettingSwitches call. It sets the
     * switch's starting state.
     */
    private boolean saveTrafficInitially;
    /**
     * Live save-traffic state that decides which hint text refreshWifiHint shows.
     */
    private boolean saveTrafficEnabled;

    /**
     * Set by showLoggedInUser and cleared by showLoggedOutUser; null while logged out.
     */
    private PassportUser currentUser;

    /**
     * Set to true by the cancel button, by cancelling the check dialog and by onUpdateCancelled;
     * set back to false only when the check button is clicked. While true, startUpdateDownload
     * does nothing and a finished background download shows no install prompt.
     */
    private boolean updateCancelled;

    private ImageView backButton;
    private TextView videoPlayContinuousText;
    private TextView gifAutoAnimateText;
    /**
     * Header area padded for the status bar when tinting is supported. The back button lives
     * inside it.
     */
    private View backView;
    /**
     * Bar behind the back button, made visible once the page scrolls 150 dp or more.
     */
    private View backBar;
    private LinearLayout copyRightContainer;

    /**
     * The check-update row and the progress wrapper take turns being visible: one is VISIBLE while
     * the other is INVISIBLE.
     */
    private View checkUpdateView;
    private TextView updateProgressText;
    private View updateProgressWrapper;
    private TextView versionNameText;

    private View cacheCleanView;
    private TextView cacheSizeText;

    /**
     * Red-dot views for new favorites and new watch-later items; refreshNewIndicators sets them on
     * each onResume.
     */
    private View newFavIndicator;
    private View newPendingIndicator;

    /**
     * Extra work that runs when the close confirmation is accepted. It runs before the config key
     * is written false and the switch is unchecked.
     */
    private interface ConfirmListener {
        void onConfirm();
    }

    @Override
    public int getStatusBarTint() {
        return 0;
    }

    /**
     * From Lollipop on, content runs full screen under the status bar, and the scroll listener
     * colors the bar itself. Older versions keep the base class style.
     */
    @Override
    public StatusBarColor getStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return StatusBarColor.status_bar_color_full_screen;
        } else {
            return super.getStatusBarStyle();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }

    /**
     * Refreshes every themed view under the decor root. The header image is shown only in light
     * mode; INVISIBLE keeps its space in night mode.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();

        ThemeManager.refreshTheme(getWindow().getDecorView().getRootView());

        findViewById(R.id.header_image).setVisibility(
                ThemeManager.getThemeMode() == ThemeManager.NightMode.LIGHT_MODE ? View.VISIBLE : View.INVISIBLE
        );
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and overridePendingTransition then sets
        // the slide-out animation for that finish.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        if (pushEnabled != pushEnabledInitially) {
            StatisticsReporter.reportPushSwitch(pushEnabled);
            pushEnabled = pushEnabledInitially;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.applyTheme(getWindow().getDecorView());

        // Registered before any view setup, so cache and login events posted during setup are not
        // missed.
        EventBus.getDefault().register(this);

        // Copies the stored video and GIF modes into AppConfig before the mode labels and the
        // selection dialogs read them from there.
        AppConfig.getInstance().setVideoPlayContinuous(ConfigStore.getInstance().getInt(ConfigStore.ConfigKey.Conf_Video_Play_Continuous));
        AppConfig.getInstance().setGifAutoAnimate(ConfigStore.getInstance().getInt(ConfigStore.ConfigKey.Conf_Gif_Auto_Animate));

        ProfileDataLoader.getInstance().load();

        versionNameText = (TextView) findViewById(R.id.version_name);
        copyRightContainer = (LinearLayout) findViewById(R.id.copy_right_container);

        backView = findViewById(R.id.back);
        // statusBarManager is used only when isStatusBarTintSupported confirms it is non-null and
        // the version is Lollipop or later.
        if (isStatusBarTintSupported()) {
            statusBarManager.fitStatusBar(this, backView);
        }

        backButton = (ImageView) backView.findViewById(R.id.back_btn);
        // Same leave path as onBackPressed, but it calls finish directly. The push change is
        // reported here too, and pushEnabled is reset so the change is reported only once.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                if (pushEnabled != pushEnabledInitially) {
                    StatisticsReporter.reportPushSwitch(pushEnabled);
                    pushEnabled = pushEnabledInitially;
                }
            }
        });

        findViewById(R.id.show_my_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the commented-news list only for a logged-in user; otherwise it shows a
                // toast asking the user to log in.
                if (PassportManager.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(ProfileActivity.this, CommentedNewsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } else {
                    ToastCustom.makeText(ProfileActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Fills in the login header, the update row and all settings switches. These methods look
        // up their own views, so they only need the content layout.
        showLoggedInOrOutState();
        setupUpdateViews();
        setupSettingSwitches();

        copyRightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long curClickTime = System.currentTimeMillis();
                long intervalTime = curClickTime - lastClickTime;
                lastClickTime = curClickTime;
                Logger.d("click_count", "interval: " + intervalTime);
                // An interval under 1000 ms counts toward the sequence; any slower tap resets the
                // count to 0.
                if (intervalTime < 1000) {
                    clickCount++;
                    if (clickCount == 4) {
                        showChannelInfo();
                        clickCount = 0;
                        lastClickTime = 0;
                    }
                } else {
                    clickCount = 0;
                }
            }
        });

        showLoggedInOrOutState();
        setupUpdateViews();
        setupSettingSwitches();

        // After opening the favorites list it clears the has-new-favorite flag, so the red dot is
        // hidden at the next onResume.
        findViewById(R.id.favnews).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheNewsActivity.start(ProfileActivity.this, "我的收藏", "__收藏__");
                ProfileActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.Conf_HasNewFav, false);
            }
        });

        findViewById(R.id.feed_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toFeedBack = new Intent(ProfileActivity.this, Feedback2Activity.class);
                startActivity(toFeedBack);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

        findViewById(R.id.pending_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the watch-later list, clears its new-item flag and reports the visit.
                CacheNewsActivity.start(ProfileActivity.this, "稍后观看", "__稍后观看__");
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.Conf_HasNewPendingVideo, false);
                StatisticsReporter.reportEvent(StatisticsReporter.EventType.OpenWatchLater, StatisticsReporter.PageType.Profile, NewsItem.ItemType.Unknow, "", "", "");
            }
        });

        findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History has no new-item flag, so only the visit is reported.
                CacheNewsActivity.start(ProfileActivity.this, "浏览历史", "__文章阅读历史__");
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                StatisticsReporter.reportEvent(StatisticsReporter.EventType.OpenHistory, StatisticsReporter.PageType.Profile, NewsItem.ItemType.Unknow, "", "", "");
            }
        });
        findViewById(R.id.header_image).setVisibility(
                ThemeManager.getThemeMode() == ThemeManager.NightMode.LIGHT_MODE ? View.VISIBLE : View.INVISIBLE
        );
        findViewById(R.id.video_play_continuous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoAutoPlayDialog();
            }
        });

        findViewById(R.id.gif_auto_animate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGifAutoPlayDialog();
            }
        });

        findViewById(R.id.tv_protocal).setOnClickListener(new OnClickCallback() {

            @Override
            public void onClicked(View view) {
                NormalWebActivity.start(ProfileActivity.this, "http://news-app.example/web/agreement.html", getString(R.string.user_protocal));
            }
        });
        videoPlayContinuousText = (TextView) findViewById(R.id.tv_video_play_continuous);
        gifAutoAnimateText = (TextView) findViewById(R.id.tv_gif_auto_animate);
        // TextFormatter turns the mode numbers just copied into AppConfig into label text.
        videoPlayContinuousText.setText(TextFormatter.getModeText(AppConfig.getInstance().getVideoPlayContinuous()));
        gifAutoAnimateText.setText(TextFormatter.getModeText(AppConfig.getInstance().getGifAutoAnimate()));

        cacheCleanView = findViewById(R.id.cache_clean);
        cacheSizeText = (TextView) findViewById(R.id.cache_size);
        // The cache row stays disabled while the measured size is 0. A later CacheEvent with
        // status 0 enables it and shows the new size.
        cacheCleanView.setEnabled(false);
        long cacheSize = CacheManager.getCacheSize();
        if (cacheSize > 0) {
            cacheCleanView.setEnabled(true);
            cacheSizeText.setText(FileSizeFormatter.format(cacheSize));
        }
        cacheCleanView.setOnClickListener(new OnClickCallback() {
            @Override
            public void onClicked(View view) {
                // Ignores clicks while a clean is already showing its dialog. The clean itself
                // starts 500 ms after the dialog appears. Its finish arrives as a CacheEvent with
                // a non-zero status, which closes the dialog through finishCacheClean.
                if (cacheCleanDialog == null || !cacheCleanDialog.isShowing()) {
                    showCacheCleanDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CacheManager.cleanCache();
                        }
                    }, 500);
                }
            }
        });

        ((ListenableScrollView) findViewById(R.id.scroll_view)).setOnScrollListener(
                new ListenableScrollView.ScrollListener() {
                    @Override
                    public void onScrollChanged(int l, int t) {
                        // Converts the vertical offset t with DisplayUtil.px2dp, so the 150
                        // threshold below is in dp. At 150 or more the header switches to the
                        // solid state: colored bar, dark back icon and visible back bar.
                        int height = (int) DisplayUtil.px2dp(t);
                        Logger.d(TAG, String.format("scroll Y : %d", height));
                        if (height >= 150) {
                            // The color is applied only when it differs from the last one set, so
                            // scroll events in the solid state do not call setStatusBarColor
                            // again.
                            if (isStatusBarTintSupported() && statusBarColor != getColor()) {
                                statusBarColor = getColor();
                                statusBarManager.setStatusBarColor(ProfileActivity.this, statusBarColor);
                            }
                            backButton.setImageResource(R.drawable.back);
                            backBar.setVisibility(View.VISIBLE);
                        } else {
                            // Below the threshold the header returns to its transparent state,
                            // with color 0, a light back icon and the back bar hidden.
                            if (isStatusBarTintSupported()) {
                                if (statusBarColor != 0) {
                                    statusBarColor = 0;
                                    statusBarManager.setStatusBarColor(ProfileActivity.this, statusBarColor);
                                }
                                statusBarManager.setStatusBarColor(ProfileActivity.this, 0);
                            }
                            backButton.setImageResource(R.drawable.back_btn_light);
                            backBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }
        );

        backBar = findViewById(R.id.back_bar);

        newFavIndicator = findViewById(R.id.new_fav_indicator);
        newPendingIndicator = findViewById(R.id.new_pending_indicator);
    }

    @Override
    protected void onDestroy() {
        // Dismisses every dialog it has created, because a dialog still showing when its activity
        // is destroyed leaks its window.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissFontSizeDialog();
        dismissPushCloseDialog();
        dismissVideoAutoPlayDialog();
        dismissGifAutoPlayDialog();
        dismissUpdateDialogs();
        dismissCacheCleanDialog();
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        // Posted after unregistering, so this activity never receives its own NewsFavedEvent.
        EventBus.getDefault().post(new NewsFavedEvent(true));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCache(final CacheEvent event) {
        // A status of 0 is a size report and makes the row clickable. Any other status is treated
        // as the end of a clean: the new size is shown and the clean dialog is closed.
        if (event.status == 0) {
            cacheCleanView.setEnabled(true);
            cacheSizeText.setText(FileSizeFormatter.format(event.size));
        } else {
            cacheSizeText.setText(FileSizeFormatter.format(event.size));
            finishCacheClean();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogin(final LoginEvent event) {
        // Updates the header from the event's flag alone, without asking PassportManager again.
        if (event.loggedIn) showLoggedInUser();
        else showLoggedOutUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so values stored while it was hidden reach the
        // switches and red dots. For push, this is also where pushEnabledInitially is taken again.
        setupSettingSwitches();
        refreshNewIndicators();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The screen has no presenter; every action is handled in this class.
     */
    @Override
    protected ActivityDelegate createPresenter() {
        return null;
    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }

    /**
     * If PassportManager reports a login but returns no user, the old name and icon stay in place
     * and only the logout button is shown. An empty avatar URL clears the icon.
     */
    protected void showLoggedInUser() {
        currentUser = PassportManager.getInstance().getUser();
        View logoutButton = findViewById(R.id.logout_btn);
        TextView nameTextView = (TextView) findViewById(R.id.user_name);
        if (currentUser != null) {
            nameTextView.setText(currentUser.getName());
            SimpleDraweeView userIcon = (SimpleDraweeView) findViewById(R.id.user_icon);
            if (!TextUtils.isEmpty(currentUser.getAvatarUrl())) {
                userIcon.setImageURI(Uri.parse(currentUser.getAvatarUrl()));
            } else {
                userIcon.setImageURI((Uri) null);
            }
        }
        logoutButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the login placeholder text with no icon, and hides logout with GONE so it takes no
     * space.
     */
    protected void showLoggedOutUser() {
        currentUser = null;
        View logoutButton = findViewById(R.id.logout_btn);
        TextView nameTextView = (TextView) findViewById(R.id.user_name);
        nameTextView.setText("登录");
        ((SimpleDraweeView) findViewById(R.id.user_icon)).setImageURI((Uri) null);
        logoutButton.setVisibility(View.GONE);
    }

    protected void showLoggedInOrOutState() {
        final PassportData passportData = PassportManager.getInstance();
        final View logoutButton = findViewById(R.id.logout_btn);
        // Both listeners below check passportData.isLoggedIn() at click time rather than at setup
        // time, so they follow later login changes without being attached again.
        if (passportData.isLoggedIn()) {
            showLoggedInUser();
        } else {
            showLoggedOutUser();
        }

        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs out and redraws the header at once, without waiting for a LoginEvent, then
                // shows a toast.
                if (passportData.isLoggedIn()) {
                    StatisticsReporter.reportAction(StatisticsReporter.ActionType.ClickLogout, "");
                    CommentApi.logout();
                    showLoggedOutUser();
                    ToastCustom.makeText(ProfileActivity.this, "退出登录成功", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.layout_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the user area opens the login screen only when no one is logged in.
                if (!passportData.isLoggedIn()) {
                    StatisticsReporter.reportAction(StatisticsReporter.ActionType.ClickLogin, "p");
                    Intent toLogin = new Intent(ProfileActivity.this, LoginActivity.class);
                    startActivity(toLogin);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        });
    }

    // ----------------------------- 下载新版本 ------------------------------
    public void onUpdateCancelled() {
        // Setting the flag first means a background download that is still finishing will not show
        // its install prompt.
        this.updateCancelled = true;
        UpdateManager.getInstance().cancelDownload();
        dismissUpdateDialogs();
        // A failed download gives the check button back, as the cancel button does.
        if (checkUpdateView != null) {
            checkUpdateView.setVisibility(View.VISIBLE);
            updateProgressWrapper.setVisibility(View.INVISIBLE);
        }
    }

    protected void setupUpdateViews() {
        checkUpdateView = findViewById(R.id.check_update);
        updateProgressWrapper = findViewById(R.id.update_progress_wrapper);
        updateProgressText = (TextView) findViewById(R.id.update_progress);

        // Shows the installed version name after a "V " prefix.
        versionNameText.setText("V " + DisplayUtil.getVersionName());

        findViewById(R.id.update_cancel).setOnClickListener(new OnClickCallback() {
            @Override
            public void onClicked(View view) {
                // Stops the visible download and puts the check button back in place of the
                // progress.
                updateCancelled = true;
                UpdateManager.getInstance().cancelDownload();
                checkUpdateView.setVisibility(View.VISIBLE);
                updateProgressWrapper.setVisibility(View.INVISIBLE);
            }
        });
        checkUpdateView.setOnClickListener(new OnClickCallback() {
            @Override
            public void onClicked(View view) {
                // Needs either Wi-Fi or mobile data. Without a connection it shows a toast and
                // does not start the check or show its dialog.
                if (!NetworkUtils.isWifiConnected(ProfileActivity.this)
                        && !NetworkUtils.isMobileConnected(ProfileActivity.this)) {
                    ToastCustom.makeText(ProfileActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new check clears any earlier cancel, so this run's result can start a
                // download.
                updateCancelled = false;
                showUpdateCheckDialog();
                // The listener holds only a weak reference, so a slow check does not keep a closed
                // screen in memory.
                UpdateManager.getInstance().checkUpdate(new ProfileUpdateListener(ProfileActivity.this), true);
            }
        });
    }

    /**
     * Forwards download callbacks to a ProfileActivity. If the instance that started the download
     * is gone or finishing, it forwards them to the top activity on ActivityStack, but only when
     * that activity is a ProfileActivity. When silent is true, the download runs in the background
     * with no progress shown and an install prompt later.
     */
    private static class DownloadProgressListener implements DownloadTask.DownloadTaskListener {

        private WeakReference<ProfileActivity> activityRef;
        private boolean silent;
        private UpdateManager.UpdateInfo updateInfo;

        private DownloadProgressListener(ProfileActivity activity, boolean silent,
                                         UpdateManager.UpdateInfo updateInfo) {
            activityRef = new WeakReference<>(activity);
            this.silent = silent;
            this.updateInfo = updateInfo;
        }

        @Override
        public void onDownloadProgress(String url, int finished, int total) {
            // Background downloads show no percentage.
            if (silent) {
                return;
            }

            if (activityRef != null) {
                ProfileActivity activity = activityRef.get();
                if (activity != null
                        && ActivityStack.getInstance().contains(activity)
                        && !activity.isFinishing()) {
                    activity.updateProgress(finished, total);
                } else {
                    Activity viewActivity = ActivityStack.getInstance().getTopActivity();
                    if (viewActivity != null
                            && viewActivity instanceof ProfileActivity
                            && !viewActivity.isFinishing()) {
                        ((ProfileActivity) viewActivity).updateProgress(finished, total);
                    }
                }
            }
        }

        @Override
        public void onDownloadComplete(String url, String filePath, String trackId) {
            if (activityRef != null) {
                ProfileActivity activity = activityRef.get();
                Activity viewActivity;
                // When the starting screen is still alive, its handleUpdateResult runs. A silent
                // download stops there and installs only if the user confirms the prompt. A
                // visible download goes on to install at once.
                if (activity != null
                        && ActivityStack.getInstance().contains(activity)
                        && !activity.isFinishing()) {
                    activity.handleUpdateResult(filePath, silent, updateInfo);
                    if (silent) {
                        return;
                    }

                    viewActivity = activity;
                } else {
                    // A silent result with no live starting screen is dropped. A visible one is
                    // passed to the top ProfileActivity, and the install is then started with the
                    // top activity as its context.
                    if (silent) {
                        return;
                    }

                    viewActivity = ActivityStack.getInstance().getTopActivity();
                    if (viewActivity != null
                            && viewActivity instanceof ProfileActivity
                            && !viewActivity.isFinishing()) {
                        ((ProfileActivity) viewActivity).handleUpdateResult(filePath,
                                silent, updateInfo);
                    }
                }
                DisplayUtil.installApk(viewActivity, filePath);
            }
        }

        @Override
        public void onDownloadFailed(String url, boolean silent) {
            // This silent is the callback's own parameter, which hides the field of the same name.
            // Only a visible failure restores the check button, through onUpdateCancelled.
            if (silent) {
                return;
            }

            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onUpdateCancelled();
            }
        }
    }

    private void updateProgress(int finished, int total) {
        // Example: finished 512 and total 2048 give 512 / 2048 = 0.25, times 100, which is 25,
        // shown as "25%". A total of 0 shows 0% rather than dividing by zero.
        int progress = total == 0?0:(int) (finished * 1.0f / total * 100);
        // Skips the views if setupUpdateViews has not looked them up yet. Otherwise it shows the
        // progress in place of the check button.
        if (updateProgressText != null) {
            updateProgressText.setText(progress + "%");
            updateProgressWrapper.setVisibility(View.VISIBLE);
            checkUpdateView.setVisibility(View.INVISIBLE);
        }
    }

    private void handleUpdateResult(final String filePath, boolean silent, UpdateManager.UpdateInfo updateInfo) {
        // Closes the check dialog whichever way the download ran.
        dismissUpdateDialogs();
        if (silent) {
            // downloaded in the background: ask before installing
            if (!updateCancelled) {
                // The download finished quietly on Wi-Fi, so the install starts only when the user
                // taps confirm. The prompt hides the mobile-network note.
                showUpdateDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DisplayUtil.installApk(ProfileActivity.this, filePath);
                    }
                }, null, updateInfo.getChangeLog(), false);
            }
        } else if (checkUpdateView != null) {
            // A visible download is installed by its listener. Here the screen only brings back
            // the check button.
            checkUpdateView.setVisibility(View.VISIBLE);
            updateProgressWrapper.setVisibility(View.INVISIBLE);
        }
    }

    private void startUpdateDownload(final UpdateManager.UpdateInfo updateInfo) {
        if (!updateCancelled) {
            // off wifi the user confirms first and sees the progress
            if (!NetworkUtils.isWifiConnected(getApplicationContext())) {
                dismissUpdateDialogs();
                showUpdateDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkUpdateView.setVisibility(View.INVISIBLE);
                        updateProgressWrapper.setVisibility(View.VISIBLE);
                        UpdateManager.getInstance().downloadUpdate(true, updateInfo, true,
                                new DownloadProgressListener(ProfileActivity.this, false, updateInfo));
                    }
                }, null, updateInfo.getChangeLog(), true);
            } else {
                // On Wi-Fi the download starts at once as silent, and handleUpdateResult asks
                // about installing when it is done.
                UpdateManager.getInstance().downloadUpdate(false, updateInfo, false,
                        new DownloadProgressListener(this, true, updateInfo));
            }
        }
    }

    /**
     * Passes the check result on only while its activity is still on ActivityStack and not
     * finishing. Otherwise the result is dropped, and no download starts.
     */
    private static class ProfileUpdateListener implements UpdateManager.UpdateListener {

        private WeakReference<ProfileActivity> activityRef;

        private ProfileUpdateListener(ProfileActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onUpdateResult(UpdateManager.UpdateInfo updateInfo) {
            if (activityRef != null) {
                ProfileActivity pActivity = activityRef.get();
                if (pActivity != null
                        && ActivityStack.getInstance().contains(pActivity)
                        && !pActivity.isFinishing()) {
                    pActivity.startUpdateDownload(updateInfo);
                }
            }
        }

        @Override
        public void onUpdateFailed() {
            if (activityRef != null) {
                ProfileActivity pActivity = activityRef.get();
                if (pActivity != null
                        && ActivityStack.getInstance().contains(pActivity)
                        && !pActivity.isFinishing()) {
                    activityRef.get().onUpdateCheckFailed();
                }
            }
        }
    }

    protected void setupSettingSwitches() {
        // Runs from onCreate and again from each onResume. Each run reads the stored values again
        // and replaces every listener on the switches and rows.
        final boolean isNightMode = (ThemeManager.getThemeMode() == ThemeManager.NightMode.NIGHT_MODE);
        final CompoundButton nightModeSwitch = (CompoundButton) findViewById(R.id.is_night_mode);
        nightModeSwitch.setChecked(isNightMode);
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ThemeManager.setThemeMode(ThemeManager.NightMode.NIGHT_MODE);
                } else {
                    ThemeManager.setThemeMode(ThemeManager.NightMode.LIGHT_MODE);
                }
                StatisticsReporter.reportThemeMode(ThemeManager.getThemeMode().ordinal());
            }
        });
        findViewById(R.id.night_mode_wrapper).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // performClick on the switch toggles it and fires its change listener, so
                        // tapping the row acts like tapping the switch.
                        nightModeSwitch.performClick();
                    }
                });

        final CompoundButton topnewsEnableSwitch = (CompoundButton) findViewById(R.id.is_top_enable);
        topnewsEnableSwitch.setChecked(ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.Conf_Top_Notify));
        // The switch itself ignores taps, so every change goes through the row's handler below.
        topnewsEnableSwitch.setClickable(false);
        findViewById(R.id.topnews_wrapper).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the stored value rather than the switch. Off turns on at once with
                        // no prompt. On asks first, and the dialog writes false and unchecks the
                        // switch after setTopNewsEnabled(false) has run.
                        if (!ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.Conf_Top_Notify)) {
                            topnewsEnableSwitch.setChecked(true);
                            setTopNewsEnabled(true);
                            return;
                        }
                        showPushCloseDialog(R.string.warning_close_top_text, R.id.is_top_enable, ConfigStore.ConfigKey.Conf_Top_Notify, new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                setTopNewsEnabled(false);
                            }
                        });
                    }
                }
        );

        boolean pushStored = ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.Conf_Push_Enable);
        // A change not yet reported keeps its baseline when the screen comes back.
        if (pushEnabled == pushEnabledInitially) {
            pushEnabledInitially = pushStored;
        }
        pushEnabled = pushStored;
        final CompoundButton pushEnableSwitch = (CompoundButton) findViewById(R.id.is_push_enable);
        pushEnableSwitch.setChecked(pushStored);
        pushEnableSwitch.setClickable(false);
        findViewById(R.id.push_wrapper).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the stored state at click time. Example: baseline true, and the
                        // user confirms turning push off, so pushEnabled becomes false. Leaving
                        // then reports false and sets pushEnabled back to true, so the pair
                        // matches again.
                        pushEnabled = ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.Conf_Push_Enable);
                        if (!pushEnabled) {
                            PushManager.h(getApplicationContext(), true);
                            ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.Conf_Push_Enable, true);

                            pushEnabled = true;
                            pushEnableSwitch.setChecked(true);
                            return;
                        }

                        // Turning push off needs confirmation. On confirm, this callback sets
                        // pushEnabled first, and the dialog then stores false and unchecks the
                        // switch.
                        showPushCloseDialog(R.string.warning_close_push_text, R.id.is_push_enable, ConfigStore.ConfigKey.Conf_Push_Enable, new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                pushEnabled = false;
                                PushManager.h(getApplicationContext(), false);
                            }
                        });
                    }
                }
        );

        // Re-read here every time, so the hint text matches the stored value after each resume.
        saveTrafficInitially = ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.Conf_Save_Trafic);
        saveTrafficEnabled = saveTrafficInitially;
        refreshWifiHint();

        final CompoundButton wifiModeSwitch = (CompoundButton) findViewById(R.id.wifi_mode);
        wifiModeSwitch.setChecked(saveTrafficInitially);
        wifiModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored at once; nothing waits until the screen is left.
                saveTrafficEnabled = isChecked;
                ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.Conf_Save_Trafic, isChecked);
                refreshWifiHint();
            }
        });
        findViewById(R.id.wifi_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiModeSwitch.performClick();
            }
        });

        final ThemeManager.FontSize fontSize = ThemeManager.getFontSize();
        final View fontSizeView = findViewById(R.id.font_size);
        TextView textView = (TextView) fontSizeView.findViewById(R.id.font_mode_text);
        // The label comes from fontSizeNames indexed by the enum ordinal, so that array needs one
        // entry for each FontSize constant.
        textView.setText(ThemeManager.fontSizeNames[fontSize.ordinal()]);
        fontSizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontSizeDialog();
            }
        });
    }

    /**
     * Picks one of two fixed hint texts from saveTrafficEnabled: the enabled text when on, the
     * prompt text when off.
     */
    private void refreshWifiHint() {
        if (saveTrafficEnabled) {
            ((TextView) findViewById(R.id.wifi_hint)).setText("已开启，移动网络仅加载小图");
        } else {
            ((TextView) findViewById(R.id.wifi_hint)).setText("开启后，移动网络仅加载小图");
        }
    }

    /**
     * Shows the install-time and current channel values. The dialog cannot be cancelled, so only
     * its ok button closes it.
     */
    private void showChannelInfo() {
        StringBuilder info = new StringBuilder();
        info.append("首次安装渠道号：").append(DisplayUtil.getInstallChannel()).append("\n")
                .append("目前渠道号： ").append(DisplayUtil.getCurrentChannel());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("渠道号");
        builder.setMessage(info.toString());
        builder.setCancelable(false);
        builder.setPositiveButton("ok", null);
        builder.show();
    }

    private boolean isStatusBarTintSupported() {
        // The SDK check comes first, and the check on statusBarManager also covers the case where
        // the base class set none.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusBarManager != null;
    }

    /**
     * INVISIBLE rather than GONE keeps each row's layout the same whether or not its dot is shown.
     */
    private void refreshNewIndicators() {
        if (ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.Conf_HasNewFav)) {
            newFavIndicator.setVisibility(View.VISIBLE);
        } else {
            newFavIndicator.setVisibility(View.INVISIBLE);
        }

        if (ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.Conf_HasNewPendingVideo)) {
            newPendingIndicator.setVisibility(View.VISIBLE);
        } else {
            newPendingIndicator.setVisibility(View.INVISIBLE);
        }
    }

    private void finishCacheClean() {
        // Acts only while the clean dialog is up. The dialog shows its finished state for 500 ms
        // and then closes.
        if (cacheCleanDialog != null && cacheCleanDialog.isShowing()) {
            cacheCleanDialog.onFinish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissCacheCleanDialog();
                }
            }, 500);
        }
    }

    private void setTopNewsEnabled(boolean enabled) {
        // Stores the new value before starting or stopping the service.
        ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.Conf_Top_Notify, enabled);
        if (enabled) {
            PushManager.h(getApplicationContext(), true);

            /**如果置顶文章是开启的，则需要在原有的服务开启之前，关闭服务，保证只有一个服务**/
            if (DisplayUtil.isServiceRunning(TopNewsPullService.class)) {
                stopService(new Intent(this, TopNewsPullService.class));
            }
            // The current top-news list goes along as a Serializable extra; the cast fails at run
            // time if that list is not Serializable.
            startService(new Intent(this, TopNewsPullService.class).putExtra("data", (Serializable) TopNewsManager.getInstance().getNewsList()));
        } else {
            stopService(new Intent(this, TopNewsPullService.class));
        }
        // Reported after the service change, both for turning on and for turning off.
        StatisticsReporter.reportTopNewsSwitch(enabled);
    }

    ///////////////////////////////////////////////////////////
    /*                      对话框                          */
    ///////////////////////////////////////////////////////////
    private void showPushCloseDialog(int resID, int switchResID, ConfigStore.ConfigKey key, final ConfirmListener confirmListener) {
        if (pushCloseDialog == null) {
            pushCloseDialog = new PushCloseDialog(this);
        }
        pushCloseDialog.setContent(resID);
        final int finalSwitchResID = switchResID;
        final ConfigStore.ConfigKey finalKey = key;
        pushCloseDialog.setListener(new PushCloseDialog.PushCloseListener() {
            @Override
            public void onCancel() {
                dismissPushCloseDialog();
            }

            @Override
            public void onConfirm() {
                // Order on confirm: the caller's work runs first, then the key is stored as false,
                // the switch is unchecked and the dialog closes. Cancel only closes the dialog,
                // leaving the stored value and the switch unchanged.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                ConfigStore.getInstance().setBoolean(finalKey, false);
                ((CompoundButton) ProfileActivity.this.findViewById(finalSwitchResID)).setChecked(false);
                dismissPushCloseDialog();
            }
        });
        pushCloseDialog.show();
    }

    private void dismissPushCloseDialog() {
        if (pushCloseDialog != null) pushCloseDialog.dismiss();
    }

    private void showUpdateCheckDialog() {
        if (updateCheckDialog == null) {
            updateCheckDialog = new UpdateCheckDialog(this);
            // The cancel listener is attached only when the dialog is first created. Cancelling
            // the check marks the update as cancelled, so a result that comes later starts no
            // download.
            updateCheckDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    updateCancelled = true;
                }
            });
        }
        // Resets the dialog to its loading state each time, since the same instance is reused
        // across checks.
        updateCheckDialog.startLoading();
        updateCheckDialog.show();
    }

    private void onUpdateCheckFailed() {
        // Shows the failed state for 2000 ms, then closes the check dialog.
        updateCheckDialog.onFinish();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissUpdateDialogs();
            }
        }, 2000);
    }

    /**
     * Builds a fresh dialog each time. The last one is kept only for onDestroy to close;
     * dismissUpdateDialogs leaves it. Outside touches do not dismiss it. The window spans the width with
     * 25 dp padding on each side.
     */
    private void showUpdateDialog(View.OnClickListener confirmListener, View.OnClickListener closeListener, String changeLog, boolean showMobileNetworkNotify) {
        final Dialog dialog = new Dialog(this);
        updateDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        ThemeManager.applyTheme(view);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Converts 25 dp to pixels for the current screen. For example, at a density of 2.0
            // this gives 50 px on the left and right.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, this.getResources().getDisplayMetrics());
            dialog.getWindow().getDecorView().setPadding(padding, 0, padding, 0);
            dialog.getWindow().setAttributes(params);
        }
        dialog.setCanceledOnTouchOutside(false);

        TextView changeLogText = (TextView) view.findViewById(R.id.change_log);
        changeLogText.setText(changeLog);

        View mobileNotifyText = view.findViewById(R.id.mobile_network_notify);
        if (showMobileNetworkNotify) {
            mobileNotifyText.setVisibility(View.VISIBLE);
        } else {
            mobileNotifyText.setVisibility(View.GONE);
        }

        final View.OnClickListener updateListener = confirmListener;
        view.findViewById(R.id.confirm_update).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the prompt, reports the confirm and then runs the caller's
                        // action, such as installing or starting a download.
                        dialog.cancel();
                        StatisticsReporter.reportUpdateConfirm();
                        if (updateListener != null) {
                            updateListener.onClick(v);
                        }
                    }
                }
        );

        final View.OnClickListener cancelListener = closeListener;
        view.findViewById(R.id.close_update).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the close before cancelling. The caller's close action, if one
                        // was given, runs last.
                        StatisticsReporter.reportUpdateDialogClose();
                        dialog.cancel();
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                });

        StatisticsReporter.reportUpdateDialogShow();
        dialog.show();
    }

    private void dismissUpdateDialogs() {
        // Closes only the check dialog; the last update prompt is left open.
        if (updateCheckDialog != null) updateCheckDialog.dismiss();
    }

    private void showFontSizeDialog() {
        if (fontSizeDialog == null) {
            fontSizeDialog = new FontSizeSelectDialog(this);
            // On each dismiss, whether or not a size was picked, the label is read again from
            // ThemeManager.
            fontSizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    TextView textView = (TextView) ProfileActivity.this.findViewById(R.id.font_mode_text);
                    textView.setText(ThemeManager.fontSizeNames[ThemeManager.getFontSize().ordinal()]);
                }
            });
        }
        // Marks the saved size as selected before showing the dialog, since the instance is
        // reused.
        fontSizeDialog.selectCurrentFontSize();
        fontSizeDialog.show();
    }

    private void dismissFontSizeDialog() {
        if (fontSizeDialog != null) fontSizeDialog.dismiss();
    }

    private void showVideoAutoPlayDialog() {
        if (videoPlayContinuousDialog == null) {
            videoPlayContinuousDialog = new AutoPlaySelectDialog(this);
            videoPlayContinuousDialog.setTitle(R.string.video_play_continuous);
            videoPlayContinuousDialog.setListener(new AutoPlaySelectDialog.AutoPlaySelectListener() {
                @Override
                public void onSelect(int mode, String text) {
                    // A choice updates the label with the dialog's own text, then stores the mode
                    // both in AppConfig for this session and in ConfigStore so it persists.
                    videoPlayContinuousDialog.dismiss();
                    videoPlayContinuousText.setText(text);
                    AppConfig.getInstance().setVideoPlayContinuous(mode);
                    ConfigStore.getInstance().setInt(ConfigStore.ConfigKey.Conf_Video_Play_Continuous, mode);
                }

                @Override
                public void onCancel() {
                    videoPlayContinuousDialog.dismiss();
                }
            });
        }
        // Marks the current mode before showing, and reports that the setting was opened.
        videoPlayContinuousDialog.selectMode(AppConfig.getInstance().getVideoPlayContinuous());
        StatisticsReporter.reportEvent(StatisticsReporter.EventType.OpenContinuosPlaySetting, StatisticsReporter.PageType.Profile,
                NewsItem.ItemType.Unknow, "", "", "");
        videoPlayContinuousDialog.show();
    }

    private void dismissVideoAutoPlayDialog() {
        if (videoPlayContinuousDialog != null) videoPlayContinuousDialog.dismiss();
    }

    private void showGifAutoPlayDialog() {
        if (gifAutoAnimateDialog == null) {
            gifAutoAnimateDialog = new AutoPlaySelectDialog(this);
            gifAutoAnimateDialog.setTitle(R.string.gif_auto_animate);
            gifAutoAnimateDialog.setListener(new AutoPlaySelectDialog.AutoPlaySelectListener() {
                @Override
                public void onSelect(int mode, String text) {
                    // Same flow as the video dialog, for the GIF setting, but opening this one
                    // reports no event.
                    gifAutoAnimateDialog.dismiss();
                    gifAutoAnimateText.setText(text);
                    AppConfig.getInstance().setGifAutoAnimate(mode);
                    ConfigStore.getInstance().setInt(ConfigStore.ConfigKey.Conf_Gif_Auto_Animate, mode);
                }

                @Override
                public void onCancel() {
                    gifAutoAnimateDialog.dismiss();
                }
            });
        }
        gifAutoAnimateDialog.selectMode(AppConfig.getInstance().getGifAutoAnimate());
        gifAutoAnimateDialog.show();
    }

    private void dismissGifAutoPlayDialog() {
        if (gifAutoAnimateDialog != null) gifAutoAnimateDialog.dismiss();
    }

    private void showCacheCleanDialog() {
        // Repeats the click handler's guard, so a second call while the dialog is up neither
        // resets it nor shows it again.
        if (cacheCleanDialog == null || !cacheCleanDialog.isShowing()) {
            if (cacheCleanDialog == null) {
                cacheCleanDialog = new CacheCleanDialog(this);
            }

            cacheCleanDialog.startLoading();
            cacheCleanDialog.show();
        }
    }

    private void dismissCacheCleanDialog() {
        if (cacheCleanDialog != null) cacheCleanDialog.dismiss();
    }

}
