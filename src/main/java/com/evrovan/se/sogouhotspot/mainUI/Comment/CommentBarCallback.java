/*
 * Implemented by the page; the popup listeners call it only when the bar's callback is set, and
 * onSharePlatformClicked receives the tapped button's id.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

/**
 * What the comment list's bar and its settings popup ask the page to do.
 */
public interface CommentBarCallback {
    void onFavoriteToggled(boolean favorite);

    void onReportClick();

    void onSharePlatformClicked(int viewId);
}
