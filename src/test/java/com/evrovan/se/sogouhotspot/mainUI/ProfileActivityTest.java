/*
 * Drives ProfileActivity under Robolectric against a local NewsServer that setUp starts on a free
 * port and points HostProvider at. Each test opens the page through open(), clicks rows and dialog
 * buttons, then checks started activities or services, toasts, view state and the shared stores:
 * ThemeManager, ConfigStore, AppConfig and NewsDataManager. Work answered on other threads is
 * awaited with await, which pumps the main looper between checks. The shared stores outlive a
 * single test, so tests that change them put the defaults back, in finally blocks or at their end.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.passportsdk.PassportSdk;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Services.TopNewsPullService;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.activity.Feedback2Activity;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile and settings page, row by row, as the user taps them, over the news server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    /**
     * The application that every started activity and service is recorded on, read back through
     * shadowOf(app).
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick any free port, and the value it returns becomes the host's
        // port.
        HostProvider.setServerHost("127.0.0.1:" + NewsServer.start(0));
        // FileProvider keeps the first files folder it saw for the process; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened by reflection and read with get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        NewsServer.stop();
        // Cleared so that no later test keeps the address of a server that has stopped.
        HostProvider.setServerHost(null);
    }

    private ProfileActivity open() {
        // setup() runs the activity through create, start and resume, so its views exist and are
        // showing.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class)).setup().get();
        // Runs whatever the activity posted to the main thread while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main thread's queue until done holds, at most 5 s (answers come from other threads). */
    public static void await(Callable<Boolean> done) throws Exception {
        // Checked once before any sleep, so a condition that already holds costs no wait.
        boolean ok = done.call();
        // At most 250 rounds of 20 ms, which gives the 5 s limit.
        for (int i = 0; i < 250 && !ok; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.call();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(ok);
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private Intent nextStarted() {
        // Each call takes the next recorded intent off the queue and returns null when none is
        // left, so calls must follow the order of the clicks.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void loginShowsTheNameAndOpensMyCommentsLogoutEndsIt() throws Exception {
        ProfileActivity activity = open();
        // Logged out, the name row shows the login prompt instead of a name.
        assertEquals("登录", text(activity.findViewById(R.id.user_name)));
        activity.findViewById(R.id.show_my_comment).performClick();
        // Logged out, the my-comments row only shows a toast and starts nothing.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // The header leads to the login screen, where the own account signs in.
        activity.findViewById(R.id.layout_user).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The account is set before the login button is clicked, so the login flow reads this name
        // and id.
        PassportSdk.getInstance().setAccount(new JSONObject().put("uniqname", "Reader").put("userid", "u1"));
        try {
            Robolectric.buildActivity(LoginActivity.class, login).setup().get()
                    .findViewById(R.id.phone_login_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Cleared even if the login throws, so later tests start logged out.
            PassportSdk.getInstance().setAccount(null);
        }
        // The page, still open the whole time, now shows the account's name.
        assertEquals("Reader", text(activity.findViewById(R.id.user_name)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logout_btn).getVisibility());

        activity.findViewById(R.id.show_my_comment).performClick();
        // Once logged in, the same row opens the commented-news list.
        assertEquals(CommentedNewsActivity.class.getName(), nextStarted().getComponent().getClassName());

        activity.findViewById(R.id.logout_btn).performClick();
        assertEquals("登录", text(activity.findViewById(R.id.user_name)));
        // Logging out hides the button again and restores the prompt.
        assertEquals(View.GONE, activity.findViewById(R.id.logout_btn).getVisibility());
    }

    @Test
    public void listRowsOpenTheirListsAndFeedback() {
        // The nanoTime suffix keeps the id apart from any favourite other tests add.
        NewsItem favorite = new NewsItem("fav" + System.nanoTime());
        NewsDataManager.getInstance().addFavorite(favorite);
        ProfileActivity activity;
        try {
            // The page reads the favourites when it opens, so only the opening needs the favourite
            // present.
            activity = open();
        } finally {
            // The favourites store lives for the whole run; the other lists' tests count on it.
            NewsDataManager.getInstance().removeFavorite(favorite);
        }
        // A favourite is present, so the new-favourite dot shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_fav_indicator).getVisibility());

        // Rows and category extras pair by index: favourites, watch later, reading history.
        int[] rows = {R.id.favnews, R.id.pending_news, R.id.history};
        String[] categories = {"__收藏__", "__稍后观看__", "__文章阅读历史__"};
        for (int i = 0; i < rows.length; i++) {
            // Each click queues one intent, which nextStarted takes before the next row is
            // clicked.
            activity.findViewById(rows[i]).performClick();
            Intent list = nextStarted();
            assertEquals(CacheNewsActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(categories[i], list.getStringExtra("category"));
        }
        // Opening favourites cleared its dot.
        activity.onResume();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.new_fav_indicator).getVisibility());

        activity.findViewById(R.id.feed_back).performClick();
        assertEquals(Feedback2Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void fontSizeAndNightModeApplyAtOnce() {
        ProfileActivity activity = open();
        try {
            activity.findViewById(R.id.font_size).performClick();
            // The latest dialog is the font chooser opened by the click above.
            ShadowDialog.getLatestDialog().findViewById(R.id.rsv_large).performClick();
            // Runs the posted work that applies the chosen size.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ThemeManager.FontSize.FONT_LARGE, ThemeManager.getFontSize());
            // The row's label follows the new size at once.
            assertEquals("大", text(activity.findViewById(R.id.font_mode_text)));

            activity.findViewById(R.id.night_mode_wrapper).performClick();
            assertEquals(ThemeManager.NightMode.NIGHT_MODE, ThemeManager.getThemeMode());
            assertTrue(((CompoundButton) activity.findViewById(R.id.is_night_mode)).isChecked());
            // In night mode the header image is hidden and its parent's colour shows instead.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.header_image).getVisibility());
            // Behind the hidden image the header is dark: its white name and the avatar read.
            float behind = Color.luminance(((ColorDrawable) ((View) activity.findViewById(R.id.header_image).getParent()).getBackground()).getColor());
            // A gap above 0.5 means the name is much lighter than the dark header behind it.
            assertTrue(Color.luminance(((TextView) activity.findViewById(R.id.user_name)).getCurrentTextColor()) - behind > 0.5f);
            assertTrue(Color.luminance(((ColorDrawable) activity.findViewById(R.id.user_icon).getBackground()).getColor()) - behind > 0.5f);
        } finally {
            // Restored in finally so later tests start at normal size and light mode even after a
            // failure.
            ThemeManager.setFontSize(ThemeManager.FontSize.FONT_NORMAL);
            ThemeManager.setThemeMode(ThemeManager.NightMode.LIGHT_MODE);
        }
    }

    @Test
    public void autoPlayChoicesChangeWhatTheListsDo() {
        ProfileActivity activity = open();
        activity.findViewById(R.id.video_play_continuous).performClick();
        // Choosing the close option turns video auto-play off.
        ShadowDialog.getLatestDialog().findViewById(R.id.rsv_close).performClick();
        assertEquals(app.getString(R.string.auto_play_close), text(activity.findViewById(R.id.tv_video_play_continuous)));
        // The list page reads the same setting the dialog wrote.
        assertFalse(VideoListPage.isAutoPlayEnabled());

        activity.findViewById(R.id.gif_auto_animate).performClick();
        // Choosing the all option turns GIF auto-play on.
        ShadowDialog.getLatestDialog().findViewById(R.id.rsv_all).performClick();
        assertEquals(app.getString(R.string.auto_play_all), text(activity.findViewById(R.id.tv_gif_auto_animate)));
        assertTrue(AppConfig.getInstance().isGifAutoPlay());

        // The choices are kept: a new start plays as chosen.
        AppConfig.getInstance().setVideoPlayContinuous(AppConfig.MODE_ALWAYS);
        com.evrovan.toptennews.config.AppConfig.init();
        assertFalse(VideoListPage.isAutoPlayEnabled());
        // Puts the stored mode back to always for the tests that follow.
        ConfigStore.getInstance().setInt(ConfigStore.ConfigKey.Conf_Video_Play_Continuous, AppConfig.MODE_ALWAYS);
    }

    @Test
    public void pushSwitchAsksBeforeTurningOff() {
        // Starts with push on, so the first click means turning it off.
        ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.Conf_Push_Enable, true);
        ProfileActivity activity = open();
        CompoundButton push = (CompoundButton) activity.findViewById(R.id.is_push_enable);
        activity.findViewById(R.id.push_wrapper).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.warning_close_push_text), text(dialog.findViewById(R.id.message)));
        // Cancelling leaves the switch as it was.
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(push.isChecked());

        activity.findViewById(R.id.push_wrapper).performClick();
        // Confirming turns push off in both the switch and the stored setting.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(push.isChecked());
        assertFalse(ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.Conf_Push_Enable));

        // Turning push back on shows no dialog and takes effect at once.
        activity.findViewById(R.id.push_wrapper).performClick();
        assertTrue(push.isChecked());
        assertTrue(ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.Conf_Push_Enable));
    }

    @Test
    public void topNewsSwitchStartsAndStopsTheNotification() {
        // Starts with the notification off, so the first click turns it on without a question.
        ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.Conf_Top_Notify, false);
        ProfileActivity activity = open();
        // Drops the services started while the page opened, so the next one taken comes from the
        // click.
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.topnews_wrapper).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TopNewsPullService.class.getName(), started.getComponent().getClassName());
        // The service is started with a serializable data extra.
        assertNotNull(started.getSerializableExtra("data"));
        assertTrue(ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.Conf_Top_Notify));

        activity.findViewById(R.id.topnews_wrapper).performClick();
        // Turning the notification off asks first, and this confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(TopNewsPullService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(((CompoundButton) activity.findViewById(R.id.is_top_enable)).isChecked());
        assertFalse(ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.Conf_Top_Notify));
        // Back to the default the other tests start from.
        ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.Conf_Top_Notify, true);
    }

    @Test
    public void cacheSizeShowsAndCleanEmptiesIt() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.bin"))) {
            // 3 × 1024 = 3072 bytes, shown as "3.0K".
            out.write(new byte[3 * 1024]);
        }
        final ProfileActivity activity = open();
        // The clean button is enabled only once the size is known, so waiting on it waits for the
        // count.
        await(() -> activity.findViewById(R.id.cache_clean).isEnabled());
        assertEquals("3.0K", text(activity.findViewById(R.id.cache_size)));

        activity.findViewById(R.id.cache_clean).performClick();
        // Moves the main looper's clock on by 500 ms so delayed tasks the clean posted can run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // After cleaning, the size reads 0.0K and the file is gone.
        await(() -> "0.0K".equals(text(activity.findViewById(R.id.cache_size))));
        assertFalse(new File(app.getCacheDir(), "page.bin").exists());
    }

    @Test
    public void updateOffWifiAsksThenDownloadsWithProgressAndInstalls() throws Exception {
        final ProfileActivity activity = open();
        // The check runs on another thread, so the dialog is awaited below.
        activity.findViewById(R.id.check_update).performClick();
        // The server has version 2 for this version 1; off Wi-Fi the user is asked first.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.change_log) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Robolectric's default network is not Wi-Fi, so the prompt shows its mobile data warning.
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.mobile_network_notify).getVisibility());
        prompt.findViewById(R.id.confirm_update).performClick();
        // The download shows its progress in place of the check button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_progress_wrapper).getVisibility());

        await(() -> {
            // Polls the started-activity queue; every call takes one intent, so a non-install
            // intent is dropped.
            Intent install = nextStarted();
            return install != null && Intent.ACTION_VIEW.equals(install.getAction())
                    && "application/vnd.android.package-archive".equals(install.getType());
        });
        // When the download ends, the check row shows again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check_update).getVisibility());
    }

    @Test
    public void updateOnWifiDownloadsFirstThenAsksToInstall() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi one, so the update downloads without a
        // warning.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final ProfileActivity activity = open();
        activity.findViewById(R.id.check_update).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.change_log) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // On Wi-Fi the mobile data warning stays hidden.
        assertEquals(View.GONE, prompt.findViewById(R.id.mobile_network_notify).getVisibility());
        prompt.findViewById(R.id.confirm_update).performClick();
        // Taken right after the confirm with no wait, because the file was downloaded before the
        // prompt appeared.
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedUpdateCheckSaysUpToDate() throws Exception {
        final ProfileActivity activity = open();
        // Stopped before the click, so the version check cannot reach the server.
        NewsServer.stop();
        activity.findViewById(R.id.check_update).performClick();
        // The same TextView first shows the checking text, then the result.
        final TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(app.getString(R.string.checking_update), message.getText().toString());
        // A check that fails reports the up-to-date text, not an error.
        await(() -> app.getString(R.string.up_to_date).equals(message.getText().toString()));
    }
}
