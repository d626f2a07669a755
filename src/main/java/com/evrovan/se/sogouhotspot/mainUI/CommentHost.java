/*
 * Every method has an empty default, so a page overrides only the actions it supports. Calls for
 * the other actions are silently dropped.
 */
package com.evrovan.se.sogouhotspot.mainUI;

/**
 * A page that posts what its comment editor wrote, and that the "more" menu (MoreMenuDialog)
 * calls back. A page without a comment editor or without one of the menu's actions leaves that
 * method as it is.
 */
public interface CommentHost {
    default void submitComment(String comment) {
    }

    default void onFavoriteChanged(boolean isAdd) {
    }

    /** viewId is the tapped share button (R.id.btn_weixinpengyou, btn_pengyouquan, btn_qq, btn_qzone). */
    default void onShareClicked(int viewId) {
    }

    default void openReport() {
    }
}
