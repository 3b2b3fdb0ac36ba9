package com.ralvadex.component;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;

/**
 * Puts the same spacing on every side of each cell of a grid, so every column keeps the same width.
 */
public class GridItemOffsetDecoration extends ItemOffsetDecoration {

    public GridItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        super(context, itemOffsetId);
    }
}
