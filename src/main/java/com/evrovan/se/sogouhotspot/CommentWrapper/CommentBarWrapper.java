/*
 * attach looks up the bar by id and forwards its compose, favourite, share and more taps to the
 * activity as a CommentAction. The getters then hand the bar or its child views to the page, and
 * each returns null when no bar was found. setCommentsEnabled has to be called before attach,
 * since the compose button's visibility is set only there.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.Comment.CommentBar;

/**
 * Finds the comment bar in a page's content and wires its buttons to the page (a CommentAction).
 * A page without a bar gets null from getCommentBar.
 */
public class CommentBarWrapper {
    private CommentBar commentBar;
    private boolean commentsEnabled = true;

    public void setCommentsEnabled(boolean enabled) {
        commentsEnabled = enabled;
    }

    public void attach(Activity activity) {
        commentBar = (CommentBar) activity.findViewById(R.id.comment_bar);
        // With no bar, or with a page that is not a CommentAction, no listeners are set. The field
        // still keeps what findViewById returned.
        if (commentBar == null || !(activity instanceof CommentAction)) {
            return;
        }
        final CommentAction action = (CommentAction) activity;
        View compose = commentBar.findViewById(R.id.comment_compose);
        if (compose != null) {
            // INVISIBLE, rather than GONE, keeps the compose button's space, so the other buttons
            // do not shift.
            compose.setVisibility(commentsEnabled ? View.VISIBLE : View.INVISIBLE);
            compose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.showComposer();
                }
            });
        }
        setClick(R.id.btn_fav, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of what the bar currently shows.
                action.onFavoriteToggled(!commentBar.isAlreadyFav());
            }
        });
        setClick(R.id.btn_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.showShareDialog();
            }
        });
        setClick(R.id.more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.showMoreMenu();
            }
        });
    }

    private void setClick(int id, View.OnClickListener l) {
        // Buttons missing from the bar's layout are skipped.
        View v = commentBar.findViewById(id);
        if (v != null) {
            v.setOnClickListener(l);
        }
    }

    public CommentBar getCommentBar() {
        return commentBar;
    }

    public View getBackgroundView() {
        return commentBar;
    }

    /** The bar itself, for its black/white look. */
    public CommentBar getCommentAction() {
        return commentBar;
    }

    /** The close button picture pages show at the bar's start. */
    public ImageView getCloseButton() {
        return commentBar == null ? null : (ImageView) commentBar.findViewById(R.id.comment_bar_close);
    }

    /** The favourite, share and more buttons. */
    public View getActionView() {
        return commentBar == null ? null : commentBar.findViewById(R.id.comment_bar_actions);
    }

    public View getCommentButton() {
        return commentBar == null ? null : commentBar.findViewById(R.id.btn_show_all_comment);
    }
}
