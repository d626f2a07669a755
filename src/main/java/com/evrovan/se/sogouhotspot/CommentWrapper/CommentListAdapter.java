/*
 * bind resets the list to the parent comment alone. loadComments fetches page 1 of its replies and
 * rebuilds the list as the parent followed by the replies. bindRow fills a row from any comment
 * and is reused by CommentAdapter, so a change to the row layout or to its approve logic affects
 * both lists.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.mainUI.ApproveView.ApproveView;

/**
 * The replies screen's list: row 0 is the comment replied to, then its replies, oldest first.
 */
public class CommentListAdapter extends ArrayAdapter<CommentData.CommentInfo> {
    private String topicId;
    private CommentData.CommentInfo parent;

    public CommentListAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void bind(String topicId, CommentData.CommentInfo parent) {
        this.topicId = topicId;
        this.parent = parent;
        clear();
        // The parent is row 0 even before any replies arrive, so the screen shows it at once.
        add(parent);
    }

    public void loadComments() {
        // There is nothing to fetch before bind has been called.
        if (topicId == null || parent == null) {
            return;
        }
        // Captured so that a reply arriving after bind has switched topics is dropped.
        final String requested = topicId;
        CommentApi.getReplies(topicId, parent.getId(), 1, new CommentsCallback() {
            @Override
            public void onCommentsLoaded(String id, CommentItem list, int count) {
                if (list == null || !requested.equals(topicId)) {
                    return;
                }
                // The list is rebuilt from scratch, so a repeated call replaces the earlier
                // replies rather than appending. Only page 1 is ever fetched.
                clear();
                add(parent);
                for (CommentItem.CommentInfo c : list.comments) {
                    add(c);
                }
            }
        });
    }

    public void reloadComments() {
        loadComments();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        return bindRow(getContext(), convertView, parentView, getItem(position));
    }

    /**
     * One comment row (user, text, time, approve thumb), shared by both comment lists.
     */
    static View bindRow(final Context context, View convertView, ViewGroup parentView,
                        final CommentData.CommentInfo comment) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.comment_list_item, parentView, false);
        // The comment is stored on the row so that code holding only the view can get it back.
        row.setTag(R.id.comment_info, comment);
        ((TextView) row.findViewById(R.id.comment_user)).setText(comment.getUserName());
        ((TextView) row.findViewById(R.id.comment_content)).setText(comment.getContent());
        ((TextView) row.findViewById(R.id.comment_time)).setText(comment.getTime() == null ? ""
                : DateUtils.getRelativeTimeSpanString(comment.getTime().getTime()));
        // For example, a service count of 7 that this device approved shows 8, in the approved
        // state.
        boolean approved = CommentApi.isApproved(comment.getId());
        ApproveView approveView = (ApproveView) row.findViewById(R.id.approve_erea);
        approveView.update(approved, (int) (comment.getApproveCount() + (approved ? 1 : 0)));
        approveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only CommentItem.CommentInfo can be approved. The context is cast to Activity,
                // so rows must be built with an Activity context.
                if (comment instanceof CommentItem.CommentInfo) {
                    CommentApi.approve((Activity) context, (CommentItem.CommentInfo) comment);
                }
            }
        });
        return row;
    }
}
