/*
 * Carries the logged-in user's settings exactly as the server sent them: every value is a string,
 * set and read through plain accessors with no parsing or checks.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * @Description 登录用户的个人设置（隐私、推送等），各值均为服务器返回的字符串
 */
public class LoginUserSetting implements Serializable {

	/**
	 * Fixed so that stored serialized settings stay readable while the fields keep their names and
	 * types.
	 */
	private static final long serialVersionUID = 7315086650291837412L;

	/**
	 * Seconds since the epoch, as a numeric string.
	 */
	private String createTime;
	private String updateTime;
	/**
	 * "1" when recent videos may be seen by others.
	 */
	private String fileMode;
	private String id;
	/**
	 * "0" push off, "1" or "2" push on.
	 */
	private String pushMode;
	private String suggestMode;
	private String uid;
	/**
	 * "1" when friend requests need confirmation.
	 */
	private String verifyMode;

	/**
	 * Returns the raw string; to get a Java time, parse it and multiply by 1000, e.g. "1400000000"
	 * becomes 1400000000000 ms.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getFileMode() {
		return fileMode;
	}

	public void setFileMode(String fileMode) {
		this.fileMode = fileMode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Compare as strings: "1" and "2" both mean push is on, so a test for "1" alone misses the
	 * second on state.
	 */
	public String getPushMode() {
		return pushMode;
	}

	public void setPushMode(String pushMode) {
		this.pushMode = pushMode;
	}

	public void setSuggestMode(String suggestMode) {
		this.suggestMode = suggestMode;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Only the exact string "1" asks for confirmation; null or any other value does not.
	 */
	public String getVerifyMode() {
		return verifyMode;
	}

	public void setVerifyMode(String verifyMode) {
		this.verifyMode = verifyMode;
	}
}
