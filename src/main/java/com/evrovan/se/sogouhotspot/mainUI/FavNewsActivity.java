package com.evrovan.se.sogouhotspot.mainUI;

import android.os.Bundle;
import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.NewsStrategy;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColors;
import com.evrovan.se.sogouhotspot.mainUI.theme.Themeable;
import com.evrovan.se.sogouhotspot.news.FavNewsSource;
import com.evrovan.se.sogouhotspot.news.NewsData;
import com.evrovan.se.sogouhotspot.news.NewsSource;
import com.evrovan.se.sogouhotspot.news.NewsSourceHost;
import com.evrovan.se.sogouhotspot.news.StrategyHost;

public class FavNewsActivity extends DetailActivity implements NewsSourceHost, StrategyHost {
    @Override
    public NewsSource getNewsSource() {
        return FavNewsSource.getInstance();
    }

    @Override
    public NewsStrategy createStrategy() {
        return new DetailNewsStrategy(this, ContentData.e_type_fav);
    }

    @Override
    public boolean isFavorite() {
        return true;
    }

    NewsListViewOnePage listView;

    private PageObserver pageObserver = new PageObserver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_news);
        ThemeColors.applyTheme(getWindow().getDecorView().getRootView());

        listView = (NewsListViewOnePage) findViewById(R.id.onepage);
        NewsData detailArg = new NewsData(FavNewsSource.FAV_CATEGORY, -1, "", 0, "", "");
        listView.init(this, detailArg, ContentData.e_type_fav);
        // Registered here and unregistered in onDestroy, so the list gets theme changes only while
        // the activity exists.
        ThemeColors.register((Themeable) listView);

        View favEditButton = findViewById(R.id.fav_edit);
        favEditButton.setClickable(true);
        favEditButton.setOnClickListener(new FavEditClickListener(this));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavNewsActivity.this.finish();
            }
        });

        // The count is read once at creation. INVISIBLE keeps the edit button's layout space when
        // there are no favourites.
        int count = getNewsSource().getCount(FavNewsSource.FAV_CATEGORY);
        findViewById(R.id.fav_edit).setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);

        // Started here and stopped in onDestroy, so the observer lives exactly as long as the
        // activity.
        pageObserver.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeColors.unregister((Themeable) listView);
        pageObserver.stop();
    }
}
