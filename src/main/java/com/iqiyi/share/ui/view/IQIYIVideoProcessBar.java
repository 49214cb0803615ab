/*
 * Draws a green horizontal line whose length is the measured width times a progress fraction.
 * Progress arrives through the IProcess callback. OnProcess logs the value, stores it and posts a
 * redraw, so a background thread may call it. setProgress alone stores the value without
 * redrawing.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class IQIYIVideoProcessBar extends View implements IProcess {

	private Context mContext;
	private Paint mPaint;
	private int mWidth, mHeight;
	
	private float mProgress;

	public IQIYIVideoProcessBar(Context context) {
		super(context);
		mContext = context;
		mPaint = new Paint();
	}

	public IQIYIVideoProcessBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mPaint = new Paint();
	}

	public IQIYIVideoProcessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPaint = new Paint();
	}

	protected  void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mWidth = this.getMeasuredSize(widthMeasureSpec, true);
		mHeight = this.getMeasuredSize(heightMeasureSpec, false);
		setMeasuredDimension(mWidth, mHeight);
	}

	/**
	 * Returns the spec's size whatever its mode, so the bar takes the full bound it is offered.
	 */
	private int getMeasuredSize(int length, boolean isWidth) {
		return MeasureSpec.getSize(length);
	}

	protected void onDraw(Canvas canvas) {
		mPaint.setColor(Color.argb(255, 0x60, 0xbb, 0x00));
		mPaint.setStrokeWidth(15.0f);
		// The progress value is treated as a fraction: a width of 400 px and a progress of 0.25
		// end the line at x = 100. The 15 px stroke is centred on y = 0, so only its lower half
		// falls inside the view.
		canvas.drawLine(0, 0, mWidth * mProgress, 0, mPaint);
	}

	public void setProgress(float percent) {
		mProgress = percent;
	}

	@Override
	public void OnProcess(float process) {
		Log.i("###", "process =" + process);
		this.setProgress(process);
		this.postInvalidate();
	}
}
