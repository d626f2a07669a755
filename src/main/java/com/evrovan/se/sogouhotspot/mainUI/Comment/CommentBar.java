/*
 * A LinearLayout that updates its child views by id: the compose text and the favourite star. Its
 * only state of its own is the black flag, which makes refreshTheme leave the background alone
 * until the flag is cleared. Every child setter quietly skips a layout that lacks the id.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeColor;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;

/**
 * The bottom bar of a detail page: the compose area (showing the draft), the comment button with
 * its counter, favourite, share and more.
 */
public class CommentBar extends LinearLayout {
    private boolean inBlack;

    public CommentBar(Context context) {
        super(context);
    }

    public CommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Dark look over picture pages. */
    public void setInBlack(boolean inBlack) {
        this.inBlack = inBlack;
        // Leaving black restores the resource colour, not the theme colour that refreshTheme
        // paints.
        setBackgroundColor(inBlack ? Color.BLACK : getResources().getColor(R.color.comment_bar_bg));
        refreshDrawableState();
    }

    public boolean isInBlack() {
        return inBlack;
    }

    public void setComposeText(String text) {
        TextView compose = (TextView) findViewById(R.id.comment_compose);
        if (compose != null) {
            compose.setText(text);
        }
    }

    /** Repaints the bar in the current mode's colour; the dark look over pictures stays. */
    public void refreshTheme() {
        if (!inBlack) {
            ThemeManager.setBackgroundColor(this, ThemeColor.COLOR_NEWSLIST_BACKGROUND);
        }
    }

    public void setAlreadyFav(boolean fav) {
        TextView favView = (TextView) findViewById(R.id.btn_fav);
        if (favView != null) {
            favView.setSelected(fav);
            // The selected state and the filled or hollow star always change together, so
            // isAlreadyFav can read the state back from selection.
            favView.setText(fav ? "★" : "☆");
        }
    }

    public boolean isAlreadyFav() {
        TextView favView = (TextView) findViewById(R.id.btn_fav);
        // False when the layout has no favourite button.
        return favView != null && favView.isSelected();
    }
}
