package com.iqiyi.share.model;

/**
 * How many users asked someone to post videos: inviteCount is the number of invitations the
 * page's user got, totalCount the number the viewer has already sent to that user (0 means the
 * viewer may still invite).
 */
public class InviteCountInfo {

	private int inviteCount;
	private int totalCount;

	public int getInviteCount() {
		return inviteCount;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
