/*
 * Builds list rows in two steps. createView inflates the subclass's layout, collects the views
 * into a holder stored on the row, and wraps the row as the wrapper type asks. bindView runs on
 * every display: it reads the holder back, fills the shared title, source and dislike views,
 * applies the wrapper's per-bind state, and finishes with the subclass's bindContent. The static
 * helpers load images and pick image URLs for the subclasses.
 */
package com.evrovan.se.sogouhotspot.mainUI.Strategy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.AdSourceType;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.mainUI.AdItemView;
import com.evrovan.se.sogouhotspot.mainUI.AdWrapperType;
import com.evrovan.se.sogouhotspot.mainUI.ListItemFavLayout;
import com.evrovan.se.sogouhotspot.mainUI.ListItemLayout;
import com.evrovan.se.sogouhotspot.mainUI.ListItemTopLayout;
import com.evrovan.se.sogouhotspot.mainUI.NewsListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * What every row shares: the title, the source line, the "not interested" button, the row click
 * and the wrappers (fav delete button, top pin, ad bar). Subclasses inflate their layout and bind
 * what only they show.
 */
public abstract class BaseItemStrategy implements AdStrategy {

    /**
     * The root of this layout must be a ListItemLayout, because createView casts the inflated view
     * to it.
     */
    protected abstract int getLayoutId();

    /**
     * A holder with the subclass's own views; the shared ones are found here afterwards.
     */
    protected abstract AdViewHolder createHolder(View row);

    protected abstract void bindContent(View row, AdViewHolder holder, int pos, NewsItem item,
                                        AdSourceType category, ListStrategy listStrategy);

    @Override
    public View createView(Activity activity, NewsItem item, AdWrapperType wrapper, ListStrategy listStrategy) {
        // Inflated without a parent, so the row gets its layout parameters from whatever wrapper
        // or list takes it.
        ListItemLayout row = (ListItemLayout) LayoutInflater.from(activity).inflate(getLayoutId(), null, false);
        // The subclass builds its holder first; the shared title, source and dislike views are
        // then filled into that same object.
        AdViewHolder holder = createHolder(row);
        holder.titleView = (TextView) row.findViewById(R.id.news_item_title);
        holder.sourceView = (TextView) row.findViewById(R.id.news_item_source);
        holder.dislikeView = row.findViewById(R.id.news_item_dislike);
        row.setTag(R.id.view_holder, holder);

        switch (wrapper) {
            // The fav case returns the ListItemFavLayout, not the row, so the list holds the
            // wrapper.
            case wrapper_fav: {
                final ListItemFavLayout fav = new ListItemFavLayout(activity);
                // The listener is the one the delete button keeps, so it reads the row's current
                // item from the tag the list sets on every bind.
                fav.addDeleteButton(row, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsItem news = (NewsItem) fav.getTag(R.id.news_list_item_tag_info);
                        Integer pos = (Integer) fav.getTag(R.id.news_item_position);
                        // The position is -1 when no position tag has been set on the wrapper yet.
                        listStrategy.onDeleteClick(fav, news, pos == null ? -1 : pos);
                    }
                });
                return fav;
            }
            // In the top case the strip becomes the holder's adView, so release drops it like an
            // ad strip.
            case wrapper_top: {
                // The top strip is a child of the row until showTopItem lifts it above the row.
                View strip = new View(activity);
                strip.setBackgroundResource(R.color.news_list_top_strip);
                row.addView(strip);
                holder.adView = strip;
                return new ListItemTopLayout(activity).showTopItem(row);
            }
            // The ad bar is added as the last child of the row, and the row itself is returned.
            case wrapper_ad_with_action: {
                AdItemView adItemView = new AdItemView(activity);
                row.addView(adItemView);
                holder.adView = adItemView;
                return row;
            }
            // Any other wrapper leaves the row unwrapped.
            default:
                return row;
        }
    }

    @Override
    public void bindView(final View view, final int pos, final NewsItem item, final AdSourceType category,
                         int visibleHeight, AdWrapperType wrapper, final ListStrategy listStrategy,
                         NewsListAdapter.NewsListAdapterListener listener, Object[] wrapperArgs) {
        // This assumes the view came from createView; a view without the tag gives a null holder.
        AdViewHolder holder = (AdViewHolder) view.getTag(R.id.view_holder);
        if (holder.titleView != null) {
            holder.titleView.setText(item.title);
        }
        if (holder.sourceView != null) {
            holder.sourceView.setText(item.source);
        }
        // A new listener is made on every bind so that it captures this bind's item and pos; a
        // reused row never reports its previous item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listStrategy.onItemClick(v, item, pos);
            }
        });
        // Only the shared dislike button is bound here; NewsItemStrategy binds a second one in
        // bindContent.
        bindDislike(holder.dislikeView, item, category, listStrategy);
        // With wrapperArgs null, the delete button keeps whatever visibility it had.
        if (wrapper == AdWrapperType.wrapper_fav && wrapperArgs != null) {
            // The delete button shows only while the favourites page is in edit mode.
            View delete = view.findViewById(R.id.del_news_image);
            if (delete != null) {
                // Boolean.TRUE.equals treats null or a non-Boolean argument as false, which hides
                // the button.
                delete.setVisibility(Boolean.TRUE.equals(wrapperArgs[0]) ? View.VISIBLE : View.GONE);
            }
        } else if (wrapper == AdWrapperType.wrapper_top && holder.topIcon != null) {
            holder.topIcon.setImageResource(R.drawable.ic_news_top);
        } else if (wrapper == AdWrapperType.wrapper_ad_with_action && holder.adView instanceof AdItemView) {
            ((AdItemView) holder.adView).setName(item.source);
            ((AdItemView) holder.adView).setActionText(R.string.ad_action_download);
        }
        // The subclass binds last, so it can change anything the shared code set above.
        bindContent(view, holder, pos, item, category, listStrategy);
    }

    protected static void bindDislike(View button, final NewsItem item, final AdSourceType category,
                                      final ListStrategy listStrategy) {
        if (button == null) {
            return;
        }
        // Lists without a channel (a topic page, an ad in an article) have nothing to remove the
        // row from.
        button.setVisibility(category == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads category only when clicked, and the button is hidden whenever
                // category is null.
                listStrategy.onDislikeClick(v, item, category.getName());
            }
        });
    }

    /**
     * Images come through the app's image loader, which the application sets up.
     */
    protected static void showImage(ImageView view, String url) {
        // When url is null or the loader is not initialised, nothing is requested and the
        // ImageView keeps whatever it already shows.
        if (url != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, view);
        }
    }

    protected static String imageAt(NewsItem item, int index) {
        // Example: with two URLs, index 1 returns the second and index 2 returns null; a null
        // array always gives null.
        return item.imageUrls != null && item.imageUrls.length > index ? item.imageUrls[index] : null;
    }
}
