/*
 * init fetches page 1 of the user's comments into all, and setFilter then rebuilds the shown rows
 * from that master list, so a filter survives a reload. Each comment's metadata is parsed as a
 * news JSON object on every title lookup and every tap. A missing or malformed one yields an empty
 * title and a tap that does nothing.
 */
package com.evrovan.se.sogouhotspot.CommentWrapper;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.dataCenter.FavoriteManager;
import com.evrovan.se.sogouhotspot.dataCenter.NewsItem;
import com.evrovan.se.sogouhotspot.feedback.FeedbackLauncher;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * "My comments": the signed-in user's comments, newest first, each with the news it was written
 * on (kept in the comment's metadata); a tap opens that news.
 */
public class CommentedNewsAdapter extends ArrayAdapter<CommentItem.CommentInfo> {
    /**
     * The master list from the last load; the adapter's own rows are the filtered subset of it.
     */
    private final List<CommentItem.CommentInfo> all = new ArrayList<>();
    private String filter;

    public CommentedNewsAdapter(Context context, int resource) {
        super(context, resource);
    }

    /** (Re)loads the user's comments from the comment service. */
    public void init() {
        CommentApi.getUserComments(1, new CommentsCallback() {
            @Override
            public void onCommentsLoaded(String id, CommentItem list, int count) {
                all.clear();
                if (list != null) {
                    all.addAll(list.comments);
                }
                // Reapplies the current filter, which also notifies the list.
                setFilter(filter);
            }
        });
    }

    /** Shows only comments whose text or news title holds the word; null shows all. */
    public void setFilter(String filter) {
        this.filter = filter;
        // Notification is off while the rows are swapped, so the list redraws once at the end
        // rather than on every add. notifyDataSetChanged turns it back on.
        setNotifyOnChange(false);
        clear();
        for (CommentItem.CommentInfo c : all) {
            // Matching is a case-sensitive substring test, so "rain" does not match "Rainy". An
            // empty filter matches everything.
            if (filter == null || c.getContent().contains(filter) || titleOf(c).contains(filter)) {
                add(c);
            }
        }
        notifyDataSetChanged();
    }

    private static NewsItem newsOf(CommentItem.CommentInfo c) {
        if (c.getMetadata() == null || c.getMetadata().isEmpty()) {
            return null;
        }
        try {
            // The metadata is parsed afresh on each call; nothing is cached.
            return FavoriteManager.parseNews(null, new JSONObject(c.getMetadata()));
        } catch (JSONException e) {
            return null;
        }
    }

    private static String titleOf(CommentItem.CommentInfo c) {
        NewsItem news = newsOf(c);
        return news == null || news.title == null ? "" : news.title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.commented_news_item, parent, false);
        final CommentItem.CommentInfo c = getItem(position);
        ((TextView) row.findViewById(R.id.commented_news_title)).setText(titleOf(c));
        ((TextView) row.findViewById(R.id.comment_content)).setText(c.getContent());
        ((TextView) row.findViewById(R.id.comment_time)).setText(c.getTime() == null ? ""
                : DateUtils.getRelativeTimeSpanString(c.getTime().getTime()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsItem news = newsOf(c);
                if (news != null) {
                    FeedbackLauncher.openNews(getContext(), news, FeedbackLauncher.ReportSource.UserStart);
                }
            }
        });
        return row;
    }
}
