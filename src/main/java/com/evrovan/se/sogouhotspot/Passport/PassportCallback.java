/*
 * Result codes handed to login listeners alongside the signed-in user.
 */
package com.evrovan.se.sogouhotspot.Passport;

/**
 * Outcome of a passport login.
 */
public enum PassportCallback {
    OK, UNKNOWN, USER_CANCEL, APP_NOT_INSTALLED
}
