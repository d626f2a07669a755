/*
 * Turns a passport login response into the shared PassportState and a single listener result. On
 * failure both the loading and logged-in flags are cleared and the error code picks a callback
 * kind. On success the JSON must hold uniqname and userid, with tiny_avatar optional, or the user
 * is dropped. A successful login also stores the platform's ordinal as the last login platform in
 * the config store.
 */
package com.evrovan.se.sogouhotspot.Passport;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportCodes;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore.ConfigKey;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallback implements IResponseUIListener {
    final PassportState state;
    final LoginPlatform platform;
    final PassportListener listener;

    LoginCallback(PassportState state, LoginPlatform platform, PassportListener listener) {
        this.state = state;
        this.platform = platform;
        this.listener = listener;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        state.isLoading = false;
        state.isLoggedIn = false;
        PassportCallback callback = PassportCallback.UNKNOWN;
        // Both flags are already cleared. -1 reports USER_CANCEL, ERR_APP_NOT_INSTALLED reports
        // APP_NOT_INSTALLED, and any other code reports UNKNOWN.
        if (errorCode == -1) {
            callback = PassportCallback.USER_CANCEL;
        } else if (errorCode == PassportCodes.ERR_APP_NOT_INSTALLED) {
            callback = PassportCallback.APP_NOT_INSTALLED;
        }
        listener.onResult(false, null, callback);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        state.isLoading = false;
        // A null response only clears the loading flag: isLoggedIn keeps its old value and no
        // listener is notified.
        if (jsonObject != null) {
            boolean result = true;
            // An existing user object is reused, so a field the response omits keeps its earlier
            // value; a response without tiny_avatar leaves the previous avatar in place.
            if (state.user == null) {
                state.user = new PassportUser();
            }
            state.user.setPlatform(platform);
            // The do/while(false) block lets each failed check break straight to the shared result
            // handling below.
            do {
                try {
                    if (!jsonObject.has("uniqname")) {
                        result = false;
                        break;
                    }
                    state.user.setUniqName(jsonObject.getString("uniqname"));
                    if (!jsonObject.has("userid")) {
                        result = false;
                        break;
                    }
                    state.user.setUserId(jsonObject.getString("userid"));
                    if (jsonObject.has("tiny_avatar")) {
                        state.user.setAvatar(jsonObject.getString("tiny_avatar"));
                    }
                    break;
                } catch (JSONException exception) {
                    result = false;
                    break;
                }
            } while (false);
            state.isLoggedIn = result;
            if (result) {
                // Only the ordinal is stored, so reordering the LoginPlatform constants changes
                // what a saved value refers to.
                ConfigStore.getInstance().setInt(ConfigKey.Conf_Last_Login_Platform, platform.ordinal());
            } else {
                // Dropping the user makes a failed response report null to the listener, even when
                // an earlier login had filled it in.
                state.user = null;
            }
            if (listener != null) {
                listener.onResult(result, state.user, result ? PassportCallback.OK : PassportCallback.UNKNOWN);
            }
        }
    }
}
