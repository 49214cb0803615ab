/*
 * Holds the result of a push service binding: the application id and this device's push token,
 * both set by the caller.
 */
package com.iqiyi.share.model;

/**
 * 推送服务绑定的结果：应用 id 和这台设备的推送凭据（channel id）。
 */
public class BindResult {

	private String appId;
	private String pushToken;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}
}
