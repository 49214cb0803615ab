/*
 * A record button with three states (Init, Shooting and Pause), driven entirely from onTouch.
 * ACTION_DOWN marks which image is pressed: the centre one in Init, otherwise the left or right
 * half. ACTION_UP reads that pressed flag to choose the transition and notifies the
 * OnSwitchListener. Moves between Init and Shooting slide the two side images apart or together
 * through a Scroller that computeScroll advances. When isSupported is false, the slide is skipped
 * and only the left image is swapped in and out.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.android.share.camera.view.RotateImageView;
import com.iqiyi.share.R;
import com.iqiyi.share.userinterface.OnActionTouchListener;
import com.iqiyi.share.utils.QLog;

public class Switcher extends FrameLayout implements View.OnTouchListener {
	private static final int MSG_BUTTON_ENABLE_FALSE = 1;
	/**
	 * Scales the scroller offset into the distance the right image moves; rateY does the same for
	 * the left image.
	 */
	private static final float rateX = 0.893F;
	private static final float rateY = 0.857F;
	/**
	 * Milliseconds of touch lockout after starting to shoot when isSupported is false.
	 */
	private static final int MSG_BUTTON_ENABLE_FALSE_DELAY = 2000;
	private Scroller mScroller = null;
	private Status status = Status.Init;
	private RotateImageView shooting, right, left;
	private FrameLayout parent;
	private int x = -1;
	private boolean isBusy = false;
	private boolean isSupported = true;
	/**
	 * While false, onTouch ignores every event but still consumes it; mHandler sets it back after
	 * the delay.
	 */
	private boolean isEnable = true;
	private OnSwitchListener listener = null;
	private OnActionTouchListener actionDownListener = null;

	public enum Status {
		Init, Shooting, Pause
	}

	public interface OnSwitchListener {
		public void shooting();

		public void stop();

		public void pause();

		public void continueShooting();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BUTTON_ENABLE_FALSE:
				isEnable = true;
				break;
			}
		}
	};

	public Switcher(Context context) {
		super(context);
		init(context);
	}

	public Switcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Switcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * inflate with attachToRoot true returns this view, so the three images are found within the
	 * inflated switcher layout.
	 */
	private void init(Context context) {
		mScroller = new Scroller(context);
		View parent = LayoutInflater.from(context).inflate(R.layout.layout_capture_switcher, this, true);
		this.parent = (FrameLayout) findViewById(R.id.fl_switcher_parent);
		shooting = (RotateImageView) parent.findViewById(R.id.iv_switcher_shooting);
		right = (RotateImageView) parent.findViewById(R.id.iv_switcher_top);
		left = (RotateImageView) parent.findViewById(R.id.iv_switcher_buttom);
		setOnTouchListener(this);
	}

	/**
	 * Starts a 300 ms scroll from 0 to half the view width minus half the centre icon width. For a
	 * 400 px view with an 80 px icon, that is 200 - 40 = 160; computeScroll then ends with the
	 * right image at scrollX -142 and the left at 137.
	 */
	private void shooting() {
		status = Status.Shooting;
		if (isSupported) {
			int scrollwidth = getWidth() / 2 - shooting.getDrawable().getIntrinsicWidth() / 2;
			mScroller.startScroll(0, 0, scrollwidth, 0, 300);
			shooting.setVisibility(INVISIBLE);
			right.setVisibility(VISIBLE);
			left.setVisibility(VISIBLE);
			invalidate();
		} else {
			shooting.setVisibility(INVISIBLE);
			left.setVisibility(VISIBLE);
			invalidate();
		}
	}

	/**
	 * Status is set to Init before the scroll so computeScroll plays the reverse offset,
	 * scrollwidth minus currX, and slides both images back from the spread position towards 0.
	 */
	private void stop() {
		status = Status.Init;
		if (isSupported) {
			int scrollwidth = getWidth() / 2 - shooting.getDrawable().getIntrinsicWidth() / 2;
			mScroller.startScroll(0, 0, scrollwidth, 0, 300);
			invalidate();
		} else {
			shooting.setVisibility(VISIBLE);
			left.setVisibility(INVISIBLE);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			if (status == Status.Shooting) {
				right.scrollTo((int) (-mScroller.getCurrX() * rateX), 0);
				left.scrollTo((int) (mScroller.getCurrX() * rateY), 0);
				postInvalidate();
			} else if (status == Status.Init) {
				int scrollwidth = getWidth() / 2 - shooting.getDrawable().getIntrinsicWidth() / 2;
				right.scrollTo((int) (-(scrollwidth - mScroller.getCurrX()) * rateX), 0);
				left.scrollTo((int) ((scrollwidth - mScroller.getCurrX()) * rateY), 0);
				postInvalidate();
			}
		} else if (Status.Init == status) {
			shooting.setVisibility(VISIBLE);
			shooting.bringToFront();
			right.setVisibility(INVISIBLE);
			left.setVisibility(INVISIBLE);
			initButton();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Init and Shooting share the pause and small-stop images, while Pause shows the continue and
	 * stop images.
	 */
	private void initButton() {
		switch (status) {
		case Init:
		case Shooting:
			right.setImageResource(R.drawable.capture_switcher_pause);
			left.setImageResource(R.drawable.capture_switcher_s_stop);
			break;
		case Pause:
			right.setImageResource(R.drawable.capture_switcher_continue);
			left.setImageResource(R.drawable.capture_switcher_stop);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (isEnable)
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (actionDownListener != null) {
					actionDownListener.onActionDown();
				}
				x = (int) event.getX();
				int width = getWidth();
				if (status == Status.Init) {
					shooting.setPressed(true);
				} else if (status == Status.Pause || status == Status.Shooting) {
					// When not supported only the left image is visible, so a touch anywhere
					// presses it. Otherwise the half of the view that was touched picks the image.
					if (!isSupported)
						left.setPressed(true);
					else if (x < (width / 2))
						left.setPressed(true);
					else
						right.setPressed(true);
				}
				break;
			// In Pause and Shooting, the decision rests on right.isPressed() from ACTION_DOWN; any
			// other case, including an up after a cancel, takes the stop branch.
			case MotionEvent.ACTION_UP:
				if (status == Status.Init) {
					shooting.setPressed(false);
					shooting();
					// The 2 s lockout applies only in unsupported mode.
					if(!isSupported){
						isEnable = false;
						mHandler.sendEmptyMessageDelayed(MSG_BUTTON_ENABLE_FALSE, MSG_BUTTON_ENABLE_FALSE_DELAY);
					}
					if (listener != null) {
						listener.shooting();
					}
				} else if (status == Status.Pause) {
					if (right.isPressed()) {
						right.setPressed(false);
						// Resuming keeps the side images where they are; only the status and the
						// images change, with no scroll.
						status = Status.Shooting;
						initButton();
						if (listener != null) {
							listener.continueShooting();
						}
					} else {
						left.setPressed(false);
						// initButton runs while the status is still Pause, and stop() then
						// switches to Init; the idle branch of computeScroll calls initButton
						// again for Init.
						initButton();
						stop();
						if (listener != null) {
							listener.stop();
						}
					}
				} else if (status == Status.Shooting) {
					if (right.isPressed()) {
						right.setPressed(false);
						status = Status.Pause;
						initButton();
						if (listener != null) {
							listener.pause();
						}
					} else {
						left.setPressed(false);
						// Same sequence as the Pause stop branch: reset the images, return to Init
						// through stop(), then tell the listener.
						initButton();
						stop();
						if (listener != null) {
							listener.stop();
						}
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				x = -1;
				shooting.setPressed(false);
				right.setPressed(false);
				left.setPressed(false);
				break;
			}
		// Always returns true, so this view keeps receiving the rest of the gesture even while
		// disabled.
		return true;
	}

	private int lastUIDegree;

	/**
	 * Adds 90 and wraps at 360: for example, 270 becomes 0 and 0 becomes 90. Java's % keeps the
	 * sign, so -180 becomes -90. lastUIDegree starts at 0, so a first call that maps to 0 leaves
	 * the images unchanged.
	 */
	public void animateUIControlDegree(int degree) {
		QLog.d(degree + "");
		degree = (90 + degree) % 360;
		if (lastUIDegree != degree) {
			shooting.setDegree(degree);
			right.setDegree(degree);
			left.setDegree(degree);
			lastUIDegree = degree;
		}
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	public OnSwitchListener getOnSwitchListener() {
		return listener;
	}

	/**
	 * In Shooting, this toggles the left image's pressed look; in any other state, it clears it.
	 * An ACTION_UP in Shooting without right pressed takes the stop branch whatever this flag is.
	 */
	public void setFlicker(boolean isFlicker) {
		if (status == Status.Shooting)
			left.setPressed(isFlicker);
		else
			left.setPressed(false);
	}

	public boolean isLeftPress() {
		return left.isPressed();
	}

	public Status getStatus() {
		return status;
	}

	public void setOrientationIndicator(int degree) {
		shooting.setDegree(degree);
		right.setDegree(degree);
		left.setDegree(degree);
	}

	/**
	 * If the scroller is still running, it aborts the animation and jumps straight to the Init
	 * look, scrolling both side images by half the size plus half the icon size (for example 200 +
	 * 40 = 240 px horizontally for a 400 px view with an 80 px icon). Otherwise it goes through
	 * stop(), which starts the reverse slide, or in unsupported mode swaps the images at once.
	 */
	public void forceStop() {
		left.setPressed(false);
		initButton();
		if (!mScroller.isFinished()) {
			status = Status.Init;
			mScroller.abortAnimation();
			int centerX = getWidth() / 2 + shooting.getDrawable().getIntrinsicWidth() / 2;
			int centerY = getHeight() / 2 + shooting.getDrawable().getIntrinsicHeight() / 2;
			left.scrollTo(centerX, centerY);
			right.scrollTo(centerX, centerY);
			shooting.setVisibility(VISIBLE);
			shooting.bringToFront();
			right.setVisibility(INVISIBLE);
			left.setVisibility(INVISIBLE);
			initButton();
		} else {
			stop();
		}
	}

	/**
	 * 设置不支持后退
	 * 
	 * @param isSupported
	 *            false表示点击中间停止，并且把滚动开始动画去掉
	 */
	public void setSupported(boolean isSupported) {
		this.isSupported = isSupported;
		if (isSupported == false)
			parent.setBackgroundDrawable(null);
	}

	public void setActionDownListener(OnActionTouchListener actionDownListener) {
		this.actionDownListener = actionDownListener;
	}
}
