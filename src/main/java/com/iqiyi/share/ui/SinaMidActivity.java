/*
 * Runs a Sina Weibo binding flow whose only visible UI is a set of waiting dialogs. On create it
 * reads the main auth token from global settings; if the token is empty it first requests one
 * through the user-audit HTTP call, and this activity receives the result as the HTTP delegate.
 * Once a token exists, beginSinaAuth starts SinaController's authorization, and the controller
 * reports progress through sinaSnsBindDelegate, which posts messages to mHandler to show dialogs
 * and removes them as steps complete. Bind success, bind error, bind cancel and every
 * token-request failure all finish the activity.
 */
package com.iqiyi.share.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.sns.SinaController;
import com.iqiyi.share.controller.sns.SnsBindDelegate;
import com.iqiyi.share.controller.sns.SnsController;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.model.UserAuditResponse;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.utils.GlobalSettingUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.SnsUtil;
import com.iqiyi.share.utils.ToastUtil;

public class SinaMidActivity extends BaseActivity implements HttpDataDelegate{

	private final String TAG=SinaMidActivity.class.getSimpleName();
	/**
	 * Created only in beginSinaAuth, so it stays null while the token request is pending;
	 * onActivityResult and onWindowFocusChanged null-check it for that reason.
	 */
	private SinaController mSinabindController=null;

	/**
	 * Holds the most recently built waiting dialog; each case of onCreateDialog overwrites it.
	 */
	private CustomDialog waitDialog=null;

	/**
	 * Message codes for mHandler; each one maps to exactly one dialog id below.
	 */
	private final int MSG_WAIT_GET_AUDIT=400;//发送消息等待动态
	private final int MSG_WAIT_SINA_BIND_SAVE=401;//发送消息等待动态
	private final int MSG_WAIT_SINA_REQUEST_MORE_INFO=402;//发送消息等待动态

	/**
	 * Dialog ids passed to showDialog and removeDialog; each one names a distinct progress text.
	 */
	private final int DIALOG_WAITING_GET_AUDIT=500;//等待对话框
	private final int DIALOG_WAITING_BIND_SAVE=501;//等待对话框
	private final int DIALOG_WAITING_BIND_REQUEST_MORE_INFO=502;//等待对话框
	//动态对话框
	@Override
	protected Dialog onCreateDialog(int id) {
		// The framework calls this only the first time showDialog gets an id, or again after
		// removeDialog drops it. Each dialog is non-cancelable, so the back key cannot close it;
		// only the removeDialog calls in the callbacks do.
		switch(id){
		case DIALOG_WAITING_GET_AUDIT:
			waitDialog=new CustomDialog.Builder(this).setProgressBar(R.string.bind_getting_authtoken).create();
			waitDialog.setCancelable(false);
			return waitDialog;
		case DIALOG_WAITING_BIND_SAVE:
			waitDialog=new CustomDialog.Builder(this).setProgressBar(R.string.bind_processing).create();
			waitDialog.setCancelable(false);
			return waitDialog;
		case DIALOG_WAITING_BIND_REQUEST_MORE_INFO:
			waitDialog=new CustomDialog.Builder(this).setProgressBar(R.string.doing_sina_syn).create();
			waitDialog.setCancelable(false);
			return waitDialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	

	// 根据消息显示对应的等待对话框
	private Handler mHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that built the activity, so
		// showDialog runs there whichever thread posts the message. Codes the switch does not list
		// are ignored.
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MSG_WAIT_GET_AUDIT:
				showDialog(DIALOG_WAITING_GET_AUDIT);
				break;
			case MSG_WAIT_SINA_BIND_SAVE:
				showDialog(DIALOG_WAITING_BIND_SAVE);
				break;
			case MSG_WAIT_SINA_REQUEST_MORE_INFO:
				showDialog(DIALOG_WAITING_BIND_REQUEST_MORE_INFO);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sina_mid);
		GlobalSetting setting=GlobalSettingObservable.getInstance().getData();
		String authtoken=setting.getMainAuthToken();
		// With no stored token, binding must wait for the user-audit request; onHttpRecvOK then
		// calls beginSinaAuth.
		if(TextUtils.isEmpty(authtoken)){
			QLog.p("fyf，要请求authToken");
			mHandler.sendEmptyMessage(MSG_WAIT_GET_AUDIT);
			// Kept in a field so onDestroy can mark the request cancelled.
			httpParams=DataRequest.getUserAudit();
			TaskManager.startDataRequest(httpParams, this);
		}else{
			beginSinaAuth();
		}
	}

