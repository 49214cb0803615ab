/*
 * Draws a circular progress indicator: a remaining arc and a completed arc that both begin at the
 * top (270°), with an optional outline ring. Settings come from XML styleable attributes or
 * setters, but paints and rects are built only in onSizeChanged, so color, width and fill setters
 * show up on the paints only after a size change. onMeasure forces a square, and setProgress turns
 * progress over maxProgress into the two arcs' angles.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.share.sdk.videoedit.StyleableRes;

public class ProgressView extends View {

    private static final String LOG_TAG = ProgressView.class.getSimpleName();

    private int circleWidth = 5; // 圆环宽度
    private int circleColor = Color.CYAN; // 圆环颜色
    private int progressColor = Color.RED; // 进度颜色
    /**
     * As an ARGB int this is 0x80000000, half-transparent black, used until an attribute or setter
     * replaces it.
     */
    private int progressLeftColor = Integer.MIN_VALUE; // 未完成进度条颜色
    /**
     * Divisor in setProgress, so it must be nonzero.
     */
    private int maxProgress = 100;
    private boolean circleFill = true; // 实心环形
    private int progressWidth = 5;  // 进度宽度

    private Context context;
    private Paint circlePaint; // 画环形的画笔
    private Paint progressPaint; // 画进度的画笔
    private Paint progressLeftPaint; // 画剩余进度的画笔

    private RectF boundRect;
    private RectF remainRect; //剩余进度
    private RectF progressRect; // 完成进度
    private float startAngle = 270f;
    private float sweepAngle = 360f;
    private float progressAngle = 0;

    private int viewWidth;
    private int viewHeight;

    private boolean showBound = false;
    public ProgressView (Context context) {
        super(context);
        circlePaint = new Paint();
        progressPaint = new Paint();
        progressLeftPaint = new Paint();
        initAttributes(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint = new Paint();
        progressPaint = new Paint();
        progressLeftPaint = new Paint();
        initAttributes(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circlePaint = new Paint();
        progressPaint = new Paint();
        progressLeftPaint = new Paint();
        initAttributes(context, attrs);
    }

    /**
     * Centres the largest square that fits inside the view, then adds padding. A 200x120 view with
     * no padding gives a diameter of 120, pl = pr = 40, and a bound of (40, 0, 160, 120). The
     * progress and remaining rects are the same, each inset by circleWidth minus 2 px.
     */
    private void computeRects() {
        int w = 0;
        int h = 0;
        int maxCircleDiameter = 0;
        if (viewWidth <= viewHeight) {
            maxCircleDiameter = viewWidth;
        } else {
            maxCircleDiameter = viewHeight;
        }

        // 宽高超出正方形的部分
        h = viewHeight - (maxCircleDiameter);
        w = viewWidth - (maxCircleDiameter);

        // 居中后的各边内边距
        int pt = getPaddingTop() + h/2;
        int pb = getPaddingBottom() + h/2;
        int pl = getPaddingLeft() + w/2;
        int pr = getPaddingRight() + w/2;

        int width = getWidth();
        int height = getHeight();
        boundRect = new RectF(pl, pt, width-pr, height-pb);
        progressRect = new RectF(circleWidth+pl-2, circleWidth+pt-2, width-pr-circleWidth+2, height-pb-circleWidth+2);
        remainRect = new RectF(pl+circleWidth-2, pt+circleWidth-2, width-pr-circleWidth+2, height-pb-circleWidth+2);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;

        if (attrs != null) {
            // readAttributes recycles this TypedArray, so it must not be used after that call.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.ProgressView);
            readAttributes(a);
        }
    }

    private void readAttributes(TypedArray a) {
        // getDimension returns pixels as a float, truncated here; the defaults are the field
        // initial values.
        circleWidth = (int)a.getDimension(StyleableRes.ProgressView_circleWidth, (float)circleWidth);
        circleColor = a.getColor(StyleableRes.ProgressView_circleColor, circleColor);
        progressColor = a.getColor(StyleableRes.ProgressView_progressColor, progressColor);
        progressLeftColor = a.getColor(StyleableRes.ProgressView_progressLeftColor, progressLeftColor);
        circleFill = a.getBoolean(StyleableRes.ProgressView_circleFill, circleFill);
        progressWidth = (int)a.getDimension(StyleableRes.ProgressView_progressWidth, (float)progressWidth);
        a.recycle();
    }

    private void initPaints() {

        // 圆环（边框）画笔
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(circleWidth);

        // 进度画笔
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);

        progressLeftPaint.setColor(progressLeftColor);
        progressLeftPaint.setAntiAlias(true);

        // In fill mode the paints use the fill style and the arcs include the centre.
        if (!circleFill) {
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(progressWidth);

            progressLeftPaint.setStyle(Paint.Style.STROKE);
            progressLeftPaint.setStrokeWidth(progressWidth);
        } else {
            progressPaint.setStyle(Paint.Style.FILL);
            progressLeftPaint.setStyle(Paint.Style.FILL);
        }
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getCircleWidth() {
        return circleWidth;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public int getProgressLeftColor() {
        return progressLeftColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The remaining arc is drawn before the completed arc, which sits on top. circleFill is
        // passed as useCenter, so fill mode draws pie wedges.
        super.onDraw(canvas);
        if (showBound) {
            // A full 360° sweep draws the outline ring, only when showBound is set.
            canvas.drawArc(boundRect, 360, 360, false, circlePaint);
        }
        // 剩余进度
        canvas.drawArc(remainRect, startAngle, sweepAngle, circleFill, progressLeftPaint);
        // 完成进度，起始角度270
        canvas.drawArc(progressRect, 270, progressAngle, circleFill, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps super's size, takes the smaller of the padded width and height, and adds padding
        // back. A 300x200 spec with 10 px padding gives a 180 px content area and a 200x200
        // result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specWidth = getMeasuredWidth();
        int specHeight = getMeasuredHeight();

        // 宽高减去 padding =>从中间绘制
        int width = specWidth - getPaddingLeft() - getPaddingRight();
        int height = specHeight - getPaddingTop() - getPaddingBottom();

        // 取宽高最小值绘制
        int r = 0;
        if (width <= height) {
            r = width;
        } else {
            r = height;
        }

        // 最终宽高
        int w = r + getPaddingLeft() + getPaddingRight();
        int h = r + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Rects need the laid-out width and height, and paints pick up any values set since the
        // last size change.
        computeRects();
        initPaints();
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleFill(boolean fill) {
        this.circleFill = fill;
    }

    public void setCircleWidth(int circleWidth) {
        this.circleWidth = circleWidth;
    }

    public void setMaxProgress(int max) {
        this.maxProgress = max;
    }

    /**
     * The float cast avoids integer division. Progress 25 of 100 gives a completed sweep of 90°
     * from 270, and the remaining arc starts at (90+270)%360 = 0 and sweeps 270°.
     */
    public void setProgress(int progress) {
        progressAngle = ((float)progress/maxProgress)*360f;
        startAngle = (progressAngle+270f)%360f;
        sweepAngle = 360f-progressAngle;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setProgressLeftColor(int progressLeftColor) {
        this.progressLeftColor = progressLeftColor;
    }

    public void setShowBound(boolean showBound) {
        this.showBound = showBound;
        invalidate();
    }
}
