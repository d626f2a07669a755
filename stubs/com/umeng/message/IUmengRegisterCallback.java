package com.umeng.message;

/**
 * Stand-in for the umeng push SDK's registration callback (not served on Maven Central).
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errMsg);
}
