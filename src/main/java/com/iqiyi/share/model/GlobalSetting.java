/*
 * A plain holder of app-wide settings: the user protocol state, the main auth token and cookie,
 * wifi-only switches for upload and for play, an upload count and a main record mode. Each field
 * is read and written only through its own getter and setter pair. None of these accessors checks
 * a value or derives one field from another.
 */
package com.iqiyi.share.model;

/**
 * @Description 存储全局配置的 实体类
 */
public class GlobalSetting{
	/**
	 * Starts false, like the other booleans, until setUserProtocolState is called.
	 */
	private boolean userProtocolState;
	private String mainAuthToken;
	private String mainAuthCookie;
	private boolean isOnlyWifiUpload;
	private boolean isOnlyWifiPlay;
	/**
	 * Starts at 0, like mainRecordMode; the setter takes any int, negative values included.
	 */
	private int uploadCount;
	private int mainRecordMode;
	public void setUserProtocolState(boolean state) {
		this.userProtocolState = state;
	}
	public boolean getUserProtocolState() {
		return userProtocolState;
	}
	public String getMainAuthToken() {
		return mainAuthToken;
	}
	public void setMainAuthToken(String mainAuthToken) {
		this.mainAuthToken = mainAuthToken;
	}
	public String getMainAuthCookie() {
		return mainAuthCookie;
	}
	public void setMainAuthCookie(String mainAuthCookie) {
		this.mainAuthCookie = mainAuthCookie;
	}
	public int getMainRecordMode() {
		return mainRecordMode;
	}
	public void setMainRecordMode(int mainRecordMode) {
		this.mainRecordMode = mainRecordMode;
	}
	public boolean isOnlyWifiUpload() {
		return isOnlyWifiUpload;
	}
	public void setOnlyWifiUpload(boolean isOnlyWifiEnable) {
		this.isOnlyWifiUpload = isOnlyWifiEnable;
	}
	public boolean isOnlyWifiPlay() {
		return isOnlyWifiPlay;
	}
	public void setOnlyWifiPlay(boolean isOnlyWifiPlay) {
		this.isOnlyWifiPlay = isOnlyWifiPlay;
	}
	public int getUploadCount() {
		return uploadCount;
	}
	public void setUploadCount(int uploadCount) {
		this.uploadCount = uploadCount;
	}
	@Override
	public boolean equals(Object obj) {
		return false;
	}
}
