/*
 * One page of cloud videos from a listing call, holding a result code, the cursor for the next
 * page, the videos themselves and a cache timestamp.
 */
package com.iqiyi.share.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CloudVideoList implements Serializable {
	private static final long serialVersionUID = 8895638804774030892L;

	private String code = null;
	private String next_cursor = null;
	private List<CloudVideoModel> videoList = new ArrayList<CloudVideoModel>();
	private long cacheTimeStamp = 0L;

	public void setCode(String value) {
		this.code = value;
	}

	public String getCode() {
		return this.code;
	}

	public void setCursor(String value) {
		this.next_cursor = value;
	}

	public String getCursor() {
		return this.next_cursor;
	}

	public List<CloudVideoModel> getCloudVideoList() {
		return videoList;
	}

	public void setCloudVideoList(List<CloudVideoModel> value) {
		this.videoList = value;
	}

	public boolean hasMore() {
		// Only the exact cursor "-1" marks the last page. A null cursor, which is the value before
		// setCursor is called, still counts as having more.
		return !"-1".equals(next_cursor);
	}

	public long getCacheTimeStamp() {
		return cacheTimeStamp;
	}

	public void setCacheTimeStamp(long cacheTimeStamp) {
		this.cacheTimeStamp = cacheTimeStamp;
	}
}
