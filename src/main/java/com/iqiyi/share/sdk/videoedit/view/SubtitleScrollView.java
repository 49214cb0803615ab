/*
 * Scrolls a SubtitleCutView hosted as the first child of a RelativeLayout child, and pushes every
 * scroll offset into it. While the cut view is editing, scrolling past the subtitle range triggers
 * a smooth scroll back. Any other scroll goes to the ISubtitleScrollListener together with a flag
 * saying whether it is user-driven.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;

/**
 * SubtitleScrollView never intercepts touch events; it reports scroll changes
 * to its listener through onScrollChanged.
 */
public class SubtitleScrollView extends HorizontalScrollView {

	private static final String TAG = SubtitleScrollView.class.getSimpleName();

	/**
	 * Set on down or move, and cleared in onScrollChanged only after release, so fling scrolls
	 * right after lifting the finger still count as the user's.
	 */
	private boolean userTouching = false;
	private boolean touchReleased = false;
	long lastScrollTime = System.currentTimeMillis();
	private ISubtitleScrollListener scrollListener;
	private Context context;

	public SubtitleScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SubtitleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SubtitleScrollView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Expects the first child to be a RelativeLayout whose first child is the cut view;
	 * onScrollChanged uses the result without a check.
	 */
	private SubtitleCutView getCutView() {
		RelativeLayout container = (RelativeLayout) getChildAt(0);
		View subtitleView = container.getChildAt(0);
		if (container != null && subtitleView instanceof SubtitleCutView) {
			return (SubtitleCutView) subtitleView;
		} else {
			return null;
		}
	}

	public int getScrollOffset() {
		return computeHorizontalScrollOffset();
	}

	public int getScrollRange() {
		return computeHorizontalScrollRange();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		Logger.debug(TAG, "--> onScrollChanged(), l = " + l + ", oldl = " + oldl);
		long currentTime = System.currentTimeMillis();
		long offset = currentTime - lastScrollTime;
		// The flag is cleared only after release and when more than 200 ms have passed since the
		// previous scroll callback.
		if (userTouching && touchReleased && offset > 200) {
			userTouching = false;
		}
		lastScrollTime = currentTime;

		super.onScrollChanged(l, t, oldl, oldt);
		getCutView().setScrollPosition(l);

		if (getCutView().isEditing()) {
			int borderLeft = getCutView().getSubtitleLeftPos();
			int borderRight = getCutView().getSubtitleRightPos();
			// The probe point sits 12 dp right of the scroll offset. Each corrective smooth scroll
			// fires further callbacks until the probe is back inside the range, and the listener
			// is not told about the overshoot.
			int toX = l + DensityUtil.dip2px(context, 12f);

			if (borderLeft > toX) { // 滚动位置超出字幕左边界，回滚到左边界
				smoothScrollBy(borderLeft - toX, 0);
			} else if (borderRight < toX) { // 滚动位置超出字幕右边界，回滚到右边界
				smoothScrollBy(borderRight - toX, 0);
			} else {
				scrollListener.onScrollChanged(l, t, oldl, oldt, userTouching);
			}
		} else { // preview
			scrollListener.onScrollChanged(l, t, oldl, oldt, userTouching);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int x = (int) ev.getRawX();
		if (action == MotionEvent.ACTION_DOWN) {
			userTouching = true;
			touchReleased = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			userTouching = true;
			touchReleased = false;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchReleased = true;
		}
		return super.onTouchEvent(ev);
	}

	public void setISubtitleScrollListener(ISubtitleScrollListener listener) {
		scrollListener = listener;
	}
}
