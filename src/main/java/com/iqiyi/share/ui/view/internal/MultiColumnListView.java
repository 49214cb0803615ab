package com.iqiyi.share.ui.view.internal;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list used for video feeds: adapter rows (each row lays out its own columns) between header
 * and footer views.
 */
public class MultiColumnListView extends MutiAbsListView {

	public MultiColumnListView(Context context) {
		super(context);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
