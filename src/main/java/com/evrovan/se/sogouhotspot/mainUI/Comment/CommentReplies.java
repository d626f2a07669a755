/*
 * A FrameLayout around a list of replies; refreshReplies finds the list by id and tells its
 * adapter to refresh.
 */
package com.evrovan.se.sogouhotspot.mainUI.Comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evrovan.se.sogouhotspot.CommentWrapper.CommentAdapter;
import com.evrovan.se.sogouhotspot.R;

public class CommentReplies extends FrameLayout {
    private static final String TAG = CommentReplies.class.getSimpleName();

    public CommentReplies(Context context) {
        super(context);
    }

    public CommentReplies(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentReplies(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentReplies(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Needs a child ListView with id replies_list whose adapter is a CommentAdapter; if the list
     * is missing or the adapter is another type, this throws.
     */
    public void refreshReplies() {
        ListView commentListView = (ListView) findViewById(R.id.replies_list);
        ((CommentAdapter)commentListView.getAdapter()).refresh();
    }
}
