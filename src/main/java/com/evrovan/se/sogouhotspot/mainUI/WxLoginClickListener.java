/*
 * Binds the shared login click handling of a LoginBox to the WeChat platform; all other behaviour
 * comes from LoginClickListener.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import com.evrovan.se.sogouhotspot.Passport.LoginPlatform;

/** The WeChat button of a LoginBox. */
class WxLoginClickListener extends LoginClickListener {
    WxLoginClickListener(LoginBox box, LoginCallbacks callbacks) {
        super(box, callbacks, LoginPlatform.WeChat);
    }
}
