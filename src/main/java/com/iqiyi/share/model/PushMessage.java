/*
 * Serves two uses, each filling its own fields: a summary of unread counts, or a single pushed
 * message. count is reachable through three getter names, and the two badge getters combine the
 * per-kind counts. equals compares every field, so two messages that differ only in text are
 * unequal, while hashCode uses just count and type.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * 提醒的消息。两种用法：
 * <ul>
 * <li>未读的数目：合计（count，即 totalCount），其中评论（视频消息）、新粉丝（好友消息）和好友赞我的数目；</li>
 * <li>推送来的一条消息：种类（type）、推送 id、标题和内容。</li>
 * </ul>
 */
public class PushMessage implements Serializable {

	private static final long serialVersionUID = 3160911734612905483L;

	private int count;
	private int commentCount;
	private int fansCount;
	private int friendLikeCount;

	private int type;
	private String pushId;
	private String title;
	private String content;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 同 getCount
	 */
	public int getTotalCount() {
		return count;
	}

	/**
	 * Writes count, so setCount and setTotalCount are interchangeable and the last call wins.
	 */
	public void setTotalCount(int totalCount) {
		this.count = totalCount;
	}

	/**
	 * 同 getCount：未读的合计
	 */
	public int getUnreadCount() {
		return count;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getFriendLikeCount() {
		return friendLikeCount;
	}

	public void setFriendLikeCount(int friendLikeCount) {
		this.friendLikeCount = friendLikeCount;
	}

	/**
	 * 第一个角标的数目：和视频有关的消息（评论和好友赞我）
	 */
	public int getPrimaryCount() {
		// The badges are not taken from count: with 2 comments, 1 like and 4 fans, primary is 3
		// and secondary 4, while count stays whatever was set.
		return commentCount + friendLikeCount;
	}

	/**
	 * 第二个角标的数目：新粉丝
	 */
	public int getSecondaryCount() {
		return fansCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null.
		if (!(obj instanceof PushMessage)) {
			return false;
		}
		PushMessage other = (PushMessage) obj;
		return other.count == count && other.commentCount == commentCount && other.fansCount == fansCount
				&& other.friendLikeCount == friendLikeCount && other.type == type
				&& same(other.pushId, pushId) && same(other.title, title) && same(other.content, content);
	}

	/**
	 * String equality that accepts null: two nulls match, and null never matches a string.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Uses only count and type, both of which equals compares, so equal objects hash alike;
		// count 5 and type 2 give 5 × 31 + 2 = 157.
		return count * 31 + type;
	}
}
