/*
 * Builds explicit intents for the article screen, the settings screen and a feedback screen named
 * by string, and starts them from any Context. When the context is not an Activity,
 * FLAG_ACTIVITY_NEW_TASK is added, as Android requires for starting an activity outside an
 * activity's task. The source of a page travels as a ReportSource ordinal in the "web_st" extra.
 */
package com.evrovan.se.sogouhotspot.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.store.ObjectStore;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.mainUI.ProfileActivity;
import com.evrovan.se.sogouhotspot.mainUI.WebActivity;

/**
 * Opens article pages from outside a list (push messages, desktop popups, startup actions) and
 * names where a page was opened from.
 */
public class FeedbackLauncher {

    /**
     * Where a detail page was opened from. The ordinal travels in the "web_st" int extra; the
     * order matches toptennews.utils.WebStartInfo.Type.
     */
    public enum ReportSource {
        /**
         * Keep this order: receivers get ordinals, so UserStart is 0 and GotoDetailAtStartup is 3,
         * and inserting or reordering constants changes the meaning of every sent value.
         */
        UserStart,
        FromTopPush,
        FromDesktopPopup,
        GotoDetailAtStartup
    }

    /**
     * The name the detail page sends as its "from"; "" when the source is not known.
     */
    public static String getName(ReportSource source) {
        // Returns the constant's name, so FromTopPush gives "FromTopPush".
        return source == null ? "" : source.name();
    }


    /**
     * The intent of the article screen for one news item. The item itself stays in ObjectStore;
     * the intent carries its key ("news_info_key").
     */
    public static Intent newsIntent(Context context, NewsItem item, ReportSource source) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        intent.putExtra("url", item.url);
        intent.putExtra("subject", item.title);
        intent.putExtra("source", item.source);
        intent.putExtra("sourceID", item.sourceId);
        intent.putExtra("ctype", item.getDisplayType());
        intent.putExtra("news_info_key", ObjectStore.put(item));
        // source must not be null here, as its ordinal is read directly.
        intent.putExtra("web_st", source.ordinal());
        return intent;
    }

    /**
     * The intent of the article screen for a page known only by its address (a startup action);
     * webSt is the ReportSource ordinal.
     */
    public static Intent urlIntent(Context context, String url, String sourceId, String topic, int webSt) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("sourceID", sourceId);
        intent.putExtra("topic", topic);
        intent.putExtra("web_st", webSt);
        return intent;
    }

    public static void openNews(Context context, NewsItem item, ReportSource source) {
        Intent intent = newsIntent(context, item, source);
        // Outside an Activity, Android needs a new task to start the screen.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The slide transition is applied only when an Activity started the screen.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /** The settings screen (the top-news and push switches live there), from anywhere. */
    public static void openSettings(Context context) {
        Intent intent = new Intent(context, ProfileActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, NewsItem item, ReportSource source) {
        // Identical to openNews.
        openNews(context, item, source);
    }

    /**
     * Named by string and started through setClassName, so the class is looked up at run time in
     * the context's package.
     */
    static final String FEEDBACK_ACTIVITY = "com.evrovan.se.sogouhotspot.activity.Feedback2Activity";

    /** The feedback screen, about the article at url (detail pages' "feedback" menu item). */
    public static void launch(Context context, String url, String gid) {
        Intent intent = new Intent();
        intent.setClassName(context, FEEDBACK_ACTIVITY);
        intent.putExtra("url", url);
        intent.putExtra("gid", gid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
