/*
 * Adds hot words and the "words" extra on top of the input presenter's history and search.
 * onCreate first lets the parent bind the view and show the history. It then searches a handed-in
 * word and starts the hot word request, with the loading state shown until that request answers.
 */
package com.evrovan.se.sogouhotspot.presenter.search;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.se.sogouhotspot.presenter.SearchInputPresenter;
import com.evrovan.se.sogouhotspot.view.search.SearchView;

import java.util.List;

import okhttp3.Call;

/**
 * The search screen's presenter: the input screen's search and history, the server's hot words,
 * a word handed in as extra "words" (searched at once), and the word the voice overlay returns.
 */
public class SearchPresenter extends SearchInputPresenter {
    public static final String EXTRA_WORDS = "words";
    public static final int REQUEST_SPEECH = 1;

    private final SearchView searchView;
    private Call hotWordsCall;
    private boolean destroyed;

    public SearchPresenter(SearchView view) {
        super(view);
        this.searchView = view;
    }

    @Override
    public void onCreate(Intent intent) {
        super.onCreate(intent);
        // The intent may be null, and a missing or empty extra skips the immediate search.
        String words = intent == null ? null : intent.getStringExtra(EXTRA_WORDS);
        if (!TextUtils.isEmpty(words)) {
            searchView.setKeyword(words);
            search(words);
        }
        loadHotWords();
    }

    private void loadHotWords() {
        searchView.setLoading(true);
        hotWordsCall = HotWordsLoader.load(new HotWordsLoader.Listener() {
            @Override
            public void onHotWords(List<String> words) {
                // The screen may have closed while the request ran.
                if (destroyed)
                    return;
                searchView.setLoading(false);
                searchView.showHotWords(words);
            }
        });
    }

    /**
     * Overrides the parent's handling without calling it, so the recognised word is also put in
     * the input box before the search runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SPEECH && resultCode == Activity.RESULT_OK && data != null) {
            String words = data.getStringExtra(EXTRA_WORDS);
            if (!TextUtils.isEmpty(words)) {
                searchView.setKeyword(words);
                search(words);
            }
        }
    }

    @Override
    public void onDestroy() {
        // cancel alone is not enough, because HotWordsLoader still delivers an empty list for a
        // cancelled call; the destroyed flag is what drops that list.
        destroyed = true;
        if (hotWordsCall != null)
            hotWordsCall.cancel();
    }
}
