/*
 * Serializable record of a third-party account's basic login data: an access token, an expiry, and
 * the account's uid and nickname. All four are kept as strings with plain getters and setters, and
 * toString prints every one of them.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * @Description 第三方 基础用户信息
 */
public class SnsBaseUserInfoModel implements Serializable {

	private static final long serialVersionUID = -7191041972243653678L;
	private String aToken; // 授权
	/**
	 * Kept as a string; nothing here parses it or compares it with the current time.
	 */
	private String expire; // 过期时间
	private String ouid; // 第三方uid
	private String ouname; // 第三方昵称

	public String getaToken() {
		return aToken;
	}

	public void setaToken(String aToken) {
		this.aToken = aToken;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public String getOuid() {
		return ouid;
	}

	public void setOuid(String ouid) {
		this.ouid = ouid;
	}

	public String getOuname() {
		return ouname;
	}

	public void setOuname(String ouname) {
		this.ouname = ouname;
	}
	
	
	@Override
	public String toString() {
		return "SnsBaseUserInfoModel [aToken=" + aToken + ", expire=" + expire
				+ ", ouid=" + ouid + ", ouname=" + ouname + "]";
	}

}
