/*
 * send checks passport's current user, then whether the comment service already has a session for
 * it, and logs in with OK as the code if not. Each outcome calls a pair of listener methods, so a
 * listener overrides whichever pair it uses. release clears the listener and the activity so that
 * late results are ignored.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

import android.app.Activity;

import com.evrovan.se.sogouhotspot.CommentWrapper.CyComment.CyCommentSDK;
import com.evrovan.se.sogouhotspot.Passport.PassportCallback;
import com.evrovan.se.sogouhotspot.Passport.PassportManager;
import com.evrovan.se.sogouhotspot.Passport.PassportUser;

/**
 * Makes sure the signed-in user also holds a comment-service session before a post. Logged out,
 * or when the service refuses the user, the listener is told to ask for a login instead.
 */
public class CommentSender {

    /** Told how a send ended; the editors each listen to one pair. */
    public static abstract class CommentActionListener {
        /** Not signed in: the caller opens the login. */
        public void onLoginNeeded() {
        }

        /** Signed in with a session: the caller posts. */
        public void onPostAfterLogin() {
        }

        public void onSenderFailed() {
        }

        public void onSenderReady() {
        }
    }

    /** Result of posting a reply; id is -1 on failure. */
    public interface CommentSubmitCallback {
        void onReplyPosted(long parentId, long id);
    }

    private Activity activity;
    private CommentActionListener listener;

    public CommentSender(Activity activity, CommentActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void send() {
        PassportUser user = PassportManager.getInstance().getCurrentUser();
        // With no passport user, no service call is made and the listener hears the failure pair
        // at once.
        if (user == null) {
            fail();
            return;
        }
        CyCommentSDK sdk = CyCommentSDK.getInstance(activity);
        // An existing session is reported synchronously, inside send.
        if (sdk.isLoggedIn(user)) {
            ready();
        } else {
            // The service login is asynchronous, and its result arrives later through
            // LoginCallback.
            sdk.login(user, PassportCallback.OK, new LoginCallback() {
                @Override
                public void onLogin(PassportUser signedIn, PassportCallback result) {
                    if (signedIn != null) {
                        ready();
                    } else {
                        fail();
                    }
                }
            });
        }
    }

    /**
     * Does the same as send.
     */
    public void start() {
        send();
    }

    private void ready() {
        if (listener != null) {
            // Both methods of the pair are called, in this order; the failure pair follows the
            // same pattern.
            listener.onPostAfterLogin();
            listener.onSenderReady();
        }
    }

    private void fail() {
        if (listener != null) {
            listener.onLoginNeeded();
            listener.onSenderFailed();
        }
    }

    /** A result arriving after release reaches nobody. */
    public void release() {
        listener = null;
        activity = null;
    }
}
