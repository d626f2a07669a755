/*
 * Feeds a list with one topic's comments. setComments seeds it with the hot comments and then
 * either the newest ones given or a first page fetched through CommentApi, and loadMore appends
 * further pages when the footer is tapped. shownIds keeps a comment that arrives both among the
 * hot ones and on a later page from showing twice. Every change calls notifyDataSetChanged and
 * reports the count to the listener given to bindData. getCount adds the footer on top of the
 * stored comments, so the row arithmetic below subtracts one.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;

import java.util.HashSet;
import java.util.Set;

/**
 * The comments of one topic: the hot ones first, then the newest, paged from the comment service
 * by the footer row (always the last row, so a list with comments has more than one row). A row
 * tap opens the comment's replies, the thumb approves it.
 */
public class CommentAdapter extends ArrayAdapter<CommentItem.CommentInfo> {
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_FOOTER = 1;

    private String topicId;
    /**
     * The total the caller passed in. It is reported unchanged to the listener and compared with
     * the row count to decide hasMore.
     */
    private int count;
    /**
     * The last page fetched. loadMore asks for page + 1, so 0 makes the first request page 1.
     */
    private int page;
    /**
     * Set while a request is out, so a second loadMore does not send a parallel request.
     */
    private boolean loading;
    private boolean hasMore;
    private CommentCallback.CountListener countListener;
    /**
     * Ids already in the list. Set.add returns false for a repeat, and append uses that to skip
     * it.
     */
    private final Set<Long> shownIds = new HashSet<>();

    public CommentAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Shows the hot comments and starts paging the newest; the listener hears every change.
     */
    public void bindData(String topicId, int count, CommentItem hot, CommentCallback.CountListener listener) {
        countListener = listener;
        setComments(topicId, count, hot, null);
    }

    /**
     * Shows hot and newest comments; without newest ones they are paged in from the service.
     */
    public void setComments(String topicId, int count, CommentItem hot, CommentItem latest) {
        super.clear();
        shownIds.clear();
        this.topicId = topicId;
        this.count = count;
        // Reset before append so that paging starts over for the new topic.
        page = 0;
        hasMore = false;
        append(hot);
        if (latest != null) {
            append(latest);
            page = 1;
            // getCount includes the footer, so minus one gives the comment rows. For example, 5
            // hot plus 10 newest make 15 rows; against a count of 40, hasMore is true.
            hasMore = getCount() - 1 < count;
            changed();
        } else {
            // No newest comments were given, so page 1 is fetched. The result arrives later, and
            // meanwhile the list already shows the hot ones.
            loadMore();
        }
    }

    private void append(CommentItem item) {
        if (item == null) {
            return;
        }
        for (CommentItem.CommentInfo c : item.comments) {
            if (shownIds.add(c.getId())) {
                add(c);
            }
        }
    }

    private void changed() {
        notifyDataSetChanged();
        if (countListener != null) {
            countListener.onCommentListChanged(count);
        }
    }

    /** Loads the next page of the newest comments. */
    public void loadMore() {
        // With a request already out, or with no topic (after clear), the call only refreshes the
        // views and re-reports the count.
        if (loading || topicId == null) {
            changed();
            return;
        }
        loading = true;
        final String requested = topicId;
        CommentApi.getComments(topicId, page + 1, new CommentsCallback() {
            @Override
            public void onCommentsLoaded(String id, CommentItem list, int total) {
                loading = false;
                // A reply for a topic this adapter no longer shows is dropped.
                if (!requested.equals(topicId)) {
                    return;
                }
                // A null list leaves page and hasMore unchanged; only the views and the count are
                // refreshed.
                if (list != null) {
                    page++;
                    append(list);
                    // An empty page ends paging even if the total is not reached. Otherwise, for
                    // example, 20 comment rows against a total of 20 also give false.
                    hasMore = !list.comments.isEmpty() && getCount() - 1 < total;
                }
                changed();
            }
        });
    }

    /** Reloads from the first page. */
    public void refresh() {
        setComments(topicId, count, null, null);
    }

    @Override
    public void clear() {
        super.clear();
        shownIds.clear();
        topicId = null;
    }

    @Override
    public int getCount() {
        // One extra position for the footer, so an empty list still has one row.
        return super.getCount() + 1;
    }

    @Override
    public CommentItem.CommentInfo getItem(int position) {
        // The footer position has no comment and yields null.
        return position < super.getCount() ? super.getItem(position) : null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < super.getCount() ? TYPE_COMMENT : TYPE_FOOTER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            TextView footer = convertView != null ? (TextView) convertView
                    : (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // Loading takes priority over the more/no-more text, so the footer shows loading while
            // a page is out.
            footer.setText(loading ? R.string.comment_loading : hasMore ? R.string.comment_load_more : R.string.comment_no_more);
            // Taps do nothing once hasMore is false.
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasMore) {
                        loadMore();
                    }
                }
            });
            return footer;
        }
        final CommentItem.CommentInfo comment = getItem(position);
        View row = CommentListAdapter.bindRow(getContext(), convertView, parent, comment);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replies need a page that implements CommentAction. The reply prefix quotes the
                // author as //@name:.
                if (getContext() instanceof CommentAction) {
                    ((CommentAction) getContext()).openCommentReply("//@" + comment.getUserName() + ":", comment);
                }
            }
        });
        return row;
    }

    /**
     * Height of all rows laid out at the given width, plus dividers; stops at maxHeight.
     */
    public int getTotalHeight(int dividerHeight, int maxHeight, int width) {
        int total = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getCount(); i++) {
            // Each row is built through getView without a convert view or parent, so every call
            // inflates a new row.
            View row = getView(i, null, null);
            row.measure(widthSpec, heightSpec);
            // A divider is counted before every row but the first. For example, rows of 100, 120
            // and 40 px with a 2 px divider give 264.
            total += row.getMeasuredHeight() + (i > 0 ? dividerHeight : 0);
            // A maxHeight of zero or less measures every row. Otherwise the result can exceed
            // maxHeight by up to one row.
            if (maxHeight > 0 && total >= maxHeight) {
                break;
            }
        }
        return total;
    }
}
