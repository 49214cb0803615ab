/*
 * Draws a circular progress indicator in a square area. A progress arc starts at the top and
 * sweeps clockwise by progress / maxProgress times 360 degrees, a second arc in progressLeftColor
 * covers the rest, and an outline circle appears when showBound is set. XML attributes are read in
 * the constructors, while rectangles and paints are built in onSizeChanged from the current field
 * values; setProgress only recomputes the angles and redraws. With circleFill the arcs are filled
 * wedges through the centre, otherwise rings of width progressWidth.
 */
package com.android.share.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.share.sdk.videoedit.StyleableRes;

public class ProgressViewExport extends View {
	private static final String TAG = ProgressView.class.getSimpleName();

	private Context context;

	private int viewWidth;

	private int viewHeight;

	private RectF circleRect;

	private RectF progressRect;
	
	private RectF remainderRect;

	private int circleWidth = 5;

	private int circleColor = Color.CYAN;

	private int progressColor = Color.RED;
	
	private int progressLeftColor = 0x80000000;

	private int maxProgress = 100;

	private boolean circleFill = true;
	
	private int progressWidth = 5;

	private Paint circlePaint = new Paint();

	private Paint progressPaint = new Paint();
	
	private Paint progressLeftPaint = new Paint();

	private float progressStartAngle = 270f;
	
	private float leftSweep = 360f;
	
	private float progressSweep = 0;
	
	private boolean showBound = false;

	public ProgressViewExport(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public ProgressViewExport(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public ProgressViewExport(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * Centres a square of the smaller side in the view, splitting the remainder evenly between the
	 * two sides. The progress and remainder rects are inset by circleWidth - 2, so a 200 by 200
	 * view with no padding and circleWidth 5 gives an outer rect of 0,0,200,200 and arc rects of
	 * 3,3,197,197.
	 */
	private void layoutRects() {
		int minSize = Math.min(viewWidth, viewHeight);
		int widthRemainder = viewWidth - minSize;
		int heightRemainder = viewHeight - minSize;

		int top = getPaddingTop() + heightRemainder / 2;
		int bottom = getPaddingBottom() + heightRemainder / 2;
		int left = getPaddingLeft() + widthRemainder / 2;
		int right = getPaddingRight() + widthRemainder / 2;
		int right1 = getWidth();
		int bottom1 = getHeight();

		circleRect = new RectF(left, top, right1 - right, bottom1 - bottom);

		progressRect = new RectF(left + circleWidth -2, top + circleWidth -2,
				right1 - right - circleWidth + 2,
				bottom1 - bottom - circleWidth + 2);
		
		remainderRect = new RectF(left + circleWidth - 2, top + circleWidth - 2,
				right1 - right - circleWidth + 2,
				bottom1 - bottom - circleWidth + 2);

	}

	/**
	 * Without an attribute set, the field defaults stay in use.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		this.context = context;
		if (attrs != null) {
			TypedArray arr = context.obtainStyledAttributes(attrs,
					StyleableRes.EditProgressView);
			readAttributes(arr);
		}
	}

	/**
	 * Each attribute falls back to the current field value, and dimensions come back as pixel
	 * floats that are truncated to int. The TypedArray is recycled once read.
	 */
	private void readAttributes(TypedArray arr) {

		int defualtWidth = circleWidth;
		circleWidth = (int) arr.getDimension(
				StyleableRes.EditProgressView_c_circleWidth,
				defualtWidth);

		circleColor = arr.getColor(
				StyleableRes.EditProgressView_c_circleColor,
				circleColor);

		progressColor = arr.getColor(
				StyleableRes.EditProgressView_c_progressColor,
				progressColor);
		
		progressLeftColor = arr.getColor(
				StyleableRes.EditProgressView_c_progressLeftColor,
				progressLeftColor);

		circleFill = arr.getBoolean(
				StyleableRes.EditProgressView_c_circleFill,
				circleFill);

		defualtWidth = progressWidth;
		progressWidth = (int) arr.getDimension(
				StyleableRes.EditProgressView_c_progressWidth,
				defualtWidth);
		
		arr.recycle();
	}
	
	/**
	 * Paints take the field values current at the time of the call, which happens on each size
	 * change.
	 */
	private void initPaints() {
		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(circleWidth);

		progressPaint.setColor(progressColor);
		progressPaint.setAntiAlias(true);
		
		progressLeftPaint.setColor(progressLeftColor);
		progressLeftPaint.setAntiAlias(true);
		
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

	/**
	 * The outline is a full 360-degree arc. The remainder arc is drawn first and the progress arc
	 * over it; useCenter follows circleFill, so filled mode draws pie wedges.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(showBound) {
			canvas.drawArc(circleRect, 360, 360, false, circlePaint);
		}
		canvas.drawArc(remainderRect, progressStartAngle, leftSweep, circleFill, progressLeftPaint);  
		canvas.drawArc(progressRect, 270, progressSweep, circleFill, progressPaint);  
	}

	/**
	 * Forces a square of the smaller content side plus padding on both axes, so 300 by 200 with
	 * 10-pixel padding all round becomes min(280, 180) = 180, giving 200 by 200.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int wideSize = getMeasuredWidth();
		int highSize = getMeasuredHeight();
		int minSize = Math.min(wideSize - getPaddingLeft() - getPaddingRight(),
				highSize - getPaddingTop() - getPaddingBottom());
		setMeasuredDimension(getPaddingLeft() + minSize + getPaddingRight(),
				getPaddingTop() + minSize + getPaddingBottom());
	}

	/**
	 * Geometry and paints depend on the size, so both are rebuilt here before redrawing.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
		layoutRects();
		initPaints();
		invalidate();
	}

	public void setCircleColor(int argb) {
		this.circleColor = argb;
	}

	public void setCircleFill(boolean circleFill) {
		this.circleFill = circleFill;
	}

	public void setCircleWidth(int width) {
		this.circleWidth = width;
	}

	/**
	 * Takes effect on the next setProgress call; the current sweep is not recomputed.
	 */
	public void setMaxProgress(int max) {
		this.maxProgress = max;
	}

	/**
	 * Progress 25 of 100 gives a 90-degree sweep from 270 (the top) round to 0. The remainder arc
	 * then starts at 0 and sweeps 270 degrees, beginning where the progress arc ends.
	 */
	public void setProgress(int progress) {
		progressSweep = (float)progress / maxProgress * 360f;
		progressStartAngle = (progressSweep + 270f) % 360f;
		leftSweep = 360f - progressSweep;
		invalidate();
	}
	
	public void setProgressColor(int argb) {
		this.progressColor = argb;
	}
	
	public void setProgressLeftColor(int argb) {
		this.progressLeftColor = argb;
	}
	
	public void setShowBound(boolean showBound) {
		this.showBound = showBound;
		invalidate();
	}
}
