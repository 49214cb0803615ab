/*
 * Plain serializable holder for the music chosen for an MV, filled and read through accessors with
 * no logic of its own. The selected part of the file runs from startTime for duration
 * milliseconds.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * 给 MV 配的音乐：文件（path）、选取的开始时间和时长（毫秒），以及显示用的名字。sourcePath/sourceType
 * 记下音乐来源（0 为 MV 模板自带的音乐，1 为本地音乐），mvAudioPath 为当前 MV 模板自带音乐的路径。
 */
public class MusicItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;
	private String title;
	private String musicName;
	private String currentName;
	/**
	 * The numbering differs from sourceType: index 0 is the local-music tab, while sourceType 0 is
	 * the template's own music, so neither value can stand in for the other.
	 */
	private int index;
	/**
	 * Milliseconds into the file where the selected part begins; with startTime 5000 and duration
	 * 15000, the part runs from 5 s to 20 s.
	 */
	private int startTime;
	/**
	 * Length of the selected part in milliseconds, counted from startTime rather than from the
	 * start of the file.
	 */
	private int duration;
	private String sourcePath;
	private int sourceType;
	private String mvAudioPath;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public void setCurrentName(String currentName) {
		this.currentName = currentName;
	}

	/** 选择所在的标签页：0 本地音乐，1 MV 音乐 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public String getMvAudioPath() {
		return mvAudioPath;
	}

	public void setMvAudioPath(String mvAudioPath) {
		this.mvAudioPath = mvAudioPath;
	}
}
