/*
 * A frame layout whose setLayout points the given ViewStub at the music frame list layout;
 * setProperty leaves the inflated view unchanged, leaving the rest to AbsFrameLayout.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.iqiyi.share.R;

public class MusicFrameLayout extends AbsFrameLayout {

	public MusicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MusicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MusicFrameLayout(Context c) {
		super(c);
	}

	@Override
	protected void setProperty(View inflatedView) {
		
	}


	@Override
	protected void setLayout(ViewStub tip) {
		tip.setLayoutResource(R.layout.view_music_frame_list);
	}

}
