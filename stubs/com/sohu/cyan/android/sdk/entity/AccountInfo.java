package com.sohu.cyan.android.sdk.entity;

/**
 * Stand-in for the cyan comment SDK: the signed-in user handed over by the app (single sign-on).
 */
public class AccountInfo {
    public String isv_refer_id;
    public String nickname;
    public String img_url;
}
