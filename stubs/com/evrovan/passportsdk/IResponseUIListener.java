package com.evrovan.passportsdk;

import org.json.JSONObject;

/**
 * Stand-in for the passport SDK's result listener: success carries the user JSON (uniqname,
 * userid, tiny_avatar); failure a code (-1 = cancelled, PassportCodes.ERR_APP_NOT_INSTALLED = app
 * missing).
 */
public interface IResponseUIListener {
    void onSuccess(JSONObject jsonObject);

    void onFail(int errorCode, String errorMsg);
}
