/*
 * Static helpers around the running app and its screen: unit conversion and screen size from the
 * system display metrics, window and lock-screen flags, list and title tidying, device, version,
 * channel and network values for the servers and push, and starts of the installer or launcher.
 * Most read the application context from SeNewsApplication.getAppContext, so they work without an
 * activity, but only once the application has set that context. The channel methods all return one
 * constant, and the id methods all lead to getUniqueId.
 */
package com.evrovan.se.sogouhotspot.Util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ListView;

import com.evrovan.se.sogouhotspot.Util.network.NetworkUtils;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * Screen and window helpers.
 */
public class DisplayUtil {
    /**
     * Lets the activity show over the lock screen, turns the screen on and dismisses a keyguard
     * that needs no credentials.
     */
    public static void unlockScreen(Activity activity) {
        // setShowWhenLocked and setTurnScreenOn exist from API 27; the window flags are still
        // added on every version, and FLAG_DISMISS_KEYGUARD is the only step here that touches the
        // keyguard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * dp to pixels on the device's display; the list pages size code-made views with it.
     */
    public static float dp(float dp) {
        // Resources.getSystem() gives the whole display's metrics without a context, so this works
        // before any activity exists; 16 dp at density 3 is 48 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    public static float toPixelSize(float dp) {
        return dp(dp);
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 1.5 dp at density 3 is 4.5 px,
        // which becomes 5.
        return (int) (dp(dp) + 0.5f);
    }

    public static float px2dp(int px) {
        // Integer pixels divided by density: 300 px at density 2 is 150 dp.
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Where a download of url is stored: the app's download folder (external when mounted), one
     * file per URL.
     */
    public static String getSavePath(String url) {
        Context context = SeNewsApplication.getAppContext();
        // getExternalFilesDir returns null when external storage is not available, and internal
        // storage takes over.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        // The URL's hash in hex keeps apart two URLs whose guessed file names agree, so a URL
        // ending in a.apk maps to <hex>_a.apk; a null url throws, and the folder is not created
        // here.
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + URLUtil.guessFileName(url, null, null)).getPath();
    }

    /**
     * Loads an image into Universal-Image-Loader's caches, so a page shows it at once later.
     * Throws IllegalStateException while the loader is not set up.
     */
    public static void preload(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, options, listener);
    }

