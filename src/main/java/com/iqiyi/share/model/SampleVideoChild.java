package com.iqiyi.share.model;

/**
 * One tutorial video: its description, the address of the video and of its thumbnail.
 */
public class SampleVideoChild {

	private String desc;
	private String videoUrl;
	private String imgUrl;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
