/*
 * Holds an album's owner, type, privacy type, and whether and how it is shared. The class has only
 * getters and a default constructor, so a new instance starts with null fields and shared false.
 */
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

	public String getType() {
		return type;
	}

	public String getPrivacyType() {
		return privacyType;
	}

	public boolean isShared() {
		return shared;
	}

	public String getShareType() {
		return shareType;
	}
}
