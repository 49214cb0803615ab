package com.iqiyi.share.system;

import android.text.TextUtils;

/**
 * Addresses of pictures at the size they are shown: the server scales a picture to the width and
 * height given in the query ("w", "h").
 */
public class ImageUrlBuilder {

	private ImageUrlBuilder() {
	}

	/**
	 * @return url asking for the picture at width x height; url itself when a size is unknown
	 *         (0 or less); null for no url
	 */
	public static String build(int width, int height, String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (width <= 0 || height <= 0) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + "w=" + width + "&h=" + height;
	}
}
