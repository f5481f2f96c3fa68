/*
 * Draws five stars, each a small custom view that paints a gray star and then paints gold over the
 * left part of it. setStar gives each star its fill fraction, which triggers a redraw. The star
 * outline is rebuilt whenever a star's size changes.
 */
package com.telvelio.migo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A read-only row of five stars; setStar fills them up to the score, fractions included.
 */
public class CustomRatingBar extends LinearLayout {
    /**
     * The constructor, setStar and the StarView casts all assume exactly this many children.
     */
    private static final int STAR_COUNT = 5;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each star is a 12 dp square, with a 2 dp gap before every star except the first.
        int size = dp(12);
        for (int i = 0; i < STAR_COUNT; i++) {
            LayoutParams lp = new LayoutParams(size, size);
            if (i > 0) lp.leftMargin = dp(2);
            addView(new StarView(context), lp);
        }
    }

    /** Star i is full when score >= i + 1, partly filled for the fraction, else empty. */
    public void setStar(float score) {
        // The fill is clamped to 0..1 per star. For score 3.4, stars 0–2 get 1, star 3 gets 0.4
        // and star 4 gets max(0, -0.6) = 0. Negative scores leave all stars empty; scores of 5 or
        // more fill them all. The cast relies on the children being only the StarViews added in
        // the constructor.
        for (int i = 0; i < STAR_COUNT; i++) {
            float fill = Math.max(0f, Math.min(1f, score - i));
            ((StarView) getChildAt(i)).setFill(fill);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class StarView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private float fill;

        StarView(Context context) {
            super(context);
        }

        /**
         * invalidate schedules onDraw with the new fill.
         */
        void setFill(float fill) {
            this.fill = fill;
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Five-pointed star: outer and inner points alternate every 36 degrees.
            path.reset();
            // The star is centered and sized to the shorter side, and the inner points lie at 0.4
            // of the outer radius.
            float cx = w / 2f, cy = h / 2f, outer = Math.min(w, h) / 2f, inner = outer * 0.4f;
            for (int k = 0; k < 10; k++) {
                // Starting at -90 degrees puts the first outer point straight up.
                double a = Math.toRadians(-90 + k * 36);
                float r = k % 2 == 0 ? outer : inner;
                float x = cx + (float) (r * Math.cos(a)), y = cy + (float) (r * Math.sin(a));
                if (k == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            path.close();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The gray star is always drawn in full, so the unfilled part shows gray beneath the
            // clipped gold.
            paint.setColor(0xFFDDDDDD);
            canvas.drawPath(path, paint);
            if (fill > 0) {
                canvas.save();
                // Clips by width, not by the star's own bounds. With fill 0.4 on a 36 px view,
                // gold covers the left 14.4 px.
                canvas.clipRect(0, 0, getWidth() * fill, getHeight());
                paint.setColor(0xFFFFB400);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }
}
