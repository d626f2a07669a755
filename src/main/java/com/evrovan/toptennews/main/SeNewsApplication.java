/*
 * Keeps process-wide static state behind static accessors and runs the startup sequence for each
 * process in onMultiDexReady. That sequence stores the application context before anything reads
 * it through getAppContext. It then sets up fonts, the Fresco and Universal Image Loader
 * pipelines, saved styles, crash reporting and push. Main-process-only work is guarded by
 * comparing the process name with the package name. Each process holds its own copy of the static
 * fields.
 */
package com.evrovan.toptennews.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.evrovan.plus.SogouPlus;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Services.MsgPullService;
import com.evrovan.toptennews.app.AppCore;
import com.evrovan.toptennews.base.task.pending.PendingTask;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.module.core.CoreModule;
import com.evrovan.toptennews.common.module.extra.ExtraModule;
import com.evrovan.toptennews.common.ui.style.StyleManager;
import com.evrovan.toptennews.config.AppConfig;
import com.evrovan.toptennews.media.MediaReceiver;
import com.evrovan.se.sogouhotspot.dataCenter.downloaders.ProxyImageDownloaderForImageLoader;
import com.evrovan.toptennews.net.toutiaobase.OkHttpExtension;
import com.evrovan.toptennews.newslist.NewsListManager;
import com.evrovan.toptennews.push.PushMessageHandler;
import com.evrovan.toptennews.pushtoken.PushTokenStore;
import com.evrovan.toptennews.receivers.ServiceGuard;
import com.evrovan.toptennews.utils.AppSetup;
import com.evrovan.toptennews.utils.Dispatcher;
import com.evrovan.toptennews.utils.MainProcessHandler;
import com.evrovan.toptennews.utils.Preloader;
import com.evrovan.toptennews.utils.RomUtils;
import com.evrovan.toptennews.utils.SystemUtils;
import com.evrovan.toptennews.utils.UiSettings;
import com.evrovan.toptennews.utils.limit.LimitPolicy;
import com.evrovan.toptennews.utils.prefs.StringPrefs;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.Date;

import okhttp3.OkHttpClient;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Holds process-wide static state and initializes libraries once per process in onMultiDexReady,
 * which onCreate calls in every process but the :dex one.
 */
public class SeNewsApplication extends SogouMultiDexApplication {
    /**
     * Passes a task to one consumer: takePendingTask clears it, so a second take returns null
     * until setPendingTask runs again.
     */
    private static PendingTask pendingTask;

    /**
     * Guarded by the class monitor through the static synchronized accessors, the same lock that
     * setChannelName and getChannelName take.
     */
    private static Context mContext;

    private static long lastActiveTime;

    /**
     * Starts empty, not null; both reads and writes lock SeNewsApplication.class.
     */
    private static String channelName = "";
    private static boolean inBackground = false;

    private static int displayLimit;
    private static String processName;

    /**
     * Set from getPackageName early in onMultiDexReady, so getAppPackageName returns null before
     * that.
     */
    private static String PACKAGE_NAME;

    public static synchronized void setAppContext(Context context) {
        mContext = context;
    }

    public static long getLastActiveTime() {
        return lastActiveTime;
    }

    public static void markActive() {
        lastActiveTime = (new Date()).getTime();
    }

    public static String getProcessName() {
        return processName;
    }

    public static String getAppPackageName() {
        return PACKAGE_NAME;
    }

    public static void setPendingTask(PendingTask task) {
        pendingTask = task;
    }

    // Returns the pending task once and clears it
    public static PendingTask takePendingTask() {
        PendingTask task = pendingTask;
        pendingTask = null;
        return task;
    }

    public static synchronized Context getAppContext() {
        return mContext;
    }

    public static void setChannelName(String name, String reason) {
        synchronized (SeNewsApplication.class) {
            channelName = name;
        }
    }

    public static String getChannelName() {
        synchronized (SeNewsApplication.class) {
            return channelName;
        }
    }

