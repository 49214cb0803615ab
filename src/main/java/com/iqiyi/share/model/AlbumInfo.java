package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * 相册：所有者、类型、隐私类型，以及是否已分享和分享方式（"1" 所有人可分享，"2" 只可查看分享）。
 */
public class AlbumInfo implements Serializable {

	private UserInfo owner;
	private String type;
	private String privacyType;
	private boolean shared;
	private String shareType;

	public UserInfo getOwner() {
		return owner;
	}

	public void setOwner(UserInfo owner) {
		this.owner = owner;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrivacyType() {
		return privacyType;
	}

	public void setPrivacyType(String privacyType) {
		this.privacyType = privacyType;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}
}
