/*
 * Plain holder for a server reply about one user; nothing here checks code, so a reader compares
 * it with the success value before trusting data.
 */
package com.iqiyi.share.model;

/**
 * 接口回复的用户：code（"A00000" 为成功）、msg，和成功时的用户资料。
 */
public class UserInfoResult {

	private String code;
	private String msg;
	private UserInfo data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 成功时的用户，失败时为 null
	 */
	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}
}
