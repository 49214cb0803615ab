/*
 * Lets the signed-in user edit their nickname. The field is prefilled from the "oldNick" intent
 * extra, and the done button validates the text with CodeUtil.validateUserName. A valid name is
 * posted together with the access token from UserLoginObservable. While the request runs, a
 * non-cancelable progress dialog registered under DIALOG_WAITING blocks the screen, and each of
 * the three delegate callbacks dismisses it. On success the nickname returned by the server is
 * written into the stored main user info and passed to LoginUtil.updateLoginState before the
 * screen closes. On error the server message is toasted and the screen stays open for another try.
 */
package com.iqiyi.share.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.controller.sns.LoginOperationCode;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.UpdateProfileModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.CodeUtil;
import com.iqiyi.share.utils.LoginUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

/**
 * 设置昵称界面 
 *
 */
public class ChangeNickActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "ChangeNickActivity";

	private TitleBar mTitleBar;
	private EditText newNickEdit;
	private Button doneBtn;

	/**
	 * Id used with showDialog and dismissDialog. onCreateDialog maps it to the progress dialog,
	 * and any other id falls through to the base class.
	 */
	private final int DIALOG_WAITING = 500;
	private CustomDialog waitDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nick);
		mTitleBar = (TitleBar) findViewById(R.id.change_nick_titlebar);
		newNickEdit = (EditText) findViewById(R.id.change_nick_edit);
		doneBtn = (Button) findViewById(R.id.change_nick_done);
		mTitleBar.setTitleView(getString(R.string.account_change_nick), R.drawable.actionbar_cancel_bg, 0);
		mTitleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		doneBtn.setOnClickListener(this);

		initView();
	}

	private void initView() {
		// If the extra is missing, this is null, and setText(null) leaves the field empty.
		String oldNick = getIntent().getStringExtra("oldNick");
		newNickEdit.setText(oldNick);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog waitDialog = null;
		switch (id) {
		case DIALOG_WAITING:
			// As a managed dialog, this is built on the first showDialog for this id and then
			// reused from the activity's dialog cache. It is non-cancelable, so the back key
			// cannot hide it while the request is in flight.
			waitDialog = this.waitDialog = new CustomDialog.Builder(this).setProgressBar(
					R.string.account_change_nick_processing).create();
			this.waitDialog.setCancelable(false);
			waitDialog = this.waitDialog;
			break;
		default:
			waitDialog = super.onCreateDialog(id);
			break;
		}
		return waitDialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_nick_done:
			if (isInputValid()) {
				requestUpdateNick();
			}
			break;
		}

	}
	
	private boolean isInputValid() {
		boolean isValid = false;
		
		// Each non-OK result only shows a toast and leaves isValid false, so no request is sent. A
		// result without a case is logged.
		switch (CodeUtil.validateUserName(newNickEdit.getText().toString())) {
		case OK:
			isValid = true;
			break;
		case CONTENT_NULL:
			ToastUtil.ToastShort(getString(R.string.nick_null));
			break;
		case CONTENT_TOO_SHORT:
			ToastUtil.ToastShort("用户名太短");
			break;
		case CONTENT_TOO_LONG:
			ToastUtil.ToastShort("用户名太长");
			break;
		case CONTENT_ILLEGAL:
			ToastUtil.ToastShort("用户名含有非法字符");
			break;
		case FIRST_LETTER_ILLEGAL:
			ToastUtil.ToastShort("首位只能中文或英文");
			break;
		default:
			QLog.e("未处理case");
			break;
		}
		
		return isValid;
	}

	private void requestUpdateNick() {
		// The network check comes before showDialog, so a tap while offline shows a toast and
		// starts neither the dialog nor a request.
		if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
			ToastUtil.ToastShort(ChangeNickActivity.this, R.string.http_error_nonet);
		} else {			
			showDialog(DIALOG_WAITING);
			//请求更新昵称
			final HttpDataParam httpparam = DataRequest.postUpdateProfile(UserLoginObservable
					.getInstance().getData().getBaseUserInfoModel()
					.getAccessToken(), newNickEdit.getText().toString());

			// Success, error and cancel each dismiss the progress dialog, but only success
			// finishes the screen. After an error the edited text is still there for a retry.
			TaskManager.startDataRequest(httpparam, new HttpDataDelegate() {

				@Override
				public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result,
						Object extraInfo) {
					QLog.d(TAG, "----onHttpRecvOK()");
					// The cast relies on the postUpdateProfile request delivering an
					// UpdateProfileModel as its result.
					UpdateProfileModel mUpdateProfileModel = (UpdateProfileModel) result;
					//更新本地用户的昵称
					updateLocalUserProfile(mUpdateProfileModel);
					dismissDialog(DIALOG_WAITING);
					ToastUtil.ToastShort(ChangeNickActivity.this, R.string.account_change_success_tips);
					finish();
				}

				@Override
				public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode,
						String msg, Object extraInfo) {
					dismissDialog(DIALOG_WAITING);
					QLog.d(TAG, "网络请求失败");
					ToastUtil.ToastShort(msg);
				}

				@Override
				public void onHttpRecvCancelled(HttpTag.HttpDataTag tag,
						Object extraInfo) {
					dismissDialog(DIALOG_WAITING);
				}

			});
		}		
	}

	/**
	 * Takes the nickname from the server reply, not from the edit field, and applies it to the
	 * main user info read through SPUserUtil. updateLoginState then records the change with the
	 * CHANGE_NICK operation code.
	 */
	private void updateLocalUserProfile(UpdateProfileModel mUpdateProfileModel) {
		
		String newUserNick = mUpdateProfileModel.getUserNick();
		BaseUserInfoModel mBaseUserInfoModel = SPUserUtil.getMainBaseUserInfo();
		mBaseUserInfoModel.setUserNick(newUserNick);
		LoginUtil.updateLoginState(true, mBaseUserInfoModel, LoginOperationCode.CHANGE_NICK);
	}
}
