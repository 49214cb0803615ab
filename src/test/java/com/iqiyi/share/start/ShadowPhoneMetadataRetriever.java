package com.iqiyi.share.start;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.iqiyi.share.shadows.PlainMedia;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The phone's media reader: Robolectric's, which also reads the recordings the phone makes here
 * (PlainMedia): their size, length and rotation, and their pictures (the luma as grey), and the
 * size, length and rotation of MP4s from their header; an MP4's pictures, which no decoder here
 * can make, are black. Other files are left to Robolectric's, which knows what a test told it.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowPhoneMetadataRetriever extends ShadowMediaMetadataRetriever {

	private String plain;
	private PlainMedia.Info info;

	@Implementation
	@Override
	protected void setDataSource(String path) {
		take(path);
		super.setDataSource(path);
	}

	@Implementation
	@Override
	protected void setDataSource(String path, Map<String, String> headers) {
		take(path);
		super.setDataSource(path, headers);
	}

	private void take(String path) {
		info = PlainMedia.probe(path);
		plain = info != null && info.plain ? path : null;
	}

	@Implementation
	@Override
	protected String extractMetadata(int key) {
		if (info == null) {
			return super.extractMetadata(key);
		}
		switch (key) {
		case MediaMetadataRetriever.METADATA_KEY_DURATION:
			return String.valueOf(info.durationMs);
		case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
			return String.valueOf(info.width);
		case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
			return String.valueOf(info.height);
		case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
			return String.valueOf(info.rotation);
		case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
			return info.videoFrames > 0 || !info.plain && info.width > 0 ? "yes" : null;
		case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
			return info.audioSamples > 0 ? "yes" : null;
		case MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT:
			return plain != null ? String.valueOf(info.videoFrames) : null;
		default:
			return null;
		}
	}

	@Implementation
	@Override
	protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
		return info != null ? picture(timeUs) : super.getFrameAtTime(timeUs, option, params);
	}

	@Implementation
	@Override
	protected Bitmap getFrameAtTime(long timeUs, int option) {
		return info != null ? picture(timeUs) : super.getFrameAtTime(timeUs, option);
	}

	@Implementation
	@Override
	protected Bitmap getFrameAtTime() {
		return info != null ? picture(0) : super.getFrameAtTime();
	}

	@Implementation
	@Override
	protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
		return info != null ? scaled(timeUs, width, height) : super.getScaledFrameAtTime(timeUs, option, width, height);
	}

	@Implementation
	protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height,
			MediaMetadataRetriever.BitmapParams params) {
		return info != null ? scaled(timeUs, width, height) : super.getScaledFrameAtTime(timeUs, option, width, height);
	}

	/** The picture at that time: a recording's own, an MP4's black (null when it has no picture size). */
	private Bitmap picture(long timeUs) {
		if (plain != null) {
			return PlainMedia.picture(plain, Math.max(0, timeUs));
		}
		if (info.width <= 0 || info.height <= 0) {
			return null;
		}
		Bitmap black = Bitmap.createBitmap(info.width, info.height, Bitmap.Config.ARGB_8888);
		black.eraseColor(android.graphics.Color.BLACK);
		return black;
	}

	/** Fitted into width x height, keeping its aspect, as the platform does. */
	private Bitmap scaled(long timeUs, int width, int height) {
		Bitmap b = picture(timeUs);
		if (b == null) {
			return null;
		}
		float f = Math.min(width / (float) b.getWidth(), height / (float) b.getHeight());
		return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * f)),
				Math.max(1, Math.round(b.getHeight() * f)), true);
	}
}
