package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.iqiyi.share.R;

/**
 * Holds the capture screen's zoom bar (a FocusSwitcher) and turns it with the toolbar by
 * setDegree, with the same 270 degrees per second animation as RotateImageView. Turned on its
 * side the layout swaps its width and height, and touches are turned back into the bar's own
 * coordinates and handed to FocusSwitcher.dealTouchEvent.
 */
public class RotateFocusSwitcher extends FrameLayout {
	private FocusSwitcher focusSwitcher;
	private int degree = 0; // 当前旋转角度
	private int startDegree = 0; // 开始旋转角度
	private int targetDegree = 0; // 目标旋转角度
	private boolean clockwise = false; // 顺时针还是逆时针旋转
	private long startTime = 0; // 开始旋转时间
	private long endTime = 0; // 结束旋转时间
	private final Matrix touchMatrix = new Matrix();
	private final float[] touchPoint = new float[2];

	public RotateFocusSwitcher(Context context) {
		super(context);
		initView(context);
	}

	public RotateFocusSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_rotate_focus, this, true);
		focusSwitcher = (FocusSwitcher) findViewById(R.id.fs_rotate_switcher);
		// The content is centred, so turning it around the centre keeps it inside the layout.
		for (int i = 0; i < getChildCount(); i++) {
			((LayoutParams) getChildAt(i).getLayoutParams()).gravity = Gravity.CENTER;
		}
	}

	public FocusSwitcher getFocusSwitcher() {
		return focusSwitcher;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		focusSwitcher.setEnabled(enabled);
	}

	private boolean isSideways() {
		return targetDegree == 90 || targetDegree == 270;
	}

	/**
	 * Same animation as RotateImageView.setDegree; the layout changes at once when the bar goes
	 * on its side or back.
	 */
	public void setDegree(int degree) {
		degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
		if (degree != targetDegree) {
			boolean wasSideways = isSideways();
			targetDegree = degree;
			startDegree = this.degree;
			startTime = AnimationUtils.currentAnimationTimeMillis();
			int diff = targetDegree - this.degree;
			diff = diff >= 0 ? diff : 360 + diff; // make it in range [0, 359]
			// Make it in range [-179, 180]. That's the shorted distance between the
			// two angles
			diff = diff > 180 ? diff - 360 : diff;

			clockwise = diff >= 0;
			endTime = startTime + Math.abs(diff) * 1000 / 270;
			// Turned, the bar gets its touches from dispatchTouchEvent below only.
			focusSwitcher.setRotate(targetDegree != 0);
			if (wasSideways != isSideways()) {
				requestLayout();
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isSideways()) {
			// Measured as if upright with the two sides exchanged, then reported turned.
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
			setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (degree != targetDegree) {
			long time = AnimationUtils.currentAnimationTimeMillis();
			if (time < endTime) {
				int deltaTime = (int) (time - startTime);
				int delta = 270 * deltaTime / 1000;
				if (!clockwise) {
					delta = -delta;
				}
				degree = startDegree + delta;
				degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
				invalidate();
			} else {
				degree = targetDegree;
			}
		}

		int count = canvas.save();
		canvas.rotate(-degree, getWidth() / 2f, getHeight() / 2f);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(count);
	}

	/**
	 * Upright, touches reach the bar as usual. Turned, the point is turned back by the drawn
	 * angle around the centre, moved into the bar's coordinates and given to dealTouchEvent; the
	 * whole gesture is kept, as FocusSwitcher's own listener does.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (targetDegree == 0 && degree == 0) {
			return super.dispatchTouchEvent(event);
		}
		if (!isEnabled() || focusSwitcher.getVisibility() != View.VISIBLE) {
			return false;
		}
		touchPoint[0] = event.getX();
		touchPoint[1] = event.getY();
		touchMatrix.setRotate(degree, getWidth() / 2f, getHeight() / 2f);
		touchMatrix.mapPoints(touchPoint);
		float x = touchPoint[0];
		float y = touchPoint[1];
		View v = focusSwitcher;
		while (v != this) {
			x -= v.getLeft() - v.getScrollX();
			y -= v.getTop() - v.getScrollY();
			ViewParent parent = v.getParent();
			if (!(parent instanceof View)) {
				break;
			}
			v = (View) parent;
		}
		focusSwitcher.dealTouchEvent(event.getActionMasked(), x, y);
		return true;
	}
}
