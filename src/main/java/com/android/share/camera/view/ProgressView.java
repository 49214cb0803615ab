/*
 * Draws a segmented recording progress bar whose clock runs inside onDraw. Each frame adds elapsed
 * wall-clock milliseconds times pixelScale to the live segment and ends with invalidate(), so
 * frames keep coming. setCurrentState switches between START and PAUSE, and a pause pushes the
 * live segment's pixel width onto segmentWidths, which removeLastSegment pops and resetProgress
 * clears. Through ProgressCallBack it asks for stopAndGoPreview when the bar outgrows the view,
 * and for showFinishButton once the minimum length is passed.
 */
package com.android.share.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.share.sdk.videoedit.ColorRes;

import java.util.Iterator;
import java.util.LinkedList;

public class ProgressView extends View {
	private static int BLINK_INTERVAL = 500;
	public static final String TAG = ProgressView.class.getSimpleName();
	private Paint backgroundPaint = new Paint();
	private Paint breakPaint = new Paint();
	private float breakWidth = 4.0F;
	private Paint blinkPaint = new Paint();
	private float blinkWidth = 6.0F;
	private int colorBackground;
	private int colorBreak;
	private int colorBlink;
	private int colorDefault;
	/**
	 * Pixel widths of committed segments as Integer, oldest first; the break marks between them
	 * are not included.
	 */
	private LinkedList segmentWidths = new LinkedList();
	private ProgressState currentState;
	private float maxTime;
	private float minTime;
	private boolean blinkVisible;
	private float currentSegment;
	private long recordTime;
	/**
	 * Pixels per millisecond, computed on the first draw as width / maxTime. A 1080-pixel bar over
	 * 18500 ms gives about 0.0584, which places the 5000 ms marker near 292 pixels.
	 */
	private float pixelScale;
	private float unusedOffset;
	private ProgressCallBack progressCallback;
	private long lastDrawTime;
	/**
	 * True until showFinishButton has been sent; resetProgress sets it back so the next recording
	 * notifies again.
	 */
	private boolean reachedMinNotified;
	/**
	 * When set, the first START frame adds no time and then clears it.
	 */
	private boolean skipFirstFrame;
	private long lastBlinkTime;

