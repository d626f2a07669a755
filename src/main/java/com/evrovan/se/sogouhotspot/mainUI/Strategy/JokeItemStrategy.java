/*
 * Binds joke and GIF rows on the plain holder, since the only view of their own, the picture
 * group, is looked up on each bind. bindContent matches the group's cells to the item's image
 * count, binds each cell to its URL, and sends a cell tap to ListStrategy.onPicClick with the
 * picture's index.
 */
package com.evrovan.se.sogouhotspot.mainUI.Strategy;

import android.view.View;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.mainUI.Joke.JokeOnePicFrameLayout;
import com.evrovan.se.sogouhotspot.mainUI.Joke.JokePicsViewGroup;

/**
 * The GIF and joke row: the text, then its pictures in a grid. A tap on a picture asks the list
 * to play that GIF.
 */
public class JokeItemStrategy extends BaseItemStrategy {

    @Override
    protected int getLayoutId() {
        return R.layout.news_list_item_joke;
    }

    @Override
    protected AdViewHolder createHolder(View row) {
        return new AdViewHolder();
    }

    @Override
    protected void bindContent(final View row, AdViewHolder holder, final int pos, final NewsItem item,
                               AdSourceType category, final ListStrategy listStrategy) {
        JokePicsViewGroup pics = (JokePicsViewGroup) row.findViewById(R.id.joke_item_pics);
        // An item with no image array counts as zero pictures, which hides the group below.
        int count = item.imageUrls == null ? 0 : item.imageUrls.length;
        // Cells are kept between binds; only the difference is added or removed.
        while (pics.getPicCount() > count) {
            // Cells are removed from the end so the ones that stay keep their indexes; for
            // example, 5 cells and 3 pictures removes cells 4 and 3.
            pics.removeViewAt(pics.getPicCount() - 1);
        }
        while (pics.getPicCount() < count) {
            pics.addView(new JokeOnePicFrameLayout(row.getContext()));
        }
        for (int i = 0; i < count; ++i) {
            JokeOnePicFrameLayout pic = (JokeOnePicFrameLayout) pics.getChildAt(i);
            // A single picture is shown wide, so it gets the large label.
            pic.bind(item.imageUrls[i], count == 1);
            // A final copy of i for the listener, so each cell reports its own index rather than
            // the loop's last value.
            final int which = i;
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listStrategy.onPicClick(row, item, pos, which);
                }
            });
        }
        // Hidden only when the item has no pictures, so an empty grid takes no space.
        pics.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }
}
