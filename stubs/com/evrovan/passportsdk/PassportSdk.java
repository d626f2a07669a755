package com.evrovan.passportsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for the passport sign-in service, which is not served. It does no real login: the
 * third-party platforms (QQ 0, WeChat 1, Weibo 2) answer "app not installed"; the own (Sogou) account (3)
 * signs in the account set with setAccount (none by default, which answers "cancelled").
 */
public class PassportSdk {
    private static final PassportSdk instance = new PassportSdk();
    private JSONObject account;

    public static PassportSdk getInstance() {
        return instance;
    }

    /** The own account the next login answers with ({uniqname, userid, tiny_avatar}); null for none. */
    public void setAccount(JSONObject account) {
        this.account = account;
    }

    public void login(Activity activity, final int platform, final IResponseUIListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platform != 3) {
                    listener.onFail(PassportCodes.ERR_APP_NOT_INSTALLED, "app not installed");
                } else if (account == null) {
                    listener.onFail(-1, "cancelled");
                } else {
                    listener.onSuccess(account);
                }
            }
        });
    }
}
