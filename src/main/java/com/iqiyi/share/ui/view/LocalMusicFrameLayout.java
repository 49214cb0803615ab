/*
 * Specializes AbsFrameLayout only by naming the local music list layout for the stub. setProperty
 * is empty, so the inflated view gets no further setup here.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.iqiyi.share.R;

public class LocalMusicFrameLayout extends AbsFrameLayout {

	public LocalMusicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LocalMusicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void setLayout(ViewStub container) {
		container.setLayoutResource(R.layout.activity_local_music_list_framelayout);
	}

	@Override
	protected void setProperty(View view) {
	}
}
