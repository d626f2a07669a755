/*
 * Runs the video screens against a local NewsServer: VideoDetailActivity, VideoPlayerBaseActivity
 * and VideoModuleTestActivity. setUp records every MediaPlayer the shadow creates in players, in
 * creation order, and registers an accelerometer, so turnDevice can feed gravity readings to the
 * screens' orientation listeners. Helpers read list data and post comments over HTTP to the same
 * server, hand a video to PlayerManager, and pump the main looper until a condition holds.
 * Configuration changes are delivered by hand through the ActivityController after a screen
 * requests an orientation. tearDown resets PlayerManager and the orientation locks, which outlive
 * a single test.
 */
package com.evrovan.se.sogouhotspot.mainUI.Video;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.store.ObjectStore;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.dataCenter.VideoItem;
import com.evrovan.se.sogouhotspot.mainUI.PageType;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;
import com.evrovan.se.sogouhotspot.video.test.VideoModuleTestActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video screens against the local news server: the detail page, the full-screen player and the
 * video module screen, each playing through MediaPlayer (Robolectric's shadow) and turning full
 * screen with the device.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    /**
     * "host:port" of the running server, shared by every helper that builds a URL.
     */
    private String server;
    /**
     * Players in the order they were created: index 0 is the first, the last index the newest.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = "127.0.0.1:" + NewsServer.start(0);
        HostProvider.setServerHost(server);
        // Called by the shadow for every MediaPlayer the code under test creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The device reports its orientation through an accelerometer.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Without this sensor getDefaultSensor finds no accelerometer, and turnDevice has nothing
        // to send through.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @After
    public void tearDown() {
        NewsServer.stop();
        HostProvider.setServerHost(null);
        // The playing video and the orientation locks are process-wide, so they are cleared for
        // the next test.
        PlayerManager.getInstance().clear();
        OrientationLock.setLandscapeLocked(false);
        OrientationLock.setPortraitLocked(false);
    }

    private String get(String path) throws Exception {
        try (InputStream in = new URL("http://" + server + path).openStream()) {
            // "\\A" matches only the start of input, so next() returns the whole body; an empty
            // body throws NoSuchElementException.
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The first video of the 大图视频 channel as the list reads it from the server. */
    private VideoItem listVideo() throws Exception {
        // The channel name is URL-encoded as UTF-8 before it goes in the query.
        JSONObject list = new JSONObject(get("/v1/newslist?channel=" + URLEncoder.encode("大图视频", "UTF-8")));
        // Parses the first entry of url_info as the list does; the cast fails if that entry is not
        // a video.
        return (VideoItem) FavoriteManager.parseNews("大图视频", list.getJSONArray("url_info").getJSONObject(0));
    }

    /** Hands the video to the player screens, as the screen that opens them does; it plays for 60 s. */
    private static void handOver(NewsItem item, String url) {
        VideoInfo video = new VideoInfo();
        video.url = url;
        video.title = item.title;
        PlayerManager.getInstance().setPlayingVideo(video);
        // The shadow needs media info for a data source before a player can use it: 60000 ms long,
        // prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private void postComment(String topic, String content) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server + "/v1/comment/post").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // A form body with topic id, URL-encoded content and a nickname.
            out.write(("gid=" + topic + "&content=" + URLEncoder.encode(content, "UTF-8") + "&nick=ann").getBytes("UTF-8"));
        }
        // Reading the response makes the request go out, and it throws if the server answers with
        // an error status.
        c.getInputStream().close();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 300 rounds of 20 ms; unlike await it never fails by itself, so the caller's
        // asserts decide.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The accelerometer reads gravity along x (sideways, 270°) or y (upright, 0°). */
    private static void turnDevice(boolean sideways) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        float[] gravity = sideways ? new float[]{9.8f, 0, 0} : new float[]{0, 9.8f, 0};
        // Sends the reading to every registered listener, then idles so whatever they posted runs.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(gravity).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Configuration orientation(int orientation) {
        // A copy of the current configuration, so only the orientation differs.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.orientation = orientation;
        return config;
    }

    private static boolean isFullScreen(android.app.Activity activity) {
        // True only when the window's flags include FLAG_FULLSCREEN.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void detailPlaysTheVideoShowsRelatedVideosAndCommentsAndTurnsFullScreen() throws Exception {
        VideoItem video = listVideo();
        // Posted before the page opens, so the first comment load already contains it.
        postComment(video.sourceId, "拍得真好");
        // Registers the list video's own URL so the detail page's player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.videoUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The extras a list row sends to a detail page (AdActionHandler.openArticle), and the play count.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("url", video.url).putExtra("subject", video.title).putExtra("source", video.source)
                .putExtra("list_type", PageType.e_type_main).putExtra("news_info_key", ObjectStore.put(video))
                .putExtra("sourceID", video.sourceId).putExtra("play_count", "1.2万次播放");
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        final VideoDetailActivity activity = controller.get();
        final ListView comments = (ListView) activity.findViewById(R.id.comment_list);
        final ViewGroup related = (ViewGroup) activity.findViewById(R.id.news_container);
        // Waits for the related videos and for more than one comment adapter item.
        waitFor(() -> related.getChildCount() > 0 && comments.getAdapter().getCount() > 1);

        // The first player created is the detail page's, and it plays on its own.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertEquals("1.2万次播放", ((TextView) activity.findViewById(R.id.play_count)).getText().toString());
        // The server relates the other three videos of the channel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_news_video).getVisibility());
        assertEquals(3, related.getChildCount());
        assertEquals("拍得真好", ((TextView) comments.getAdapter().getView(0, null, comments)
                .findViewById(R.id.comment_content)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_comment_sign).getVisibility());
        // One opening counts one view for this URL in the video_views preferences.
        assertEquals(1, activity.getSharedPreferences("video_views", Context.MODE_PRIVATE).getInt(video.url, 0));

        // A related video opens in a detail page of its own.
        related.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        // The URL sent on matches the news item stored in the clicked row's tag.
        assertEquals(((NewsItem) related.getChildAt(0).getTag(R.id.news_list_item_tag_info)).url, next.getStringExtra("url"));

        // Home and back: the video plays on from where it was.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        controller.pause().stop();
        // Stop then restart and resume, as when the user leaves and comes back.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // Playback went on from at least the 5000 ms reached before the stop.
        assertTrue(players.get(0).getCurrentPosition() >= 5000);

        // Turned sideways, only the player shows, over the whole screen.
        turnDevice(true);
        // The sideways reading makes the page ask for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Robolectric does not rotate by itself, so the new configuration is delivered by hand.
        controller.configurationChange(orientation(Configuration.ORIENTATION_LANDSCAPE));
        assertEquals(View.GONE, activity.findViewById(R.id.video_infos).getVisibility());
        assertTrue(isFullScreen(activity));
        // In landscape the playing area fills the whole height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.playing_area).getLayoutParams().height);

        // Back leaves full screen; the sideways device does not turn it back until it was upright.
        activity.onBackPressed();
        // Back asks for portrait again instead of closing the page.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        controller.configurationChange(orientation(Configuration.ORIENTATION_PORTRAIT));
        // Still sideways with no upright reading in between, so the request stays portrait.
        turnDevice(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_infos).getVisibility());
        assertTrue(!isFullScreen(activity));

        // A swipe to the right across the lower part closes the page.
        View infos = activity.findViewById(R.id.video_infos);
        // Down at x = 10 and up at half the view's width further right; y drifts only 10 px.
        infos.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        infos.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10 + infos.getWidth() / 2, 110, 0));
        assertTrue(activity.isFinishing());
        // Closing the page stops the player.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(players.get(0)).getState());
    }

    /** Starts the player screen on Wi-Fi-less mobile data and brings its surface up. */
    private ActivityController<VideoPlayerBaseActivity> openPlayer(String url) throws Exception {
        // Handed over before the activity is built, so it finds the video when it starts.
        handOver(listVideo(), url);
        ActivityController<VideoPlayerBaseActivity> controller = Robolectric.buildActivity(VideoPlayerBaseActivity.class).setup();
        PlayerSurfaceView surface = (PlayerSurfaceView) controller.get().findViewById(R.id.video_player_surface);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder never creates a surface itself, so each callback is told the surface
        // exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Runs the work the player posted once the surface came up.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void playerAsksOnMobileDataThenPlaysAndTurnsWithTheDevice() throws Exception {
        VideoItem video = listVideo();
        ActivityController<VideoPlayerBaseActivity> controller = openPlayer(video.videoUrl);
        VideoPlayerBaseActivity activity = controller.get();
        // Robolectric's device is on mobile data: the player asks first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(VideoPlayer.getInstance().isPlaying());
        // The newest player is the one this screen created.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
        assertEquals(video.title, ((TextView) activity.findViewById(R.id.video_title)).getText().toString());

        // A sideways drag of 100 px seeks 10 s on; the volume key steps the media volume up.
        View gestures = (View) activity.findViewById(R.id.video_player_surface).getParent();
        MediaPlayer player = players.get(players.size() - 1);
        int position = player.getCurrentPosition();
        // Each row is {action, x} with y fixed at 100; moving from x = 100 to 200 is the 100 px
        // drag.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            gestures.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], 100, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // 100 px is worth 10000 ms, so the position moves exactly that far.
        assertEquals(position + 10000, player.getCurrentPosition());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // One step up, capped at the stream's maximum.
        assertEquals(Math.min(volume + 1, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        turnDevice(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(isFullScreen(activity));
        // Landscape swaps in the landscape fragment as well as turning full screen.
        assertTrue(activity.currentFragment instanceof LandscapeFragment);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The first back only returns to portrait and its fragment.
        assertTrue(activity.currentFragment instanceof PortraitFragment);
        // The second back closes the screen and leaves the player's state at 0.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, VideoPlayer.getInstance().getState());
        controller.pause().stop().destroy();
    }

    @Test
    public void playerBackUnderTheLockScreenWaitsForItWithoutBlocking() throws Exception {
        ActivityController<VideoPlayerBaseActivity> controller = openPlayer(listVideo().videoUrl);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing the activity stops playback.
        controller.pause();
        assertFalse(VideoPlayer.getInstance().isPlaying());

        // Back while the lock screen holds input, which the user lifts a moment later.
        final KeyguardManager keyguard = (KeyguardManager) controller.get().getSystemService(Context.KEYGUARD_SERVICE);
        // Marks input as restricted, as the lock screen does.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        Thread unlock = new Thread(() -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Runs on the thread 1500 ms later, while the main thread is already past onResume.
            shadowOf(keyguard).setinRestrictedInputMode(false);
        });
        unlock.start();
        // Must return at once; a blocking wait here would hold the test on the main thread for the
        // whole 1500 ms.
        controller.resume();
        // onResume has returned with the lock screen still up, and the video waits for it.
        assertTrue(keyguard.inKeyguardRestrictedInputMode());
        assertFalse(VideoPlayer.getInstance().isPlaying());
        // Waits until the lock is lifted off the main thread.
        unlock.join();
        // 100 ms of looper time lets the player notice the lock is gone and start.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(VideoPlayer.getInstance().isPlaying());
        controller.pause().stop().destroy();
    }

    @Test
    public void playerRetriesAConnectionErrorOnlyOnce() throws Exception {
        ActivityController<VideoPlayerBaseActivity> controller = openPlayer(listVideo().videoUrl);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = players.get(players.size() - 1);

        // The first IO error loads the video again (asking again on mobile data).
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VideoPlayer.getInstance().isPlaying());

        // Any later one leaves the player stopped on the error.
        for (int i = 0; i < 2; i++) {
            shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(-1, VideoPlayer.getInstance().getState());
        }
        controller.pause().stop().destroy();
        // Destroying the screen releases the player, whose shadow then reads END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void moduleScreenPlaysTheServersClipAndGoesFullScreen() throws Exception {
        // A clip path served by the local server; its media info gives 30000 ms.
        String clip = "http://" + server + "/video/efc96f9ed5f0ddb2624ce8e5138d65f7.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ActivityController<VideoModuleTestActivity> controller = Robolectric.buildActivity(VideoModuleTestActivity.class).setup();
        VideoModuleTestActivity activity = controller.get();
        View playerRoot = activity.findViewById(R.id.player_root);
        // The original parent, kept to check the player returns there.
        ViewGroup parent = (ViewGroup) playerRoot.getParent();

        activity.findViewById(R.id.start_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertEquals(View.GONE, activity.findViewById(R.id.player_cover).getVisibility());
        // While playing, the window keeps the screen on.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The full-screen button moves the player over the whole window, sideways; again, back.
        activity.findViewById(R.id.player_full_screen).performClick();
        // Full screen moves the player root into the window's decor view and asks for landscape.
        assertSame(activity.getWindow().getDecorView(), playerRoot.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.player_full_screen).performClick();
        assertSame(parent, playerRoot.getParent());
        // Moved back to index 0 of its first parent, where it started.
        assertEquals(0, parent.indexOfChild(playerRoot));

        // Turning the device sideways does the same.
        controller.configurationChange(orientation(Configuration.ORIENTATION_LANDSCAPE));
        assertSame(activity.getWindow().getDecorView(), playerRoot.getParent());
        controller.configurationChange(orientation(Configuration.ORIENTATION_PORTRAIT));
        assertSame(parent, playerRoot.getParent());
        controller.pause().stop().destroy();
        // Destroying the activity releases the player, whose shadow then reads END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
