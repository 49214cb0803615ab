// Stand-in for the app's backend (test support, not part of the app): an uploaded video.
package com.iqiyi.share.server;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A video from the open-upload request on: its owner (a user, or the anonymous token it was
 * uploaded with), the meta data, the file bytes as the pieces arrive, likes and comments.
 */
public final class Video {

	/** fileStatus values of the video object. */
	public static final int STATUS_UPLOADING = 1;
	public static final int STATUS_PUBLISHED = 2;
	public static final int STATUS_REFUSED = 3;
	public static final int STATUS_DELETED = 4;

	/** openStatus values (VideoStateModel): anyone, friends, only the owner. */
	public static final String OPEN_ANYONE = "1";
	public static final String OPEN_FRIENDS = "2";
	public static final String OPEN_SELF = "3";

	final long seq;
	final String fileId;
	final String opid;
	final String tvId;
	/** Owner's uid, or null while the video belongs to an anonymous device. */
	String ownerUid;
	/** The anonymous token it was uploaded with, or null when uploaded by a logged-in user. */
	String ownerToken;
	final String originalName;
	String title;
	String description = "";
	final long createTime;
	int duration;
	final long fileSize;
	int width;
	int height;
	String openStatus = OPEN_ANYONE;
	int fileStatus = STATUS_UPLOADING;
	boolean metaSet;
	String sns;
	String shareChannel;
	String aspectRatio;
	String shootMode;
	String longitude;
	String latitude;
	int shareCount;
	int playCount;

	final byte[] data;
	final BitSet received;
	long receivedBytes;

	final Set<String> likes = new LinkedHashSet<String>();
	final List<Comment> comments = new ArrayList<Comment>();

	Video(long seq, String fileId, String opid, String tvId, String originalName, long fileSize, long now) {
		this.seq = seq;
		this.fileId = fileId;
		this.opid = opid;
		this.tvId = tvId;
		this.originalName = originalName;
		this.fileSize = fileSize;
		this.createTime = now;
		this.data = new byte[(int) fileSize];
		this.received = new BitSet((int) fileSize);
	}

	/** Copies a piece in; returns the number of bytes not seen before. */
	long store(long start, byte[] piece) {
		System.arraycopy(piece, 0, data, (int) start, piece.length);
		int from = (int) start;
		int to = from + piece.length;
		long before = received.get(from, to).cardinality();
		received.set(from, to);
		long added = piece.length - before;
		receivedBytes += added;
		return added;
	}

	public boolean isDeleted() {
		return fileStatus == STATUS_DELETED;
	}

	/** The title shown by the app, falling back to the uploaded file's name. */
	String displayName() {
		return title != null && title.length() > 0 ? title : originalName;
	}

	public String getFileId() {
		return fileId;
	}

	public String getOpid() {
		return opid;
	}

	public String getTvId() {
		return tvId;
	}

	public String getTitle() {
		return title;
	}

	public String getOpenStatus() {
		return openStatus;
	}

	/** "latitude,longitude" as the upload's meta step gave them, or null. */
	public String getPlace() {
		return latitude == null ? null : latitude + "," + longitude;
	}

	public int getFileStatus() {
		return fileStatus;
	}

	public int getDuration() {
		return duration;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getCreateTime() {
		return createTime;
	}

	/** How many distinct bytes of the file have arrived. */
	public long getReceivedBytes() {
		return receivedBytes;
	}

	/** A copy of the stored file bytes. */
	public byte[] getData() {
		return data.clone();
	}

	public List<String> getLikeUids() {
		return Collections.unmodifiableList(new ArrayList<String>(likes));
	}

	public List<Comment> getComments() {
		return Collections.unmodifiableList(new ArrayList<Comment>(comments));
	}

	public int getShareCount() {
		return shareCount;
	}

	@Override
	public String toString() {
		return "Video[" + fileId + " " + displayName() + " status=" + fileStatus + "]";
	}
}
