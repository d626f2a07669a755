/*
 * Every public method builds an event id and a label string and hands them to onEvent. onEvent
 * sends them to umeng through the application context of whichever activity ActivityStack reports
 * on top, and drops the event when no activity is alive. Labels are made from enum constant names
 * and the ids passed in, so renaming a constant changes what the analytics records. Two methods
 * instead send reader feedback and article reports over HTTP without waiting for an answer.
 */
package com.evrovan.se.sogouhotspot.stats;

import android.app.Activity;

import com.evrovan.se.sogouhotspot.Util.ActivityStack;
import com.evrovan.se.sogouhotspot.Util.network.NetworkUtils;
import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.net.HttpRequester;
import com.evrovan.se.sogouhotspot.net.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports the app's usage events to the analytics service (umeng).
 */
public class StatisticsReporter {
    /**
     * What the user did with the "new stories" tip over the list.
     */
    public enum TipAction {
        Show,
        Click,
        Dismiss
    }

    /**
     * What happened to a push message: it arrived, was shown, was opened, or was closed unopened.
     */
    public enum PushEventType {
        /**
         * The constant name goes into the event id, so e_Click is sent as push_e_Click.
         */
        e_Receive,
        e_Show,
        e_Click,
        e_ClickCancel
    }

    /**
     * The top-news notification: action is show/news/refresh/setting, value the item when there is
     * one.
     */
    public static void report(String action, String value) {
        // A null or empty value leaves only the action: report("show", null) sends show, and
        // report("news", "123") sends news_123.
        onEvent("top_news", value == null || value.isEmpty() ? action : action + "_" + value);
    }

    public static void reportPush(PushEventType event, String label) {
        // label is passed through to onEvent unchanged.
        onEvent("push_" + event.name(), label);
    }

    public static void report(TipAction action) {
        // The label is the constant name, for example Dismiss.
        onEvent("refresh_tip", action.name());
    }

    /**
     * A GIF of the GIF channel started playing: trigger 0 = autoplay, 1 = the user's tap; the
     * label also names the network it played on.
     */
    public static void logGifPlay(int trigger, NetworkUtils.NetworkType networkType) {
        // trigger 0 gives auto_, and any other value gives tap_; the network part is the
        // NetworkType's toString(), so its text appears in the label.
        onEvent("gif_play", (trigger == 0 ? "auto" : "tap") + "_" + networkType);
    }

    /** What a detail page reports (comments area), and the lists and settings the profile page opens. */
    public enum EventType {
        Share, SharePlatform, More, Fav, UnFav, OpenWatchLater, OpenHistory, OpenContinuosPlaySetting
    }

    /** Where on the detail page, or on which page, it happened. */
    public enum PageType {
        Detail, Detail_More, Profile
    }

    public static void reportEvent(EventType event, PageType page, NewsItem.ItemType type,
                                   String url, String gid, String summary) {
        // The event id is event_ plus the event name, and the label is the page and item type
        // names: Fav on Detail gives event_Fav with Detail_ followed by the type name.
        onEvent("event_" + event.name(), page.name() + "_" + type.name());
    }

    /** The settings page's switches, as the user leaves them. */
    public static void reportPushSwitch(boolean enabled) {
        // String.valueOf turns the switch into the label true or false.
        onEvent("push_switch", String.valueOf(enabled));
    }

    public static void reportTopNewsSwitch(boolean enabled) {
        onEvent("top_news_switch", String.valueOf(enabled));
    }

    /** mode: the NightMode ordinal. */
    public static void reportThemeMode(int mode) {
        // The ordinal is sent as a number, so reordering NightMode's constants changes what
        // earlier labels mean.
        onEvent("theme_mode", String.valueOf(mode));
    }

    /** The update dialog: shown, confirmed, closed. */
    public static void reportUpdateDialogShow() {
        // All three dialog events share one id and differ only in their label.
        onEvent("update_dialog", "show");
    }

    public static void reportUpdateConfirm() {
        onEvent("update_dialog", "confirm");
    }

    public static void reportUpdateDialogClose() {
        onEvent("update_dialog", "close");
    }

    /**
     * Each constant's name is itself the event id in reportAction, so renaming one starts a new
     * event in the analytics.
     */
    public enum ActionType {
        ClickLogin, ClickLoginQQ, ClickLoginWeixin, ClickLoginWeibo, ClickLoginPhone, ClickLogout
    }

    /** Ad reporting: what happened to the ad, whether it was clicked, and where it was shown. */
    public enum ExposureEvent {
        Show_In_List
    }

    public enum ClickState {
        NotClick
    }

    public enum ContentSource {
        H5, Detail
    }

    public static void report(EventType event, PageType page, String category, String url, String gid, String summary) {
        // Unlike reportEvent, the id is prefixed detail_ and the label carries the category and
        // gid: Share on Detail in category video for gid 5 gives detail_Share with label
        // Detail_video_5.
        onEvent("detail_" + event.name(), page.name() + "_" + category + "_" + gid);
    }

    /** Edit mode of a saved list (favourites, history, watch later) was entered or left. */
    public enum FavAction {
        Edit, Finish
    }

    public enum FavType {
        Fav, History, WatchLater
    }

    public static void report(FavAction action, FavType type, String category, String url, String gid) {
        // Only the action and list type are recorded: entering edit mode on history sends fav_Edit
        // with label History.
        onEvent("fav_" + action.name(), type.name());
    }

    public static void reportAction(ActionType action, String label) {
        // The action's name is the event id, and label goes through as given.
        onEvent(action.name(), label);
    }

