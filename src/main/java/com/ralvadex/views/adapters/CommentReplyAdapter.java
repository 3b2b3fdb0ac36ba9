/*
 * Renders a flat list of comment replies. Each row shows the commenter's display name, the time
 * passed since creation and the body rendered from HTML; CommentsAdapter creates one of these per
 * comment to fill its nested list.
 */
package com.ralvadex.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvadex.R;
import com.ralvadex.model.CommentReply;
import com.ralvadex.util.AppMethods;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyAdapter extends RecyclerView.Adapter<CommentReplyAdapter.ViewHolder> {

    private List<CommentReply> commentReplies;

    private Context mContext;

    public CommentReplyAdapter(Context context) {
        mContext = context;
        commentReplies = new ArrayList<>();
    }

    /**
     * Replaces the list reference and redraws every row; the list must not be null, since
     * getItemCount reads its size.
     */
    public void setCommentReplies(List<CommentReply> commentReplies) {
        this.commentReplies = commentReplies;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comment_reply, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        CommentReply commentReply = commentReplies.get(position);

        // Each reply needs a non-null user. The time text comes from AppMethods.getTimePassed on
        // the created value, and the body is parsed as HTML, so markup shows as formatting rather
        // than as tags.
        viewHolder.tvName.setText(commentReply.getUser().getDisplay_commenter_name());
        viewHolder.tvPubdate.setText(AppMethods.getTimePassed(commentReply.getCreated()));
        viewHolder.tvBody.setText(AppMethods.fromHtml(commentReply.getComment()));
    }

    @Override
    public int getItemCount() {
        return commentReplies.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        private TextView tvName;
        private TextView tvPubdate;
        private TextView tvBody;

        ViewHolder(View v) {
            super(v);
            mView = v;
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvPubdate = (TextView) v.findViewById(R.id.tv_pubdate);
            tvBody = (TextView) v.findViewById(R.id.tv_body);
        }

    }
}
