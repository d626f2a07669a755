/*
 * Acts as the screen-side view of a search-input presenter: it builds the presenter, passes its
 * listeners to the input layout and the history tag view, and carries out the presenter's requests
 * to open a web page, start speech input, or show and clear history. The presenter field is only
 * set in createPresenter, so the history callbacks depend on that having run before any tag is
 * clicked.
 */
package com.evrovan.se.sogouhotspot.mainUI.search;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.presenter.BasePresenter;
import com.evrovan.se.sogouhotspot.presenter.SearchInputPresenter;
import com.evrovan.se.sogouhotspot.presenter.search.SearchPresenter;
import com.evrovan.se.sogouhotspot.mainUI.BaseActivity;
import com.evrovan.se.sogouhotspot.mainUI.NormalWebActivity;
import com.evrovan.se.sogouhotspot.view.SearchInputView;
import com.evrovan.se.sogouhotspot.widget.search.SearchInputLayout;
import com.evrovan.se.sogouhotspot.widget.search.SearchTagDisplayView;

import java.util.List;

public class SearchInputActivity extends BaseActivity implements SearchInputView {
    private SearchInputPresenter presenter;

    @BindView(R.id.search_input)
    SearchInputLayout mInputLayout;

    @BindView(R.id.stdv_history)
    SearchTagDisplayView mHistoryDisplayView;

    @Override
    protected BasePresenter createPresenter() {
        // Kept in a typed field because the returned BasePresenter lacks searchTag and
        // clearHistory, which the history listener calls later.
        presenter = new SearchInputPresenter(this);
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_input;
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return true;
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
        mHistoryDisplayView.setTags(history);
        // A new listener replaces the old one on each call, so repeated showHistory calls leave
        // one active handler: tag clicks go to searchTag and the clear action goes to
        // clearHistory.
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
        mHistoryDisplayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openSpeech() {
        // The REQUEST_SPEECH code lets the speech screen's result be matched when it comes back to
        // this activity.
        startActivityForResult(new Intent(this, SearchSpeechActivity.class), SearchPresenter.REQUEST_SPEECH);
        // Zero animation resources turn off the transition into the speech screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void clearHistory() {
        // Empties the tags and hides the view; a later showHistory makes it visible again.
        mHistoryDisplayView.setTags(null);
        mHistoryDisplayView.setVisibility(View.GONE);
    }
}
