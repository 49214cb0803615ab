package com.iqiyi.share.controller.sns;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.SnsBaseUserInfoModel;
import com.iqiyi.share.model.UserInfoModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.LoginActivity;
import com.iqiyi.share.utils.LoginUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.SnsUtil;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

/**
 * 社交账号(新浪/QQ/人人)的登录、绑定与本地状态管理。
 * <p>
 * Instances carry one login or bind request to our server for an account the social platform has
 * already authorized (a SnsBaseUserInfoModel: token, expire, uid and nick on the platform). The
 * static methods keep the local state in step: login state, bound list and web cookies.
 * <p>
 * Source codes (Tools.*_SHARE_INDEX): "1" Sina, "2" QQ, "4" Renren. The bound list is a string
 * of these digits, read by SnsUtil with a substring test.
 */
public class SnsController {

	private static final String TAG = "SnsController";

	private SnsLoginDelegate mSnsLoginDelegate = null;
	private SnsBindDelegate mSnsBindDelegate = null;

	public void setSnsLoginDelegate(SnsLoginDelegate delegate) {
		this.mSnsLoginDelegate = delegate;
	}

	public void setSnsBindDelegate(SnsBindDelegate delegate) {
		this.mSnsBindDelegate = delegate;
	}

	/**
	 * 用QQ授权得到的账号信息登录
	 */
	public void getBaseUserInfoModelByQQLogin(SnsBaseUserInfoModel mSnsBaseUserInfoModel) {
		requestLoginBySns(Tools.QZONG_SHARE_INDEX, mSnsBaseUserInfoModel);
	}

