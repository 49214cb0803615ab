package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的拖动条，0 在底部，max 在顶部（全屏播放的音量条）。
 * A SeekBar drawn turned by 90 degrees; it reports to its own OnSeekBarChangeListener with
 * itself as the bar.
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener verticalListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.verticalListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The horizontal bar is laid out along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	/**
	 * Also moves the thumb, which the turned layout does not do by itself.
	 */
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (verticalListener != null) {
				verticalListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			setPressed(false);
			if (verticalListener != null) {
				verticalListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (verticalListener != null) {
				verticalListener.onStopTrackingTouch(this);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * The top of the bar is max and the bottom 0; a touch outside is clamped to the ends.
	 */
	private void trackTouch(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return;
		}
		float y = event.getY() - getPaddingTop();
		int progress = getMax() - (int) (getMax() * y / height);
		if (progress < 0) {
			progress = 0;
		} else if (progress > getMax()) {
			progress = getMax();
		}
		setProgress(progress);
		if (verticalListener != null) {
			verticalListener.onProgressChanged(this, progress, true);
		}
	}

	/**
	 * Callbacks of the vertical bar. It extends the SeekBar listener so that a class listening to
	 * both kinds of bar can be handed to either; a vertical bar only calls the methods declared
	 * here.
	 */
	public interface OnSeekBarChangeListener extends SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		public void onStartTrackingTouch(VerticalSeekBar seekBar);

		public void onStopTrackingTouch(VerticalSeekBar seekBar);
	}
}
