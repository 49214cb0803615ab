/*
 * Collects statistics for one recording: total capture duration, last filter name, the fromWx
 * flag, flash use and real-device capture. It turns them into an '&'-joined key=value string.
 */
package com.iqiyi.share.model;

import com.iqiyi.share.utils.QLog;

public class AppStatCaptureData {

	private  long captureDuration=0;//		必须，存入最大现在	Long	录制总时长
	private  String captureFilterName="无滤镜";// 	必须	String	该视频录制过程中最后使用滤镜的名称，默认无滤镜
	private  boolean fromWx= false;// 	必须	boolean	是否从微信过来
	private  boolean flashState= false;//  	必须	boolean	该视频录制过程中是否开启过闪光灯，默认false
	private  boolean deviceState= false;// 	必须	Boolean	是否真机拍摄，默认false

	/**
	 * The reset methods restore the initial defaults, so each new recording starts with the
	 * default filter name and flash off.
	 */
	public void resetCaptureFilterName() {
		captureFilterName="无滤镜";
	}
	public void resetFlashState() {
		flashState= false;
	}

	public void setCaptureDuration(long captureDuration) {
		this.captureDuration = captureDuration;
	}
	public void setCaptureFilterName(String captureFilterName) {
		this.captureFilterName = captureFilterName;
	}
	public void setFromWx(boolean fromWx) {
		this.fromWx = fromWx;
	}
	public void setFlashState(boolean flashState) {
		this.flashState = flashState;
	}
	public void setDeviceState(boolean deviceState) {
		this.deviceState = deviceState;
	}
	public String toString() {
		// With the defaults, the string begins captureDuration=0&captureFilterName=... and ends
		// &deviceState=false. Every call also writes the string to the log through QLog.p.
		String r="captureDuration="+this.captureDuration+
				"&captureFilterName="+this.captureFilterName+
				"&fromWx="+this.fromWx+
				"&flashState="+this.flashState+
				"&deviceState="+this.deviceState;
		QLog.p(r);
		return r;
	}

}
