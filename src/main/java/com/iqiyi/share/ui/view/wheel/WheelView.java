/*
 * Draws a vertical picker of adapter items around a centre slot and turns drags and flings into
 * changes of currentItem. Each touch move goes through scrollBy, which moves currentItem by whole
 * slots and keeps the remainder in scrollOffset. A fling posts FlingRunnable, which feeds Scroller
 * positions to scrollBy every frame and snaps to a slot at the end. Index changes from scrolling
 * and from callers go through setCurrentItem, which clamps the index, zeroes the offset and calls
 * the listeners; setViewAdapter only clamps the index and calls no listener.
 */
package com.iqiyi.share.ui.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.iqiyi.share.ui.adapter.wheel.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直的滚轮选择器：显示 visibleItems 项，当前项在中间（两条线之间，颜色更深）。上下拖动或甩动换项，
 * 停下时对齐到一项；当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int TEXT_COLOR = 0xff333333;
	private static final int OTHER_TEXT_COLOR = 0xffaaaaaa;
	private static final int LINE_COLOR = 0xffd7d7d7;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	/**
	 * Height of one item slot, 40dp converted to pixels; it is also the unit that scrollOffset is
	 * measured against.
	 */
	private final int itemHeight;

	private WheelAdapter adapter;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int currentItem = 0;
	/** 拖动中当前项偏离中间的距离（像素，向下为正） */
	private int scrollOffset = 0;
	private float lastY;
	private VelocityTracker velocityTracker;
	/**
	 * The Scroller position already applied; the fling starts at 0, so each frame's delta is taken
	 * from this value.
	 */
	private int lastScrollerY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(LINE_COLOR);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
	}

	public void setViewAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		scrollOffset = 0;
		// Shrinks currentItem to the new last item, or to 0 when the adapter is empty, without
		// notifying the listeners.
		if (currentItem >= getCount()) {
			currentItem = Math.max(0, getCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
	}

	public void addChangedListener(OnWheelChangedListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 换到第 index 项（超出范围时取最近的一项），改变时通知监听者
	 */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		scrollOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Iterates over a copy, so a listener may add listeners during its callback.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for exactly visibleItems slots plus padding, such as 5 × 40dp = 200dp, unless the
		// parent forces another size.
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// Shifts the baseline so the glyphs are centred vertically on y.
		float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
		// One item beyond each visible edge is drawn; for 5 visible items that is currentItem-3 to
		// currentItem+3, so items sliding in during a drag already show.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			String text = adapter.getItemText(i);
			if (text == null) {
				continue;
			}
			float y = centerY + (i - currentItem) * itemHeight + scrollOffset;
			// Only the item within half a slot of the centre gets the dark colour.
			textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? TEXT_COLOR : OTHER_TEXT_COLOR);
			canvas.drawText(text, centerX, y + textOffset, textPaint);
		}
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (event.getY() - lastY));
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			lastScrollerY = 0;
			// The velocity is in pixels per second; the fling starts at 0 and is bounded by the
			// height of the whole list in each direction.
			scroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight * getCount(), itemHeight * getCount());
			post(new FlingRunnable());
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * 拖动 dy 像素：越过半项时换到相邻的项
	 */
	private void scrollBy(int dy) {
		scrollOffset += dy;
		// Counts the whole slots passed; a positive offset (a drag downward) brings earlier items
		// to the centre. With itemHeight 120 and an offset of 130, shift is 1, target is
		// currentItem-1 and rest is 10.
		int shift = scrollOffset / itemHeight;
		int target = currentItem - shift;
		int count = getCount();
		if (target < 0) {
			shift = currentItem;
			target = 0;
		} else if (target > count - 1) {
			shift = currentItem - (count - 1);
			target = count - 1;
		}
		// The part left after the item change; when the target is clamped at an end, rest keeps
		// the full overshoot.
		int rest = scrollOffset - shift * itemHeight;
		if (target != currentItem) {
			// Runs before scrollOffset is assigned, because setCurrentItem zeroes it.
			setCurrentItem(target);
		}
		// 两端不能拖出半项以上
		if ((target == 0 && rest > itemHeight / 2) || (target == count - 1 && rest < -itemHeight / 2)) {
			// With item 0 selected and an itemHeight of 120, an offset of 130 is cut down to 60.
			rest = rest > 0 ? itemHeight / 2 : -itemHeight / 2;
		}
		scrollOffset = rest;
		invalidate();
	}

	/**
	 * 甩动时逐帧滚动，停下后对齐到最近的一项
	 */
	private class FlingRunnable implements Runnable {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				// Scroller reports an absolute position, so only the change since the last frame
				// is applied.
				scrollBy(y - lastScrollerY);
				lastScrollerY = y;
				post(this);
				return;
			}
			int target = currentItem;
			// Once the fling stops, an offset beyond half a slot moves one more item;
			// setCurrentItem then clamps the index and zeroes the offset, which aligns the wheel.
			if (scrollOffset > itemHeight / 2) {
				target--;
			} else if (scrollOffset < -itemHeight / 2) {
				target++;
			}
			setCurrentItem(target);
		}
	}
}
