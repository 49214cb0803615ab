package com.iqiyi.share.ui.view;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * QYVideoPlayer: follows how the device is held. Turned sideways, the player goes full screen in
 * that direction; in full screen, turning it to the other side asks for that orientation.
 */
class PlayerOrientationListener extends OrientationEventListener {

	private final QYVideoPlayer player;
	private int lastRotation = -1;

	PlayerOrientationListener(QYVideoPlayer player, Context context) {
		super(context);
		this.player = player;
	}

	@Override
	public void onOrientationChanged(int angle) {
		if (angle == ORIENTATION_UNKNOWN) {
			return;
		}
		int rotation = QYVideoPlayer.angleToRotation(angle);
		if (rotation == -1 || rotation == lastRotation) {
			return;
		}
		lastRotation = rotation;
		int orientation = player.toScreenOrientation(rotation);
		boolean sideways = rotation == 90 || rotation == 270;
		if (!player.isFullScreen()) {
			if (sideways) {
				player.toggleFullScreen(orientation);
			}
		} else if (sideways && player.fullScreenDelegate != null) {
			player.fullScreenDelegate.onOrientationRequested(orientation);
		}
	}
}
