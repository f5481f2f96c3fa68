/*
 * Draws its on/off state directly on the canvas as a rounded track with a white knob, colored by
 * theme_color when on and gray when off. Setting or toggling the state also updates the selected
 * flag and redraws.
 */
package com.telvelio.migo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvelio.migo.R;

/**
 * On/off switch drawn in code: a rounded track with the knob on the right when on.
 */
public class SwitchImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean status;

    public SwitchImageView(Context context) {
        this(context, null);
    }

    public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwitchStatus(boolean on) {
        status = on;
        // The selected state mirrors the switch, so selector drawables and accessibility also see
        // it.
        setSelected(on);
        invalidate();
    }

    public boolean getSwitchStatus() {
        return status;
    }

    public void toggle() {
        setSwitchStatus(!status);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 46 × 26 dp; resolveSize keeps an exact parent size and caps the
        // default at an at-most limit.
        setMeasuredDimension(resolveSize((int) (46 * d), widthMeasureSpec),
                resolveSize((int) (26 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The track is never wider than 1.8 times its height. For example, 26 px tall gives at
        // most 46.8 px, and any extra width is left empty on the right.
        float w = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), h * 1.8f);
        float left = getPaddingLeft(), top = getPaddingTop();
        track.set(left, top, left + w, top + h);
        paint.setColor(status ? getResources().getColor(R.color.theme_color) : 0xFFCCCCCC);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        // The knob radius is 42% of the height, leaving an 8% rim of track around it.
        float r = h / 2 - h * 0.08f;
        // The knob center sits half a height in from the right end when on, or from the left end
        // when off.
        float cx = status ? left + w - h / 2 : left + h / 2;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, top + h / 2, r, paint);
    }
}
