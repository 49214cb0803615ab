package com.iqiyi.share.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * The status view over an empty list (ListFragmentBase) keeps touches from reaching the list
 * under it.
 */
class StatusTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
