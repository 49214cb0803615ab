package com.iqiyi.share.start;

import android.media.MediaPlayer;

import com.iqiyi.share.shadows.PlainMedia;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's media player: Robolectric's (see PhonePlayer), which also tells the picture size of
 * the file it plays (a recording or an MP4 on the phone), turned as the file says it is shown, as
 * a phone's player does: asked, and to the video size listener once it is prepared, before the
 * prepared listener hears of it. Robolectric's reports 0x0.
 */
@Implements(MediaPlayer.class)
public class ShadowPhoneMediaPlayer extends ShadowMediaPlayer {

	@RealObject
	private MediaPlayer player;

	@Implementation
	@Override
	protected void prepare() {
		super.prepare();
		tellSize();
	}

	@Override
	public void invokePreparedListener() {
		tellSize();
		super.invokePreparedListener();
	}

	private void tellSize() {
		int[] size = size();
		MediaPlayer.OnVideoSizeChangedListener listener =
				ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
		if (listener != null && size[0] > 0 && size[1] > 0) {
			listener.onVideoSizeChanged(player, size[0], size[1]);
		}
	}

	@Implementation
	@Override
	protected int getVideoWidth() {
		super.getVideoWidth();
		return size()[0];
	}

	@Implementation
	@Override
	protected int getVideoHeight() {
		super.getVideoHeight();
		return size()[1];
	}

	private int[] size() {
		PlainMedia.Info info = getDataSource() == null ? null
				: PlainMedia.probe(PhonePlayer.path(RuntimeEnvironment.getApplication(), getDataSource()));
		if (info == null) {
			return new int[2];
		}
		boolean turned = info.rotation == 90 || info.rotation == 270;
		return turned ? new int[] { info.height, info.width } : new int[] { info.width, info.height };
	}
}
