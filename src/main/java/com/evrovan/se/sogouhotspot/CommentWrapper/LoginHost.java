/*
 * Lets a login box tell its host page that sign-in was requested.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

/**
 * A page holding a login box: told when the user asked to sign in from it.
 */
public interface LoginHost {
    void onLoginRequested();
}
