/*
 * Flips the favourite state of the article in front and updates the popup's favourite label and
 * icon to match. The new state is the opposite of what FavoriteManager reports now. It goes to the
 * bar's callback when one is set; otherwise FavoriteManager is changed directly.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.mainUI.Controls.HighLightableImageView;
import com.evrovan.se.sogouhotspot.mainUI.Controls.HighLightableTextView;
import com.evrovan.se.sogouhotspot.mainUI.CurrentContent;

/**
 * Toggles the current article's favourite from the settings popup. The page (the bar's callback)
 * stores the change; without one the favourites are changed here.
 */
class AddFavClickListener implements View.OnClickListener {
    private final CommentBarInCommentList bar;
    private final View popup;

    AddFavClickListener(CommentBarInCommentList bar, View popup) {
        this.bar = bar;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        NewsItem item = CurrentContent.currentItem;
        // With no article in front the tap does nothing, not even the popup update.
        if (item == null) {
            return;
        }
        // Read before any change, so fav is the state after the toggle.
        boolean fav = !FavoriteManager.getInstance().isFavorite(item);
        if (bar.callback != null) {
            bar.callback.onFavoriteToggled(fav);
        } else if (fav) {
            FavoriteManager.getInstance().add(item);
        } else {
            FavoriteManager.getInstance().remove(item);
        }
        // The popup shows the new state right away, without reading FavoriteManager again, even
        // when the callback does the storing.
        HighLightableTextView favText = (HighLightableTextView) popup.findViewById(R.id.txtfav);
        HighLightableImageView favImg = (HighLightableImageView) popup.findViewById(R.id.iconfav);
        favText.setText(fav ? "已收藏" : "收藏");
        favText.setHighLighted(fav);
        favImg.setHighLighted(fav);
    }
}
