/*
 * Holds one group in the album view: a number that separates it from neighbouring groups, whether
 * its date header shows, and the videos it contains.
 */
package com.iqiyi.share.model;

import com.iqiyi.video.mediaplayer.MvModel;

import java.util.ArrayList;

/**
 * 相册Store分类显示的Item
 *
 */
public class AlbumItemModel {
	//是否显示当前组的分割日期内容
	private boolean dateVisible = false;
	//用于分割组两个组的唯一标示
	private int group;
	//当前组下面的视频集合
	private ArrayList<MvModel> videoList;
	
	public boolean isDateVisible() {
		return dateVisible;
	}
	public void setDateVisible(boolean dateVisible) {
		this.dateVisible = dateVisible;
	}
	public ArrayList<MvModel> getVideoList() {
		return videoList;
	}
	public void setVideoList(ArrayList<MvModel> videoList) {
		this.videoList = videoList;
	}
	public int getGroup() {
		return group;
	}
	public void setGroup(int group) {
		this.group = group;
	}
}
