package com.iqiyi.share.model;

/**
 * @Description 重新提交元数据（再次分享）的结果，按平台给出结果码
 */
public class UpdateMetaModel {

	/**
	 * "A00000" or "A00001" mean the share went out; other codes name the failure.
	 */
	private String weiboCode;
	private String weixinCode;

	public String getWeiboCode() {
		return weiboCode;
	}

	public void setWeiboCode(String weiboCode) {
		this.weiboCode = weiboCode;
	}

	public String getWeixinCode() {
		return weixinCode;
	}

	public void setWeixinCode(String weixinCode) {
		this.weixinCode = weixinCode;
	}
}
