package com.iqiyi.share.controller.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.share.controller.observer.observable.SnsBindObservable;
import com.iqiyi.share.model.SnsBindInfoModel;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.QqBindWebActivity;
import com.iqiyi.share.ui.RenrenBindWebActivity;
import com.iqiyi.share.ui.SinaMidActivity;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.SnsUtil;

/**
 * 绑定社交账号的入口: opens the bind screen of a source ("1" Sina: SinaMidActivity, "2" QQ:
 * QqBindWebActivity, "4" Renren: RenrenBindWebActivity). A successful bind reaches the screens
 * through SnsBindObservable. From an activity the bind screen is opened for a result, and that
 * activity hands its results to requestSinaCallback, which makes sure a bind that did not land is
 * also reported to the observers, so screens waiting for it can go on (un-check the account,
 * close, ...).
 */
public class SnsEntryController {

	private static final String TAG = "SnsEntryController";

	// Below 0x10000, as FragmentActivity requires.
	public static final int REQUEST_CODE_BIND_SINA = 0x5b01;
	public static final int REQUEST_CODE_BIND_QQ = 0x5b02;
	public static final int REQUEST_CODE_BIND_RENREN = 0x5b04;

	private final Context mContext;

	public SnsEntryController(Context context) {
		this.mContext = context;
	}

	/**
	 * 请求绑定source对应的社交账号
	 */
	public void requestAuth(String source) {
		Class<?> target;
		int requestCode;
		if (Tools.SINA_SHARE_INDEX.equals(source)) {
			target = SinaMidActivity.class;
			requestCode = REQUEST_CODE_BIND_SINA;
		} else if (Tools.QZONG_SHARE_INDEX.equals(source)) {
			target = QqBindWebActivity.class;
			requestCode = REQUEST_CODE_BIND_QQ;
		} else if (Tools.RENREN_SHARE_INDEX.equals(source)) {
			target = RenrenBindWebActivity.class;
			requestCode = REQUEST_CODE_BIND_RENREN;
		} else {
			QLog.e(TAG, "未知的绑定类型source=" + source);
			return;
		}
		QLog.p("请求绑定, source=" + source);
		Intent intent = new Intent(mContext, target);
		if (mContext instanceof Activity) {
			((Activity) mContext).startActivityForResult(intent, requestCode);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Takes the calling activity's results; only those of the bind screens opened by requestAuth
	 * count. When the account is still not bound (cancel, error, Back), the current bind state is
	 * sent to the observers once more; a bind that succeeded has already been sent.
	 */
	public void requestSinaCallback(int requestCode, int resultCode, Intent data) {
		String source;
		switch (requestCode) {
		case REQUEST_CODE_BIND_SINA:
			source = Tools.SINA_SHARE_INDEX;
			break;
		case REQUEST_CODE_BIND_QQ:
			source = Tools.QZONG_SHARE_INDEX;
			break;
		case REQUEST_CODE_BIND_RENREN:
			source = Tools.RENREN_SHARE_INDEX;
			break;
		default:
			return;
		}
		if (!isBound(source)) {
			QLog.p("绑定未完成, source=" + source + ", resultCode=" + resultCode);
			SnsUtil.justNotifySnsList();
		}
	}

	private static boolean isBound(String source) {
		SnsBindInfoModel mSnsBindInfoModel = SnsBindObservable.getInstance().getData();
		if (mSnsBindInfoModel == null) {
			return false;
		}
		if (Tools.SINA_SHARE_INDEX.equals(source)) {
			return mSnsBindInfoModel.isSinaBinded();
		} else if (Tools.QZONG_SHARE_INDEX.equals(source)) {
			return mSnsBindInfoModel.isQQBinded();
		}
		return mSnsBindInfoModel.isRenrenBinded();
	}
}