	/**
	 * Logs in with an account the platform "source" has authorized. On success the login profile
	 * (auth cookie, bound list, phone, user settings) is stored before onLoginOK, the same way an
	 * account login stores it; switching the login state is left to the caller.
	 */
	void requestLoginBySns(final String source, SnsBaseUserInfoModel mSnsBaseUserInfoModel) {
		// The platform's token is what our server checks; uid and nick may be missing (QQ).
		if (mSnsBaseUserInfoModel == null || TextUtils.isEmpty(mSnsBaseUserInfoModel.getaToken())) {
			QLog.e(TAG, "第三方登录信息不完整, source=" + source);
			if (mSnsLoginDelegate != null) {
				mSnsLoginDelegate.onLoginError(null, mSnsBaseUserInfoModel);
			}
			return;
		}
		HttpDataParam httpParam = DataRequest.postLoginBySns(source, mSnsBaseUserInfoModel);
		TaskManager.startDataRequest(httpParam, new HttpDataDelegate() {
			@Override
			public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
				UserInfoModel mUserInfoModel = (UserInfoModel) result;
				BaseUserInfoModel mBaseUserInfoModel = mUserInfoModel == null ? null
						: mUserInfoModel.getBaseUserInfoModel();
				if (mBaseUserInfoModel == null) {
					QLog.e(TAG, "第三方登录返回的用户信息为空, source=" + source);
					if (mSnsLoginDelegate != null) {
						mSnsLoginDelegate.onLoginError(null, extraInfo);
					}
					return;
				}
				LoginActivity.saveLoginProfile(mUserInfoModel);
				if (mSnsLoginDelegate != null) {
					mSnsLoginDelegate.onLoginOK(mBaseUserInfoModel);
				}
			}

			@Override
			public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode errorCode, String errorMsg,
					Object extraInfo) {
				QLog.e(TAG, "第三方登录失败, source=" + source + ", errorCode=" + errorCode);
				if (mSnsLoginDelegate != null) {
					mSnsLoginDelegate.onLoginError(errorMsg, extraInfo);
				}
			}

			@Override
			public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
				if (mSnsLoginDelegate != null) {
					mSnsLoginDelegate.onLoginCancelled(extraInfo);
				}
			}
		});
	}

	/**
	 * Saves the binding of an authorized account of platform "source" for the current user (the
	 * logged-in one, or the anonymous one of the auth token). On success the source joins the
	 * bound list before onBindOK, whose extraInfo is the bound account.
	 */
	public void getBaseUserInfoModelBySnsBind(final SnsBaseUserInfoModel mSnsBaseUserInfoModel,
			final String source) {
		if (TextUtils.isEmpty(source) || !isAuthorized(mSnsBaseUserInfoModel)) {
			QLog.e(TAG, "第三方绑定信息不完整, source=" + source);
			if (mSnsBindDelegate != null) {
				mSnsBindDelegate.onBindError(null, mSnsBaseUserInfoModel);
			}
			return;
		}
		HttpDataParam httpParam = DataRequest.postSaveBindSns(source, mSnsBaseUserInfoModel);
		TaskManager.startDataRequest(httpParam, new HttpDataDelegate() {
			@Override
			public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
				addBindUpdateSnsList(source);
				if (mSnsBindDelegate != null) {
					mSnsBindDelegate.onBindOK(source, mSnsBaseUserInfoModel);
				}
			}

			@Override
			public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode errorCode, String errorMsg,
					Object extraInfo) {
				QLog.e(TAG, "保存绑定失败, source=" + source + ", errorCode=" + errorCode);
				if (mSnsBindDelegate != null) {
					mSnsBindDelegate.onBindError(errorMsg, extraInfo);
				}
			}

			@Override
			public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
				if (mSnsBindDelegate != null) {
					mSnsBindDelegate.onBindCancelled(extraInfo);
				}
			}
		});
	}

	/**
	 * An account can be bound when the platform gave both a token and the account's uid.
	 */
	private static boolean isAuthorized(SnsBaseUserInfoModel mSnsBaseUserInfoModel) {
		return mSnsBaseUserInfoModel != null && !TextUtils.isEmpty(mSnsBaseUserInfoModel.getaToken())
				&& !TextUtils.isEmpty(mSnsBaseUserInfoModel.getOuid());
	}

	/*************************** 静态方法: 本地状态 ****************************/

	/**
	 * 更新登录态。A logout also empties the bound list, which belongs to the logged-out user.
	 */
	public static void updateLoginState(boolean login, BaseUserInfoModel mBaseUserInfoModel) {
		if (login) {
			LoginUtil.updateLoginState(true, mBaseUserInfoModel, LoginOperationCode.LOGIN);
		} else {
			LoginUtil.updateLoginState(false, null, LoginOperationCode.LOGOUT);
			SnsUtil.updateMainSnsList(null);
		}
	}

	/**
	 * 用服务器返回的snsList更新绑定信息
	 */
	public static void setProfileBySnsList(String snsList) {
		SnsUtil.updateMainSnsList(snsList);
	}

	/**
	 * 绑定成功后, 把source加入绑定列表并通知观察者
	 */
	public static void addBindUpdateSnsList(String source) {
		String snsList = SPUserUtil.getSnsList();
		if (TextUtils.isEmpty(source)) {
			SnsUtil.updateMainSnsList(snsList);
			return;
		}
		if (TextUtils.isEmpty(snsList)) {
			snsList = source;
		} else if (!snsList.contains(source)) {
			// A list written with separators keeps them.
			snsList = snsList.contains(",") ? snsList + "," + source : snsList + source;
		}
		QLog.p("绑定" + source + "后, snsList=" + snsList);
		SnsUtil.updateMainSnsList(snsList);
	}

	/**
	 * 解绑成功后, 把source移出绑定列表并通知观察者
	 */
	public static void unbindUpdateSnsList(String source) {
		String snsList = SPUserUtil.getSnsList();
		if (!TextUtils.isEmpty(snsList) && !TextUtils.isEmpty(source)) {
			StringBuilder sb = new StringBuilder();
			boolean separated = snsList.contains(",");
			for (String part : separated ? snsList.split(",") : splitChars(snsList)) {
				String item = part.trim();
				if (item.length() > 0 && !item.equals(source)) {
					if (separated && sb.length() > 0) {
						sb.append(',');
					}
					sb.append(item);
				}
			}
			snsList = sb.length() > 0 ? sb.toString() : null;
		}
		QLog.p("解绑" + source + "后, snsList=" + snsList);
		SnsUtil.updateMainSnsList(snsList);
	}

	private static String[] splitChars(String s) {
		String[] parts = new String[s.length()];
		for (int i = 0; i < s.length(); i++) {
			parts[i] = String.valueOf(s.charAt(i));
		}
		return parts;
	}

	/**
	 * 清除WebView中保存的cookie, so the next web login or bind page does not reuse the last
	 * account's session.
	 */
	@SuppressWarnings("deprecation")
	public static void clearWebCookie(Context context) {
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.removeAllCookies(null);
				cookieManager.flush();
			} else {
				CookieSyncManager.createInstance(context.getApplicationContext());
				cookieManager.removeAllCookie();
				CookieSyncManager.getInstance().sync();
			}
		} catch (Exception e) {
			// No WebView provider on this device: there are no web cookies to clear.
			QLog.e(TAG, "clearWebCookie: " + e);
		}
	}
}
