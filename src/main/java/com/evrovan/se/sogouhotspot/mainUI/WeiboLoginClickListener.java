/*
 * Binds the shared login click handling of a LoginBox to the Weibo platform; all other behaviour
 * comes from LoginClickListener.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import com.evrovan.se.sogouhotspot.Passport.LoginPlatform;

/** The Weibo button of a LoginBox. */
class WeiboLoginClickListener extends LoginClickListener {
    WeiboLoginClickListener(LoginBox box, LoginCallbacks callbacks) {
        super(box, callbacks, LoginPlatform.Weibo);
    }
}
