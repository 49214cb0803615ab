/*
 * Holds the three ids sent with an edit report. Each starts as "0", so a report built without
 * calling a setter says that item was not used.
 */
package com.iqiyi.share.model;

/**
 * 编辑统计上报的参数：用了哪个特效、MV 模板和配乐（"0" 为没用）。
 */
public class StatisticsParams {

	private String effectId = "0";
	private String mvId = "0";
	private String musicId = "0";

	public String getEffectId() {
		return effectId;
	}

	public void setEffectId(String effectId) {
		this.effectId = effectId;
	}

	public String getMvId() {
		return mvId;
	}

	public void setMvId(String mvId) {
		this.mvId = mvId;
	}

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}
}
