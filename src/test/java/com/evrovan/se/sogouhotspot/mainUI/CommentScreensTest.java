/*
 * Runs the comment screens against the local news server's comment endpoints. Comments from other
 * clients are posted over plain HTTP by post. setUp starts the server and points HostProvider at
 * it. Login state is shared between tests, so tearDown logs out CommentApi, clears the passport
 * account and stops the server. Screens load on other threads, so waitFor polls a condition while
 * also advancing the main looper. The tests cover listing and approving, posting while logged in,
 * a failed post, the login redirect, sharing without a news item, and replies.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.newsserver.NewsServer;
import com.evrovan.passportsdk.PassportSdk;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentApi;
import com.evrovan.se.sogouhotspot.CommentWrapper.CommentItem;
import com.evrovan.se.sogouhotspot.Passport.LoginPlatform;
import com.evrovan.se.sogouhotspot.Passport.PassportManager;
import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.store.ObjectStore;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.mainUI.Comment.CommentListManager;
import com.evrovan.se.sogouhotspot.mixToutiao.HostProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment screens against the local news server's comment endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {
    private String server;

    @Before
    public void setUp() throws Exception {
        server = "127.0.0.1:" + NewsServer.start(0);
        HostProvider.setServerHost(server);
    }

    @After
    public void tearDown() {
        CommentApi.logout();
        PassportSdk.getInstance().setAccount(null);
        NewsServer.stop();
        HostProvider.setServerHost(null);
    }

    /** Posts to the server as another client would; returns the new comment's id. */
    private long post(String gid, String content, long replyId, String nick) throws Exception {
        // The body is form-encoded, but only content is URL-encoded; gid and nick are sent as
        // given. A replyId of 0 posts a top-level comment, while a comment's id posts a reply to
        // it.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server + "/v1/comment/post").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("gid=" + gid + "&content=" + URLEncoder.encode(content, "UTF-8") + "&reply_id=" + replyId
                    + "&nick=" + nick).getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            // The "\\A" delimiter makes the Scanner return the whole body as one token. The body
            // is JSON whose "id" is the new comment's number.
            java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
            return new JSONObject(s.next()).getLong("id");
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 300 rounds of 20 ms, about six seconds. It returns quietly on timeout, so each
        // caller asserts afterwards.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            // Also runs what the screens post with a delay.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * Builds a new row view for each position and reads the TextView with the given id. Positions
     * whose item is null are skipped, so only data rows give entries.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null) {
                out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
            }
        }
        return out;
    }

    /** Opened as DetailCommentActivity.openCommentList opens it. */
    private CommentListActivity openList(String sourceId) {
        // The news item travels as an ObjectStore key, while sourceID and gid both carry the same
        // id.
        NewsItem news = new NewsItem(sourceId);
        news.url = "http://" + server + "/group/" + sourceId + "/";
        news.title = "title " + sourceId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
        intent.putExtra("sourceID", sourceId);
        intent.putExtra("gid", sourceId);
        intent.putExtra("news_info_key", ObjectStore.put(news));
        return Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsTheArticlesComments() throws Exception {
        post("g1", "first", 0, "ann");
        post("g1", "second", 0, "bob");
        post("g2", "other article", 0, "cid");
        final CommentListActivity activity = openList("g1");
        final ListView list = (ListView) activity.findViewById(R.id.comment_list);
        // The count must pass 2 although only two comments exist. The adapter holds at least one
        // position with a null item, which texts skips.
        waitFor(() -> list.getAdapter().getCount() > 2);

        // Newest first, and the comment on g2 does not appear.
        assertEquals(java.util.Arrays.asList("second", "first"), texts(list, R.id.comment_content));
        assertTrue(list.isShown());
        assertEquals("2", ((TextView) activity.findViewById(R.id.comment_counter)).getText().toString());

        // An approval shows as one more than the server's count, once however often it is tapped.
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The approve area of the first row is tapped, and the test waits until CommentApi records
        // the approval for that comment's id. Then it is tapped again.
        row.findViewById(R.id.approve_erea).performClick();
        waitFor(() -> CommentApi.isApproved(((CommentItem.CommentInfo) list.getAdapter().getItem(0)).getId()));
        row.findViewById(R.id.approve_erea).performClick();
        // A new row view is built to read the label, since the tapped view was made before the
        // approval was recorded. The label is the approval mark, a space and the count.
        assertEquals("\uD83D\uDC4D 1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.approve_erea)).getText().toString());
    }

    private void typeAndCommit(CommentListActivity activity, String text) {
        // The composer is the latest dialog shown. Typing and committing go through its editor and
        // commit button.
        activity.showComposer();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_editor)).setText(text);
        dialog.findViewById(R.id.commit).performClick();
    }

    @Test
    public void loggedInUserPostsAndTheCommentAppears() throws Exception {
        final CommentListActivity activity = openList("g3");
        // The passport account is set before login, so the login finishes with this user. The
        // login is asynchronous, hence the wait.
        PassportSdk.getInstance().setAccount(new JSONObject().put("uniqname", "dora").put("userid", "u7"));
        PassportManager.getInstance().login(LoginPlatform.Sogou, activity, null);
        waitFor(CommentApi::isLoggedIn);
        assertTrue(CommentApi.isLoggedIn());

        // The article id is found in the background. The test waits for it so the comment goes to
        // a known topic.
        waitFor(() -> !android.text.TextUtils.isEmpty(activity.getArticleId()));
        typeAndCommit(activity, "my view");
        final ListView list = (ListView) activity.findViewById(R.id.comment_list);
        waitFor(() -> texts(list, R.id.comment_content).contains("my view"));

        assertEquals(java.util.Arrays.asList("my view"), texts(list, R.id.comment_content));
        // The author column shows the account's uniqname.
        assertEquals(java.util.Arrays.asList("dora"), texts(list, R.id.comment_user));

        // "My comments" lists it with the news it was written on.
        CommentedNewsActivity mine = Robolectric.buildActivity(CommentedNewsActivity.class).setup().get();
        final ListView minelist = (ListView) mine.findViewById(R.id.commented_news_list);
        waitFor(() -> minelist.getAdapter().getCount() > 0);
        assertEquals(java.util.Arrays.asList("my view"), texts(minelist, R.id.comment_content));
        // The title comes from the news item openList stored, "title " plus the id.
        assertEquals(java.util.Arrays.asList("title g3"), texts(minelist, R.id.commented_news_title));

        // Sent before the page has found its topic, a comment still goes to the article's topic.
        final CommentListActivity early = openList("g7");
        // An empty article id puts the page back in the state before its topic is found.
        early.setArticleId("");
        typeAndCommit(early, "early view");
        final ListView earlyList = (ListView) early.findViewById(R.id.comment_list);
        waitFor(() -> texts(earlyList, R.id.comment_content).contains("early view"));
        assertEquals(java.util.Arrays.asList("early view"), texts(earlyList, R.id.comment_content));
    }

    @Test
    public void failedPostKeepsTheDraftForAnotherTry() throws Exception {
        // The server is stopped before the screen opens, so the post cannot succeed.
        NewsServer.stop();
        CommentListActivity activity = openList("g6");
        PassportSdk.getInstance().setAccount(new JSONObject().put("uniqname", "eve").put("userid", "u8"));
        PassportManager.getInstance().login(LoginPlatform.Sogou, activity, null);
        waitFor(CommentApi::isLoggedIn);

        typeAndCommit(activity, "lost words");
        // The test waits for the failure toast, whose text is matched exactly.
        waitFor(() -> "评论失败，请稍后再试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        assertEquals("评论失败，请稍后再试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The composer stays open with the typed text, so the user can send it again.
        assertTrue(dialog.isShowing());
        assertEquals("lost words", ((EditText) dialog.findViewById(R.id.comment_editor)).getText().toString());
        // The editor is free again for the retry.
        assertFalse(((com.evrovan.se.sogouhotspot.mainUI.common.EditorDialog) dialog).isSending());
    }

    @Test
    public void loggedOutPostingAsksForLogin() throws Exception {
        CommentListActivity activity = openList("g4");
        // With no one logged in, committing must start the login screen instead of posting.
        typeAndCommit(activity, "hello");
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // return it afterwards.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evrovan.se.sogouhotspot.mainUI.LoginActivity", next.getComponent().getClassName());
        assertFalse(CommentApi.isLoggedIn());
    }

    @Test
    public void sharingFromAPageWithoutItsNewsItemSaysItIsUnsupported() {
        // No news_info_key extra, so the page has no news item to share.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra("sourceID", "g8").putExtra("gid", "g8");
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        activity.showShareDialog();
        // The first entry of the share list is chosen; with no item the page shows the unsupported
        // toast.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(activity.getString(R.string.share_unsupported), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowOpensTheRepliesOfItsComment() throws Exception {
        // The returned id is used as reply_id, so the next two posts are replies to this comment.
        long parent = post("g5", "parent", 0, "ann");
        post("g5", "reply one", parent, "bob");
        post("g5", "reply two", parent, "cid");
        final CommentListActivity activity = openList("g5");
        final ListView list = (ListView) activity.findViewById(R.id.comment_list);
        waitFor(() -> list.getAdapter().getCount() > 1);
        // Replies are not top-level comments of the list.
        assertEquals(java.util.Arrays.asList("parent"), texts(list, R.id.comment_content));

        // A row click starts the reply screen with the comment passed as a Serializable extra.
        list.getAdapter().getView(0, null, list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentReplyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("parent", ((CommentItem.CommentInfo) intent.getSerializableExtra("comment_info")).getContent());

        CommentReplyActivity replies = Robolectric.buildActivity(CommentReplyActivity.class, intent).setup().get();
        final ListView lv = (ListView) replies.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter().getCount() > 1);
        // Here the parent comes first, then the replies in the order they were posted, oldest
        // first, unlike the top-level list.
        assertEquals(java.util.Arrays.asList("parent", "reply one", "reply two"), texts(lv, R.id.comment_content));

        // A reply from a screen opened without a news item (its article page had none) is sent too.
        PassportSdk.getInstance().setAccount(new JSONObject().put("uniqname", "fay").put("userid", "u9"));
        PassportManager.getInstance().login(LoginPlatform.Sogou, replies, null);
        waitFor(CommentApi::isLoggedIn);
        // The same intent, without its news item key, builds a second reply screen.
        intent.removeExtra("news_info_key");
        CommentReplyActivity bare = Robolectric.buildActivity(CommentReplyActivity.class, intent).setup().get();
        bare.findViewById(R.id.comment_compose).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Typed after the "//@ann:" the editor opens with.
        ((EditText) dialog.findViewById(R.id.comment_editor)).append("reply three");
        final boolean[] listsReloaded = {false};
        CommentListManager.Listener reloadWatcher = () -> listsReloaded[0] = true;
        // The listener is registered on the shared CommentListManager before the commit and
        // removed afterwards, so it does not stay registered for other tests.
        CommentListManager.getInstance().register(reloadWatcher);
        dialog.findViewById(R.id.commit).performClick();
        final ListView bareList = (ListView) bare.findViewById(R.id.lv);
        waitFor(() -> texts(bareList, R.id.comment_content).contains("//@ann:reply three"));
        // Index 3 comes after the parent and the two earlier replies.
        assertEquals("//@ann:reply three", texts(bareList, R.id.comment_content).get(3));
        // The sent reply has the open comment lists reload a second later.
        waitFor(() -> listsReloaded[0]);
        CommentListManager.getInstance().unregister(reloadWatcher);
        assertTrue(listsReloaded[0]);
    }
}
