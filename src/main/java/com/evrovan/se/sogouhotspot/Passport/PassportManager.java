/*
 * Runs passport logins and keeps the resulting user in the private "passport" preferences so it
 * survives restarts. getInstance creates the singleton and at once restores the stored user,
 * marking the shared state as logged in. login marks the state as loading and hands it to a
 * LoginCallback, whose result is wrapped so that save runs before the caller's listener. save
 * always rewrites the whole file from the current user, so logout leaves it empty.
 */
package com.evrovan.se.sogouhotspot.Passport;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.passportsdk.PassportSdk;
import com.evrovan.toptennews.main.SeNewsApplication;

/**
 * Signs the user in through the passport service and keeps the user across restarts.
 */
public class PassportManager extends PassportData {
    private static PassportManager instance;

    public static synchronized PassportManager getInstance() {
        if (instance == null) {
            instance = new PassportManager();
            // restore runs once, inside the synchronized getInstance, so no caller gets the
            // instance before the stored user is loaded.
            instance.restore();
        }
        return instance;
    }

    /**
     * Starts a login on the platform; the listener hears the result, and a signed-in user is
     * persisted.
     */
    public void login(LoginPlatform platform, Activity activity, final PassportListener listener) {
        // Set before the SDK call, so isLoading reports true while the login is under way.
        state.isLoading = true;
        PassportSdk.getInstance().login(activity, platform.ordinal(), new LoginCallback(state, platform, new PassportListener() {
            @Override
            public void onResult(boolean ok, PassportUser user, PassportCallback code) {
                // save runs first, so a listener that reads the preferences already sees the new
                // user.
                save();
                if (listener != null) {
                    listener.onResult(ok, user, code);
                }
            }
        }));
    }

    public void logout() {
        state.isLoggedIn = false;
        state.user = null;
        save();
    }

    private SharedPreferences prefs() {
        return SeNewsApplication.getAppContext().getSharedPreferences("passport", Context.MODE_PRIVATE);
    }

    private void save() {
        PassportUser user = getCurrentUser();
        // clear() drops every old key first, so a null user leaves an empty file.
        SharedPreferences.Editor editor = prefs().edit().clear();
        if (user != null) {
            editor.putString("uid", user.getUserId()).putString("name", user.getName()).putString("avatar", user.getAvatar())
                    .putInt("platform", user.getPlatform() == null ? -1 : user.getPlatform().ordinal());
        }
        editor.apply();
    }

    private void restore() {
        // With no application context nothing is read, and the user stays signed out.
        if (SeNewsApplication.getAppContext() == null) {
            return;
        }
        SharedPreferences stored = prefs();
        if (stored.getString("uid", null) != null) {
            PassportUser user = new PassportUser();
            user.setUserId(stored.getString("uid", null));
            user.setUniqName(stored.getString("name", null));
            user.setAvatar(stored.getString("avatar", null));
            // -1 marks a user saved without a platform; a stored 1, for example, restores WeChat
            // through values()[1].
            int platform = stored.getInt("platform", -1);
            if (platform >= 0) {
                user.setPlatform(LoginPlatform.values()[platform]);
            }
            state.user = user;
            state.isLoggedIn = true;
        }
    }
}
