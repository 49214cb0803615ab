package com.iqiyi.share.start;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The phone's video views: Android's own, which prepare the video with the phone's player when
 * their surface is made and play it, calling the app's prepared, error and completion listeners
 * (Robolectric's only remembers the address). Their surface takes the size the view asks of it
 * (setFixedSize), telling the holder's callbacks, as a phone's does.
 */
@Implements(VideoView.class)
public class ShadowPhoneVideoView extends ShadowSurfaceView {

	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public void setFixedSize(int width, int height) {
			emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}
}
