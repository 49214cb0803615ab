/*
 * Says whether the current account has a phone bound, and to which number. It starts unbound with
 * no number until the setters fill it.
 */
package com.iqiyi.share.model;

/**
 * @Description 当前账号绑定手机的状态
 */
public class PhoneBindState {

	private boolean phoneBinded = false;
	private String phoneNumber;

	public boolean isPhoneBinded() {
		return phoneBinded;
	}

	public void setPhoneBinded(boolean phoneBinded) {
		this.phoneBinded = phoneBinded;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
