/*
 * Shows the news list for the single category named by the "category" intent extra. If that extra
 * is empty, or CategoryPagerAdapter does not know it, the activity closes at once with no
 * transition. Otherwise it titles the page and stores the category id through
 * SeNewsApplication.putCategory. It then registers on EventBus and initialises the
 * NewsListViewOnePage and starts its preload. List data comes from FavoriteManager's manager and
 * ad behaviour from an AdActionHandler bound to the category. Joke, Ula and commented-news events
 * redraw the list, and a RefreshEvent scrolls it to the top.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.SeNewsApplication;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.DataCenterListener;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataHost;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataManager;
import com.evrovan.se.sogouhotspot.delegate.ActivityDelegate;
import com.evrovan.se.sogouhotspot.event.CommentedNewsEvent;
import com.evrovan.se.sogouhotspot.event.JokeEvent;
import com.evrovan.se.sogouhotspot.event.RefreshEvent;
import com.evrovan.se.sogouhotspot.event.UlaEvent;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.ListStrategy;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsCategoryContentActivity extends BaseActivity implements NewsDataHost,
                                                                         DataCenterListener {
    private NewsListViewOnePage newsListView;
    private String mCategory;

    private void applySlideOutAnimation() {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Passing 0 for both animations disables the transition, so a page with nothing to show
     * vanishes without sliding.
     */
    private void finishSilently() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public NewsDataManager getNewsDataManager() {
        return FavoriteManager.getManager();
    }

    /**
     * Reads mCategory, which onCreate sets before the list is initialised; a call before that
     * point would give the handler a null category.
     */
    @Override
    public ListStrategy createStrategy() {
        AdActionHandler adActionHandler = new AdActionHandler(this, PageType.e_type_category_content);
        adActionHandler.setCategory(mCategory);
        return adActionHandler;
    }

    @Override
    public boolean hasCategoryTabs() {
        return true;
    }

    @Override
    protected ActivityDelegate createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_category_content;
    }

    @Override
    public void applyTheme() {
        ThemeManager.updateView(getWindow().getDecorView().getRootView());
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }

    /**
     * Gives the system back action the same slide-out transition as the back arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applySlideOutAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.setupView(getWindow().getDecorView().getRootView());
        // The category key must arrive as this extra; an empty or missing value ends the activity
        // before any view is wired.
        mCategory = getIntent().getStringExtra("category");
        if (TextUtils.isEmpty(mCategory)) {
            finishSilently();
            return;
        }
        // The key must also name a category CategoryPagerAdapter knows, since its id and title are
        // needed below.
        AdSourceType category = CategoryPagerAdapter.getInstance().findCategory(mCategory);
        if (category == null) {
            finishSilently();
            return;
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                applySlideOutAnimation();
            }
        });
        SeNewsApplication.putCategory(mCategory, category.getId());
        ((TextView) findViewById(R.id.tv_title)).setText(category.getTitle());
        newsListView = (NewsListViewOnePage) findViewById(R.id.lv);
        // Registered only once the list exists, which the handlers use; an early exit above never
        // registers, and onDestroy's unregister then only logs.
        EventBus.getDefault().register(this);
        newsListView.init(this, category, PageType.e_type_category_content);
        newsListView.tryPreload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every handler runs on the main thread because it touches the list view; each is only reached
     * after registration, when newsListView is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoke(JokeEvent event) {
        newsListView.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUla(UlaEvent event) {
        newsListView.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCommentedNews(CommentedNewsEvent event) {
        newsListView.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(RefreshEvent event) {
        newsListView.scrollToTop();
    }
}
