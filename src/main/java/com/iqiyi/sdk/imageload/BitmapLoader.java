package com.iqiyi.sdk.imageload;

import android.content.Context;

import com.iqiyi.sdk.imageload.common.toolbox.ImageLoader;

/**
 * Loads a picture (from the shared cache or the network) as a Bitmap for code that draws it
 * itself.
 */
public class BitmapLoader {

	private final ImageLoader imageLoader;

	public BitmapLoader(Context context) {
		imageLoader = new ImageLoader(context);
	}

	/**
	 * Loads url scaled to fit maxWidth x maxHeight; type names the picture size the server keeps
	 * (e.g. "micro"). The result goes to listener on the main thread.
	 */
	public void load(String url, ImageLoadListener listener, int maxWidth, int maxHeight,
			String type) {
		if (url == null || url.length() == 0) {
			if (listener != null) {
				listener.onBitmapLoadFailed(new ImageLoadFailure(url));
			}
			return;
		}
		imageLoader.loadBitmap(url, listener, maxWidth, maxHeight, type);
	}
}
