/*
 * Acts as the passive view of SearchPresenter: the presenter is made in createPresenter and kept
 * here. Every user action goes back to it through listeners put on the input box and the two tag
 * lists. The presenter in turn calls the SearchView methods to fill the lists, show the spinner,
 * set the keyword and open result pages or the speech screen.
 */
package com.evrovan.se.sogouhotspot.mainUI.search;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.BaseActivity;
import com.evrovan.se.sogouhotspot.mainUI.NormalWebActivity;
import com.evrovan.se.sogouhotspot.presenter.BasePresenter;
import com.evrovan.se.sogouhotspot.presenter.search.SearchPresenter;
import com.evrovan.se.sogouhotspot.view.search.SearchView;
import com.evrovan.se.sogouhotspot.widget.search.SearchInputLayout;
import com.evrovan.se.sogouhotspot.widget.search.SearchTagDisplayView;

import java.util.List;

/**
 * The search screen: the search box over the history and the hot words. A word in extra "words"
 * (the voice overlay sends one) is searched at once; results open in a web page.
 */
public class SearchActivity extends BaseActivity implements SearchView {
    /**
     * Kept from createPresenter so the tag listeners can call it.
     */
    private SearchPresenter presenter;

    /**
     * These fields are injected by ButterKnife from the layout's ids.
     */
    @BindView(R.id.layout_root)
    RelativeLayout mRootLayout;

    @BindView(R.id.search_input)
    SearchInputLayout mInputLayout;

    @BindView(R.id.pb)
    ProgressBar mProgressBar;

    @BindView(R.id.stdv_history)
    SearchTagDisplayView mHistoryDisplayView;

    @BindView(R.id.divider)
    View mDividerView;

    @BindView(R.id.stdv_hot)
    SearchTagDisplayView mHotDisplayView;

    @Override
    protected BasePresenter createPresenter() {
        presenter = new SearchPresenter(this);
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void setPerformListener(SearchInputLayout.SearchInputPerformListener listener) {
        mInputLayout.setOnPerformListener(listener);
    }

    @Override
    public void openWebPage(String title, String url) {
        Intent intent = new Intent(this, NormalWebActivity.class);
        intent.putExtra(NormalWebActivity.EXTRA_TITLE, title);
        intent.putExtra(NormalWebActivity.EXTRA_URL, url);
        startActivity(intent);
    }

    @Override
    public void showHistory(List<String> history) {
        // The listener is replaced on every call; a tapped tag is searched and the clear action
        // goes to the presenter.
        mHistoryDisplayView.setTags(history);
        mHistoryDisplayView.setOnPerformListener(new SearchTagDisplayView.SearchTagPerformListener() {
            @Override
            public void onTagClick(String tag) {
                presenter.searchTag(tag);
            }

            @Override
            public void onClearHistory() {
                presenter.clearHistory();
            }
        });
        // The history list and its divider are always shown and hidden together.
        mHistoryDisplayView.setVisibility(View.VISIBLE);
        mDividerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearHistory() {
        // The tags are dropped and the history and divider hidden, leaving only the hot words.
        mHistoryDisplayView.setTags(null);
        mHistoryDisplayView.setVisibility(View.GONE);
        mDividerView.setVisibility(View.GONE);
    }

    @Override
    public void showHotWords(List<String> words) {
        mHotDisplayView.setTags(words);
        mHotDisplayView.setOnPerformListener(new SearchTagDisplayView.SearchTagPerformListener() {
            @Override
            public void onTagClick(String tag) {
                // A hot word is first put into the box so the box shows what is searched; history
                // taps don't do this.
                mInputLayout.setText(tag);
                presenter.searchTag(tag);
            }

            // The hot list has no clear action, so this does nothing.
            @Override
            public void onClearHistory() {
            }
        });
        // words must not be null; an empty list hides the section.
        mHotDisplayView.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoading(boolean loading) {
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setKeyword(String keyword) {
        mInputLayout.setText(keyword);
    }

    @Override
    public void openSpeech() {
        // The request code comes from SearchPresenter, and with no transition animations the
        // speech screen appears without the usual screen switch.
        startActivityForResult(new Intent(this, SearchSpeechActivity.class), SearchPresenter.REQUEST_SPEECH);
        overridePendingTransition(0, 0);
    }
}
