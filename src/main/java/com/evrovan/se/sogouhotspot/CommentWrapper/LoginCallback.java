/*
 * Callback through which CyCommentSDK reports the comment-service login, passing the passport
 * outcome through untouched.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

import com.evrovan.se.sogouhotspot.Passport.PassportCallback;
import com.evrovan.se.sogouhotspot.Passport.PassportUser;

/**
 * Result of signing the passport user into the comment service; user is null on failure.
 */
public interface LoginCallback {
    void onLogin(PassportUser user, PassportCallback result);
}
