/*
 * Shows the about screen, with one image chosen by comparing the channel id "12" to the channel
 * constants. In debug builds it also fills a diagnostics text and enables two account tools:
 * unbinding the phone from the logged-in account and deleting a registered phone number given with
 * a password. Each tool starts a request with its own delegate, which reports the outcome by toast
 * and log; only a successful unbind changes local state, through the phone profile.
 */
package com.iqiyi.share.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.VideoStateObserver;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.observer.observable.SnsBindObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.SnsBindInfoModel;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.model.VideoStateModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.PhoneBindUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;

public class AboutActivity extends BaseActivity implements VideoStateObserver{
	/**
	 * Channel ids that onCreate compares against the channel "12".
	 */
	public final String CHANNEL_ID_FOR360 = "8";
	public final String CHANNEL_ID_FOR_ANDROID_MARKET = "7";
	public final String CHANNEL_ID_FOR_ANZHI_MARKET = "11";
	public final String CHANNEL_ID_FOR_BAIDU = "12";
	TextView debugInfo = null;
	// 解除当前手机号和账户绑定
	private HttpDataDelegate unbindHttpDataDelegate = new HttpDataDelegate() {
		@Override
		public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object rsp, Object userinfo) {
			QLog.p("解除手机绑定成功");
			ToastUtil.ToastShort("解除手机绑定成功");
			// The local phone profile is set to unbound, with no number, only after the server
			// confirms.
			PhoneBindUtil.updatePhoneProfile(false, null);
		}

		@Override
		public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode error,String errmsg, Object userinfo) {
			QLog.p("解除手机绑定失败");
			ToastUtil.ToastShort("解除手机绑定失败");
		}

		@Override
		public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object userinfo) {
			QLog.p("解除手机绑定失败");
			ToastUtil.ToastShort("解除手机绑定失败");
		}
	};
	// 删除手机号
	private HttpDataDelegate deletePhoneDelegate = new HttpDataDelegate() {
		@Override
		public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object rsp, Object userinfo) {
			QLog.p("删除注册手机号成功");
			ToastUtil.ToastShort("删除注册手机号成功");
		}

		@Override
		public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode error,String errmsg, Object userinfo) {
			QLog.p("删除注册手机号失败");
			ToastUtil.ToastShort("删除注册手机号失败");
		}

		@Override
		public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object userinfo) {
			QLog.p("删除注册手机号失败");
			ToastUtil.ToastShort("删除注册手机号失败");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// With channel "12" only CHANNEL_ID_FOR_BAIDU matches, so the last branch runs: it swaps
		// the about text image and shows the extra Baidu image.
		if("12".equals(CHANNEL_ID_FOR360)) {
			ImageView aboutSign = (ImageView) findViewById(R.id.about_sign);
			aboutSign.setBackgroundResource(R.drawable.about_sign_360);
		} else if("12".equals(CHANNEL_ID_FOR_ANDROID_MARKET)) {
			ImageView aboutSign = (ImageView) findViewById(R.id.about_sign);
			aboutSign.setBackgroundResource(R.drawable.about_sign_android_market);
		} else if("12".equals(CHANNEL_ID_FOR_ANZHI_MARKET)) {
			ImageView aboutSign = (ImageView) findViewById(R.id.about_sign);
			aboutSign.setBackgroundResource(R.drawable.about_sign_anzhi_market);
		} else if("12".equals(CHANNEL_ID_FOR_BAIDU)) {
			ImageView aboutText = (ImageView) findViewById(R.id.about_text);
			aboutText.setBackgroundResource(R.drawable.about_text_baidu);
			ImageView aboutTextBaiduExtra = (ImageView) findViewById(R.id.about_text_baidu_extra);
			aboutTextBaiduExtra.setVisibility(View.VISIBLE);
		}

		// 仅在Debug版本下显示
		debugInfo = (TextView) findViewById(R.id.about_debugInfo);
		// Everything in this block runs only when QLog.DEBUG is set.
		if(QLog.DEBUG) {
			DisplayUtil.getFontSize();
			
			GlobalSetting settings = GlobalSettingObservable.getInstance().getData();
			UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
			BaseUserInfoModel mBaseUserInfoModel = mUserLoginModel.getBaseUserInfoModel();
			
			String packageName = "com.iqiyi.share";
			int versionCode = 0;
			try {
				// versionCode stays 0 if the package lookup fails.
				versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			SnsBindInfoModel mSnsBindInfoModel = SnsBindObservable.getInstance().getData();
			
			String info = "versionCode=" + versionCode + ", ChannelID:"
					+ "12" + "\n DeviceID:"
					+ DeviceUtil.getDeviceId() + "\n OpenID:"
					+ DeviceUtil.getOpenId()
					+ "\n APP_KEY:" + "YOUR_APP_KEY"
					+ "\n" + "snsList = " + mSnsBindInfoModel.getSnsList()
					+ "\n" + "authtoken = " + settings.getMainAuthToken();
			// The access token is appended only when user info is present.
			if(mBaseUserInfoModel!=null) {
				info = info + "\n" + "accesstoken = " +mBaseUserInfoModel.getAccessToken();
			}
			debugInfo.setText(info);
			debugInfo.setVisibility(View.VISIBLE);

			Button btn = (Button) findViewById(R.id.about_unbind_phone_btn);
			btn.setVisibility(View.VISIBLE);
			btn.setText("解除当前账号的手机号绑定");
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Login data is read at click time, so the unbind uses the account logged in
					// then.
					UserLoginModel userLoginModel = UserLoginObservable.getInstance().getData();
					BaseUserInfoModel baseUserInfoModel = userLoginModel.getBaseUserInfoModel();
					if(baseUserInfoModel != null) {
						// 请求解除绑定
						requestUnbindPhone(baseUserInfoModel);
					} else {
						QLog.e("当前未登录!");
					}
				}
			});
			LinearLayout layout = (LinearLayout) findViewById(R.id.about_delete_phone_layout);
			layout.setVisibility(View.VISIBLE);
			// Final so the click listener can read the current field text when pressed.
			final EditText phoneEditText = (EditText) findViewById(R.id.about_delete_phone_num);
			final EditText pwdEditText = (EditText) findViewById(R.id.about_delete_phone_pwd);
			Button deletePhoneBtn = (Button) findViewById(R.id.about_delete_phone_btn);
			deletePhoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 请求删除注册的手机号
					requestDeletePhone(phoneEditText.getText().toString(), pwdEditText.getText().toString());
				}
			});
		}
	}

	/**
	 * Video state updates are only logged here.
	 */
	@Override
	public void updateVideoState(VideoStateModel mVideoStateModel) {
		QLog.p("AboutActivity(), mVideoStateModel=" + mVideoStateModel);
	}
	
	private void requestUnbindPhone(BaseUserInfoModel mBaseUserInfoModel) {
		String access_token = mBaseUserInfoModel.getAccessToken();
		// An empty access token means no request and no user feedback.
		if(!TextUtils.isEmpty(access_token)) {
			HttpDataParam httpParams = DataRequest.postUnbindPhone(access_token);
			TaskManager.startDataRequest(httpParams, unbindHttpDataDelegate);
		}
	}
	
	private void requestDeletePhone(String phone, String pwd) {
		// Both phone and password must be non-empty; otherwise nothing is sent and no feedback is
		// given.
		if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
			QLog.p("要删除的手机号：" + "phone=" + phone);
			HttpDataParam httpParams = DataRequest.postDeletePhone(phone, pwd);
			TaskManager.startDataRequest(httpParams, deletePhoneDelegate);
		}
	}
}