	public ProgressView(Context context) {
		super(context);
		currentState = ProgressState.PAUSE;
		// Maximum and minimum recording lengths, in milliseconds.
		maxTime = 18500F;
		minTime = 5000F;
		blinkVisible = true;
		currentSegment = 0.0F;
		unusedOffset = 0.0F;
		reachedMinNotified = true;
		skipFirstFrame = true;
		initView(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentState = ProgressState.PAUSE;
		maxTime = 18500F;
		minTime = 5000F;
		blinkVisible = true;
		currentSegment = 0.0F;
		unusedOffset = 0.0F;
		reachedMinNotified = true;
		skipFirstFrame = true;
		initView(context);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		currentState = ProgressState.PAUSE;
		maxTime = 18500F;
		minTime = 5000F;
		blinkVisible = true;
		currentSegment = 0.0F;
		unusedOffset = 0.0F;
		reachedMinNotified = true;
		skipFirstFrame = true;
		initView(context);
	}

	private void initView(Context context) {
		loadColors(context);
	}

	private void loadColors(Context context) {
		colorDefault = context.getResources().getColor(
				ColorRes.capture_progress_df);
		setBackgroundColor(colorDefault);
		colorBackground = context.getResources().getColor(
				ColorRes.capture_progress_bg);
		backgroundPaint.setStyle(android.graphics.Paint.Style.FILL);
		backgroundPaint.setColor(colorBackground);
		colorBreak = context.getResources().getColor(
				ColorRes.capture_progress_break);
		breakPaint.setStyle(android.graphics.Paint.Style.FILL);
		breakPaint.setColor(colorBreak);
		colorBlink = context.getResources().getColor(
				ColorRes.capture_progress_blink);
		blinkPaint.setStyle(android.graphics.Paint.Style.FILL);
		blinkPaint.setColor(colorBlink);
	}

	/**
	 * A zero-width live segment is dropped rather than stored as an empty segment.
	 */
	private void pauseSegment() {
		if (currentSegment != 0.0F)
			segmentWidths.add(Integer.valueOf((int) currentSegment));
		currentState = ProgressState.PAUSE;
		currentSegment = 0.0F;
	}

	private void startSegment() {
		skipFirstFrame = true;
		currentState = ProgressState.START;
	}

	public void resetProgress() {
		segmentWidths.clear();
		currentState = ProgressState.PAUSE;
		currentSegment = 0.0F;
		reachedMinNotified = true;
		recordTime = 0L;
	}

	public void removeLastSegment() {
		if (segmentWidths.size() != 0)
			segmentWidths.remove(segmentWidths.size() - 1);
	}

	public int getMinMarginLeft() {
		return (int) (minTime * pixelScale);
	}

	public long getRecordTime() {
		return recordTime;
	}

	public int getTimeMax() {
		return (int) maxTime;
	}

	public int getTimeMin() {
		return (int) minTime;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long drawTime = System.currentTimeMillis();
		int previousSegmentsWidth = 0;
		// Each committed segment is drawn followed by a 4-pixel break. Widths [100, 50] draw bars
		// at 0-100 and 104-154 with a break after each, leaving previousSegmentsWidth at 158.
		for (Iterator iterator = segmentWidths.iterator(); iterator.hasNext();) {
			int width = ((Integer) iterator.next()).intValue();
			canvas.drawRect(previousSegmentsWidth, 0.0F,
					previousSegmentsWidth + width, getMeasuredHeight(),
					backgroundPaint);
			int breakStart = previousSegmentsWidth + width;
			canvas.drawRect(breakStart, 0.0F, breakStart + breakWidth,
					getMeasuredHeight(), breakPaint);
			previousSegmentsWidth = (int) (breakStart + breakWidth);
		}

		if (pixelScale == 0.0F)
			pixelScale = (float) getMeasuredWidth() / maxTime;
		// The minimum-length marker is drawn only until the total width passes it.
		float minMargin = previousSegmentsWidth + currentSegment;
		float minTimeWidth = minTime * pixelScale;
		if (minMargin <= minTimeWidth) {
			float breakStart = minTime * pixelScale;
			canvas.drawRect(breakStart, 0.0F, breakStart + breakWidth,
					getMeasuredHeight(), breakPaint);
		}
		if (currentState == ProgressState.START) {
			if (skipFirstFrame)
				skipFirstFrame = false;
			else
				currentSegment += (drawTime - lastDrawTime)
						* pixelScale;
			// Past the view's width the bar is clipped to the edge and stopAndGoPreview is
			// requested.
			if (previousSegmentsWidth + currentSegment <= (float) getMeasuredWidth()) {
				canvas.drawRect(previousSegmentsWidth, 0.0F,
						previousSegmentsWidth + currentSegment,
						getMeasuredHeight(), backgroundPaint);
			} else {
				canvas.drawRect(previousSegmentsWidth, 0.0F,
						getMeasuredWidth(), getMeasuredHeight(),
						backgroundPaint);
				if (progressCallback != null)
					progressCallback.stopAndGoPreview();
			}
			if (previousSegmentsWidth + currentSegment >= minTime
					* pixelScale && reachedMinNotified) {
				if (progressCallback != null) {
					progressCallback.showFinishButton();
					reachedMinNotified = false;
				}
			}
		}
		// recordTime receives the committed pixel width, breaks included.
		recordTime = previousSegmentsWidth;
		// While paused, the cursor toggles every 500 ms at the end of the committed segments;
		// during START it is forced visible and follows the live segment's end.
		if (lastBlinkTime == 0L || drawTime - lastBlinkTime >= BLINK_INTERVAL) {
			blinkVisible = !blinkVisible;
			lastBlinkTime = System.currentTimeMillis();
		}
		if (currentState == ProgressState.START)
			blinkVisible = true;
		if (blinkVisible)
			if (currentState == ProgressState.START) {
				float blinkAfterCurrent = previousSegmentsWidth
						+ currentSegment;
				canvas.drawRect(blinkAfterCurrent, 0.0F, blinkAfterCurrent
						+ blinkWidth, getMeasuredHeight(), blinkPaint);
			} else {
				canvas.drawRect(previousSegmentsWidth, 0.0F,
						previousSegmentsWidth + blinkWidth, getMeasuredHeight(),
						blinkPaint);
			}
		lastDrawTime = System.currentTimeMillis();
		invalidate();
	}

	/**
	 * Only a START to PAUSE or PAUSE to START transition acts; repeating the current state does
	 * nothing.
	 */
	public void setCurrentState(ProgressState state) {
		if (state == ProgressState.PAUSE
				&& currentState == ProgressState.START)
			pauseSegment();
		else if (state == ProgressState.START
				&& currentState == ProgressState.PAUSE)
			startSegment();
	}

	public void setProgressCallBack(ProgressCallBack callBack) {
		progressCallback = callBack;
	}

}
