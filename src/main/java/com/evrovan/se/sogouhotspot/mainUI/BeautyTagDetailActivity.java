/*
 * Shows a one-page news list for a beauty tag search. start packs a search word and a title into
 * an Intent, and onCreate reads them back. onCreate builds an AdSourceType from them, hands it to
 * the list view with PageType.e_type_tag_beauty, then preloads the list. The list gets its data
 * manager and list strategy from this activity, through getNewsDataManager and createStrategy.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.DataCenterListener;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataHost;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataManager;
import com.evrovan.se.sogouhotspot.delegate.ActivityDelegate;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.ListStrategy;
import com.evrovan.se.sogouhotspot.mainUI.common.StatusBarColor;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;

public class BeautyTagDetailActivity extends BaseActivity implements NewsDataHost, DataCenterListener {
    /**
     * The extra keys must match the ones onCreate reads. The slide transition is applied only when
     * the context is an Activity, because overridePendingTransition exists only there; any other
     * context opens the page with the default animation.
     */
    public static void start(Context context, String searchWord, String title) {
        Intent intent = new Intent(context, BeautyTagDetailActivity.class);
        intent.putExtra("search_word", searchWord);
        intent.putExtra("title", title);
        context.startActivity(intent);

        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    @Override
    public NewsDataManager getNewsDataManager() {
        // Data comes from the FavoriteManager singleton, the same manager CacheNewsActivity
        // returns.
        return FavoriteManager.getInstance();
    }

    @Override
    public ListStrategy createStrategy() {
        // The strategy is bound to the beauty tag page type, matching the PageType the list gets
        // in onCreate.
        return new AdActionHandler(this, PageType.e_type_tag_beauty);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tag_beauty;
    }

    @Override
    public void applyTheme() {
        ThemeManager.refreshTheme(getWindow().getDecorView().getRootView());
    }

    @Override
    public StatusBarColor getStatusBarStyle() {
        return StatusBarColor.status_bar_color;
    }

    @Override
    public boolean isStatusBarVisible() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied to the whole window root, so every child view picks it up.
        ThemeManager.applyPageTheme(getWindow().getDecorView().getRootView());

        String searchWord = getIntent().getStringExtra("search_word");
        String title = getIntent().getStringExtra("title");

        NewsListViewOnePage beautyList = (NewsListViewOnePage) findViewById(R.id.beauty_list);
        // The AdSourceType gets the search word, 1, the title, null and "Beauty", in that order;
        // tryPreload then starts loading the list's first page.
        beautyList.init(this, new AdSourceType(searchWord, 1, title, null, "Beauty"), PageType.e_type_tag_beauty);
        beautyList.tryPreload();

        TextView tv = (TextView)findViewById(R.id.title_tv);
        tv.setText(title);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The reverse slide mirrors the one start uses to open the page.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean hasCategoryTabs() {
        return true;
    }

    @Override
    protected ActivityDelegate createPresenter() {
        // This page has no presenter.
        return null;
    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }
}
