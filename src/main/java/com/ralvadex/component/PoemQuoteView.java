/*
 * Measures the view as a square by passing the width measure spec as the height spec as well.
 */
package com.ralvadex.component;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class PoemQuoteView extends AppCompatImageView {
    public PoemQuoteView(Context context) {
        super(context);
    }

    public PoemQuoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoemQuoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Keeps the view square: height follows the width.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any height the parent offers is ignored; for example, an exact width of 200px gives an
        // exact height of 200px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
