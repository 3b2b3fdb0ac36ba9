/*
 * Binds the sub-categories of one Category into RecyclerView cards, each showing a name with its
 * published poem count, an HTML-decoded description and a thumbnail chosen for the screen density.
 * The list starts empty and is replaced through setSubCategories. Each bind loads the image with
 * Glide using the auth headers from AppMethods, or the default drawable when there is no URL.
 * Tapping a card turns the parent category and the tapped sub-category into JSON extras and starts
 * SubCategoryActivity.
 */
package com.ralvadex.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.ralvadex.R;
import com.ralvadex.model.Category;
import com.ralvadex.model.SubCategory;
import com.ralvadex.util.AppMethods;
import com.ralvadex.views.SubCategoryActivity;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {

    /**
     * The typefaces are loaded once in the constructor and reapplied on every bind, because
     * recycled holders keep whatever styling was last set.
     */
    Typeface fontRobotoRegular;
    Typeface fontRobotoCondensedBold;
    /**
     * Starting with an empty list makes getItemCount return 0 before any data arrives.
     */
    private List<SubCategory> mSubCategories = new ArrayList<>();
    private Context mContext;
    /**
     * This is the parent category, which is sent along with whichever sub-category is tapped.
     */
    private Category mCategory;

    public SubCategoryAdapter(Context context, Category category) {
        this.mContext = context;
        this.mCategory = category;
        fontRobotoRegular = AppMethods.getFontRobotoRegular(mContext);
        fontRobotoCondensedBold = AppMethods.getFontRobotoCondensedBold(mContext);
    }

    public void setSubCategories(List<SubCategory> subCategories) {
        this.mSubCategories = subCategories;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_subcategory, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SubCategory subCategory = mSubCategories.get(position);
        holder.tvName.setTypeface(fontRobotoCondensedBold);
        holder.tvName.setTextColor(Color.DKGRAY);
        holder.tvDescription.setTypeface(fontRobotoRegular);
        holder.tvDescription.setTextColor(Color.DKGRAY);
        // The subcategory_title format receives the decoded name and the published poem count.
        holder.tvName.setText(mContext.getString(R.string.subcategory_title, AppMethods.fromHtml(subCategory.getName()), subCategory.getPublished_poems_count()));
        holder.tvDescription.setText(AppMethods.fromHtml(subCategory.getMeta_description()));

        // xhdpi is the fallback for densities that no case matches. DENSITY_LOW and DENSITY_MEDIUM
        // both use mdpi, DENSITY_XXXHIGH reuses xxhdpi, and a 420 dpi screen matches no case and
        // keeps xhdpi.
        String imageUrl = subCategory.getThumb_xhdpi();
        switch (mContext.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                imageUrl = subCategory.getThumb_mdpi();
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                imageUrl = subCategory.getThumb_mdpi();
                break;
            case DisplayMetrics.DENSITY_HIGH:
                imageUrl = subCategory.getThumb_hdpi();
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                imageUrl = subCategory.getThumb_xhdpi();
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                imageUrl = subCategory.getThumb_xxhdpi();
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                imageUrl = subCategory.getThumb_xxhdpi();
                break;
        }

        // A null or empty URL falls through to the default drawable; otherwise that drawable is
        // the placeholder shown while loading.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Glide.with(holder.ivImage.getContext())
                    .load(new GlideUrl(imageUrl, AppMethods.getGlideAuth()))
                    .placeholder(R.drawable.ic_default)
                    .centerCrop()
                    .crossFade()
                    .dontTransform()
                    .into(holder.ivImage);
        } else {
            // The default image also goes through Glide, so any earlier request on this recycled
            // ImageView is replaced rather than left to finish later.
            Glide.with(holder.ivImage.getContext())
                    .load(R.drawable.ic_default)
                    .centerCrop()
                    .crossFade()
                    .dontTransform()
                    .into(holder.ivImage);
        }

        // A new listener is set on each bind so that it captures this row's subCategory and not
        // one from an earlier binding.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToSubCategoryActivity(mCategory, subCategory);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSubCategories.size();
    }

    private void navigateToSubCategoryActivity(Category category, SubCategory subCategory) {
        Intent intent = new Intent(mContext, SubCategoryActivity.class);
        // Both objects go through the Gson returned by getRealmGson and travel as JSON strings
        // under the activity's extra keys.
        intent.putExtra(SubCategoryActivity.EXTRA_CATEGORY, AppMethods.getRealmGson().toJson(category));
        intent.putExtra(SubCategoryActivity.EXTRA_SUB_CATEGORY, AppMethods.getRealmGson().toJson(subCategory));
        mContext.startActivity(intent);
    }

    /**
     * Static so it holds no reference to the adapter; it looks up the row's views once when it is
     * created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final ImageView ivImage;
        final TextView tvName;
        final TextView tvDescription;

        ViewHolder(View view) {
            super(view);
            this.mView = view;
            this.ivImage = (ImageView) view.findViewById(R.id.iv_image);
            this.tvName = (TextView) view.findViewById(R.id.tv_name);
            this.tvDescription = (TextView) view.findViewById(R.id.tv_description);
        }
    }
}
