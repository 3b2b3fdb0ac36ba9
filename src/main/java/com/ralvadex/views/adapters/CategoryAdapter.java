/*
 * Shows categories as a grid of tiles, each with a name in Roboto Regular and a thumbnail chosen
 * for the screen density, and opens a detail screen when a tile is tapped. setCategories supplies
 * the list. onBindViewHolder picks a thumbnail URL from the density, then either loads it through
 * Glide with auth headers or falls back to a bundled drawable, and it wires the click. Tapping
 * sends POD and POW to SubCategoryActivity with a sub-category built from the category itself, and
 * sends every other category to CategoryActivity; in both cases the data goes as JSON from
 * AppMethods.getRealmGson().
 */
package com.ralvadex.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.ralvadex.R;
import com.ralvadex.component.GridViewItem;
import com.ralvadex.model.Category;
import com.ralvadex.model.SubCategory;
import com.ralvadex.util.AppMethods;
import com.ralvadex.views.CategoryActivity;
import com.ralvadex.views.SubCategoryActivity;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before setCategories is called.
     */
    private List<Category> mCategories = new ArrayList<>();

    private Context mContext;

    /**
     * Loaded once in the constructor and reused on every bind, rather than fetched per row.
     */
    Typeface fontRobotoRegular;

    public CategoryAdapter(Context context) {
        mContext = context;

        fontRobotoRegular = AppMethods.getFontRobotoRegular(context);
    }

    /**
     * Keeps the given list itself, not a copy, and redraws all rows; later changes to that list
     * show only after another notify.
     */
    public void setCategories(List<Category> categories) {
        mCategories = categories;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final Category category = mCategories.get(position);

        viewHolder.tvName.setText(category.getName());
        viewHolder.tvName.setTypeface(fontRobotoRegular);

        // densityDpi is matched exactly, so only the standard buckets hit a case. For example, 480
        // dpi maps to the xxhdpi thumbnail, while an in-between value such as 420 falls to the
        // default xhdpi one. Low and medium share the mdpi URL, and xxxhigh reuses xxhdpi.
        int screen = mContext.getResources().getDisplayMetrics().densityDpi;

        String thumb_url;
        switch (screen) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                thumb_url = category.getThumb_mdpi();
                break;
            case DisplayMetrics.DENSITY_HIGH:
                thumb_url = category.getThumb_hdpi();
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                thumb_url = category.getThumb_xhdpi();
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                thumb_url = category.getThumb_xxhdpi();
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                thumb_url = category.getThumb_xxhdpi();
                break;
            default:
                thumb_url = category.getThumb_xhdpi();
        }

        int resId = R.drawable.ic_default;

        // A null or empty URL skips the network load; the header-carrying GlideUrl is used only
        // for real URLs, and ic_default shows while the download is pending.
        if (thumb_url != null && !thumb_url.isEmpty()) {
            Glide.with(viewHolder.ivThumbnail.getContext())
                    .load(new GlideUrl(thumb_url, AppMethods.getGlideAuth()))
                    .placeholder(R.drawable.ic_default)
                    .centerCrop()
                    .crossFade()
                    .dontTransform()
                    .into(viewHolder.ivThumbnail);
        } else {
            // Without a URL, POD and POW get their own bundled thumbnails, and any other category
            // keeps ic_default.
            switch (category.getId()) {
                case Category.POD:
                    resId = R.drawable.ic_pod_thumb;
                    break;
                case Category.POW:
                    resId = R.drawable.ic_pow_thumb;
                    break;
                default:
                    break;
            }
            Glide.with(viewHolder.ivThumbnail.getContext())
                    .load(resId)
                    .centerCrop()
                    .crossFade()
                    .dontTransform()
                    .into(viewHolder.ivThumbnail);
        }

        // The listener is set again on every bind because holders are recycled; it captures this
        // row's category, so a reused view never opens the previous item.
        viewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (category.getId()) {
                    case Category.POD:
                        // For POD and POW, a SubCategory is built from the category's own id, name
                        // and introduction, and the category screen is skipped.
                        SubCategory subCategory = new SubCategory();
                        subCategory.setId(category.getId());
                        subCategory.setName(category.getName());
                        subCategory.setIntroduction(category.getIntroduction());

                        navigateToSubCategoryActivity(category, subCategory);
                        break;
                    case Category.POW:
                        subCategory = new SubCategory();
                        subCategory.setId(category.getId());
                        subCategory.setName(category.getName());
                        subCategory.setIntroduction(category.getIntroduction());

                        navigateToSubCategoryActivity(category, subCategory);
                        break;
                    default:
                        navigateToCategoryActivity(category);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    /**
     * The category travels as JSON under EXTRA_CATEGORY, so the receiving activity must read the
     * same key.
     */
    private void navigateToCategoryActivity(Category category) {
        Intent intent = new Intent(mContext, CategoryActivity.class);
        intent.putExtra(CategoryActivity.EXTRA_CATEGORY, AppMethods.getRealmGson().toJson(category));
        mContext.startActivity(intent);
    }

    /**
     * Sends both extras. The sub-category goes under EXTRA_SUB_CATEGORY.
     */
    private void navigateToSubCategoryActivity(Category category, SubCategory subCategory) {
        Intent intent = new Intent(mContext, SubCategoryActivity.class);
        intent.putExtra(SubCategoryActivity.EXTRA_CATEGORY, AppMethods.getRealmGson().toJson(category));
        intent.putExtra(SubCategoryActivity.EXTRA_SUB_CATEGORY, AppMethods.getRealmGson().toJson(subCategory));
        mContext.startActivity(intent);
    }

    /**
     * Caches the thumbnail and name views so binds avoid findViewById; the layout must hold
     * iv_thumbnail as a GridViewItem, or the cast fails.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        GridViewItem ivThumbnail;
        TextView tvName;

        ViewHolder(View v) {
            super(v);
            mView = v;
            ivThumbnail = (GridViewItem) v.findViewById(R.id.iv_thumbnail);
            tvName = (TextView) v.findViewById(R.id.tv_name);
        }

    }
}
