/*
 * Lists comments, each with a nested list of its replies, plus an optional load-more row at the
 * end. Each Comment's own getType picks the row kind, so the placeholder is just a Comment whose
 * type is TYPE_LOAD_MORE. addComments appends pages, removeLoadMoreIfExists drops a trailing
 * placeholder, and getCommentCount reports only real comments.
 */
package com.ralvadex.views.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvadex.R;
import com.ralvadex.model.Comment;
import com.ralvadex.util.AppMethods;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_COMMENT = 0;
    /**
     * Public so callers can give a placeholder Comment this type; getType must return this value
     * for such rows.
     */
    public static final int TYPE_LOAD_MORE = 1;

    private List<Comment> comments;

    private Context mContext;

    public CommentsAdapter(Context mContext) {
        this.mContext = mContext;
        comments = new ArrayList<>();
    }

    /**
     * Page 0 replaces the list and any other page appends; for example, page 0 with 20 comments
     * followed by page 1 with 20 gives 40 rows.
     */
    public void addComments(List<Comment> comments, int page) {
        if (page == 0) {
            this.comments.clear();
        }
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Only the last row is checked, and no notify is sent, so the view catches up on the next
     * notify, such as the one in addComments.
     */
    public void removeLoadMoreIfExists() {
        if (comments.size() > 0 && comments.get(comments.size() - 1).getType() == TYPE_LOAD_MORE) {
            comments.remove(comments.size() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return comments.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item;
        // Any type other than TYPE_LOAD_MORE, including unknown ones, gets the comment layout.
        switch (viewType) {
            case TYPE_LOAD_MORE:
                item = inflater.inflate(R.layout.item_load_more_articles, parent, false);
                holder = new RecyclerView.ViewHolder(item) {
                };
                break;
            case TYPE_COMMENT:
            default:
                item = inflater.inflate(R.layout.item_comment, parent, false);
                holder = new CommentViewHolder(item);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            case TYPE_LOAD_MORE:
                break;
            case TYPE_COMMENT:
            default:
                final CommentViewHolder holder = (CommentViewHolder) viewHolder;
                Comment comment = comments.get(position);

                holder.tvName.setText(comment.getUser().getDisplay_commenter_name());
                holder.tvPubdate.setText(AppMethods.getTimePassed(comment.getCreated()));
                holder.tvBody.setText(AppMethods.fromHtml(comment.getComment()));

                // A new layout manager and reply adapter are built on every bind, so a recycled
                // row never shows the previous comment's replies.
                holder.recyclerView.setHasFixedSize(true);

                LinearLayoutManager layoutManager = new LinearLayoutManager(holder.mView.getContext());
                holder.recyclerView.setLayoutManager(layoutManager);

                CommentReplyAdapter commentReplyAdapter = new CommentReplyAdapter(holder.mView.getContext());
                commentReplyAdapter.setCommentReplies(comment.getCommentReplies());

                holder.recyclerView.setAdapter(commentReplyAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public int getCommentCount() {
        // Example: 21 rows whose last is the placeholder gives a count of 20.
        if (!comments.isEmpty() && comments.get(comments.size() - 1).getType() == TYPE_LOAD_MORE) {
            return comments.size() - 1;
        }
        return comments.size();
    }

    /**
     * The layout must contain a RecyclerView with id recycler_view to hold the replies.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        private TextView tvName;
        private TextView tvPubdate;
        private TextView tvBody;
        private RecyclerView recyclerView;

        CommentViewHolder(View v) {
            super(v);
            mView = v;
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvPubdate = (TextView) v.findViewById(R.id.tv_pubdate);
            tvBody = (TextView) v.findViewById(R.id.tv_body);
            recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        }

    }
}
