/*
 * Plain holder of six string values for one video play report, set and read through getters and
 * setters with no logic or checks of its own. Every field, including tm and randomNum, is kept as
 * a string, so callers format any numbers before setting them.
 */
package com.iqiyi.share.model;

public class VideoPlayFeedBack {
	
	private String tv_id;
	private String e_random32;
	private String pu_uid;
	private String u_deviceId;
	
	private String randomNum;
	private String tm;
	
	
	public String getTv_id() {
		return tv_id;
	}
	public void setTv_id(String tv_id) {
		this.tv_id = tv_id;
	}
	public String getE_random32() {
		return e_random32;
	}
	public void setE_random32(String e_random32) {
		this.e_random32 = e_random32;
	}
	public String getPu_uid() {
		return pu_uid;
	}
	public void setPu_uid(String pu_uid) {
		this.pu_uid = pu_uid;
	}
	public String getU_deviceId() {
		return u_deviceId;
	}
	public void setU_deviceId(String u_deviceId) {
		this.u_deviceId = u_deviceId;
	}
	public String getRandomNum() {
		return randomNum;
	}
	public void setRandomNum(String randomNum) {
		this.randomNum = randomNum;
	}
	public String getTm() {
		return tm;
	}
	public void setTm(String tm) {
		this.tm = tm;
	}
}
