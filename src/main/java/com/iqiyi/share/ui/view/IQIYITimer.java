/*
 * Draws an elapsed-time counter from digit bitmaps instead of text. setTime stores a count of
 * seconds and posts a redraw. onDraw splits that count into digits and decodes the drawable for
 * each digit. It then draws them left to right, moving a matrix by a fixed dp width after each
 * digit and after the colon. The time shows as minutes:seconds under one hour and as hours:minutes
 * once it reaches one hour. onMeasure fixes the view's size.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.share.R;
import com.iqiyi.share.utils.DisplayUtil;

public class IQIYITimer extends View {

	private final float DISPLAY = 1.5f;
	
	/**
	 * Horizontal steps in dp that the matrix moves after drawing a digit and after drawing the
	 * colon image.
	 */
	private final int numPicWidth = 12;
	private final int maohaoPicWidth = 8;
	
	private boolean mIsPausing = false;

	private Context mContext;
	private Bitmap mHoursH, mHoursL;
	private Bitmap mMinutesH, mMinutesL;
	private Bitmap mSecondsH, mSecondsL;
	private Bitmap MaoHao;
	private long mSeconds;

	/**
	 * Index equals the digit drawn, so every index into this array must lie in 0–9.
	 */
	@SuppressWarnings("static-access")
	private final int[] DRAWABLES = { R.drawable.timer_digital_num_0, R.drawable.timer_digital_num_1,
			R.drawable.timer_digital_num_2, R.drawable.timer_digital_num_3, R.drawable.timer_digital_num_4,
			R.drawable.timer_digital_num_5, R.drawable.timer_digital_num_6, R.drawable.timer_digital_num_7,
			R.drawable.timer_digital_num_8, R.drawable.timer_digital_num_9,

	};

	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public IQIYITimer(Context context) {
		super(context);
		mContext = context;
		this.loadBitmap();
		this.startTimer();
	}

	public IQIYITimer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.loadBitmap();
		this.startTimer();
	}

	public IQIYITimer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		this.loadBitmap();
		this.startTimer();
	}

	private Bitmap decodeResId(Context context, int id){
		return BitmapFactory.decodeResource(context.getResources(), id);
	}
	
	/**
	 * Only stores the flag and requests a redraw; postInvalidate may be called from any thread.
	 */
	public void setPause(boolean pause) {
		mIsPausing = pause;
		this.postInvalidate();
	}

	private void loadBitmap() {
		MaoHao = this.decodeResId(mContext, R.drawable.timer_digital_maohao);
	}

	/**
	 * Both this and stopTimer only zero the count; neither schedules a redraw.
	 */
	public void startTimer() {
		mSeconds = 0;
	}

	public void stopTimer() {
		mSeconds = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's constraints from super and always reports a fixed size in dp.
		setMeasuredDimension(DisplayUtil.dipToPx(111.333333f), 
				DisplayUtil.dipToPx(18.666666f));
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Matrix matrix = new Matrix();
		// Leaves a 4.67 dp left inset before the first digit.
		matrix.postTranslate(DisplayUtil.dipToPx(4.66666666f), 0);

		// Worked example: mSeconds 3725 gives hours 1 and remainSeconds 125, so minutes is 2 and
		// seconds is 5; the digit pairs are 0/1, 0/2 and 0/5. A negative count would produce
		// negative digit indices.
		int hours = (int) (mSeconds / 3600);
		long remainSeconds = mSeconds % 3600;

		int hoursh = hours / 10;
		int hoursl = hours % 10;
		int minutes = (int) (remainSeconds / 60);
		int seconds = (int) (remainSeconds % 60);
		int minutesh = minutes / 10;
		int minutesl = minutes % 10;
		int secondsh = seconds / 10;
		int secondsl = seconds % 10;

		// 125 s (0 hours) draws 02:05. 3725 s (1 hour) takes the else branch and draws 01:02. From
		// 99 hours on, it falls back to minutes:seconds. Limiting the else branch to 1–98 hours
		// keeps hoursh within 0–9.
		if (hours < 1 || hours >= 99) {

			// Every frame decodes each digit bitmap again; these fields only hold the bitmap
			// decoded most recently.
			mMinutesH = this.decodeResId(getContext(), DRAWABLES[minutesh]);
			canvas.drawBitmap(mMinutesH, matrix, mPaint);
			matrix.postTranslate(DisplayUtil.dipToPx(numPicWidth), 0);

			mMinutesL = this.decodeResId(getContext(), DRAWABLES[minutesl]);
			canvas.drawBitmap(mMinutesL, matrix, mPaint);
			matrix.postTranslate(DisplayUtil.dipToPx(numPicWidth), 0);

			canvas.drawBitmap(MaoHao, matrix, mPaint);
			matrix.postTranslate(DisplayUtil.dipToPx(maohaoPicWidth), 0);

			mSecondsH = this.decodeResId(getContext(), DRAWABLES[secondsh]);
			canvas.drawBitmap(mSecondsH, matrix, mPaint);
			matrix.postTranslate(DisplayUtil.dipToPx(numPicWidth), 0);

			mSecondsL = this.decodeResId(getContext(), DRAWABLES[secondsl]);
			canvas.drawBitmap(mSecondsL, matrix, mPaint);
			matrix.postTranslate(DisplayUtil.dipToPx(numPicWidth), 0);

		} else {

			mHoursH = this.decodeResId(getContext(), DRAWABLES[hoursh]);
			canvas.drawBitmap(mHoursH, matrix, mPaint);
			matrix.postTranslate(DisplayUtil.dipToPx(numPicWidth), 0);

			mHoursL = this.decodeResId(getContext(), DRAWABLES[hoursl]);
			canvas.drawBitmap(mHoursL, matrix, mPaint);
			matrix.postTranslate(DisplayUtil.dipToPx(numPicWidth), 0);

			canvas.drawBitmap(MaoHao, matrix, mPaint);
			matrix.postTranslate(DisplayUtil.dipToPx(maohaoPicWidth), 0);

			mMinutesH = this.decodeResId(getContext(), DRAWABLES[minutesh]);
			canvas.drawBitmap(mMinutesH, matrix, mPaint);
			matrix.postTranslate(DisplayUtil.dipToPx(numPicWidth), 0);

			mMinutesL = this.decodeResId(getContext(), DRAWABLES[minutesl]);
			canvas.drawBitmap(mMinutesL, matrix, mPaint);
			matrix.postTranslate(DisplayUtil.dipToPx(numPicWidth), 0);
		}
	}

	/**
	 * Uses postInvalidate, so a timer thread can call this directly.
	 */
	public void setTime(int seconds) {
		mSeconds = seconds;
		this.postInvalidate();
	}
}
