/*
 * Binds the shared login click handling to the QQ platform; it adds no behaviour of its own.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import com.evrovan.se.sogouhotspot.Passport.LoginPlatform;

/** The QQ button of a LoginBox. */
class QqLoginClickListener extends LoginClickListener {
    QqLoginClickListener(LoginBox box, LoginCallbacks callbacks) {
        super(box, callbacks, LoginPlatform.QQ);
    }
}
