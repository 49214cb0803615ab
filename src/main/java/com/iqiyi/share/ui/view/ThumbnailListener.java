/*
 * Takes a decoded frame for a time and scales it to MVVideoCropView's thumbnail size. It stores
 * the result in every slot whose time matches exactly, in each row's main slot and its children,
 * then redraws the view.
 */
package com.iqiyi.share.ui.view;

import com.iqiyi.share.controller.image.BitmapUtils;
import com.iqiyi.share.controller.media.ThumbnailCallback;

import java.util.List;

/**
 * MVVideoCropView 请求的帧取到了：放进时间相同的格子（缩放到格子大小），重画。
 */
class ThumbnailListener implements ThumbnailCallback {

	private final MVVideoCropView view;

	ThumbnailListener(MVVideoCropView view) {
		this.view = view;
	}

	@Override
	public void onThumbnailReady(int timeMs, int[] pixels, int width, int height, int code) {
		List tiles = view.tiles;
		// If the tiles are not built yet or the thumbnail size is unset, the frame is dropped.
		if (tiles == null || view.thumbWidth <= 0 || view.thumbHeight <= 0) {
			return;
		}
		int[] scaled = BitmapUtils.scalePixels(pixels, width, height, view.thumbWidth, view.thumbHeight);
		if (scaled == null) {
			return;
		}
		// The loop does not stop at the first match, so every slot with this time gets the same
		// scaled array.
		for (Object tile : tiles) {
			ThumbnailRow row = (ThumbnailRow) tile;
			if (row.getSlot().getTime() == timeMs) {
				row.getSlot().setPixels(scaled);
			}
			if (row.getChildren() != null) {
				for (Object child : row.getChildren()) {
					FrameSlot slot = (FrameSlot) child;
					if (slot.getTime() == timeMs) {
						slot.setPixels(scaled);
					}
				}
			}
		}
		view.invalidate();
	}
}
