package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.share.camera.view.RotateRelativeLayout;
import com.iqiyi.share.R;

/**
 * The capture toolbar's button to the own videos: an icon with a badge counting unread messages,
 * turned together with the other toolbar buttons by setDegree.
 */
public class RotateVideoLayout extends RotateRelativeLayout {
	/**
	 * Larger counts show as "99+".
	 */
	private static final int MAX_SHOWN_NUMBER = 99;
	private ImageView iconView;
	private TextView numberView;

	public RotateVideoLayout(Context context) {
		super(context);
		initView(context);
	}

	public RotateVideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_rotate_videoview, this, true);
		iconView = (ImageView) findViewById(R.id.iv_video_icon);
		numberView = (TextView) findViewById(R.id.tv_video_new);
		// The icon shows the pressed state of this clickable layout.
		iconView.setDuplicateParentStateEnabled(true);
		setImageResId(R.drawable.capture_toolbar_video);
		setMessageNumber(0);
	}

	public void setImageResId(int resId) {
		iconView.setImageResource(resId);
	}

	/**
	 * The badge is hidden when count is 0 or less.
	 */
	public void setMessageNumber(int count) {
		if (count <= 0) {
			numberView.setVisibility(View.GONE);
		} else {
			numberView.setText(count > MAX_SHOWN_NUMBER ? MAX_SHOWN_NUMBER + "+" : String.valueOf(count));
			numberView.setVisibility(View.VISIBLE);
		}
	}
}
