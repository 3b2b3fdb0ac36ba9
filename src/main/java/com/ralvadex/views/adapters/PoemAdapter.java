/*
 * Shows a paged list of poems mixed with a load-more placeholder and two kinds of native ads, all
 * held in one list of Poem objects whose getType picks the layout and binding. Callers append
 * pages with addPoems, insert an ad with addAdAdmobNativeAd and drop the placeholder with
 * removeLoadMoreIfExists before the next page. Poem rows show the title, excerpt, favorite and
 * quote markers, rating and comment count. A tap stores the whole list in App and opens
 * PoemActivity at that poem's index among poem rows only.
 */
package com.ralvadex.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvadex.R;
import com.ralvadex.model.Poem;
import com.ralvadex.util.AppMethods;
import com.ralvadex.views.App;
import com.ralvadex.views.PoemActivity;
import com.ralvadex.views.adapters.viewholders.NativeAppInstallAdViewHolder;
import com.ralvadex.views.adapters.viewholders.NativeContentAdViewHolder;
import com.ralvadex.views.adapters.viewholders.PoemViewHolder;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

public class PoemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public because other code builds placeholder and ad rows as Poem objects tagged with these
     * values; getItemViewType returns them unchanged.
     */
    public static final int TYPE_POEM = 0;
    public static final int TYPE_LOAD_MORE = 1;
    public static final int TYPE_NATIVE_APP_INSTALL_AD_VIEW_TYPE = 2;
    public static final int TYPE_NATIVE_CONTENT_AD_VIEW_TYPE = 3;

    private List<Poem> mPoems = new ArrayList<>();

    private Context mContext;

    private Typeface fontRobotoRegular, fontRobotoCondensedBold;

    /**
     * isFavorites is only forwarded to PoemActivity; isTrimItemWidth decides whether poem rows are
     * narrowed to itemWidth.
     */
    private boolean isFavorites, isTrimItemWidth;

    private final int itemWidth;

    /**
     * The context must be an Activity, since it is cast to one to read the window's display
     * metrics; any other context throws ClassCastException.
     */
    public PoemAdapter(Context context, boolean favorites, boolean trimItemWidth) {
        mContext = context;

        fontRobotoRegular = AppMethods.getFontRobotoRegular(context);
        fontRobotoCondensedBold = AppMethods.getFontRobotoCondensedBold(context);

        isFavorites = favorites;

        // Get screen width in pixels
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        // Computed once from the screen width; for example, on a 1080 px wide screen, rows become
        // 980 px wide when trimming is on.
        itemWidth = displayMetrics.widthPixels - 100;

        isTrimItemWidth = trimItemWidth;
    }

    /**
     * Page 0 clears the list first, so a refresh replaces it; later pages are appended after the
     * rows already there, including any ad or placeholder not yet removed.
     */
    public void addPoems(List<Poem> poems, int page) {
        if (page == 0) {
            mPoems.clear();
        }
        mPoems.addAll(poems);

        notifyDataSetChanged();
    }

    /**
     * Puts the ad at index 3, the fourth row. It needs at least 3 items, or add throws
     * IndexOutOfBoundsException.
     */
    public void addAdAdmobNativeAd(Poem poem) {
        mPoems.add(3, poem);
        notifyItemInserted(3);
    }

    /**
     * Swaps in the caller's list itself, so that list and getPoems then share one list.
     */
    public void setPoems(List<Poem> poems) {
        mPoems = poems;
        notifyDataSetChanged();
    }

    /**
     * Removes every placeholder, not just one, and sends no notify, so the view updates on the
     * caller's next change, such as addPoems.
     */
    public void removeLoadMoreIfExists() {
        // A held ad is appended after the placeholder, so the placeholder is not always last.
        for (int i = mPoems.size() - 1; i >= 0; i--) {
            // Walking from the end keeps the indices still to visit valid after each removal.
            if (mPoems.get(i).getType() == TYPE_LOAD_MORE) {
                mPoems.remove(i);
            }
        }
    }

    /**
     * Returns the live list, so changes made through it alter the adapter's rows without any
     * notify.
     */
    public List<Poem> getPoems() {
        return mPoems;
    }

    @Override
    public int getItemViewType(int position) {
        return mPoems.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case TYPE_LOAD_MORE:
                view = inflater.inflate(R.layout.item_load_more_articles, parent, false);
                viewHolder = new RecyclerView.ViewHolder(view) {
                };
                break;
            case TYPE_NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                view = inflater.inflate(R.layout.ad_app_install, parent, false);
                viewHolder = new NativeAppInstallAdViewHolder(view);
                break;
            case TYPE_NATIVE_CONTENT_AD_VIEW_TYPE:
                view = inflater.inflate(R.layout.ad_content, parent, false);
                viewHolder = new NativeContentAdViewHolder(view);
                break;
            case TYPE_POEM:
            default:
                view = inflater.inflate(R.layout.item_poem, parent, false);
                viewHolder = new PoemViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            case TYPE_LOAD_MORE:
                break;
            case TYPE_NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                NativeAppInstallAdViewHolder appInstallAdViewHolder = (NativeAppInstallAdViewHolder) viewHolder;
                NativeAppInstallAd appInstallAd = mPoems.get(position).getNativeAppInstallAd();
                // The ad layout's root must be a NativeAppInstallAdView, since itemView is cast to
                // one; the content ad case below relies on the same rule.
                populateAppInstallAdView(appInstallAd, (NativeAppInstallAdView) appInstallAdViewHolder.itemView);
                break;
            case TYPE_NATIVE_CONTENT_AD_VIEW_TYPE:
                NativeContentAdViewHolder contentAdViewHolder = (NativeContentAdViewHolder) viewHolder;
                NativeContentAd contentAd = mPoems.get(position).getNativeContentAd();
                populateContentAdView(contentAd, (NativeContentAdView) contentAdViewHolder.itemView);
                break;
            case TYPE_POEM:
            default:
                final PoemViewHolder poemViewHolder = (PoemViewHolder) viewHolder;
                final Poem poem = mPoems.get(position);

                // Width is set only when trimming is on; otherwise the layout's own width stays.
                if (isTrimItemWidth) {
                    poemViewHolder.mView.getLayoutParams().width = itemWidth;
                }

                poemViewHolder.tvTitle.setTypeface(fontRobotoCondensedBold);
                poemViewHolder.tvTitle.setTextColor(Color.DKGRAY);

                // Visibility is set both ways on every bind, so a recycled row never keeps the
                // previous poem's markers; the quote marker shows whenever the stat has a non-null
                // image URL.
                poemViewHolder.itvFavorited.setVisibility(poem.isFavorite() ? View.VISIBLE : View.GONE);
                poemViewHolder.itvQuote.setVisibility(poem.getPoemStat().getImage_url() != null ? View.VISIBLE : View.GONE);

                poemViewHolder.tvDescription.setTypeface(fontRobotoRegular);
                poemViewHolder.tvDescription.setTextColor(Color.DKGRAY);

                poemViewHolder.tvTitle.setText(AppMethods.fromHtml(poem.getTitle()));
                poemViewHolder.tvDescription.setText(AppMethods.fromHtml(poem.getExcerpt()));
                // rating_avg is a string and must parse as a float, and getPoemStat must be
                // non-null for this row.
                poemViewHolder.ratingBar.setRating(Float.parseFloat(poem.getPoemStat().getRating_avg()));
                // The formatted string is parsed as HTML; the rating count goes through
                // AppMethods.formatStat before it is inserted.
                poemViewHolder.tvRating.setText(AppMethods.fromHtml(mContext.getString(
                        R.string.stat_rating,
                        poem.getPoemStat().getRating_avg(),
                        AppMethods.formatStat(poem.getPoemStat().getRating_count())
                )));
                poemViewHolder.itvComments.setText(mContext.getString(R.string.stat_comments_o, poem.getPoemStat().getComment_count()));

                poemViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at tap time rather than captured at bind, so an ad
                        // inserted at index 3 after binding still yields the right row. If the
                        // holder is detached, the position is -1, the page loop runs zero times
                        // and the page is 0.
                        navigateToPoemActivity(poemViewHolder.getAdapterPosition());
                    }
                });
        }
    }

    @Override
    public int getItemCount() {
        return mPoems.size();
    }

    /**
     * Counts rows minus placeholders and ads; for example, 20 poems, one ad and a trailing
     * placeholder give 22 rows and a count of 20.
     */
    public int getPoemCount() {
        int count = 0;
        for (Poem poem : mPoems) {
            if (poem.getType() == TYPE_LOAD_MORE ||
                    poem.getType() == TYPE_NATIVE_APP_INSTALL_AD_VIEW_TYPE ||
                    poem.getType() == TYPE_NATIVE_CONTENT_AD_VIEW_TYPE) {
                count++;
            }
        }
        return mPoems.size() - count;
    }

    /**
     * Icon, headline, body and call to action are set unconditionally, so the ad must supply an
     * icon; price, store and rating are optional.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        // Optional assets are hidden when missing.
        if (nativeAppInstallAd.getPrice() == null) {
            // INVISIBLE keeps the view's space, so the ad layout does not shift when an asset is
            // missing.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Only the first of the ad's images is shown, and only when there is at least one.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // The logo is hidden when missing.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Saves the current list in App before starting PoemActivity, so the activity works from the
     * same rows the adapter shows. It passes the poem-row index and the favorites flag as extras.
     */
    private void navigateToPoemActivity(int position) {
        ((App) mContext.getApplicationContext()).setPoems(getPoems());

        Intent intent = new Intent(mContext, PoemActivity.class);
        // PoemActivity pages through poem rows only, so the page is the count of poem rows before
        // the tap: an ad at 3 moves position 5 to 4, and a held ad appended after a page counts too.
        int page = 0;
        for (int i = 0; i < position; i++) {
            if (mPoems.get(i).getType() == TYPE_POEM) {
                page++;
            }
        }
        intent.putExtra(PoemActivity.EXTRA_CURRENT_ITEM, page);
        intent.putExtra(PoemActivity.EXTRA_FAVORITES, isFavorites);
        mContext.startActivity(intent);
    }
}
