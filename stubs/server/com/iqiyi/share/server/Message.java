// Stand-in for the app's backend (test support, not part of the app): a friend or video message.
package com.iqiyi.share.server;

/**
 * A message to a user. Friend messages: "2" friend request, "5" now friends, "6" text, "7"
 * contact joined, "12" invited contact joined (now friends). Video messages: "3" comment, "4"
 * like on one of the user's videos. read: the user fetched the list since; pushed: the push poll
 * delivered it.
 */
public final class Message {

	public static final String FRIEND_REQUEST = "2";
	public static final String NOW_FRIENDS = "5";
	public static final String TEXT = "6";
	public static final String CONTACT_JOINED = "7";
	public static final String INVITED_JOINED = "12";
	public static final String VIDEO_COMMENT = "3";
	public static final String VIDEO_LIKE = "4";

	final long seq;
	final String toUid;
	String type;
	final String fromUid;
	final String content;
	/** File id of the video a video message is about, else null. */
	final String fileId;
	final String phone;
	final long createTime;
	boolean read;
	boolean pushed;

	Message(long seq, String toUid, String type, String fromUid, String content, String fileId, String phone,
			long now) {
		this.seq = seq;
		this.toUid = toUid;
		this.type = type;
		this.fromUid = fromUid;
		this.content = content;
		this.fileId = fileId;
		this.phone = phone;
		this.createTime = now;
	}

	boolean isVideoMessage() {
		return fileId != null;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getFileId() {
		return fileId;
	}

	@Override
	public String toString() {
		return "Message[" + type + " " + fromUid + "->" + toUid + " " + content + "]";
	}
}
