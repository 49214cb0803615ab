package com.iqiyi.share.ui.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Base of MultiColumnListView: a scrolling list of adapter rows with header and footer views.
 */
public class MutiAbsListView extends ListView {

	public MutiAbsListView(Context context) {
		super(context);
	}

	public MutiAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MutiAbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Layout parameters of the list's rows, headers and footers.
	 */
	public static class LayoutParams extends AbsListView.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
