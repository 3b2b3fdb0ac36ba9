package com.ralvadex.component;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid evenly: the spacing lies between columns, between rows and along the
 * grid's edges, and every column keeps the same width. With any other layout manager the list
 * counts as one column.
 */
public class GridItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;

    public GridItemOffsetDecoration(@NonNull Context context, @DimenRes int spacingId) {
        mSpacing = context.getResources().getDimensionPixelSize(spacingId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A row being removed has no position; it keeps plain spacing until it is gone.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(mSpacing, mSpacing, mSpacing, mSpacing);
            return;
        }

        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;

        // Each column gives up the same share of the spacing. For example, with 2 columns and a
        // spacing of 8 the left column gets 8 and 4, the right column 4 and 8.
        outRect.left = mSpacing - column * mSpacing / spanCount;
        outRect.right = (column + 1) * mSpacing / spanCount;
        // Only the first row gets a top spacing; every row gets one below it.
        outRect.top = position < spanCount ? mSpacing : 0;
        outRect.bottom = mSpacing;
    }
}
