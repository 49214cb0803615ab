/*
 * Describes one video stored in the cloud service: identifiers, owner, text, duration, cover image
 * and its size, playback URLs, visibility, comment and like counts, like state and a local copy
 * path. Values arrive through setters or are merged in from another instance by copy. equals and
 * hashCode both read only fildId. Instances with the same fildId therefore count as the same video
 * in sets and map keys, whatever their other fields hold.
 */
package com.iqiyi.share.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CloudVideoModel implements Serializable {
	private static final long serialVersionUID = 1937924905381399475L;

	/**
	 * Visibility codes are stored in openStatus as strings, not numbers, so compare openStatus
	 * against these constants with equals.
	 */
	public static final String SOURCE_OPEN_STATUS_FRIENDS = "1";    // 朋友可见
	public static final String SOURCE_OPEN_STATUS_ALL = "2";        // 所有人可见
	public static final String SOURCE_OPEN_STATUS_SELF = "3";       // 自己可见

	private String fileName = null;                                 // string 全局唯一标识。
	private long createTime = 0L;                                   // long 创建时间， time_t类型。
	private String userNick = null;
	private String description = null;
	private int duration = 0;                                       // int : 视频文件时长，秒为单位。服务器返回的时长可能有1秒左右的误差。
	private String thumbNail = null;                                // string  略缩图绝对路径
	private String uid = null;                                       // 爱奇艺用户id
	/**
	 * A new instance is friends-only until setOpenStatus or copy supplies another code. copy never
	 * sets it back to empty.
	 */
	private String openStatus = SOURCE_OPEN_STATUS_FRIENDS;       // string: 详情见上 SOURCE_OPEN_STATUS系列
	private String fildId = null;                                     // string: 录像上传后返回的爱奇艺视频id,
	private String m3u8Url = null;                                   // CF加速的m3u8路径。
	private String mp4Url = null;
	private String opId = null;                                       // 爱奇艺帐号
	private String tvId = null;
	private int fileStatus = 0;                                     // 文件状态。 0为正常。-1为已删除
	private String imgUrl = null;                                     // 封面地址
	private int imgHeight = 0;                                      //封面高
	private int imgWidth = 0;                                       // 封面宽
	private int commentNum = 0;                                     // 评论数。
	private int likeNum = 0;                                        // 顶数。
	private String updateTime = null;                                 // datetime 更新时间。如果顶或评论，或者文件状态变化。此字段也会变化。
	private String isFriend = null;
	private boolean isLike = false;                                 //是否点赞。true为已点赞，否则为false。
	private String imageDealedUrl = null;
	private String localVideoPath = null;                     //"本地保存的视频路径"


	// copy data
	public void copy(CloudVideoModel cloudVideoModel) {
		if (!TextUtils.isEmpty(cloudVideoModel.getFileName())) {
			this.setFileName(cloudVideoModel.getFileName());
		}

		if (cloudVideoModel.getCreateTime() != 0) {
			this.setCreateTime(cloudVideoModel.getCreateTime());
		}

		if (!TextUtils.isEmpty(cloudVideoModel.getUserNick())) {
			this.setUserNick(cloudVideoModel.getUserNick());
		}

		if (!TextUtils.isEmpty(cloudVideoModel.getDescription())) {
			this.setDescription(cloudVideoModel.getDescription());
		}

		if (cloudVideoModel.getDuration() != 0) {
			this.setDuration(cloudVideoModel.getDuration());
		}

		if (!TextUtils.isEmpty(cloudVideoModel.getThumbNail())) {
			this.setThumbNail(cloudVideoModel.getThumbNail());
		}

		if (!TextUtils.isEmpty(cloudVideoModel.getUid())) {
			this.setUid(cloudVideoModel.getUid());
		}

		if (!TextUtils.isEmpty(cloudVideoModel.getOpenStatus())) {
			this.setOpenStatus(cloudVideoModel.getOpenStatus());
		}

		if (!TextUtils.isEmpty(cloudVideoModel.getFildId())) {
			this.setFildId(cloudVideoModel.getFildId());
		}

		if (!TextUtils.isEmpty(cloudVideoModel.getM3u8Url())) {
			this.setM3u8Url(cloudVideoModel.getM3u8Url());
		}

		if (!TextUtils.isEmpty(cloudVideoModel.getMp4Url())) {
			this.setMp4Url(cloudVideoModel.getMp4Url());
		}

		if (!TextUtils.isEmpty(cloudVideoModel.getOpId())) {
			this.setOpId(cloudVideoModel.getOpId());
		}

		if (!TextUtils.isEmpty(cloudVideoModel.getTvId())) {
			this.setTvId(cloudVideoModel.getTvId());
		}

		// fileStatus follows the non-zero rule. A source value of -1 (deleted) is copied, but a
		// source value of 0 (normal) never overwrites -1 here.
		if (cloudVideoModel.getFileStatus() != 0) {
			this.setFileStatus(cloudVideoModel.getFileStatus());
		}

		if (!TextUtils.isEmpty(cloudVideoModel.getImgUrl())) {
			this.setImgUrl(cloudVideoModel.getImgUrl());
		}

		if (cloudVideoModel.getImgHeight() != 0) {
			this.setImgHeight(cloudVideoModel.getImgHeight());
		}

		if (cloudVideoModel.getImgWidth() != 0) {
			this.setImgWidth(cloudVideoModel.getImgWidth());
		}

		if (cloudVideoModel.getCommentNum() != 0) {
			this.setCommentNum(cloudVideoModel.getCommentNum());
		}

		if (cloudVideoModel.getLikeNum() != 0) {
			this.setLikeNum(cloudVideoModel.getLikeNum());
		}

		if (!TextUtils.isEmpty(cloudVideoModel.getUpdateTime())) {
			this.setUpdateTime(cloudVideoModel.getUpdateTime());
		}

		if (!TextUtils.isEmpty(cloudVideoModel.getIsFriend())) {
			this.setIsFriend(cloudVideoModel.getIsFriend());
		}

		// This is the only field copied without a check, so a source with isLike false clears a
		// true value here. likeNum is not adjusted to match.
		this.setLike(cloudVideoModel.isLike());

		if (!TextUtils.isEmpty(cloudVideoModel.getImageDealedUrl())) {
			this.setImageDealedUrl(cloudVideoModel.getImageDealedUrl());
		}

		if (!TextUtils.isEmpty(cloudVideoModel.getLocalVideoPath())) {
			this.setLocalVideoPath(cloudVideoModel.getLocalVideoPath());
		}

	}

	// 爱奇艺用户id
	public void setUid(String value) {
		this.uid = value;
	}

	public String getUid() {
		return uid;
	}

	// 爱奇艺帐号
	public void setOpId(String value) {
		this.opId = value;
	}

	public String getOpId() {
		return opId;
	}

	public String getTvId() {
		return tvId;
	}

	public void setTvId(String tvId) {
		this.tvId = tvId;
	}

	// string 全局唯一标识。
	public void setFileName(String value) {
		fileName = value;
	}

	public String getFileName() {
		return fileName;
	}

	// long 创建时间， time_t类型。
	public void setCreateTime(long value) {
		createTime = value;
	}

	public long getCreateTime() {
		return createTime;
	}

	// string 描述。
	public void setDescription(String value) {
		description = value;
	}

	public String getDescription() {
		return description;
	}

	// 视频文件时长，秒为单位。服务器返回的时长可能有1秒左右的误差。
	public void setDuration(int value) {

		duration = value;
	}

	public int getDuration() {
		return duration;
	}

	// datetime 更新时间。如果顶或评论，或者文件状态变化。此字段也会变化。
	public void setUpdateTime(String value) {
		updateTime = value;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	// 详情见上 SOURCE_OPEN_STATUS系列
	public void setOpenStatus(String value) {
		openStatus = value;
	}

	public String getOpenStatus() {
		return openStatus;
	}

	// 录像上传后返回的爱奇艺视频id,
	public void setFildId(String value) {
		fildId = value;
	}

	public String getFildId() {
		return fildId;
	}

	// 略缩图绝对路径
	public void setThumbNail(String value) {
		thumbNail = value;
	}

	public String getThumbNail() {
		return thumbNail;
	}

	// 文件状态。 0为正常。-1为已删除
	public void setFileStatus(int value) {
		fileStatus = value;
	}

	public int getFileStatus() {
		return fileStatus;
	}

	// 封面地址
	public void setImgUrl(String value) {
		imgUrl = value;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	// 封面高
	public void setImgHeight(int value) {
		imgHeight = value;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	// 封面宽
	public void setImgWidth(int value) {
		imgWidth = value;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	// 评论数。
	public void setCommentNum(int value) {
		commentNum = value;
	}

	public int getCommentNum() {
		return commentNum;
	}

	// 顶数。
	public void setLikeNum(int value) {
		likeNum = value;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getM3u8Url() {
		return m3u8Url;
	}

	public void setM3u8Url(String m3u8Url) {
		this.m3u8Url = m3u8Url;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public boolean isLike() {
		return isLike;
	}

	public void setLike(boolean isLike) {
		this.isLike = isLike;
	}

	public String getMp4Url() {
		return mp4Url;
	}

	public void setMp4Url(String mp4Url) {
		this.mp4Url = mp4Url;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fildId == null) ? 0 : fildId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because getClass is compared instead of using instanceof, a subclass instance is never
		// equal to a plain CloudVideoModel.
		if (getClass() != obj.getClass())
			return false;
		CloudVideoModel other = (CloudVideoModel) obj;
		// This branch avoids calling equals on a null fildId, and two null ids compare as equal.
		if (fildId == null) {
			if (other.fildId != null)
				return false;
		} else if (!fildId.equals(other.fildId))
			return false;
		return true;
	}

	public String getImageDealedUrl() {
		return imageDealedUrl;
	}

	public void setImageDealedUrl(String imageDealedUrl) {
		this.imageDealedUrl = imageDealedUrl;
	}

	public String getLocalVideoPath() {
		return localVideoPath;
	}

	public void setLocalVideoPath(String localVideoPath) {
		this.localVideoPath = localVideoPath;
	}
}
