/*
 * Runs the flicker animation on one view, repeating without end until dismiss clears it and hides
 * the view.
 */
package com.iqiyi.share.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.iqiyi.share.R;

public class ViewFlickerUtil {
	private View view = null;
	private Context mContext;

	public ViewFlickerUtil(Context contex, View view) {
		this.view = view;
		mContext = contex;
	}

	public void start() {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.flicker);
		animation.setRepeatCount(Animation.INFINITE);
		view.startAnimation(animation);
	}

	public void dismiss() {
		view.clearAnimation();  
		// INVISIBLE keeps the view's layout space.
		view.setVisibility(View.INVISIBLE);
	}
}
