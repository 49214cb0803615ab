/*
 * Adds a MAC address and QR text to TvDevice; the device number is not a separate field but is
 * read and written as TvDevice's id.
 */
package com.iqiyi.share.model;

/**
 * 扫二维码或输入设备号加进来的电视：TvDevice 加上网卡地址和二维码的内容。设备号即 TvDevice 的 id。
 */
public class DeviceInfo extends TvDevice {

	private static final long serialVersionUID = -3190335617716925546L;

	private String mac;
	private String qrContent;

	public String getDevId() {
		return getId();
	}

	public void setDevId(String devId) {
		setId(devId);
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * 扫到的二维码的文字，输入设备号加的为 null
	 */
	public void setQrContent(String qrContent) {
		this.qrContent = qrContent;
	}
}
