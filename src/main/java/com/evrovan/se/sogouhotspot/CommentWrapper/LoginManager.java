/*
 * Holds only a nested callback interface, which reports the final login user together with a
 * passport result code.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

import com.evrovan.se.sogouhotspot.Passport.PassportCallback;
import com.evrovan.se.sogouhotspot.Passport.PassportUser;

/**
 * Callback type of the login screen.
 */
public class LoginManager {
    /**
     * The end of a login: the user signed in to passport and the comment service, or null with
     * why not.
     */
    public interface LoginCallback {
        void onLoginResult(PassportUser user, PassportCallback error);
    }
}
