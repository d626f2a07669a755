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
            instance.restore();
        }
        return instance;
    }

    /**
     * Starts a login on the platform; the listener hears the result, and a signed-in user is
     * persisted.
     */
    public void login(LoginPlatform platform, Activity activity, final PassportListener listener) {
        state.isLoading = true;
        PassportSdk.getInstance().login(activity, platform.ordinal(), new LoginCallback(state, platform, new PassportListener() {
            @Override
            public void onResult(boolean ok, PassportUser user, PassportCallback code) {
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
        PassportUser u = getCurrentUser();
        SharedPreferences.Editor e = prefs().edit().clear();
        if (u != null) {
            e.putString("uid", u.getUserId()).putString("name", u.getName()).putString("avatar", u.getAvatar())
                    .putInt("platform", u.getPlatform() == null ? -1 : u.getPlatform().ordinal());
        }
        e.apply();
    }

    private void restore() {
        if (SeNewsApplication.getAppContext() == null) {
            return;
        }
        SharedPreferences p = prefs();
        if (p.getString("uid", null) != null) {
            PassportUser u = new PassportUser();
            u.setUserId(p.getString("uid", null));
            u.setUniqName(p.getString("name", null));
            u.setAvatar(p.getString("avatar", null));
            int platform = p.getInt("platform", -1);
            if (platform >= 0) {
                u.setPlatform(LoginPlatform.values()[platform]);
            }
            state.user = u;
            state.isLoggedIn = true;
        }
    }
}
