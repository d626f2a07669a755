/*
 * PassportManager wraps it so that state is saved before the caller hears.
 */
package com.evrovan.se.sogouhotspot.Passport;

/**
 * Told the end of a passport login.
 */
public interface PassportListener {
    void onResult(boolean ok, PassportUser user, PassportCallback code);
}
