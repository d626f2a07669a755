/*
 * Builds an options dialog for a news detail page each time show runs. Which entries appear
 * depends on the two visibility flags and on whether the page is a CommentAction. A parallel list
 * maps each shown entry to an action number. A chosen entry goes to the CommentAction when there
 * is one, and otherwise to the CommentHost methods, where sharing first goes through a platform
 * picker.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentAction;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Share.ShareDialog;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page's "more" menu: favourite, share, report, feedback; it calls the page back.
 */
public class MoreMenuDialog {
    private final Activity activity;
    /**
     * Null when the page given to the constructor is not a CommentAction.
     */
    private final CommentAction host;
    private NewsItem news;

    /** The page; its CommentHost methods serve when it is no CommentAction (a page without comments). */
    private CommentHost commentHost;
    /**
     * Only View.VISIBLE shows the entry; any other value hides it.
     */
    private int favoriteVisibility = View.VISIBLE;
    private int reportVisibility = View.VISIBLE;

    /**
     * A page with comments is also a CommentAction, whose own actions the menu then calls.
     */
    public MoreMenuDialog(Activity activity, CommentHost host) {
        this.activity = activity;
        this.host = host instanceof CommentAction ? (CommentAction) host : null;
        this.commentHost = host;
    }

    /**
     * Has the same effect as setNews.
     */
    public void setNewsItem(NewsItem news) {
        setNews(news);
    }

    public void setFavoriteVisibility(int visibility) {
        favoriteVisibility = visibility;
    }

    public void setReportVisibility(int visibility) {
        reportVisibility = visibility;
    }

    public void setNews(NewsItem news) {
        this.news = news;
    }

    public void show() {
        // Read once per show, so a toggle sends the opposite of the state when the menu opened.
        // With no news set, the entry reads as not yet favourited.
        final boolean fav = news != null && FavoriteManager.getInstance().isFavorite(news);
        // The entries shown, by action: 0 favourite, 1 share, 2 report, 3 feedback.
        final List<Integer> actions = new ArrayList<Integer>();
        List<String> items = new ArrayList<String>();
        if (favoriteVisibility == View.VISIBLE) {
            actions.add(0);
            items.add(fav ? "取消收藏" : "收藏");
        }
        actions.add(1);
        items.add("分享");
        if (reportVisibility == View.VISIBLE) {
            actions.add(2);
            items.add("举报");
        }
        // Feedback is offered only with a CommentAction, which is why the default branch below can
        // call host without a null check.
        if (host != null) {
            actions.add(3);
            items.add("意见反馈");
        }
        new AlertDialog.Builder(activity).setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the position among the shown items. For example, with favourite hidden
                // and report shown, the items are share and report, so which 1 maps to action 2.
                switch (actions.get(which)) {
                    case 0:
                        if (host != null) host.onFavoriteToggled(!fav);
                        else commentHost.onFavoriteChanged(!fav);
                        break;
                    case 1:
                        if (host != null) host.showShareDialog();
                        else pickSharePlatform();
                        break;
                    case 2:
                        if (host != null) host.onReportClick();
                        else commentHost.openReport();
                        break;
                    default:
                        host.openFeedback();
                        break;
                }
            }
        }).show();
    }

    /** The share buttons of a CommentHost, by share platform (Weibo has none). */
    private static final int[] SHARE_BUTTONS = {0, R.id.btn_weixinpengyou, R.id.btn_pengyouquan, R.id.btn_qq, R.id.btn_qzone};

    /**
     * The picker reports a platform number that indexes SHARE_BUTTONS directly, so it must be from
     * 0 to 4. The button id found there is handed to the page's onShareClicked.
     */
    private void pickSharePlatform() {
        ShareDialog picker = new ShareDialog(activity);
        picker.setListener(new ShareDialog.ShareDialogListener() {
            @Override
            public void onPlatformSelected(int platform) {
                commentHost.onShareClicked(SHARE_BUTTONS[platform]);
            }
        });
        picker.showDialog();
    }
}
