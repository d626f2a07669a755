/*
 * Callbacks that a page implements so its comment bar, menus and comment rows can ask it to reply,
 * share, favourite, report or open menus.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

/**
 * What a page with a comment bar offers the bar, its menus and its comment rows.
 */
public interface CommentAction {
    void openCommentReply(String prefix, CommentItem.Entry comment);

    void onSharePlatformClicked(int viewId);

    void onFavoriteToggled(boolean favorite);

    void openFeedback();

    void showShareDialog();

    void showComposer();

    void showMoreMenu();

    void onReportClick();
}
