package com.iqiyi.share.controller.sns;

/**
 * Result of binding a social account (source "1" Sina, "2" QQ, "4" Renren) to the current user.
 * The calls arrive on the UI thread in this order: onBindRequestSnsServerMore (only when the
 * social server has to be asked for more account details), onBindSnsServerOK (the social account
 * is known, the bind request to our server starts), then exactly one of onBindOK, onBindError or
 * onBindCancelled. Before onBindOK the bound list (SnsBindObservable) is already updated.
 */
public interface SnsBindDelegate {

	/**
	 * @param source the bound account's source code
	 * @param extraInfo the bound account (SnsBaseUserInfoModel)
	 */
	public void onBindOK(String source, Object extraInfo);

	public void onBindError(String errorMsg, Object extraInfo);

	public void onBindCancelled(Object extraInfo);

	/** 开始向第三方服务器请求更多用户信息 */
	public void onBindRequestSnsServerMore();

	/** 第三方服务器返回OK, 开始向后台保存绑定 */
	public void onBindSnsServerOK();
}
