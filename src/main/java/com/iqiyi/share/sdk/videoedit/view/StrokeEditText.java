/*
 * An edit text whose outline comes from a text shadow. setStrokeColor sets a radius-1 shadow in
 * that colour and turns the stroke on, colour 0 turns it off, and clearStroke removes both. While
 * the stroke flag is on, onDraw paints the text ten times so the shadows build up into a denser
 * edge.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

public class StrokeEditText extends EditText {
    private final String TAG = StrokeEditText.class.getSimpleName();

    private boolean mStrokeEnabled;
    private int mStrokeColor = Color.TRANSPARENT;

    public StrokeEditText(Context context) {
        super(context);
        mStrokeEnabled = false;
    }

    public StrokeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeEnabled = false;
    }

    public StrokeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mStrokeEnabled = false;
    }

    public void clearStroke() {
        mStrokeColor = Color.TRANSPARENT;
        this.setShadowLayer(0, 0, 0, 0);
        mStrokeEnabled = false;
        invalidate();
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokeEnabled) {
            for (int i = 0; i < 10; i++) {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * shadowLayer为控件中文字提供类似阴影或发光的效果
     */
    public void setStrokeColor(int color) {
        // Colour 0 (Color.TRANSPARENT) still sets the shadow layer but turns the extra draw passes
        // off.
        mStrokeColor = color;
        this.setShadowLayer(1, 0, 0, color);

        if (color == 0) {
            mStrokeEnabled = false;
        } else {
            mStrokeEnabled = true;
        }
        invalidate();
    }

    /**
     * Only flips the flag and does not redraw, so the change shows on the next draw.
     */
    public void setStrokeState(boolean enable) {
        mStrokeEnabled = enable;
    }
}
