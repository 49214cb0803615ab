package com.iqiyi.share.controller.request;

import android.content.Context;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.system.DataRequest;

/**
 * Requests for the address a video is played from, addresses from DataRequest; sent by
 * data.request.RequestManager.
 */
public class VideoRequestFactory {

	private VideoRequestFactory() {
	}

	/**
	 * The play address of video tvId uploaded by uid.
	 */
	public static HttpRequest buildValidationRequest(Context context, String tvId, String uid) {
		return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_DETAIL_VALIDATE))
				.addParam("tv_id", tvId)
				.addParam("uid", uid);
	}

	/**
	 * The play address for a video given by its address url (uid may be empty).
	 */
	public static HttpRequest createValidationRequest(Context context, String url, String uid) {
		return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_DETAIL_VALIDATE))
				.addParam("url", url)
				.addParam("uid", uid);
	}

	/**
	 * The final address behind a video address.
	 */
	public static HttpRequest buildRedirectRequest(String url) {
		return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_DETAIL_REDIRECT))
				.addParam("url", url);
	}

	/**
	 * Same as buildRedirectRequest.
	 */
	public static HttpRequest createRedirectionRequest(String url) {
		return buildRedirectRequest(url);
	}
}