    /**
     * The device's id for the article pages (ANDROID_ID); "" when there is none.
     */
    public static String getHid() {
        String id = Settings.Secure.getString(
                SeNewsApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Settings can return null for ANDROID_ID; callers always get a string.
        return id == null ? "" : id;
    }

    /**
     * The app may not read the phone's IMEI, so the pages get the same device id as getHid.
     */
    public static String getImei() {
        return getHid();
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * sp to pixels, following the user's font scale.
     */
    public static float toScaledPixelSize(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Rows of the mixed "推荐" feed come from several sources; their titles may carry line breaks
     * and runs of spaces, which are folded to single spaces for the one-line-per-idea list.
     */
    public static void decorate(NewsItem item) {
        if (item != null && item.title != null) {
            // Trims the ends, then turns each run of whitespace into one space: "  A\n  B "
            // becomes "A B".
            item.title = item.title.trim().replaceAll("\\s+", " ");
        }
    }

    /**
     * Drops the pressed/checked look of the list's rows; a position of 0 or more is then selected.
     */
    public static void clearSelection(ListView listView, int position) {
        // clearChoices runs first so the checked state is gone before setSelection scrolls; a
        // negative position leaves the scroll where it is.
        listView.clearChoices();
        if (position >= 0) {
            listView.setSelection(position);
        }
        // A ListView has children only for its visible rows, so this reaches every row on screen.
        for (int i = 0; i < listView.getChildCount(); ++i) {
            listView.getChildAt(i).setPressed(false);
        }
        listView.setPressed(false);
    }

    /** The distribution channel, the one the Application names to its other services. */
    private static final String CHANNEL = "jrsd";

    /** This install's id (made once and kept), sent to the app's servers as the device id. */
    public static String getUniqueId() {
        return SystemUtils.getUserId(SeNewsApplication.getAppContext());
    }

    /**
     * getChannel, getInstallChannel, getCurrentChannel and getPushTag all return this one
     * constant, so changing it changes all of them together.
     */
    public static String getChannel() {
        return CHANNEL;
    }

    /** This build has one channel, so the channel of the first install is the same one. */
    public static String getInstallChannel() {
        return CHANNEL;
    }

    public static String getCurrentChannel() {
        return CHANNEL;
    }

    /**
     * Asks the installer to install the APK at path; any context (or none) will do, as the app's
     * own starts the installer in a new task.
     */
    public static void installApk(Context context, String path) {
        Context app = SeNewsApplication.getAppContext();
        // The authority is the package name plus ".files" and has to match the app's declared
        // FileProvider; getUriForFile throws IllegalArgumentException for a file outside that
        // provider's paths.
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".files", new File(path));
        // NEW_TASK is needed to start an activity from the application context, and the read grant
        // lets the installer open the content URI.
        app.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** Whether a service of this class runs in the app now. */
    public static boolean isServiceRunning(Class<?> service) {
        ActivityManager manager = (ActivityManager) SeNewsApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the full class name; Integer.MAX_VALUE asks for every running service the
        // system will report.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The app's version name, "" when the package manager does not know it. */
    public static String getVersionName() {
        Context context = SeNewsApplication.getAppContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields the empty string, the same as a null version name.
            return "";
        }
    }

    /** Screen size in pixels, "WxH". */
    public static String getResolution() {
        DisplayMetrics dm = SeNewsApplication.getAppContext().getResources().getDisplayMetrics();
        // Width first, as the display is oriented now: 1080 by 1920 gives "1080x1920".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** Screen size in dp, "WxH", the size pages are laid out for. */
    public static String getSecondaryResolution() {
        DisplayMetrics dm = SeNewsApplication.getAppContext().getResources().getDisplayMetrics();
        // Each side is divided by density and truncated: 1080x1920 at density 3 gives "360x640".
        return (int) (dm.widthPixels / dm.density) + "x" + (int) (dm.heightPixels / dm.density);
    }

    /**
     * Closes the notification shade after a tap on a notification's own buttons, which (unlike a
     * content tap) leave it open. collapsePanels is hidden API, so failure is expected and ignored.
     */
    public static void collapseStatusBar() {
        try {
            Object statusBar = SeNewsApplication.getAppContext().getSystemService("statusbar");
            // Reflection looks the method up at run time; any failure, a null service included,
            // lands in the catch.
            statusBar.getClass().getMethod("collapsePanels").invoke(statusBar);
        } catch (Exception e) {
            // no such service or method on this system
        }
    }

    /**
     * Colours of the system's notification text: [0] the title colour, [1] the content colour.
     * Custom notification views tint their icons with them so they read on the system's background.
     */
    public static int[] getNotificationColors(Context context) {
        // Lollipop and later draw notifications with Material styles, so those text appearances
        // are read; older versions use the status bar styles.
        int titleStyle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.TextAppearance_Material_Notification_Title
                : android.R.style.TextAppearance_StatusBar_EventContent_Title;
        int textStyle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.TextAppearance_Material_Notification
                : android.R.style.TextAppearance_StatusBar_EventContent;
        return new int[]{textColorOf(context, titleStyle), textColorOf(context, textStyle)};
    }

    private static int textColorOf(Context context, int style) {
        // The TypedArray has to be recycled after reading, which is why the colour is copied out
        // first.
        TypedArray attributes = context.obtainStyledAttributes(style, new int[]{android.R.attr.textColor});
        // Black when the style sets no text colour.
        int color = attributes.getColor(0, Color.BLACK);
        attributes.recycle();
        return color;
    }

    /** Brings the app up as the launcher icon does. */
    public static void launchApp(Context context) {
        // null when the package has no launcher activity, and then nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The tag the push services group this device under: its distribution channel. */
    public static String getPushTag() {
        return CHANNEL;
    }

    /** The push alias of this device: its install id, so the server can push to it alone. */
    public static String getAlias() {
        return getUniqueId();
    }

    /** The device id the app's own API takes: the install id. */
    public static String getDeviceId() {
        // getAlias and getDeviceId both return getUniqueId, so the push alias and the API device
        // id are always the same value.
        return getUniqueId();
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    /** The current connection, as the app's own API takes it ("wifi", "4g", "none", ...). */
    public static String getNetworkType() {
        return NetworkUtils.getNetworkType(SeNewsApplication.getAppContext())
                .name().replace("MOBILE_", "").toLowerCase();
    }

    /** Counts one opening of a detail page of this channel. */
    public static void recordView(String url, String channel, String gid) {
        StatisticsReporter.reportDetailView(channel, gid);
    }

    /** The same value as getNetworkType(), under the name other callers use. */
    public static String getNetType() {
        return getNetworkType();
    }

    /** Counts one showing of a list item. */
    public static void recordItem(NewsItem item) {
        // A null item throws here; the item's category is what the report files the showing under.
        StatisticsReporter.reportItemShown(item.category, item.gid);
    }
}
