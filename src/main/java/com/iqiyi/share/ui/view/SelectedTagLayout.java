/*
 * Lays out tag views from a TagAdapter in rows that wrap when the next tag would pass the right
 * padding, and keeps the tag texts in a set. setAdapter installs the adapter once, registers an
 * observer and calls populate, which rebuilds every child and attaches a click listener to each.
 * Adapter changes run populate again through the observer. A tap on an enabled tag removes that
 * child, drops its text from the set and passes the text to the item listener. onMeasure and
 * onLayout walk the children with the same wrapping rule, so the height that is measured matches
 * where children are placed.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.adapter.TagAdapter;

import java.util.HashSet;

public class SelectedTagLayout extends ViewGroup {
	// 是否可点击
	private boolean clickable = true;
	// 存储所含有的标签
	private HashSet tags = new HashSet();
	// 行与行之间的间距
	private int verticalSpacing;
	// 横向间距
	private int horizontalSpacing;
	TagAdapter adapter;
	private AdapterDataObserver dataObserver;
	OnSelectedTagItemClickListener itemClickListener;

	public SelectedTagLayout(Context context) {
		this(context, null);
	}

	public SelectedTagLayout(Context context,
			AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectedTagLayout(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 初始化属性
		initAttributes(context, attrs, defStyle);
	}

	/**
	 * 填充设置
	 */
	final void populate() {
		// 移除已经存在的view
		removeAllViews();
		// Clearing before the empty check means a null or empty adapter leaves no children and an
		// empty set.
		tags.clear();
		TextView textView = null;
		if ((adapter == null) || (adapter.getCount() == 0)) {
			tags.clear();
			return;
		}
		for (int i = 0;; i++) {
			if (i >= adapter.getCount())
				return;
			// A fresh view is requested for each position, with no recycled view, because all old
			// children were removed above.
			View view = adapter.getView(i, null, this);
			// 记录到标签集合中
			textView = (TextView) view;
			if (textView != null) {
				tags.add(textView.getText().toString());
			}
			addView(textView);
			// The listener keeps the adapter position i for the enabled check, while removal uses
			// the child's current index.
			view.setOnClickListener(new TagClickListener(this, i, view));
		}
	}

	/**
	 * 删除指定位置上TAB
	 * 
	 * @param position
	 */
	final void removeTagAt(int position) {
		// Stays empty unless a tag text is found, and an empty text means no listener call.
		String str = "";
		if (position >= 0) {
			View view = getChildAt(position);
			if (view != null) {
				// The text is looked up by the tag_text id inside the child, not taken from the
				// child directly.
				TextView tagView = (TextView) view.findViewById(R.id.tag_text);
				if (tagView != null) {
					str = tagView.getText().toString();
					tags.remove(tagView.getText().toString());
				}
				removeView(view);
			}
		}
		// The listener is told only after the view is gone, and only when a non-empty text was
		// read.
		if ((this.itemClickListener != null) && (str != null)
				&& (!"".equals(str))) {
			this.itemClickListener.onTagItemClick(str);
		}
	}

	private void initAttributes(Context context,
			AttributeSet attrs, int defStyle) {
		// The field still holds its initializer true here, so the view is always made clickable;
		// the attribute read below only decides whether taps on tags remove them.
		if (this.clickable)
			setClickable(true);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SelectedTagLayout);
		try {
			// Indices 0, 1 and 2 follow the styleable attribute order; both spacings default to 10
			// px when not set in XML.
			verticalSpacing = typedArray.getDimensionPixelSize(0, 10);
			horizontalSpacing = typedArray.getDimensionPixelSize(1, 10);
			clickable = typedArray.getBoolean(2, true);
		} finally {
			typedArray.recycle();
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Default and inflated children get MarginLayoutParams, so XML margins are parsed, though
		// the layout pass below places children by size and spacing only.
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams layoutParams) {
		return new MarginLayoutParams(layoutParams);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Places children in rows from left to right. For example, with a width of 300, padding of 10,
	 * spacing of 10 and children 120 wide: the first child spans 10 to 130, the second spans 140
	 * to 260, and the third would need 270 + 120 + 10 = 400 > 300, so it wraps to x 10 on the next
	 * row.
	 */
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		int width = right - left;
		int paddingLeft = getPaddingLeft();
		int childTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int lineHeight = 0;
		int childLeft = paddingLeft;
		for (int index = 0;; index++) {
			if (index >= getChildCount())
				return;
			View view = getChildAt(index);
			// Gone children take no space.
			if (view.getVisibility() != View.GONE) {
				int childWidth = view.getMeasuredWidth();
				int childHeight = view.getMeasuredHeight();
				// A first child that overflows on its own still takes this branch, so it starts
				// verticalSpacing below the top padding.
				if (childLeft + childWidth + paddingRight > width) {
					childLeft = paddingLeft;
					childTop += (lineHeight + this.verticalSpacing);
					// The new row's height starts from the wrapping child, and the max on the next
					// line then holds it.
					lineHeight = childHeight;
				}
				lineHeight = Math.max(childHeight, lineHeight);
				view.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
				childLeft += (childWidth + this.horizontalSpacing);
			}
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width is taken entirely from the parent spec; an UNSPECIFIED spec resolves to 0,
		// which makes every child wrap onto its own row.
		int width = resolveSize(0, widthMeasureSpec);
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int childLeft = paddingLeft;
		int lineHeight = 0;
		int childTop = paddingTop;
		for (int index = 0;; index++) {
			if (index >= getChildCount()) {
				// The total height is the top of the last row plus that row's tallest child plus
				// the bottom padding, limited by the height spec.
				setMeasuredDimension(width,
						resolveSize(childTop + lineHeight + paddingBottom + 0, heightMeasureSpec));
				return;
			}
			View view = getChildAt(index);
			if (view.getVisibility() != View.GONE) {
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				// Children are measured against the full padded spec of this view, not against the
				// space left in the current row.
				view.measure(getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight,
						layoutParams.width),
						getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, layoutParams.height));
				int childHeight = view.getMeasuredHeight();
				int childWidth = view.getMeasuredWidth();
				// This must stay identical to the wrap test in onLayout, or the measured height
				// will not fit the placed rows.
				if (childLeft + childWidth + paddingRight > width) {
					childLeft = paddingLeft;
					childTop += (lineHeight + this.verticalSpacing);
					lineHeight = childHeight;
				}
				lineHeight = Math.max(childHeight, lineHeight);
				childLeft += (childWidth + this.horizontalSpacing);
			}
		}
	}

	/**
	 * 设置相关的盛装数据的TAG
	 * 
	 * @param tagAdapter
	 */
	public void setAdapter(TagAdapter tagAdapter) {
		// Only the first adapter is accepted; later calls, including a call with another adapter,
		// are ignored.
		if (adapter == null) {
			this.adapter = tagAdapter;
			if (this.dataObserver == null) {
				dataObserver = new AdapterDataObserver(this);
				adapter.registerDataSetObserver(this.dataObserver);
			}
			populate();
		}
	}

	/**
	 * 用于设置点击标签的监听
	 * 
	 * @param listener
	 */
	public void setSelectedTagItemClickListener(
			OnSelectedTagItemClickListener listener) {
		this.itemClickListener = listener;
		// A null listener does not undo clickability set earlier.
		if (this.itemClickListener != null)
			setClickable(true);
	}

	/**
	 * Rebuilds the tag views whenever the adapter's data changes.
	 */
	private static class AdapterDataObserver extends DataSetObserver {
		private final SelectedTagLayout layout;

		AdapterDataObserver(SelectedTagLayout layout) {
			this.layout = layout;
		}

		@Override
		public void onChanged() {
			layout.populate();
		}

		@Override
		public void onInvalidated() {
			layout.populate();
		}
	}

	/**
	 * A tap on a tag removes it (and tells the item listener) when the layout is clickable and
	 * the adapter allows removing that tag.
	 */
	private static class TagClickListener implements View.OnClickListener {
		private final SelectedTagLayout layout;
		private final int position;

		/**
		 * The view argument is not stored; the clicked view arrives again as onClick's parameter.
		 */
		TagClickListener(SelectedTagLayout layout, int position, View view) {
			this.layout = layout;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (layout.clickable && layout.adapter != null && layout.adapter.isEnabled(position)) {
				// indexOfChild is used because earlier removals shift the children, so the
				// original adapter position would point at the wrong child.
				layout.removeTagAt(layout.indexOfChild(v));
			}
		}
	}
}