	private void beginSinaAuth(){
		// Web cookies are cleared before a new controller is built and authorization begins.
		SnsController.clearWebCookie(SinaMidActivity.this);
		mSinabindController=new SinaController();
		// The delegate is attached before requestAuthorize, so callbacks raised during
		// authorization reach sinaSnsBindDelegate.
		mSinabindController.setSnsBindDelegate(sinaSnsBindDelegate);
		// Computed before requestAuthorize so that onWindowFocusChanged, which can fire as the
		// authorization UI returns, already sees the right mode.
		isAuthBySSO=isAuthBySSO();
		mSinabindController.requestAuthorize(SinaMidActivity.this);	
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	protected void onDestroy() {

		// Marks an in-flight token request as cancelled before the activity goes away.
		if (httpParams != null) {
			httpParams.setCancelled(true);
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the controller; results that arrive before beginSinaAuth has
		// run are dropped.
		if(mSinabindController!=null){
			mSinabindController.handleActivityResult(requestCode, resultCode, data);
		}
	}



	// 是否是SSO登陆 true 是SSO登陆 false 是网页登陆

	private boolean isAuthBySSO() {
		// Probes the Weibo client's remote SSO service. bindService returns true only if a
		// matching service exists and can be bound. It unbinds at once because only the return
		// value is used.
		Context _context = getApplicationContext();
		// The Weibo client's package makes the intent explicit, as Android 5.0+ requires.
		Intent _intent = new Intent("com.sina.weibo.remotessoservice").setPackage("com.sina.weibo");
		boolean bindStatus = _context.bindService(_intent,
				tempServiceConnection, Context.BIND_AUTO_CREATE);
		QLog.p("canBindService=" + bindStatus);
		_context.unbindService(tempServiceConnection);
		return bindStatus;
	}
	/**
	 * A no-op connection; it is needed only because bindService requires one.
	 */
	private ServiceConnection tempServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	@Deprecated
	private boolean isSSOActivityRun() {
		// Reads the top activity of the most recent task and compares its class name, ignoring
		// case, with the Weibo SSOActivity.
		ActivityManager _am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName mComponentName = _am.getRunningTasks(1).get(0).topActivity;
		QLog.d(TAG, "--------  mComponentName=" + mComponentName.getClassName());
		return mComponentName.getClassName().equalsIgnoreCase(
				"com.sina.weibo.SSOActivity");
	}


	/**
	 * Set by beginSinaAuth and false until then.
	 */
	private boolean isAuthBySSO = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// In SSO mode, focus changes are ignored. Otherwise, each time the window regains focus,
		// catchBackCancle is called on the controller.
		if (hasFocus && !isAuthBySSO) {
			if (mSinabindController != null) {
				mSinabindController.catchBackCancle();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}



	////////////////////HttpDataDelegate///////////////////////

	private HttpDataParam httpParams;

	@Override
	public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
		QLog.p("调鉴权接口获取authtoken OK");
		removeDialog(DIALOG_WAITING_GET_AUDIT);
		// The cast assumes that the user-audit request is the only HTTP request this activity
		// starts.
		UserAuditResponse res=(UserAuditResponse) result;
		String authToken=res.getAuthtoken();
		// A non-empty token is stored globally and then starts authorization. An empty token is
		// treated like a request error: toast, notify the SNS list, finish.
		if(!TextUtils.isEmpty(authToken)){
			GlobalSettingUtil.updateMainAuthToken(authToken);
			beginSinaAuth();
		}else{
			ToastUtil.ToastShort(getString(R.string.bind_failed));
			SnsUtil.justNotifySnsList();
			finish();
		}
	}

	@Override
	public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String errorMsg, Object extraInfo) {
		QLog.e("调鉴权接口获取authtoken出错");
		removeDialog(DIALOG_WAITING_GET_AUDIT);
		ToastUtil.ToastShort(this,R.string.bind_failed);
		SnsUtil.justNotifySnsList();
		finish();
	}

	@Override
	public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
		// Unlike the error path, a cancelled request finishes without a toast.
		QLog.e("调鉴权接口获取authtoken取消");
		removeDialog(DIALOG_WAITING_GET_AUDIT);
		SnsUtil.justNotifySnsList();
		finish();
	}

	////////////////////end HttpDataDelegate///////////////////////

	private SnsBindDelegate sinaSnsBindDelegate=new SnsBindDelegate() {



		@Override
		public void onBindOK(String sns, Object extraInfo) {
			ToastUtil.ToastShort(SinaMidActivity.this,R.string.bind_success);
			removeDialog(DIALOG_WAITING_BIND_SAVE);
			finish();
		}

		@Override
		public void onBindError(String errorMsg, Object extraInfo) {
			QLog.e("绑定失败,errorMsg="+errorMsg);
			ToastUtil.ToastShort(SinaMidActivity.this,R.string.bind_failed);
			removeDialog(DIALOG_WAITING_BIND_SAVE);
			finish();
		}
		@Override
		public void onBindCancelled(Object extraInfo) {
			removeDialog(DIALOG_WAITING_BIND_SAVE);
			finish();
		}

		// The controller signals the extra server step here; this shows the sync dialog.
		@Override
		public void onBindRequestSnsServerMore() {
			mHandler.sendEmptyMessage(MSG_WAIT_SINA_REQUEST_MORE_INFO);
		}

		@Override
		public void onBindSnsServerOK() {
			// The sync dialog is swapped for the binding dialog, which onBindOK, onBindError or
			// onBindCancelled later removes.
			removeDialog(DIALOG_WAITING_BIND_REQUEST_MORE_INFO);
			mHandler.sendEmptyMessage(MSG_WAIT_SINA_BIND_SAVE);
		}
	};
}
