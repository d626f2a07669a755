/*
 * Shows one news item as a web page and handles favoriting, sharing, reporting and font size for
 * it. start stores the item in NewsCache and puts only the returned key, the url and a type
 * ordinal in the intent. onCreate reads the item back through that key and closes the page if it
 * is gone. Every later callback uses the stored newsItem. The More button opens a MoreMenuDialog
 * built with this activity, and it hides the favorite and report entries for restricted items.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.SeNewsApplication;
import com.evrovan.se.sogouhotspot.Share.ShareDialog;
import com.evrovan.se.sogouhotspot.Util.cache.NewsCache;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.db.FavoriteDb;
import com.evrovan.toptennews.common.ui.view.StateImageButton;
import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarColor;
import com.evrovan.se.sogouhotspot.mainUI.common.ToastCustom;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.mixToutiao.log.ToutiaoLogger;

public class FeatureWebActivity extends NormalWebActivity implements CommentHost{

    private NewsItem newsItem;

    /**
     * Intent extra name for the NewsCache key; start writes it and onCreate reads it, so both must
     * use this same name.
     */
    private static String newsInfoKey = "news_info_key";

    public static void start(Context context, NewsItem newsItem, int newstype) {
        Intent intent = new Intent(context, FeatureWebActivity.class);
        intent.putExtra(KEY_URL, newsItem.url);
        intent.putExtra("news_type", newstype);
        // The item itself is kept in NewsCache and only the long key returned here goes into the
        // intent.
        long key = NewsCache.put(newsItem);
        intent.putExtra(newsInfoKey, key);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    private DetailActivity.NewsType newsType;
    private ShareDialog shareDialog;

    private String getNewsUrl() {
        return newsItem.url;
    }

    @Override
    public void onFavoriteChanged(boolean isAdd) {
        // A toggle with no item shows the failure toast and changes no favorite state.
        if (newsItem == null) {
            ToastCustom.makeTextRes(this, R.string.fav_add_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isAdd) {
            ToastCustom.makeTextRes(this, R.string.fav_add_suc, Toast.LENGTH_SHORT).show();
            FavoriteManager.getInstance().addFavorite(newsItem);
            // Adding updates both the in-memory FavoriteManager and the favorites database.
            FavoriteDb.insert(SeNewsApplication.getAppContext(), SeNewsApplication.getDbHelper(), newsItem);
        } else {
            ToastCustom.makeTextRes(this, R.string.cancel_already, Toast.LENGTH_SHORT).show();
            FavoriteManager.getInstance().removeFavorite(newsItem);
        }
    }

    /**
     * share的事件投递
     */
    @Override
    public void onShareClicked(int shareId) {
        if (TextUtils.isEmpty(getNewsUrl())) {
            ToastCustom.makeTextRes(this, R.string.share_unsupported, Toast.LENGTH_SHORT).show();
            return;
        }

        // The four known button ids map to types 1 to 4, and any other id leaves the type at 0.
        int shareType = 0;
        switch (shareId) {
            case R.id.btn_weixinpengyou:
                shareType = 1;
                break;
            case R.id.btn_pengyouquan:
                shareType = 2;
                break;
            case R.id.btn_qq:
                shareType = 3;
                break;
            case R.id.btn_qzone:
                shareType = 4;
                break;
        }

        // The dialog is built once and reused, and its listener checks the url again before
        // sharing to the platform picked inside the dialog.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setListener(new ShareDialog.ShareDialogListener() {
                @Override
                public void onPlatformSelected(int shareType) {
                    if (TextUtils.isEmpty(getNewsUrl())) {
                        ToastCustom.makeTextRes(FeatureWebActivity.this, R.string.share_unsupported, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    shareDialog.share(shareType, newsItem);
                }
            });
        }

        shareDialog.share(shareType, newsItem);
        // Shares are logged only for items opened with the TT news type.
        if (newsType == DetailActivity.NewsType.TT) {
            ToutiaoLogger.logShare();
        }
    }

    @Override
    public StatusBarColor getDisplayMode(){
        return StatusBarColor.normal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives -1, and a missing or unknown key yields null, so the page finishes
        // before any view is touched.
        newsItem = (NewsItem) NewsCache.get(getIntent().getLongExtra(newsInfoKey, -1));
        if(newsItem == null){
            finishPage();
            return;
        }

        // The int is the ordinal written by start, and the default 0 picks the first constant. An
        // ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        newsType = DetailActivity.NewsType.values()[getIntent().getIntExtra("news_type", 0)];
        toolbarActionView.setVisibility(View.GONE);

        //添加更多按钮
        StateImageButton moreBtn = (StateImageButton)findViewById(R.id.more);
        moreBtn.setVisibility(View.VISIBLE);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MoreMenuDialog moreMenuDialog = new MoreMenuDialog(FeatureWebActivity.this, FeatureWebActivity.this);
                if(newsItem.isRestricted()){
                    moreMenuDialog.setFavoriteVisibility(View.GONE);
                    moreMenuDialog.setReportVisibility(View.GONE);
                }
                moreMenuDialog.setNewsItem(newsItem);
                moreMenuDialog.show();
            }
        });
    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }

    @Override
    public void applyFontSize() {
        // Sends the size to the page script, so a size value of 16 loads
        // javascript:YKSendMessage('fontsize', "[16]"). The native views are refreshed afterwards.
        webView.loadUrl(String.format("javascript:YKSendMessage('fontsize', \"[%d]\")", ThemeManager.getFontSizeValue()));
        ThemeManager.refreshViews(getWindow().getDecorView().getRootView());
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onTitleChanged(String title){
    }

    @Override
    public void openReport() {
        Intent intent = new Intent(this, JuBaoActivity.class);
        // The report screen receives only the item's url.
        intent.putExtra(JuBaoActivity.EXTRA_URL, newsItem.url);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

}
