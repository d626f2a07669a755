package com.evrovan.passportsdk;

import org.json.JSONObject;

/**
 * Stand-in for the passport SDK's result listener (its shrunk name kept): success carries the
 * user JSON (uniqname, userid, tiny_avatar); failure a code (-1 = cancelled, f.i = app missing).
 */
public interface b_2 {
    void onSuccess(JSONObject jsonObject);

    void onFail(int errorCode, String errorMsg);
}
