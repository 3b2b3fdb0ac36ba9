// Stand-in for SimpleRatingBar (com.iarcuschin.simpleratingbar): a row of 5 stars; touching a star sets the rating to it, a click without a touch adds a star (after 5 it starts again at 0).
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {

    private static final int STARS = 5;
    private static final int FILL_COLOR = Color.rgb(0xFF, 0xB3, 0x00);

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;
    private boolean ratedByTouch;

    /**
     * Only the View's own attributes are passed on; the star count, colors and sizes are fixed in
     * code here, whereas the library's SimpleRatingBar reads its srb_ attributes (such as
     * srb_numberOfStars) from attrs.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(FILL_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(FILL_COLOR);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = Math.round(32 * getResources().getDisplayMetrics().density);
        int width = STARS * starSize + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f * 0.85f;
        float centerY = getPaddingTop() + height / 2f;
        for (int i = 0; i < STARS; i++) {
            float centerX = getPaddingLeft() + width * i + width / 2f;
            buildStar(centerX, centerY, radius);
            // Only whole stars are filled, with the rating rounded first, so 3.5 fills four stars;
            // the library's SimpleRatingBar fills the last star in part for a fractional rating.
            if (i < Math.round(rating)) {
                canvas.drawPath(star, fillPaint);
            }
            canvas.drawPath(star, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setRating(ratingAt(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
                setRating(ratingAt(event.getX()));
                ratedByTouch = true;
                performClick();
                ratedByTouch = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        if (!ratedByTouch) {
            setRating(rating >= STARS ? 0 : (float) Math.floor(rating) + 1);
        }
        return super.performClick();
    }

    private float ratingAt(float x) {
        float width = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS;
        if (width <= 0) {
            return rating;
        }
        return Math.max(0, Math.min(STARS, (float) Math.ceil((x - getPaddingLeft()) / width)));
    }

    private void buildStar(float centerX, float centerY, float radius) {
        star.reset();
        float inner = radius * 0.45f;
        for (int point = 0; point < 10; point++) {
            double angle = Math.PI / 2 + point * Math.PI / 5;
            float r = point % 2 == 0 ? radius : inner;
            float x = centerX + (float) (r * Math.cos(angle));
            float y = centerY - (float) (r * Math.sin(angle));
            if (point == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
