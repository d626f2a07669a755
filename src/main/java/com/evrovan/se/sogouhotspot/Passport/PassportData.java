/*
 * Derives the public login view from a package-private PassportState; a user counts as signed in
 * only when the flag is set and a user is stored.
 */
package com.evrovan.se.sogouhotspot.Passport;

/**
 * Read side of the passport state: who is signed in.
 */
public class PassportData {
    final PassportState state = new PassportState();

    public boolean isLoggedIn() {
        return state.isLoggedIn && state.user != null;
    }

    public boolean isLoading() {
        return state.isLoading;
    }

    public PassportUser getUser() {
        return getCurrentUser();
    }

    /** The signed-in user, or null. */
    public PassportUser getCurrentUser() {
        return isLoggedIn() ? state.user : null;
    }
}
