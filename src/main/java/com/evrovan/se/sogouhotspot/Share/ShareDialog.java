/*
 * Shows a list of platform names and reports the tapped position to a listener, which can pass
 * that position on to share. share builds a plain-text send intent from a ShareInfo or a NewsItem
 * and opens the system chooser, titled with the platform's name. release dismisses the dialog and
 * drops the activity, after which showDialog and share do nothing.
 */
package com.evrovan.se.sogouhotspot.Share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

/**
 * Lets the user pick a share platform (0 Weibo, 1 WeChat friend, 2 Moments, 3 QQ, 4 QZone) and
 * shares. The platforms' SDKs are not served, so sharing goes through the system's send intent.
 */
public class ShareDialog {
    private static final String[] PLATFORMS = {"微博", "微信好友", "朋友圈", "QQ", "QQ空间"};

    /**
     * Nulled by release; showDialog and share check it before any use.
     */
    private Activity activity;
    private ShareDialogListener listener;
    private AlertDialog dialog;

    public interface ShareDialogListener {
        void onPlatformSelected(int platform);
    }

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        if (activity == null) {
            return;
        }
        // which is the tapped row's index in PLATFORMS, the same number share takes as type.
        dialog = new AlertDialog.Builder(activity).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (listener != null) {
                    listener.onPlatformSelected(which);
                }
            }
        }).create();
        dialog.show();
    }

    public void share(int type, ShareInfo info) {
        if (activity == null) {
            return;
        }
        // An empty url, not only a null one, falls back to targetUrl.
        String link = !TextUtils.isEmpty(info.url) ? info.url : info.targetUrl;
        // Title and link joined by one space: title "Rain" with link "u" gives "Rain u", no link
        // leaves just "Rain", and no title gives " u".
        String text = (info.title == null ? "" : info.title) + (link == null ? "" : " " + link);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, info.title).putExtra(Intent.EXTRA_TEXT, text);
        // An out-of-range type such as 7 or -1 titles the chooser with the first platform's name;
        // the type never picks the receiving app.
        activity.startActivity(Intent.createChooser(send, PLATFORMS[type >= 0 && type < PLATFORMS.length ? type : 0]));
    }

    /** Shares a news item: its title and address. */
    public void share(int type, NewsItem item) {
        // Only title and url are carried over and targetUrl stays null, so an item without url
        // shares its title alone.
        ShareInfo info = new ShareInfo();
        info.activity = activity;
        info.title = item.title;
        info.url = item.url;
        share(type, info);
    }

    /**
     * Can be called more than once: a second call finds dialog null and only nulls activity again.
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        activity = null;
    }
}
