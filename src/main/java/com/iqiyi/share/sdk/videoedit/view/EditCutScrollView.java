/*
 * Horizontal scroll view that reports scroll changes and finger lifts to one
 * EditCutScrollListener. onTouchEvent sets the touching flag, and onScrollChanged passes it along
 * so the listener can tell drags from other scrolls. onScrollEnd is sent on ACTION_UP only.
 * getScrollOffset and getScrollRange expose the protected compute methods to EditCutLayout.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.iqiyi.share.sdk.videoedit.util.Logger;

/**
 * 为裁剪界面添加的支持滚动监听的 ScrollView
 */
public class EditCutScrollView extends HorizontalScrollView {
	
	static final String logTag = EditCutScrollView.class.getSimpleName();
	/**
	 * True from down or move until up, cancel or outside.
	 */
	boolean touching = false;
	int lastOffset = -100;
	boolean checkEnabled = false;								//状态检查标志
	Handler handler;
	CheckRunnable checkRunnable;
	
	EditCutScrollListener listener;

	public EditCutScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditCutScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditCutScrollView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		this.handler = new Handler();
		this.getViewTreeObserver().addOnScrollChangedListener(new ScrollChangedListener(this));
	}
	
	/**
	 * 获取滚动偏移量
	 */
	public int getScrollOffset() {
		return this.computeHorizontalScrollOffset();
	}
	
	/**
	 * 获取滚动条区域
	 */
	public int getScrollRange() {
		// For a horizontal scroll view this is the child's width including its padding;
		// EditCutLayout subtracts one screen width from it.
		return this.computeHorizontalScrollRange();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result;
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			result = super.onInterceptTouchEvent(ev);
			Logger.debug(logTag, "cut scrollView on intercept down: " + result);
		}
		else if (action == MotionEvent.ACTION_MOVE) {
			result = super.onInterceptTouchEvent(ev);
			Logger.debug(logTag, "cut scrollView on intercept move: " + result);
		}
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			result = super.onInterceptTouchEvent(ev);
			Logger.debug(logTag, "cut scrollView on intercept up: " + result);
		}
		else {
			result = super.onInterceptTouchEvent(ev);
		}
		
		return result;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The default handling runs first, then the listener gets the new and old offsets and
		// whether a finger is down.
		super.onScrollChanged(l, t, oldl, oldt);
		if (this.listener != null) {
			this.listener.onEditCutScrollChanged(l, t, oldl, oldt, touching);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			touching = true;
			checkEnabled = false;
		}
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
			touching = false;
			checkEnabled = true;
			// Only ACTION_UP sends onScrollEnd, before the default handling of the event runs;
			// cancel and outside send nothing.
			if (action == MotionEvent.ACTION_UP) {
				if (this.listener != null) this.listener.onScrollEnd();
			}
		}
		
		Logger.debug(logTag, "cut scrollView onTouch called: " + action);
		// Default handling still runs for every event, so normal scrolling and flinging keep
		// working.
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 设置滚动监听
	 */
	public void setOnEditCutScrollListener(EditCutScrollListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 设置开始状态检查标志
	 */
	public void setStartCheckState(boolean state) {
		this.checkEnabled = state;
		// Turning the check off also removes any pending checkRunnable from the handler.
		if (!this.checkEnabled && this.handler != null && this.checkRunnable != null) {
			this.handler.removeCallbacks(this.checkRunnable);
		}
	}
}
