package com.evrovan.se.sogouhotspot.mainUI.Strategy;

import android.view.View;

import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;

/**
 * What a row does when it is tapped: the strategies hand every row click here.
 */
public interface ListStrategy {
    /**
     * A tap on the row itself; pos is the adapter position.
     */
    void onItemClick(View itemView, NewsItem item, int pos);

    /**
     * A tap on the row's "not interested" button; the row is removed from that channel's list.
     */
    void onDislikeClick(View anchor, NewsItem item, String category);

    /**
     * A tap on one picture of a multi-picture (GIF) row; which is the picture's index.
     */
    void onPicClick(View itemView, NewsItem item, int pos, int which);

    /**
     * A tap on the delete button of a favourites row.
     */
    void onDeleteClick(View itemView, NewsItem item, int pos);
}
