/*
 * Lists the saved articles of one category from the FavoriteManager data: favorites, reading
 * history or watch later. It also lets the user toggle an edit mode on the list. start passes the
 * title and category as extras; onCreate reads them, builds an AdSourceType from the category and
 * initialises the list, which takes its data manager and strategy back from this activity. The
 * list is added to ThemeManager and this activity to EventBus in onCreate, and both are undone in
 * onDestroy. Joke and comment events, and every resume, refresh the list's rows.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.event.CommentedNewsEvent;
import com.evrovan.se.sogouhotspot.event.JokeEvent;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.DataCenterListener;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataHost;
import com.evrovan.se.sogouhotspot.dataCenter.NewsDataManager;
import com.evrovan.se.sogouhotspot.mainUI.Strategy.ListStrategy;
import com.evrovan.toptennews.common.ui.view.StateImageButton;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CacheNewsActivity extends DetailActivity implements View.OnClickListener, NewsDataHost, DataCenterListener {

    /**
     * Category key from the intent. It is null until onCreate assigns it, and createStrategy and
     * currentFavType both read it.
     */
    String category;
    private StateImageButton backButton;
    private NewsListViewOnePage newsListView;
    private TextView titleText;
    private TextView editButton;

    /**
     * Maps a category key to its stats type, and any unknown key counts as Fav. A null key throws
     * NullPointerException, because a switch on a String calls hashCode first.
     */
    public static StatisticsReporter.FavType parseFavType(String category) {
        switch (category) {
            case "__收藏__":
                return StatisticsReporter.FavType.Fav;
            case "__文章阅读历史__":
                return StatisticsReporter.FavType.History;
            case "__稍后观看__":
                return StatisticsReporter.FavType.WatchLater;
            default:
                return StatisticsReporter.FavType.Fav;
        }
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.title_text);
        editButton = (TextView) findViewById(R.id.fav_edit);
        newsListView = (NewsListViewOnePage) findViewById(R.id.onepage);
        backButton = (StateImageButton) findViewById(R.id.back);

        // The edit control is a TextView, so it is made clickable explicitly before the shared
        // listener is attached.
        editButton.setClickable(true);
        editButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public static void start(Context context, String title, String category) {
        Intent intent = new Intent(context, CacheNewsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    private StatisticsReporter.FavType currentFavType() {
        return parseFavType(this.category);
    }

    @Override
    public NewsDataManager getNewsDataManager() {
        return FavoriteManager.getInstance();
    }

    @Override
    public ListStrategy createStrategy() {
        return new AdActionHandler(this, PageType.e_type_fav, category);
    }

    @Override
    public boolean hasCategoryTabs() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the back button and the edit button, dispatched by view id.
        switch (v.getId()) {
            case R.id.back: {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            }
            case R.id.fav_edit: {
                // Edit mode is tracked only by the button's label. If it reads the edit string, a
                // click switches it to done, turns on selection in the list and reports Edit. Any
                // other label switches it back to edit, turns selection off and reports Finish.
                if (editButton.getText().toString().equals(getString(R.string.edit))) {
                    editButton.setText(R.string.done);
                    newsListView.setFavSelected(true);
                    StatisticsReporter.report(StatisticsReporter.FavAction.Edit, currentFavType(), "", "", "");
                } else {
                    editButton.setText(R.string.edit);
                    newsListView.setFavSelected(false);
                    StatisticsReporter.report(StatisticsReporter.FavAction.Finish, currentFavType(), "", "", "");
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fav_news);
        ThemeManager.applyPageTheme(getWindow().getDecorView().getRootView());

        initView();

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // category is assigned before the list is initialised with it.
        category = intent.getStringExtra("category");
        titleText.setText(title);

        // Only the category carries meaning for this list: the other arguments are 0 and empty
        // strings.
        AdSourceType adSourceType = new AdSourceType(category, 0, "", "", "");
        newsListView.init(this, adSourceType, PageType.e_type_fav);
        newsListView.tryPreload();
        // Paired with removePage in onDestroy.
        ThemeManager.addPage(newsListView);

        // The count is read once, at creation. With zero items in the category, the edit button is
        // removed from the layout (GONE), so edit mode cannot be entered.
        int count = getNewsDataManager().getCountByCategory(category);
        // Hide edit when list is empty
        editButton.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        // Registered after the list is set up; the unregister call in onDestroy releases the
        // reference EventBus holds to a registered subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.removePage(newsListView);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJokeEvent(JokeEvent jokeEvent) {
        // Joke events whose page type is the favorites page itself are ignored. Events from any
        // other page type redraw the rows.
        if (newsListView != null && jokeEvent.getPageType() != PageType.e_type_fav) {
            newsListView.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentedNewsEvent(CommentedNewsEvent commentedNewsEvent) {
        if (newsListView != null) {
            newsListView.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen redraws the rows, so changes made on other screens show up.
        newsListView.notifyDataSetChanged();
    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }
}
