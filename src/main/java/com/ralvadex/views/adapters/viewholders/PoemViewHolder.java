/*
 * Caches the child views of one poem row in final fields so that an adapter can fill in the title,
 * description, comment count, rating and the favourite and quote icons without calling
 * findViewById on every bind. Every lookup happens once, in the constructor, against the inflated
 * row view.
 */
package com.ralvadex.views.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvadex.R;
import com.joanzapata.iconify.widget.IconTextView;

public class PoemViewHolder extends RecyclerView.ViewHolder {
    /**
     * The whole row view, kept so that callers can attach click handling to it.
     */
    public final View mView;
    public final TextView tvTitle;
    public final TextView tvDescription;
    /**
     * Declared as a plain TextView, although the other itv fields are IconTextView.
     */
    public final TextView itvComments;
    public final TextView tvRating;
    public final RatingBar ratingBar;
    public final IconTextView itvFavorited;
    public final IconTextView itvQuote;

    public PoemViewHolder(View view) {
        super(view);
        this.mView = view;
        this.tvTitle = (TextView) view.findViewById(R.id.tv_title);
        this.tvDescription = (TextView) view.findViewById(R.id.tv_description);
        this.itvComments = (TextView) view.findViewById(R.id.itv_comments);
        this.tvRating = (TextView) view.findViewById(R.id.tv_rating);
        this.ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        this.itvFavorited = (IconTextView) view.findViewById(R.id.itv_favorited);
        this.itvQuote = (IconTextView) view.findViewById(R.id.itv_quote);
    }
}
