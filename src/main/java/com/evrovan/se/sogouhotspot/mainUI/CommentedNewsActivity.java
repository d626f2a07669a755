/*
 * Lists the news items the user has commented on. onCreate builds and initialises the adapter,
 * sets a placeholder that the ListView shows while the list is empty, wires the back button and
 * registers on the EventBus. A CommentedNewsEvent re-runs adapter.init. Each resume re-themes the
 * window, clears the adapter's filter and redraws the rows.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentedNewsAdapter;
import com.evrovan.se.sogouhotspot.event.CommentedNewsEvent;
import com.evrovan.se.sogouhotspot.delegate.ActivityDelegate;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.evrovan.se.sogouhotspot.widget.ElementLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentedNewsActivity extends BaseActivity {
    /**
     * Created in onCreate and then used by the theme, event and resume handlers.
     */
    CommentedNewsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.my_comment;
    }

    @Override
    protected ActivityDelegate createPresenter() {
        return null;
    }

    @Override
    public void onThemeChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = getWindow().getDecorView().getRootView();
        ThemeManager.setupView(v);
        adapter = new CommentedNewsAdapter(this, 0);
        adapter.init();
        ListView mListView = (ListView) findViewById(R.id.commented_news_list);
        mListView.setAdapter(adapter);

        final ElementLayout holder = (ElementLayout) findViewById(R.id.layout_empty);
        // The ListView shows this holder with its icon and tip whenever the adapter has no items.
        holder.setIconAndTip(R.drawable.ic_news_commented_empty, R.string.news_commented_empty);
        mListView.setEmptyView(holder);
        // The on-screen back button closes the screen with the same slide animation as the system
        // back key.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentedNewsActivity.this.finish();
                CommentedNewsActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentedNewsEvent event) {
        // A comment was posted or the user changed: the list is read again.
        adapter.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThemeManager.updateTheme(getWindow().getDecorView().getRootView());
        // The filter is reset to null on every resume, so the full list shows each time the screen
        // returns.
        adapter.setFilter(null);
        adapter.notifyDataSetChanged();
    }
}
