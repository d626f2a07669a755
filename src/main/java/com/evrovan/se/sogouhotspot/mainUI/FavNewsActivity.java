/*
 * Shows favourited items as a single list page, with FavoriteManager as its data source and
 * DetailActivity's handling underneath. onCreate inflates and themes the layout, sets up the list
 * with a favourites category and preloads it, wires the back and edit buttons, and starts a page
 * observer. onDestroy removes the list's theme registration and stops the observer.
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
import com.evrovan.se.sogouhotspot.mainUI.Strategy.ListStrategy;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColors;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;

public class FavNewsActivity extends DetailActivity implements NewsDataHost, DataCenterListener {
    @Override
    public NewsDataManager getNewsDataManager() {
        return FavoriteManager.getInstance();
    }

    @Override
    public ListStrategy createStrategy() {
        // List actions go to an AdActionHandler bound to the favourites page type and category.
        return new AdActionHandler(this, PageType.e_type_fav, FavoriteManager.FAV_CATEGORY);
    }

    @Override
    public boolean hasCategoryTabs() {
        return true;
    }

    NewsListViewOnePage listView;

    /**
     * Built with the activity; it is started at the end of onCreate and stopped in onDestroy.
     */
    private PageObserver pageObserver = new PageObserver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_news);
        ThemeColors.applyTheme(getWindow().getDecorView().getRootView());

        listView = (NewsListViewOnePage) findViewById(R.id.onepage);
        // The category descriptor takes the favourites category name, so the list loads favourites
        // rather than a news channel.
        AdSourceType detailArg = new AdSourceType(FavoriteManager.FAV_CATEGORY, -1, "", 0, "", "");
        listView.init(this, detailArg, PageType.e_type_fav);
        listView.tryPreload();
        // Registering lets theme changes reach the list; onDestroy removes the registration.
        ThemeManager.register(listView);

        View favEditButton = findViewById(R.id.fav_edit);
        favEditButton.setClickable(true);
        favEditButton.setOnClickListener(new FavEditClickListener(this));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavNewsActivity.this.finish();
            }
        });

        // The edit button is hidden while there are no favourites. INVISIBLE keeps its space in
        // the layout, and the count is read only here at creation.
        int count = getNewsDataManager().getCount(FavoriteManager.FAV_CATEGORY);
        findViewById(R.id.fav_edit).setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);

        pageObserver.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.unregister(listView);
        pageObserver.stop();
    }
}
