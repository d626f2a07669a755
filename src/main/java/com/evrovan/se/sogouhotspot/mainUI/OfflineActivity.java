/*
 * Hosts one list page for the fixed "推荐" channel. onCreate looks the channel up in the shared
 * CategoryPagerAdapter, wires the back button, then initialises and preloads the list. As a
 * NewsDataHost, it hands the list its data manager and its click strategy.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.os.Bundle;
import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.DataCenterListener;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataHost;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataManager;
import com.evrovan.se.sogouhotspot.delegate.ActivityDelegate;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.ListStrategy;

/**
 * The offline reader, opened from the "go offline" bar of the main lists: the preloaded "推荐"
 * list, shown without refresh or load-more.
 */
public class OfflineActivity extends BaseActivity implements NewsDataHost, DataCenterListener {
    private static final String OFFLINE_CATEGORY = "推荐";

    @Override
    public NewsDataManager getNewsDataManager() {
        // The data manager handed out is the FavoriteManager singleton.
        return FavoriteManager.getInstance();
    }

    @Override
    public ListStrategy createStrategy() {
        // Clicks are handled with the offline page type and the fixed channel name.
        return new AdActionHandler(this, PageType.e_type_offline, OFFLINE_CATEGORY);
    }

    @Override
    public boolean hasCategoryTabs() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline;
    }

    @Override
    protected ActivityDelegate createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdSourceType category = CategoryPagerAdapter.getInstance().findCategory(OFFLINE_CATEGORY);
        // Without that channel the screen closes at once and the list is never set up.
        if (category == null) {
            finish();
            return;
        }
        findViewById(R.id.offline_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        NewsListViewOnePage list = (NewsListViewOnePage) findViewById(R.id.offline_list);
        // init ties the list to this activity, channel and page type before tryPreload runs on it.
        list.init(this, category, PageType.e_type_offline);
        list.tryPreload();
    }
}
