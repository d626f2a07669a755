/*
 * The ordinal also selects the platform in PassportSdk.login.
 */
package com.evrovan.se.sogouhotspot.Passport;

/**
 * Where the user signs in. The ordinal is persisted (last login platform): keep the order.
 */
public enum LoginPlatform {
    QQ, WeChat, Weibo, Sogou
}
