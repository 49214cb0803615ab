/*
 * An edit text that draws a hard outline by painting the text eight times in the stroke colour,
 * offset by mStrokeWidth pixels in every direction around the baseline, and then drawing the
 * normal text on top. The outline shows only after setStrokeColor receives a non-zero colour, and
 * only while the width is between 1 and 3. onMeasure widens the view by the width so the
 * right-hand copies fit. A separate Paint holds the stroke colour and the typeface mirrored from
 * setTypeface.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.iqiyi.share.sdk.videoedit.util.Logger;

public class StrokeEditText2 extends EditText {
    private String TAG = StrokeEditText2.class.getSimpleName();

    private Paint mPaint;
    private float mTextHeight;
    private float mDescent;
    /**
     * Only widths 1 to 3 take effect; outside that range onDraw and onMeasure skip the outline.
     */
    private int mStrokeWidth = 1;
    private boolean mHasStroke = false;
    private Typeface mTypeface;
    private int mStrokeColor = Color.WHITE;

    public StrokeEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StrokeEditText2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Text size is read once, at construction.
        mPaint.setTextSize(getTextSize());

        Paint.FontMetrics fm = mPaint.getFontMetrics();
        mDescent = fm.descent;
        mTextHeight = fm.descent - fm.ascent;
        Logger.d(TAG, "init() scent = "+mTextHeight+", bot = "+(fm.bottom - fm.top));
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw--------------");
        if (mStrokeWidth > 0 && mStrokeWidth < 4 && mHasStroke) {
            String text = getText().toString();
            // The copies share the left padding and baseline that super.onDraw uses, so they
            // surround the normal text. With width 1 and baseline 40, copies sit at y 39, 40 and
            // 41.
            float x = getPaddingLeft();
            float y = getBaseline();

            mPaint.setColor(mStrokeColor);
            mPaint.setTypeface(mTypeface);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            mDescent = fm.descent;
            mTextHeight = fm.descent - fm.ascent;
            Logger.d(TAG, "onDraw() scent = "+mTextHeight+", bot = "+(fm.bottom - fm.top));
            canvas.drawText(text, x, y - mStrokeWidth, mPaint);
            canvas.drawText(text, x, y + mStrokeWidth, mPaint);
            canvas.drawText(text, x + mStrokeWidth, y, mPaint);
            canvas.drawText(text, x + mStrokeWidth, y + mStrokeWidth, mPaint);
            canvas.drawText(text, x + mStrokeWidth, y - mStrokeWidth, mPaint);
            canvas.drawText(text, x - mStrokeWidth, y, mPaint);
            canvas.drawText(text, x - mStrokeWidth, y + mStrokeWidth, mPaint);
            canvas.drawText(text, x - mStrokeWidth, y - mStrokeWidth, mPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mStrokeWidth > 0 && mStrokeWidth < 4) {
            setMeasuredDimension(getMeasuredWidth() + mStrokeWidth, getMeasuredHeight());
        }
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        if (color == 0) {
            mHasStroke = false;
        } else {
            mHasStroke = true;
        }
        invalidate();
    }

    public void setStrokeState(boolean enable) {
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        // The null check covers calls made before initPaint runs, such as from the superclass
        // constructor. A null typeface leaves the stroke paint's previous face in place.
        if (mPaint != null && tf != null) {
            mPaint.setTypeface(tf);
            mTypeface = tf;
        }
    }
}
