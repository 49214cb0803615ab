/*
 * View that draws the fixed label "Custom List Head" with a default Paint at the canvas origin,
 * alongside a ten-slot bitmap frame array, a frame index and a shared linear interpolator.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class PullDownLoadingView extends View {

	private Bitmap[] frames = new Bitmap[10];
	private int frameIndex = 0;
	private final Paint textPaint = new Paint();

	private void init() {
	}

	static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

	public PullDownLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Unlike the constructor that takes attributes, this one does not call init.
	 */
	public PullDownLoadingView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawText("Custom List Head", 0, 0, textPaint);
	}
}
