// Stand-in for BubbleLayout (com.daasuu.bl): a FrameLayout drawn as a rounded speech bubble with an arrow on its left edge.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bubble = new Path();
    private final RectF body = new RectF();
    private final float arrowSize;
    private final float cornerRadius;

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unlike the library, which reads arrow size, corner radius, bubble colour and arrow side
        // from XML attributes, this stub ignores attrs and fixes these values.
        float density = getResources().getDisplayMetrics().density;
        arrowSize = 8 * density;
        cornerRadius = 8 * density;
        paint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        paint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
        setPadding(getPaddingLeft() + Math.round(arrowSize), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        body.set(arrowSize, 0, getWidth(), getHeight());
        bubble.reset();
        bubble.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CW);
        float top = Math.min(cornerRadius + arrowSize, getHeight() / 2f);
        bubble.moveTo(arrowSize, top - arrowSize / 2f);
        bubble.lineTo(0, top);
        bubble.lineTo(arrowSize, top + arrowSize / 2f);
        bubble.close();
        canvas.drawPath(bubble, paint);
        super.onDraw(canvas);
    }
}
