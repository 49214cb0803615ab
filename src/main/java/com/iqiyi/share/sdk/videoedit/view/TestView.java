/*
 * Relative layout that inflates LayoutRes.vw_test into itself when constructed; its click handler
 * does nothing.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.share.sdk.videoedit.LayoutRes;

public class TestView extends RelativeLayout implements View.OnClickListener {

	public TestView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated views its children.
		inflater.inflate(LayoutRes.vw_test, this, true);
	}

	@Override
	public void onClick(View v) {
	}
}
