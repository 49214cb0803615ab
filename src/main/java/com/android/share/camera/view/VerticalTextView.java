package com.android.share.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.sdk.videoedit.StyleableRes;

/**
 * Draws one line of text along a vertical path. The width comes from the font height and the
 * height from the text width.
 */
public class VerticalTextView extends View{
    private final String TAG = VerticalTextView.class.getSimpleName();

    private String text = "";
    private TextPaint paint;
    private int orientation;
    private String sampleText = "00:00:01";
    Rect text_bounds = new Rect();

    public VerticalTextView(Context context) {
        super(context);

        initPaint();
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();

        // Attributes are read by index: 0 text, 1 colour, 2 size, 3 orientation. The indices must
        // match the order of the styleable array.
        TypedArray array = context.obtainStyledAttributes(attrs,
                StyleableRes.verticaltextview);

        CharSequence s = array.getString(0);
        if (s != null) {
            text = s.toString();
        }

        // The default is 15 px; a size of zero or below keeps the size set in initPaint.
        int textSize = array.getDimensionPixelOffset(2, 15);
        if (textSize > 0) {
            paint.setTextSize(textSize);
        }

        paint.setColor(array.getColor(1, 0xFF000000));

        // 0 draws from top to bottom; any other value draws from bottom to top.
        orientation = array.getInt(3, 0);

        array.recycle();

        requestLayout();
        invalidate();
    }

    /**
     * Measure the view and its content to determine the measured width and the
     * measured height
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text containing ':' is measured with a fixed sample, so a running timer keeps the same
        // size as its digits change.
        if (text.contains(":")) {
            paint.getTextBounds(sampleText, 0, sampleText.length(), text_bounds);
        } else {
            paint.getTextBounds(text, 0, text.length(), text_bounds);
        }

        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the text (beware: ascent is a negative number)
            result = (int) (-paint.ascent() + paint.descent()) + getPaddingLeft() + getPaddingRight();
            QLog.d(TAG, "measureWidth = " + result + ", text_bounds.height() = " + text_bounds.height());
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the text
            result = text_bounds.width() + getPaddingTop() + getPaddingBottom();
            QLog.d(TAG, "measureHeight = " + result + ", text_bounds.width() = " + text_bounds.width());
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();

        Path path = new Path();
        if (orientation == 0) {
            // The path is placed so the rotated text sits centred across the width; this label is
            // moved 2 px further.
            int i = (getWidth() >> 1) - (text_bounds.height() >> 1);
            if (text.equals("删除")) {
                i += 2;
            }
            QLog.d(TAG, "startX = " + i + ", stopY = " + height + ", getWidth() = " + getWidth() + ", mText = " + text);
            // The path starts 5 px from the top, and with CENTER alignment the text is centred
            // along the path.
            path.moveTo(i, 5);
            path.lineTo(i, height);
        } else {
            int i = (getWidth() >> 1) + (text_bounds.height() >> 1);
            path.moveTo(i, height);
            path.lineTo(i, 5);
        }

        // drawTextOnPath lays the baseline along the path, which rotates the glyphs a quarter
        // turn.
        canvas.drawTextOnPath(text, path, 0, 0, paint);
    }

    /**
     * These defaults are set before styled attributes are read, so the attributes override them.
     */
    private final void initPaint() {
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(15);
        paint.setColor(0xFF000000);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A new text can change the measured size, so layout is requested as well as a redraw.
     */
    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    /**
     * A colour change does not affect size, so only a redraw is needed.
     */
    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }
}
