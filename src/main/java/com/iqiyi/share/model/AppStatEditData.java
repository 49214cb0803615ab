/*
 * Collects statistics from the video editing page: edit duration, last audio name, and the
 * original and background volumes on a 0-100 scale. It formats them as an '&'-joined key=value
 * string.
 */
package com.iqiyi.share.model;

import com.iqiyi.share.utils.QLog;

public class AppStatEditData implements Cloneable{

	private long  editDuration;// 		视频剪辑页所用时长，存入最大时长
	private String audioName;// 			最后使用的音频的名称(vid)，如果没有则不需要存储该参数
	private int oMusicVolume = 100;// 	视频中原声音频大小(0-100)，开机默认100
	private int bgMusicVolume = 0;//   		背景音频大小(0-100)，开机默认0

	public void setEditDuration(long editDuration) {
		this.editDuration = editDuration;
	}
	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}
	public void setoMusicVolume(int oMusicVolume) {
		this.oMusicVolume = oMusicVolume;
	}
	public void setBgMusicVolume(int bgMusicVolume) {
		this.bgMusicVolume = bgMusicVolume;
	}
	public String toString() {
		String r="editDuration="+this.editDuration+
				"&audioName="+this.audioName+
				"&oMusicVolume="+this.oMusicVolume+
				"&bgMusicVolume="+this.bgMusicVolume;
		QLog.p(r);
		return r;
	}
	/**
	 * Makes a shallow copy through Object.clone. The class implements Cloneable, so the catch
	 * branch, which would leave null as the result, is not reached.
	 */
	public AppStatEditData cloneData() {
		AppStatEditData r=null;
		try {
			r=(AppStatEditData) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return r;
	}
}
