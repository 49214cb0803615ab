package com.iqiyi.share.listener;

/**
 * 社交账号授权（SnsAuthController、微信登录）的结果，在主线程调用。调用的顺序：onLoginStarted（授权
 * 开始），然后 onSnsAccountAuthorized 或 onAuthFailed 之一。
 */
public interface SnsBindListener {

	/**
	 * 授权开始，可以显示进度
	 */
	void onLoginStarted();

	/**
	 * 授权成功：平台给出的 access token、平台用户 id、授权有效期（秒）和授权码 codec；由收到者用它们
	 * 登录（RequestBuilder.buildSnsLoginRequest）或绑定（RequestBuilder.buildSnsBindSave）
	 */
	void onSnsAccountAuthorized(String accessToken, String uid, long expiresIn, String codec);

	/**
	 * 授权失败或被取消
	 *
	 * @param message 给用户看的说明
	 */
	void onAuthFailed(String message);
}
