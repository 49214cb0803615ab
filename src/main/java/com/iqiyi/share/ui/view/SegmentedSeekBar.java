/*
 * Draws a custom horizontal seek bar: a track, a progress fill up to the thumb's centre, narrow
 * markers where material segments end, and a bitmap thumb. The view is fixed at screen width by
 * thumb height. progress runs from 0 to 100 and maps linearly to the thumb's left edge across
 * viewWidth - thumbWidth pixels. A drag that starts on the thumb moves it and reports start,
 * change and stop to the SeekBarChangeListener. setProgress moves the thumb without telling the
 * listener, and setSegments rebuilds the markers.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.R;
import com.iqiyi.share.model.MaterialItemModel;
import com.iqiyi.share.model.MaterialSegments;

import java.util.ArrayList;
import java.util.Iterator;

public class SegmentedSeekBar extends View implements View.OnTouchListener {

	private int barHeight;

	/**
	 * Raw list of Rect markers, kept in left-to-right order because each is placed after the
	 * previous one.
	 */
	private ArrayList segmentRects;

	private int segmentGap;

	private boolean isTouching = false;

	private Rect progressRect;

	private Rect trackRect;

	private Paint paint;

	private int trackColor;

	private int progressColor;

	private int segmentColor;

	private Bitmap thumbBitmap;

	private int thumbHeight;

	private int thumbWidth;

	private Rect thumbRect;

	/**
	 * Distance from the thumb's left edge to the finger at ACTION_DOWN, so the thumb keeps its
	 * grab point during a drag.
	 */
	private int touchOffset;

	private int progress;

	private int maxThumbX;

	private int minThumbX;

	private int viewWidth;

	private int viewHeight;

	private SeekBarChangeListener seekBarChangeListener;

	private long totalDuration;

	public SegmentedSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SegmentedSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SegmentedSeekBar(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Moves the thumb to follow the touch position, clamped to the track,
	 * and updates the progress.
	 */
	private void moveThumb(float x) {
		// Clamps to the thumb's range, then derives progress from the new left edge. With
		// viewWidth 1080 and thumbWidth 40, a left edge of 520 gives 100*520/1040 = 50.
		int adjustedX = (int) x - touchOffset;
		if (adjustedX < minThumbX) {
			adjustedX = minThumbX;
		}
		if (adjustedX > maxThumbX) {
			adjustedX = maxThumbX;
		}
		layoutThumb(adjustedX);
		progress = 100 * thumbRect.left / (viewWidth - thumbWidth);
		invalidate();
	}

	/**
	 * Places the thumb at the top of the view and ends the progress fill at the thumb's horizontal
	 * centre.
	 */
	private void layoutThumb(int left) {
		// thumb
		int thumbRight = left + thumbWidth;
		if (thumbRect == null) {
			thumbRect = new Rect(left, 0, thumbRight, thumbHeight);
		} else {
			thumbRect.set(left, 0, thumbRight, thumbHeight);
		}

		// progress
		int top = (viewHeight - barHeight) / 2;
		int bottom = top + barHeight;
		int centerX = thumbRect.left + thumbWidth / 2;
		progressRect = new Rect(0, top, centerX, bottom);

	}

	/**
	 * Sizes come from the screen width and the thumb bitmap rather than layout, so every rectangle
	 * can be built here before the first measure.
	 */
	private void initView(Context context) {
		setOnTouchListener(this);

		barHeight = DisplayUtil.dipToPx(context, 4);
		segmentGap = DisplayUtil.dipToPx(context, 2);

		paint = new Paint();
		trackColor = context.getResources().getColor(R.color.seek_track);
		progressColor = context.getResources().getColor(R.color.seek_progress);
		segmentColor = context.getResources().getColor(R.color.seek_segment);
		thumbBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.cutvideo_seek_thumb);
		thumbHeight = thumbBitmap.getHeight();
		thumbWidth = thumbBitmap.getWidth();
		viewWidth = DisplayUtil.getScreenWidth(context);
		viewHeight = thumbHeight;

		segmentRects = new ArrayList();

		// The bar is centred vertically in the thumb's height: with a 40 px thumb and 8 px bar, it
		// spans 16 to 24.
		int trackTop = (viewHeight - barHeight) / 2;
		int trackBottom = trackTop + barHeight;
		trackRect = new Rect(0, trackTop, viewWidth, trackBottom);
		progressRect = new Rect(0, trackTop, thumbWidth / 2, trackBottom);

		layoutThumb(0);

		minThumbX = 0;
		maxThumbX = viewWidth - thumbWidth;
	}

	private void handleTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();

		// A drag only begins with a finger going down inside the thumb. After that, moves outside
		// it are still followed until UP or CANCEL.
		if (!isTouching) {
			// Events before a DOWN that lands inside the thumb are ignored.
			if (action != MotionEvent.ACTION_DOWN || !thumbRect.contains((int) x, (int) y)) {
				return;
			} else {
				isTouching = true;
			}
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Recorded on DOWN, where every drag begins.
			touchOffset = (int) x - thumbRect.left;
			moveThumb(x);
			if (seekBarChangeListener != null) {
				seekBarChangeListener.onStartTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moveThumb(x);
			if (seekBarChangeListener != null) {
				seekBarChangeListener.onProgressChanged(this, progress);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			// The thumb takes the final finger position before stop is reported.
			moveThumb(x);
			if (seekBarChangeListener != null) {
				seekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		}
	}

	/**
	 * Each marker is placed relative to the previous marker's left edge, plus the item's share of
	 * the width. Durations 3000 and 2000 of 10000 over 1000 px put markers at 300 and 300+200 =
	 * 500, each segmentGap wide.
	 */
	private void addSegment(MaterialItemModel itemModel) {
		int top = (viewHeight - barHeight) / 2;
		int bottom = top + barHeight;
		int aheadLength = getaHeadSegementLength();
		int startX = (int) (aheadLength + itemModel.getDuration() * viewWidth
				/ totalDuration);
		int endX = startX + segmentGap;
		Rect segmentRect = new Rect(startX, top, endX, bottom);
		segmentRects.add(segmentRect);
	}

	/**
	 * Left edge of the last marker added, or 0 when there is none yet.
	 */
	private int getaHeadSegementLength() {
		int result = 0;
		if (segmentRects.size() > 0) {
			Rect preRect = (Rect) segmentRects.get(segmentRects.size() - 1);
			result = preRect.left;
		}
		return result;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Draw order sets stacking: track, progress over it, markers over the progress, thumb on top.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(trackColor);
		canvas.drawRect(trackRect, paint);

		paint.setColor(progressColor);
		canvas.drawRect(progressRect, paint);

		paint.setColor(segmentColor);
		// The loop's update clause does the drawing, so the loop body is empty.
		for (Iterator iterator = segmentRects.iterator(); iterator.hasNext(); canvas
				.drawRect((Rect) iterator.next(), paint))
			;
		canvas.drawBitmap(thumbBitmap, thumbRect.left, thumbRect.top, paint);
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always takes the size fixed in initView.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	public boolean onTouch(View v, MotionEvent event) {
		onTouchEvent(event);
		return true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		handleTouch(event);
		return super.onTouchEvent(event);
	}

	public void setOnSeekBarChangeListener(
			SeekBarChangeListener seekBarChangeListener) {
		this.seekBarChangeListener = seekBarChangeListener;
	}

	/**
	 * Clamps to 0..100 and places the thumb: 25 with 1040 px of travel puts its left edge at 260.
	 * No listener is called.
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > 100) {
			progress = 100;
		}
		this.progress = progress;
		int thumbLeft = progress * (viewWidth - thumbWidth) / 100;
		layoutThumb(thumbLeft);
		invalidate();
	}

	/**
	 * Old markers are always cleared. Markers are added for every item except the last, so n items
	 * give n-1 boundaries.
	 */
	public void setSegments(MaterialSegments segments) {
		segmentRects.clear();
		if (segments != null) {
			totalDuration = segments.getTotalDuration();
			for (int i = 0; i < segments.getItems().size() - 1; i++) {
				MaterialItemModel item = (MaterialItemModel) segments.getItems()
						.get(i);
				addSegment(item);
			}
			invalidate();
		}
	}

}
