/*
 * Holds two privacy switches: whether recent videos are enabled and whether making friends is
 * limited. Each has a getter and setter, and both start false.
 */
package com.iqiyi.share.model;

/**
 * @Description 隐私设置 实体类
 */
public class PrivacySetting {

	private boolean isRecentVideoEnable;
	private boolean isMakeFreindLimit;
	
	public boolean isMakeFreindLimit() {
		return isMakeFreindLimit;
	}
	public void setMakeFreindLimit(boolean isMakeFreindLimit) {
		this.isMakeFreindLimit = isMakeFreindLimit;
	}
	public boolean isRecentVideoEnable() {
		return isRecentVideoEnable;
	}
	public void setRecentVideoEnable(boolean isRecentVideoEnable) {
		this.isRecentVideoEnable = isRecentVideoEnable;
	}
	@Override
	public boolean equals(Object obj) {
		return false;
	}
	
}
