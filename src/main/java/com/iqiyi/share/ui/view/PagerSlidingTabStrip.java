/*
 * setViewPager registers one page-change listener that forwards to the public onPage* methods.
 * Scroll events update currentPosition and currentOffset, which onDraw turns into the indicator's
 * edges, and scroll the strip to keep that point centred. Selection events update
 * selectedPosition, restyle the tabs and notify the added listeners. notifyDataSetChanged reads
 * the pager's adapter, so setViewPager has to come first.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one per page of a ViewPager (titled with the adapter's page titles), with an
 * indicator line under the selected tab that follows the pager while it scrolls. Tapping a tab
 * shows its page. Listeners added with addTabPageListener are told when another page is selected.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Only child of the scroll view; holds one TextView per page in page order, so a child index
	 * equals a page index.
	 */
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Kept free of nulls and duplicates by addTabPageListener; notified from onPageSelected.
	 */
	private final List<TabPageListener> pageListeners = new ArrayList<TabPageListener>();

	private ViewPager pager;
	/**
	 * Page the indicator starts from, and the fraction (0 to 1) of the way to the next page; set
	 * while scrolling, reset when scrolling goes idle.
	 */
	private int currentPosition = 0;
	private float currentOffset = 0f;
	/**
	 * Marks its tab as selected and lets onPageSelected skip repeats.
	 */
	private int selectedPosition = 0;

	private int indicatorHeight;
	private int tabPadding;
	private int dividerPadding;
	/**
	 * Size in sp applied by updateTabStyles; 14 until setTextSize is called.
	 */
	private int textSizeSp = 14;
	/**
	 * Null leaves each tab with the TextView's default colour.
	 */
	private ColorStateList textColors;
	private boolean shouldExpand = false;

	/**
	 * Held in one field so setViewPager can remove it from a previously set pager.
	 */
	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			PagerSlidingTabStrip.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			PagerSlidingTabStrip.this.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			PagerSlidingTabStrip.this.onPageScrollStateChanged(state);
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport stretches the tab row to at least the strip's width when the tabs are
		// narrower than it.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; the indicator is painted there, so drawing has to
		// be enabled.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		// Defaults: 3 dp indicator height, 12 dp padding on each side of a tab, grey indicator.
		indicatorHeight = dp(3);
		tabPadding = dp(12);
		indicatorPaint.setColor(0xFF666666);
	}

	/**
	 * Converts dp to pixels by the display density and truncates; e.g. 3 dp at density 2.0 gives 6
	 * px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * Builds the tabs from the pager's adapter and follows the pager from now on.
	 */
	public void setViewPager(ViewPager pager) {
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageChangeListener);
		}
		this.pager = pager;
		// Checked before registering, so a pager without an adapter gets no listener and the call
		// throws.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.addOnPageChangeListener(pageChangeListener);
		// Indicator and selection start on the pager's current page; no listener is told about it.
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the adapter's page titles.
	 */
	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch because each click listener captures its own index.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null title falls back to the one-based page number, e.g. page 0 is shown as "1".
			addTab(i, title == null ? String.valueOf(i + 1) : title.toString());
		}
		updateTabStyles();
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pager != null) {
					pager.setCurrentItem(position);
				}
			}
		});
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		// With shouldExpand, width 0 and weight 1 split the row equally; otherwise a tab is as
		// wide as its text plus padding.
		LinearLayout.LayoutParams lp = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, lp);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
				if (textColors != null) {
					tab.setTextColor(textColors);
				}
				// The selected state lets a colour state list show the chosen tab differently.
				tab.setSelected(i == selectedPosition);
			}
		}
	}

	public void setIndicatorColor(int color) {
		indicatorPaint.setColor(color);
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		setIndicatorColor(getResources().getColor(resId));
	}

	/**
	 * @param size the tab text size in sp
	 */
	public void setTextSize(int size) {
		textSizeSp = size;
		updateTabStyles();
	}

	/**
	 * @param resId a colour (state list) resource for the tab text; the selected tab uses its
	 *              selected state
	 */
	public void setTextColorStateList(int resId) {
		textColors = getResources().getColorStateList(resId);
		updateTabStyles();
	}

	/**
	 * true gives every tab the same share of the width.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Layout params are chosen only when tabs are built, so existing tabs are rebuilt; before
		// a pager is set there are none.
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	/**
	 * @param dividerPadding space (px) kept above and below the indicator's end
	 */
	public void setDividerPadding(int dividerPadding) {
		this.dividerPadding = dividerPadding;
		invalidate();
	}

	public void addTabPageListener(TabPageListener listener) {
		if (listener != null && !pageListeners.contains(listener)) {
			pageListeners.add(listener);
		}
	}

	/**
	 * Same as addTabPageListener.
	 */
	public void setPagerSlidingTabListener(TabPageListener listener) {
		addTabPageListener(listener);
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPosition = position;
		currentOffset = positionOffset;
		// Scrolls so the point at the pager's offset within this tab sits at the strip's centre.
		// Example: tab left 300, width 100, offset 0.5, strip width 400 gives 300 + 50 - 200 + 50
		// = 200. An index past the tabs gives null and no scroll.
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 2
					+ tab.getWidth() / 2, 0);
		}
		// Redraws so onDraw places the indicator from the new position and offset.
		invalidate();
	}

	public void onPageSelected(int position) {
		// Selecting the page already selected neither restyles nor notifies.
		if (selectedPosition == position) {
			return;
		}
		selectedPosition = position;
		updateTabStyles();
		// Loops over a copy so a listener that adds listeners during the callback does not disturb
		// the iteration.
		for (TabPageListener listener : new ArrayList<TabPageListener>(pageListeners)) {
			listener.onPageSelected(position);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
			// When the pager stops, the indicator is put exactly on its current page, dropping any
			// leftover fraction.
			currentPosition = pager.getCurrentItem();
			currentOffset = 0f;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		// Clamped to the last tab in case currentPosition is past the end after a rebuild with
		// fewer pages.
		View current = tabsContainer.getChildAt(Math.min(currentPosition,
				tabsContainer.getChildCount() - 1));
		float left = current.getLeft();
		float right = current.getRight();
		// Between two tabs both edges move linearly. Example: current tab 0 to 100, next 100 to
		// 250, offset 0.4 gives left 40 and right 160.
		if (currentOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
			right = currentOffset * next.getRight() + (1f - currentOffset) * right;
		}
		int height = getHeight();
		// The bar fills the bottom indicatorHeight pixels, each end pulled in by half of
		// dividerPadding.
		canvas.drawRect(left + dividerPadding / 2f, height - indicatorHeight,
				right - dividerPadding / 2f, height, indicatorPaint);
	}
}
