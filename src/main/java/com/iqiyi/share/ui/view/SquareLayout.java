/*
 * Forces its measured size to a square whose side equals the width from the parent spec, whatever
 * height is offered.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int width = getMeasuredWidth();
		getMeasuredHeight();
		// Both dimensions get the same EXACTLY spec, so children are laid out inside a square; for
		// example, a width of 360 gives a box of 360 by 360.
		int spec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		super.onMeasure(spec, spec);
	}
}
