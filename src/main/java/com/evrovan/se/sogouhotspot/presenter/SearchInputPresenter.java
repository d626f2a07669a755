/*
 * Binds the search input view to a stored history and to search. onCreate registers this presenter
 * as the view's perform listener and shows the stored history. Every search path, whether typed,
 * from a tag or from recognised speech, meets in search, which updates the history, redraws it and
 * opens the results page. The history lives as one JSON array string in a private preference file
 * and is read fresh each time.
 */
package com.evrovan.se.sogouhotspot.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.evrovan.se.sogouhotspot.dataCenter.AppConfig;
import com.evrovan.se.sogouhotspot.presenter.search.SearchPresenter;
import com.evrovan.se.sogouhotspot.view.SearchInputView;
import com.evrovan.se.sogouhotspot.widget.search.SearchInputLayout;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Search from the input box, a history tag or the microphone: the word goes to the top of the history (kept in
 * SharedPreferences, newest first, no repeats) and the server's results page opens.
 */
public class SearchInputPresenter extends BasePresenter implements SearchInputLayout.SearchInputPerformListener {
    private static final String PREFS = "search_history";
    private static final String KEY_HISTORY = "history";
    /**
     * Cap on stored words; the oldest ones, at the end of the list, drop first.
     */
    private static final int MAX_HISTORY = 10;

    protected final SearchInputView view;

    public SearchInputPresenter(SearchInputView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Intent intent) {
        view.setPerformListener(this);
        showHistory();
    }

    private void showHistory() {
        List<String> history = readHistory();
        if (history.isEmpty()) {
            view.clearHistory();
        } else {
            view.showHistory(history);
        }
    }

    @Override
    public void onSearch(String keyword) {
        search(keyword);
    }

    @Override
    public void onSpeech() {
        view.openSpeech();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null extra is harmless here, because search returns at once on null.
        if (requestCode == SearchPresenter.REQUEST_SPEECH && resultCode == Activity.RESULT_OK && data != null) {
            search(data.getStringExtra(SearchPresenter.EXTRA_WORDS));
        }
    }

    /**
     * The view's context must be an Activity, since it is cast to one here.
     */
    @Override
    public void onCancel() {
        ((Activity) view.getContext()).finish();
    }

    public void searchTag(String tag) {
        search(tag);
    }

    public void clearHistory() {
        // Removing the key makes readHistory fall back to an empty array.
        prefs().edit().remove(KEY_HISTORY).apply();
        view.clearHistory();
    }

    protected void search(String keyword) {
        String word = keyword == null ? "" : keyword.trim();
        if (word.isEmpty())
            return;
        // For example, history [a, b, c] and the input " b " give "b" and then [b, a, c]. With ten
        // words stored, a new eleventh word pushes the last one out.
        List<String> history = readHistory();
        history.remove(word);
        history.add(0, word);
        while (history.size() > MAX_HISTORY)
            history.remove(history.size() - 1);
        // apply writes to disk later but updates the in-memory preferences at once, so the
        // showHistory read right after already sees the new list.
        prefs().edit().putString(KEY_HISTORY, new JSONArray(history).toString()).apply();
        showHistory();
        view.openWebPage(word, searchUrl(word));
    }

    /**
     * The results page of the app's own server for the word.
     */
    public static String searchUrl(String word) {
        // Uri.encode percent-encodes the word, so "a b" becomes "a%20b".
        return AppConfig.getServerUrl() + "v1/search?keyword=" + Uri.encode(word);
    }

    private SharedPreferences prefs() {
        // The application context keeps the preferences independent of the activity.
        return view.getContext().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private List<String> readHistory() {
        List<String> history = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY_HISTORY, "[]"));
            for (int i = 0; i < array.length(); i++)
                history.add(array.getString(i));
        } catch (JSONException e) {
            // An unreadable history starts again empty.
            history.clear();
        }
        return history;
    }
}
