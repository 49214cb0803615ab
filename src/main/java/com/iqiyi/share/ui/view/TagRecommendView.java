/*
 * Subclasses RelativeLayout with only the three standard constructors and adds no drawing,
 * measuring or behavior of its own.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TagRecommendView extends RelativeLayout {

	public TagRecommendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
	}

	public TagRecommendView(Context context) {
		super(context);
	}

	public TagRecommendView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
}
