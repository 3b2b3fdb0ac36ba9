/*
 * Measures the view as a square by passing the width measure spec as the height spec as well.
 */
package com.ralvadex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GridViewItem extends ImageView {
    public GridViewItem(Context context) {
        super(context);
    }

    public GridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Keeps the view square: height follows the width.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any height the parent offers is ignored; for example, an exact width of 120px gives an
        // exact height of 120px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