    public static void setInBackground(boolean ifInBg) {
        inBackground = ifInBg;
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    public static void setDisplayLimit(int limit) {
        displayLimit = limit;
    }

    public static int getDisplayLimit() {
        // Unlimited is reported as -1 instead of a count, whatever setDisplayLimit stored; until
        // that setter is called the stored value is 0.
        if (LimitPolicy.isUnlimited(getAppContext())) {
            return -1;
        }
        return displayLimit;
    }

    private static ImageLoaderConfiguration imageLoaderConfig;

    private void initImageLoader() {
        // The configuration is built once per process and kept in the static field, so a repeated
        // call skips the builder but still passes the same configuration to ImageLoader.init.
        if(imageLoaderConfig == null) {
            // Example: with a 256 MiB heap limit, maxMemory / 8 is 32 MiB, under the 1 GiB bound,
            // so the memory cache gets 32 MiB. The disk cache is fixed at 1 GiB, loader threads
            // run at priority 3, and LIFO serves the newest requests first.
            imageLoaderConfig = new ImageLoaderConfiguration.Builder(getAppContext())
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCacheExtraOptions(80 * 1024, 80 * 1024)
                    // Capped at an eighth of the heap: a 1 GiB memory cache would outgrow it.
                    .memoryCacheSize((int) Math.min(1024 * 1024 * 1024, Runtime.getRuntime().maxMemory() / 8))
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .diskCacheSize(1024 * 1024 * 1024)
                    .imageDownloader(new ProxyImageDownloaderForImageLoader(getAppContext()))
                    .build();
        }
        ImageLoader.getInstance().init(imageLoaderConfig);
    }

    @Override
    protected void onMultiDexReady() {
        Logger.d("Activity_Action", "SeNewsApplication Create");
        SystemUtils.attach(this);
        markActive();
        PACKAGE_NAME = getPackageName();

        StyleManager.init();

        AppCore.getInstance().init(this);

        // The default font comes from the assets at fonts/lthj.ttf; a view can choose another
        // through the fontPath attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/lthj.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        ServiceGuard.setup(this);

        Context ctx = getApplicationContext();
        SystemUtils.setContext(ctx);
        // Must run before initImageLoader and the CoreModule and ExtraModule init calls, because
        // they read the context through getAppContext.
        setAppContext(ctx);
        AppSetup.run();

        SogouPlus.setAppId("YOUR_SOGOU_PLUS_APP_ID");
        SogouPlus.setChannel("jrsd");

        // Fresco's main disk cache sits in a v1 folder under the app cache directory. It may grow
        // to 100 MiB, dropping its cap to 10 MiB when disk space is low and to 5 MiB when it is
        // very low.
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(ctx.getCacheDir())
                .setBaseDirectoryName("v1")
                .setMaxCacheSize(104857600L)
                .setMaxCacheSizeOnLowDiskSpace(10485760L)
                .setMaxCacheSizeOnVeryLowDiskSpace(5242880L)
                .setVersion(1)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        // A second client is built from the default one so that Fresco's network fetches pass
        // through the OkHttpExtension interceptor.
        okHttpClient = okHttpClient.newBuilder().addInterceptor(OkHttpExtension.get()).build();

        Fresco.initialize(ctx,
                OkHttpImagePipelineConfigFactory.newBuilder(ctx, okHttpClient).setMainDiskCacheConfig(mainDiskCacheConfig).build());

        initImageLoader();

        // The saved mode and style are used as enum ordinals indexed into values(), so a stored
        // number outside either enum's range throws ArrayIndexOutOfBoundsException here.
        StyleManager.setMode(StyleManager.Mode.values()[UiSettings.getInstance().getMode()]);
        StyleManager.setStyle(StyleManager.Style.values()[UiSettings.getInstance().getStyle()]);

        Preloader.init();

        MediaReceiver.init();

        AppConfig.init();

        processName = SystemUtils.getProcessName(android.os.Process.myPid());
        // Only the process whose name equals the package name registers the main-process handler
        // and starts CoreModule and ExtraModule; an empty or null name skips all three.
        if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
            Dispatcher.getInstance().register(MainProcessHandler.create());
            CoreModule.getInstance().init(getAppContext());
            ExtraModule.getInstance().init(getAppContext());
        }

        // The analytics library is told not to catch uncaught exceptions, which leaves crash
        // capture to CrashReport below.
        MobclickAgent.setCatchUncaughtExceptions(false);

        String packageName = ctx.getPackageName();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);
        // Unlike the module check above, a null process name still turns on crash upload, so an
        // unknown process counts as the main one here; named secondary processes do not upload.
        if (processName == null || processName.equals(packageName)) {
            strategy.setUploadProcess(true);
        } else {
            strategy.setUploadProcess(false);
        }
        CrashReport.initCrashReport(ctx, "YOUR_BUGLY_APP_ID", false, strategy);

        CrashReport.setUserId(SystemUtils.getUserId(getApplicationContext()));

        // Failures here are swallowed so startup goes on. Because the service start and push
        // registration share one try block, an exception from startService also skips push
        // registration.
        try {
            // Pulls push messages from the app's own server, whatever the vendor channels do.
            startService(new Intent(this, MsgPullService.class)
                    .setAction("com.evrovan.se.sogouhotspot.pullservice.start"));
            if (!RomUtils.isMIUI()) {
                PushAgent pushAgent = PushAgent.getInstance(this);
                pushAgent.setMessageHandler(new PushMessageHandler());
                pushAgent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        // The token is kept in both StringPrefs and PushTokenStore; a failed
                        // registration only logs and stores nothing.
                        StringPrefs.getInstance().set(StringPrefs.Key.Conf_Push_UMeng_Id, deviceToken);
                        PushTokenStore.save(deviceToken);
                        Logger.d("MyToken", deviceToken);
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        Logger.d("MyToken", errCode + errMsg);
                    }
                });
            }
        } catch (Exception e) {
        }

        // Runs at the end of startup in every process, not only the main one.
        NewsListManager.getInstance().onResume();
    }
}
