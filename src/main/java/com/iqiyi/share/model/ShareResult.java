/*
 * Carries the token and first-share flag from a share-page reply; isFirst stays a raw string that
 * callers compare with "1".
 */
package com.iqiyi.share.model;

/**
 * @Description 分享页面请求的结果：分享凭据及是否首次分享
 */
public class ShareResult {

	private String token;
	/**
	 * "1" on the user's first share.
	 */
	private String isFirst;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(String isFirst) {
		this.isFirst = isFirst;
	}
}
