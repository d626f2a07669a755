/*
 * Plain mutable fields written by PassportManager and read through PassportData.
 */
package com.evrovan.se.sogouhotspot.Passport;

/**
 * The login state shared by PassportManager and the login callback.
 */
class PassportState {
    boolean isLoading;
    boolean isLoggedIn;
    PassportUser user;
}
