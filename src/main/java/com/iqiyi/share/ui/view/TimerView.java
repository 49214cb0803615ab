/*
 * Draws a circular countdown-style timer: a background, a frame, a filled pie sector that grows
 * clockwise from the top, a center cover, and two digit bitmaps with a dot between them showing
 * one whole and one tenth digit. init decodes every fixed bitmap once and derives all drawing
 * positions from their sizes, so the view's size is always the background bitmap's size.
 * setSeconds treats its value as thousandths of the displayed unit, updates the digits and sweep
 * angle, then requests a redraw; onDraw only reads this precomputed state.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.share.R;

public class TimerView extends View {
    private Paint paint;
    private long seconds;

    private Context mContext;
    private int width, height;

    private Bitmap frame, bg, center, dot;
    private float circleX, circleY;
    private int radius;

    private RectF rect;
    private float sweepAngle;
    private int fillColor;

    private int integer, decimal;
    /**
     * Index i holds the drawable for digit i, so getNumBitmap can look a digit up directly.
     */
    private int numResID[] = {
            R.drawable.capture_vtime_0, R.drawable.capture_vtime_1, R.drawable.capture_vtime_2,
            R.drawable.capture_vtime_3, R.drawable.capture_vtime_4, R.drawable.capture_vtime_5,
            R.drawable.capture_vtime_6, R.drawable.capture_vtime_7, R.drawable.capture_vtime_8,
            R.drawable.capture_vtime_9
    };
    /**
     * Only slot 0 is filled (in init); getNumBitmap decodes other digits from numResID on each
     * call.
     */
    private Bitmap[] numBitmap = new Bitmap[10];
    private int integerLeft, integerTop, decimalLeft, decimalTop, dotLeft, dotTop;
    private int centerLeft, centerTop, frameLeft, frameTop;
    /**
     * Upper bound of the value for the digits, and the value that maps to a full 360-degree sweep.
     */
    private static final int MAX_VALUE = 7000;

    public TimerView(Context context) {
        super(context);
        init(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        frame = BitmapFactory.decodeResource(context.getResources(), R.drawable.capture_vtime_frame);
        bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.capture_vtime_bg);
        center = BitmapFactory.decodeResource(context.getResources(), R.drawable.capture_vtime_center);
        dot = BitmapFactory.decodeResource(context.getResources(), R.drawable.capture_vtime_dot);

        Bitmap num0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.capture_vtime_0);
        numBitmap[0] = num0;//缓存

        fillColor = context.getResources().getColor(R.color.timer_fill_color);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(fillColor);

        width = bg.getWidth();
        height = bg.getHeight();

        circleX = width / 2.0f;
        circleY = height / 2.0f;

        // All digits are placed using digit 0's size, so the integer digit's right edge meets the
        // dot's left edge; e.g. circleX 100, digit width 20, dot width 6 gives integerLeft 77,
        // dotLeft 97, decimalLeft 103.
        integerLeft = (int) (circleX - num0.getWidth() - dot.getWidth() / 2);
        integerTop = (int) (circleY - num0.getHeight() / 2);
        decimalLeft = (int) (circleX + dot.getWidth() / 2);
        decimalTop = integerTop;
        dotLeft = (int) (circleX - dot.getWidth() / 2);
        // Aligns the dot's bottom with the digits' bottom, so it sits like a decimal point.
        dotTop = integerTop + num0.getHeight() - dot.getHeight();

        radius = frame.getWidth() / 2;
        // Bounds of the pie sector: a square sized to the frame and centered on the background.
        rect = new RectF(circleX - radius, circleY - radius, circleX + radius, circleY + radius);

        centerLeft = (int) ((width - center.getWidth()) / 2.0f);
        centerTop = (int) ((height - center.getHeight()) / 2.0f);
        frameLeft = (int) ((width - frame.getWidth()) / 2.0f);
        frameTop = (int) ((height - frame.getHeight()) / 2.0f);
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long second) {
        this.seconds = second;
        caculateSeconds();
        // Example: 3500 gives integer 3, decimal 5 and a 180-degree sweep; this uses the argument,
        // not the clamped field.
        this.sweepAngle = 360.0f * second / (float) MAX_VALUE;
        invalidate();
    }

    /**
     * Resets the state without calling invalidate, so the zero reading appears at the next redraw.
     */
    public void stopTiming() {
        this.seconds = 0;
        integer = 0;
        decimal = 0;
        sweepAngle = 0;
    }

    private void caculateSeconds() {
        // The clamp keeps integer at most 7, so both digits stay within 0..9 for numBitmap.
        if (seconds > MAX_VALUE) seconds = MAX_VALUE;
        integer = (int) (seconds / 1000);
        // Keeps only the hundreds of the remainder: 3456 gives 3 and 4.
        decimal = (int) ((seconds % 1000) / 100);
    }

    private Bitmap getNumBitmap(int num) {
        Bitmap b = numBitmap[num];
        if(b == null) {
            b = BitmapFactory.decodeResource(mContext.getResources(), numResID[num]);
        }
        return b;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs; the view is always exactly the background bitmap's size.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bg, 0, 0, null);
        canvas.drawBitmap(frame, frameLeft, frameTop, null);
        // 270 degrees is 12 o'clock on an Android canvas; with useCenter true this draws a wedge,
        // and center, drawn next, covers its middle so a ring remains.
        canvas.drawArc(rect, 270, sweepAngle, true, paint);
        canvas.drawBitmap(center, centerLeft, centerTop, null);
        canvas.drawBitmap(dot, dotLeft, dotTop, null);
        canvas.drawBitmap(getNumBitmap(integer), integerLeft, integerTop, null);
        canvas.drawBitmap(getNumBitmap(decimal), decimalLeft, decimalTop, null);
    }
}