    public static void reportComposeOpened(String url, String gid) {
        // The label is the gid alone.
        onEvent("comment_compose", gid);
    }

    /** from: where the comment list was entered (2 = the comment button of a detail page). */
    public static void reportCommentEntry(String url, String gid, int from) {
        // from comes before the gid: from 2 and gid 9 give 2_9.
        onEvent("comment_entry", from + "_" + gid);
    }

    public static void reportNoCommentClick() {
        onEvent("comment_none_click", "");
    }

    public static void reportAdEvent(ExposureEvent event, ClickState click, NewsItem item,
                                     ContentSource source) {
        // A null item leaves the gid part empty, so the label still ends in an underscore, as in
        // NotClick_H5_.
        onEvent("ad_" + event.name(), click.name() + "_" + source.name() + "_" + (item == null ? "" : item.gid));
    }

    /**
     * Events need a Context; the activity on top serves, and with none alive there is nothing to
     * report about.
     */
    private static void onEvent(String eventId, String label) {
        // Looked up on every event; when it is null the event is dropped, not queued.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null)
            MobclickAgent.onEvent(activity.getApplicationContext(), eventId, label);
    }

    /**
     * The parts of a detail page a tap on a label came from.
     */
    public enum ReportPage {
        DetailTagArea, DetailPage
    }

    /**
     * A label (hot tag) was tapped on a detail page.
     */
    public static void report(ReportPage page, String label) {
        // The label joins the page name and the tag, for example DetailTagArea_ followed by the
        // tag text.
        onEvent("detail_label", page.name() + "_" + label);
    }

    /**
     * One scroll of an article: times in seconds, positions and sizes in pixels.
     */
    public static void reportScroll(String url, String gid, int startSec, int endSec, int startY, int endY,
                                    int total, int viewport) {
        // Only the elapsed seconds are kept: start 3 and end 10 give 7s, so gid 8 with positions 0
        // and 1200, total 5000 and viewport 1800 gives 8_7s_0_1200_5000_1800.
        onEvent("detail_scroll", gid + "_" + (endSec - startSec) + "s_" + startY + "_" + endY + "_" + total + "_" + viewport);
    }

    /**
     * Why a reader reports an article (JuBaoActivity); NoReason until one is picked.
     */
    public enum REPORT_REASON {
        /**
         * These names are sent as the reason form field in sendReport.
         */
        NoReason, Ad, Old, Rumor, Dup, Adult, Typo, Poor, Other
    }

    /**
     * Created on the first sendReport call and reused; it is only touched inside that synchronized
     * method.
     */
    private static OkHttpClient reportClient;

    /**
     * Sends a reader's feedback to the same address as the feedback screen; nothing waits for the
     * answer.
     */
    public static void submitFeedback(String content, String contact) {
        // Goes through the app's HttpRequester with no extra headers; the empty second argument to
        // buildFeedbackParams leaves that field blank.
        HttpRequester.getInstance().post("http://portal.example/about/fbcb.php",
                RequestParams.buildFeedbackParams(content, "", contact),
                Collections.<String, String>emptyMap(),
                new HttpRequester.Callback() {
                    @Override
                    public void onSuccess(String body) {
                    }

                    @Override
                    public void fail(String msg) {
                        // Not retried: the reader was already thanked.
                    }
                });
    }

    /**
     * Posts a reader's report of an article to the app's server. Nothing waits for the answer.
     */
    public static synchronized void sendReport(REPORT_REASON reason, String text, String contact, String url, String gid) {
        // Guarded by the method's lock, so concurrent first reports build only one client.
        if (reportClient == null)
            reportClient = new OkHttpClient();
        // A null url is sent as an empty field; every other value is added as given.
        FormBody body = new FormBody.Builder()
                .add("reason", reason.name())
                .add("text", text)
                .add("contact", contact)
                .add("url", url == null ? "" : url)
                .add("gid", gid)
                .build();
        // The path is appended directly to the server base URL, so that base must end with a
        // slash.
        Request request = new Request.Builder().url(AppConfig.getServerUrl() + "v1/report").post(body).build();
        // enqueue returns at once and runs the call on OkHttp's own threads, so the caller never
        // blocks.
        reportClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A lost report is not retried; the reader was already thanked.
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response frees its connection for reuse; its status is not read.
                response.close();
            }
        });
    }

    /** The kinds of detail page whose reading is counted. */
    public enum Category {
        Beauty
    }

    public static void reportOpen(String url, String gid, String summary, Category category, String title) {
        // The label is the category name and the gid, for example Beauty_ followed by the gid.
        onEvent("detail_open", category.name() + "_" + gid);
    }

    public static void reportDetailView(String channel, String gid) {
        onEvent("detail_view", channel + "_" + gid);
    }

    public static void reportItemShown(String channel, String gid) {
        // Uses the same label form as reportDetailView, under its own event id.
        onEvent("item_show", channel + "_" + gid);
    }

    /** A special-topic page was opened. */
    public static void reportPageView(String url, String gid, String summary, String title) {
        onEvent("topic_view", gid);
    }

    /** The last page of the detail was reached. */
    public static void reportReadToEnd(String url, Category category, String title) {
        // This label ends in the url rather than a gid.
        onEvent("detail_read_end", category.name() + "_" + url);
    }

    /** How long, in ms, the detail page stayed open. */
    public static void reportStayTime(int millis, String url, Category category, String title) {
        // Integer division drops the remainder, so 2500 ms is sent as 2 and anything under 1000 ms
        // as 0.
        onEvent("detail_stay", category.name() + "_" + millis / 1000);
    }
}
