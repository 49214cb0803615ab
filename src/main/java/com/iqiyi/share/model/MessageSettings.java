/*
 * Keeps the push mode and the file-message switch, and derives from the push mode both whether
 * file messages go out and whether friend requests need verification.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * 消息设置：推送方式 pushMode（"0" 不推送，"1" 推送且加好友要验证，"2" 推送、加好友不验证）、
 * 是否推送文件（上传完成等）消息。
 */
public class MessageSettings implements Serializable {

	private static final long serialVersionUID = -4066915004113419536L;

	/**
	 * Defaults to push on with verification ("1") and to file messages on.
	 */
	private String pushMode = "1";
	private boolean fileModeEnabled = true;

	public String getPushMode() {
		return pushMode;
	}

	public void setPushMode(String pushMode) {
		this.pushMode = pushMode;
	}

	/**
	 * 推送打开时才推送文件消息
	 */
	public boolean isFileModeEnabled() {
		// The switch still reads false when pushMode is "0"; null or any other mode counts as on.
		return fileModeEnabled && !"0".equals(pushMode);
	}

	public void setFileModeEnabled(boolean fileModeEnabled) {
		this.fileModeEnabled = fileModeEnabled;
	}

	/**
	 * 加好友要验证（pushMode 为 "1"）
	 */
	public boolean isVerifyModeEnabled() {
		return "1".equals(pushMode);
	}
}
