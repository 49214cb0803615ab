package com.iqiyi.share.model;

import com.iqiyi.share.system.Tools;

import java.io.Serializable;

/**
 * @Description 好友（或可添加为好友的用户）实体类
 */
public class Friend implements Serializable {

	private static final long serialVersionUID = -1526789342201773905L;

	private String icon;
	private String sign;
	private String uid;
	private String userNick;
	private String access_tocken;
	private String phone;
	private String gender;
	private String email;
	private String authtoken;
	/**
	 * "1" (Tools.IS_FRIEND) when already a friend.
	 */
	private String isFriend;
	private long friendCount;
	private String snsList;
	private long joinTime;
	/**
	 * "1" when this user wants to confirm friend requests.
	 */
	private String verifyMode;
	/**
	 * Contact list state: "6" already a friend, "0" registered but not a friend, null not
	 * registered.
	 */
	private String status;
	/**
	 * Set locally once a friend request or an invitation went out.
	 */
	private boolean sendInvitation = false;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public void setAccess_tocken(String access_tocken) {
		this.access_tocken = access_tocken;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAuthtoken() {
		return authtoken;
	}

	public void setAuthtoken(String authtoken) {
		this.authtoken = authtoken;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	/**
	 * Compares the friend flag with Tools.IS_FRIEND: 0 when already a friend, 1 otherwise.
	 */
	public int isFriend() {
		return Tools.IS_FRIEND.equals(isFriend) ? 0 : 1;
	}

	public void setFriendCount(long friendCount) {
		this.friendCount = friendCount;
	}

	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}

	public String getSnsList() {
		return snsList;
	}

	public void setSnsList(String snsList) {
		this.snsList = snsList;
	}

	public String getVerifyMode() {
		return verifyMode;
	}

	public void setVerifyMode(String verifyMode) {
		this.verifyMode = verifyMode;
	}

	/**
	 * True when the user's verify mode is "1", so a request needs the user's consent.
	 */
	public boolean isNeedVerify() {
		return "1".equals(verifyMode);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isSendInvitation() {
		return sendInvitation;
	}

	public void setSendInvitation(boolean sendInvitation) {
		this.sendInvitation = sendInvitation;
	}

	@Override
	public String toString() {
		return "Friend [uid=" + uid + ", userNick=" + userNick + ", isFriend=" + isFriend
				+ ", status=" + status + "]";
	}
}
