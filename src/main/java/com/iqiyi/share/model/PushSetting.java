/*
 * Holds two push switches: whether push is enabled and whether push is limited by time. Both start
 * false until their setters run.
 */
package com.iqiyi.share.model;

/**
 * @Description 推送设置 实体类
 */
public class PushSetting {

	private boolean isPushEnable;
	private boolean isPushTimeLimit;
	public boolean isPushEnable() {
		return isPushEnable;
	}
	public void setPushEnable(boolean isPushEnable) {
		this.isPushEnable = isPushEnable;
	}
	public boolean isPushTimeLimit() {
		return isPushTimeLimit;
	}
	public void setPushTimeLimit(boolean isPushTimeLimit) {
		this.isPushTimeLimit = isPushTimeLimit;
	}
	@Override
	public boolean equals(Object obj) {
		return false;
	}
	
}
