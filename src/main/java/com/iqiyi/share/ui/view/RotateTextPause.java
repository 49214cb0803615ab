package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.android.share.camera.view.RotateRelativeLayout;
import com.iqiyi.share.R;

/**
 * The "paused" label shown over the capture preview while a recording is paused, turned with
 * the toolbar by setDegree. Its text and look come from layout_rotate_pause.
 */
public class RotateTextPause extends RotateRelativeLayout {

	public RotateTextPause(Context context) {
		super(context);
		initView(context);
	}

	public RotateTextPause(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_rotate_pause, this, true);
	}
}
