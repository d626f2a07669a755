/*
 * Runs the search screens against a local NewsServer that starts on a free port before each test,
 * with HostProvider pointed at it and reset afterwards. The first test searches a word from the
 * keyboard and reads the opened page's URL to check the server's results. It then opens a second
 * SearchActivity, finds the word in both history and hot words, and searches it again from its
 * history tag. The second test drives SearchSpeechActivity from the mic, moving its state view
 * through listening and stopped and handing the heard words back as a result. The third test feeds
 * such a result straight into SearchInputActivity.
 */
package com.evrovan.se.sogouhotspot.mainUI.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.NormalWebActivity;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;
import com.evrovan.se.sogouhotspot.presenter.search.SearchPresenter;
import com.evrovan.se.sogouhotspot.widget.search.SearchSpeechStateView;
import com.evrovan.speech.framework.RecognitionTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port; start returns that port, which becomes the host
        // HostProvider hands out.
        HostProvider.setServerHost("127.0.0.1:" + NewsServer.start(0));
    }

    @After
    public void stopServer() {
        NewsServer.stop();
        // Null clears the override, so later tests in the same process go back to the stored host
        // map.
        HostProvider.setServerHost(null);
    }

    /** Lets the hot words request (on okhttp's thread) finish and its answer reach the screen. */
    private static void waitForHotWords(SearchActivity activity) throws Exception {
        // The progress bar stays visible until the hot words answer is shown. Polling up to 100
        // times, 20 ms apart, caps the wait at about two seconds, and each pass runs the main
        // looper so the callback posted from the network thread is delivered.
        for (int i = 0; i < 100 && activity.mProgressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    private static String tagText(ViewGroup tags, int i) {
        // Each tag is a ViewGroup whose tv_tag TextView holds the word.
        return ((TextView) ((ViewGroup) tags.getChildAt(i)).findViewById(R.id.tv_tag)).getText().toString();
    }

    @Test
    public void searchedWordShowsResultsAndJoinsHistoryAndHotWords() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitForHotWords(activity);
        // With no stored searches the history block is hidden.
        assertEquals(View.GONE, activity.mHistoryDisplayView.getVisibility());

        EditText input = (EditText) activity.findViewById(R.id.et_search);
        input.setText("地铁");
        // IME_ACTION_SEARCH is the action a keyboard's search key sends; the screen starts the
        // search from it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NormalWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("地铁", opened.getStringExtra(NormalWebActivity.EXTRA_TITLE));
        // The results page the web page shows lists the article with the word.
        String page = read(opened.getStringExtra(NormalWebActivity.EXTRA_URL));
        assertTrue(page, page.contains("城市地铁新线今日开通试运营"));
        // The same screen shows its history block right after the first search, without being
        // rebuilt.
        assertEquals(View.VISIBLE, activity.mHistoryDisplayView.getVisibility());

        // A new search screen offers the word in the history and, as it was searched, as a hot word;
        // tapping the history tag searches it again.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitForHotWords(again);
        // Child 1 of each display block holds the tag views.
        ViewGroup history = (ViewGroup) ((ViewGroup) again.mHistoryDisplayView).getChildAt(1);
        assertEquals("地铁", tagText(history, 0));
        ViewGroup hot = (ViewGroup) ((ViewGroup) again.mHotDisplayView).getChildAt(1);
        assertEquals(View.VISIBLE, again.mHotDisplayView.getVisibility());
        assertEquals("地铁", ((TextView) hot.getChildAt(0)).getText().toString());
        // The history block taken off the screen and put back, twice, keeps its tags working.
        ViewGroup holder = (ViewGroup) again.mHistoryDisplayView.getParent();
        int at = holder.indexOfChild(again.mHistoryDisplayView);
        // The block is detached and re-attached twice at the same index, and the click that
        // follows checks that its tags still respond.
        for (int i = 0; i < 2; i++) {
            holder.removeView(again.mHistoryDisplayView);
            holder.addView(again.mHistoryDisplayView, at);
        }
        history.getChildAt(0).findViewById(R.id.tv_tag).performClick();
        // ButterKnife takes clicks again only after the main looper ran.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("地铁", shadowOf(again).getNextStartedActivity().getStringExtra(NormalWebActivity.EXTRA_TITLE));

        // Clearing the history hides it.
        again.mHistoryDisplayView.findViewById(R.id.tv_clear_history).performClick();
        assertEquals(View.GONE, again.mHistoryDisplayView.getVisibility());
    }

    @Test
    public void voiceOverlayFromTheMicListensStopsAndReturnsItsWords() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitForHotWords(search);
        search.findViewById(R.id.iv_speech).performClick();
        // The mic opens the speech screen for a result, so the request intent is kept to route the
        // answer back.
        ShadowActivity.IntentForResult request = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(SearchSpeechActivity.class.getName(), request.intent.getComponent().getClassName());

        ActivityController<SearchSpeechActivity> controller = Robolectric.buildActivity(SearchSpeechActivity.class, request.intent);
        // The calling activity is set before setup so the speech screen has somewhere to send its
        // result.
        shadowOf(controller.get()).setCallingActivity(search.getComponentName());
        SearchSpeechActivity speech = controller.setup().get();
        // A second of looper time lets the speech screen reach listening, state 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SearchSpeechStateView state = (SearchSpeechStateView) speech.findViewById(R.id.sssv);
        assertEquals(0, state.getState());

        // Tapping while listening ends the speech; the recogniser stand-in hears nothing.
        state.performClick();
        // Poll up to 100 times, 20 ms apart and running the looper each time, until the state
        // leaves 0.
        for (int i = 0; i < 100 && state.getState() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // State 2 is where the view ends up after speech stops with nothing heard.
        assertEquals(2, state.getState());
        // Tapping again listens again.
        state.performClick();
        assertEquals(0, state.getState());

        // Words the recogniser heard go back to the search screen, which searches them.
        RecognitionTask.setWords("地铁");
        try {
            shadowOf(Looper.getMainLooper()).idle();
            state.performClick();
            // The screen finishes once it has sent the words back; each pass gives it 100 ms of
            // looper time.
            for (int i = 0; i < 100 && !speech.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } finally {
            RecognitionTask.setWords(null);
        }
        assertTrue(speech.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(speech).getResultCode());
        // The result the speech screen set is handed to the search screen by hand, paired with the
        // original request intent.
        shadowOf(search).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(speech).getResultIntent());
        assertEquals("地铁", shadowOf(search).getNextStartedActivity().getStringExtra(NormalWebActivity.EXTRA_TITLE));
    }

    @Test
    public void inputScreensMicSearchesTheWordsHeard() {
        SearchInputActivity input = Robolectric.buildActivity(SearchInputActivity.class).setup().get();
        input.findViewById(R.id.iv_speech).performClick();
        ShadowActivity.IntentForResult request = shadowOf(input).getNextStartedActivityForResult();
        assertEquals(SearchSpeechActivity.class.getName(), request.intent.getComponent().getClassName());

        // The words the speech screen hands back are searched.
        shadowOf(input).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(SearchPresenter.EXTRA_WORDS, "地铁"));
        Intent opened = shadowOf(input).getNextStartedActivity();
        assertEquals("地铁", opened.getStringExtra(NormalWebActivity.EXTRA_TITLE));
    }
}
