/*
 * Plain holder for one check-in card that combines a user, their video, a cover address and a coin
 * price; each field stays null or zero until its setter runs.
 */
package com.iqiyi.share.model;

/**
 * 签到页的一张卡片：一位用户的视频、封面，和用金币解锁它的价钱。
 */
public class VideoModel {

	private UserInfo user;
	private MbdVideo video;
	private String coverPath;
	/**
	 * An int, so a card whose price was never set costs 0 coins.
	 */
	private int price;

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public MbdVideo getVideo() {
		return video;
	}

	public void setVideo(MbdVideo video) {
		this.video = video;
	}

	/**
	 * 封面图的地址
	 */
	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	/**
	 * 解锁要花的金币
	 */
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
