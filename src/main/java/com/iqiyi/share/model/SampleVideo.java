package com.iqiyi.share.model;

import java.util.List;

/**
 * The tutorial videos: a description of the set and the videos in it (SampleVideoChild).
 */
public class SampleVideo {

	private String desc;
	private List videoChildren;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List getVideoChildren() {
		return videoChildren;
	}

	public void setVideoChildren(List videoChildren) {
		this.videoChildren = videoChildren;
	}

	@Override
	public String toString() {
		return "SampleVideo{desc=" + desc + ", videos="
				+ (videoChildren == null ? 0 : videoChildren.size()) + "}";
	}
}
