/*
 * Holds the process-wide application context and the user's autoplay settings for GIFs and videos.
 * init must run before any getter that reads the context: getAppId, getServerUrl, getNetworkType
 * and the autoplay checks all use it. The modes live on one shared instance. They are turned into
 * yes or no by checking the connection on every call, so moving between Wi-Fi and mobile data
 * takes effect at the next check.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

import android.content.Context;

import com.evrovan.se.sogouhotspot.Util.network.NetworkUtils;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;

/**
 * Process-wide settings of the data layer. init(Context) must run when the application starts:
 * the data center, the requests and the server URL all take their context from here.
 * The autoplay modes are 0 = always, 1 = Wi-Fi only, 2 = never (the settings page writes them).
 */
public class AppConfig {
    /** The host of the app's own API; HostProvider maps it to the real server. */
    public static final String API_HOST = "news-app.example";

    public static final int MODE_ALWAYS = 0;
    public static final int MODE_WIFI = 1;
    public static final int MODE_NEVER = 2;

    /**
     * Created eagerly, so getInstance never returns null; both modes start at MODE_WIFI in each
     * process until a setter runs.
     */
    private static final AppConfig instance = new AppConfig();
    private static Context appContext;

    private int gifAutoAnimate = MODE_WIFI;
    private int videoPlayContinuous = MODE_WIFI;

    public static AppConfig getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held after it ends.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getAppId() {
        // Throws NullPointerException if init has not run, because appContext is still null.
        return appContext.getPackageName();
    }

    /** The base URL of the app's own API, ending in "/" so paths such as "v1/newsdetail" follow. */
    public static String getServerUrl() {
        return "http://" + HostProvider.getInstance(appContext).resolve(API_HOST) + "/";
    }

    public int getGifAutoAnimate() {
        return gifAutoAnimate;
    }

    public void setGifAutoAnimate(int mode) {
        gifAutoAnimate = mode;
    }

    public int getVideoPlayContinuous() {
        return videoPlayContinuous;
    }

    public void setVideoPlayContinuous(int mode) {
        videoPlayContinuous = mode;
    }

    public boolean isGifAutoPlay() {
        return isModeOn(gifAutoAnimate);
    }

    public boolean isVideoAutoPlay() {
        return isModeOn(videoPlayContinuous);
    }

    public NetworkUtils.NetworkType getNetworkType() {
        return NetworkUtils.getNetworkType(appContext);
    }

    private boolean isModeOn(int mode) {
        // MODE_NEVER and any unknown value give false; MODE_WIFI asks NetworkUtils about the
        // connection at the moment of the call.
        return mode == MODE_ALWAYS || (mode == MODE_WIFI && NetworkUtils.isWifi(appContext));
    }
}
