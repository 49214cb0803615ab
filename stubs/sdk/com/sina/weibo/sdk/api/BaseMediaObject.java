// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves.
// Only the members this app calls, under the SDK's real names (the app's obfuscated calls were mended).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A media object of a Weibo message: the link it opens, an id, title, description and a small
 * thumbnail (JPEG bytes, at most 32 KB as the client accepts).
 */
public abstract class BaseMediaObject {

	private static final int MAX_THUMB_BYTES = 32 * 1024;

	public String actionUrl;
	public String identify;
	public String title;
	public String description;
	public byte[] thumbData;

	/**
	 * Stores the bitmap as JPEG, lowering the quality until it fits the thumbnail size limit.
	 */
	public final void setThumbImage(Bitmap bitmap) {
		if (bitmap == null) {
			thumbData = null;
			return;
		}
		int quality = 85;
		byte[] data;
		do {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			data = out.toByteArray();
			quality -= 15;
		} while (data.length > MAX_THUMB_BYTES && quality > 0);
		thumbData = data;
	}
}
