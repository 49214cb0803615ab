/*
 * Collects a feedback message and optional contact text and posts them through
 * DataRequest.postFeedback. A watcher on the message field shows how many of the 150 characters
 * remain, switching to the warning color when the count goes negative. A second watcher hides the
 * contact hint once anything is typed. The title bar's send button calls tryToSend, which rejects
 * empty or over-limit messages and otherwise calls send. send checks the network, trims both
 * texts, prepends device info, shows a non-cancelable progress dialog and starts the request. The
 * request parameter is kept so onDestroy can flag it cancelled. A successful reply clears the
 * stored texts and closes the screen, while a failure leaves the screen open.
 */
package com.iqiyi.share.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;

public class FeedbackActivity extends BaseActivity {
	private final String TAG = "FeedbackActivity";

	private TitleBar mTitleBar;
	private TextView leftSizeTextView;
	private TextView userContactHintText;

	/**
	 * Limit on the user's own text, checked in tryToSend. send applies the same limit again to the
	 * user's text before device info is prepended.
	 */
	private final int TEXT_SIZE_LIMIT_FEEDBACK = 150;
	/**
	 * Cap for the contact text. Unlike the message, it is never checked in tryToSend and is only
	 * trimmed silently in send: 250 characters are cut to the first 200.
	 */
	private final int TEXT_SIZE_LIMIT_CONTACT = 200;
	
	EditText mEditTextFeedBack = null;
	EditText mEditTextUserContact = null;

	/**
	 * These hold the texts of the latest send attempt, and a successful reply resets both to null.
	 */
	String msgFeedbackString = null;
	String userContactString = null;
	/**
	 * Holds the last started request so onDestroy can flag it cancelled.
	 */
	private HttpDataParam httpParam;

	private final int DIALOG_WAITING = 500;
	private CustomDialog waitDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);
		mTitleBar = (TitleBar) findViewById(R.id.feedback_titlebar);
		leftSizeTextView = (TextView) findViewById(R.id.feedback_msg_text_limit);
		userContactHintText = (TextView) findViewById(R.id.feedback_user_contact_hint);
		mEditTextFeedBack = (EditText) findViewById(R.id.feedback_msg_text);
		mEditTextUserContact = (EditText) findViewById(R.id.feedback_user_contact_text);

		mTitleBar.setTitleView(getString(R.string.feedback_title),
				R.drawable.actionbar_cancel_bg, getString(R.string.feedback_send));
		mTitleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tryToSend();
			}
		});

		// The counter starts at the full limit, matching zero typed characters.
		leftSizeTextView.setText(String.valueOf(TEXT_SIZE_LIMIT_FEEDBACK));

		initListener();
	}

	private void initListener() {
		mEditTextFeedBack.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole field rather than the changed range. For example, 160 characters
				// give leftSize -10, which is shown in the warning color.
				String content = mEditTextFeedBack.getText().toString();
				int length = content.length();
				int leftSize = TEXT_SIZE_LIMIT_FEEDBACK - length;
				if (leftSize >= 0) {
					leftSizeTextView
							.setTextColor(getResources().getColor(R.color.text_light_gray));
				} else {
					leftSizeTextView.setTextColor(getResources().getColor(R.color.color_warning));
				}
				leftSizeTextView.setText(String.valueOf(leftSize));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mEditTextUserContact.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String content = mEditTextUserContact.getText().toString();
				int length = content.length();
				// The hint shows only while the contact field is empty and disappears as soon as
				// one character is typed.
				if (length > 0) {
					userContactHintText.setVisibility(View.GONE);
				} else {
					userContactHintText.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
	}

	/**
	 * 拼接版本、型号、系统、网络等设备信息
	 */
	public String getDevInfo() {
		// Every value is followed by a comma, so the result ends with one, and send appends the
		// message directly after it. The network entry is the name of the current NetStatues
		// constant.
		StringBuilder sb = new StringBuilder();
		sb.append("版本:");
		sb.append(DeviceUtil.getVersionName() + ",");
		sb.append("型号:")
				.append(DeviceUtil.getDeviceModel() + ",")
				.append("系统:")
				.append(DeviceUtil.getSystemVersion() + ",")
				.append("网络:" + NetStatuesReceiver.getNetStatues().toString() + ",");
		return sb.toString();

	}

	private void send() {
		//通过网络上传用户的建议
		if (NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
			// When offline, only a long toast is shown: no dialog appears and httpParam keeps its
			// previous value.
			ToastUtil.ToastLong(FeedbackActivity.this, R.string.http_error_nonet);
		} else {
			// The 150-character cut applies to the user's text only; the device info is prepended
			// afterwards, so it does not use part of the limit.
			msgFeedbackString = mEditTextFeedBack.getText().toString();
			userContactString = mEditTextUserContact.getText().toString();

			if (msgFeedbackString.length() > TEXT_SIZE_LIMIT_FEEDBACK) {
				msgFeedbackString = msgFeedbackString.substring(0,
						TEXT_SIZE_LIMIT_FEEDBACK);
			}
			// The sent message is the device info followed directly by the user's text, for
			// example "…网络:WIFI," plus the feedback.
			msgFeedbackString = getDevInfo() + msgFeedbackString;

			if (userContactString.length() > TEXT_SIZE_LIMIT_CONTACT) {
				userContactString = userContactString.substring(0,
						TEXT_SIZE_LIMIT_CONTACT);
			}
			
			showDialog(DIALOG_WAITING);
			QLog.d(TAG, msgFeedbackString);

			
			// The parameter is stored in the field before the request starts, so onDestroy can
			// flag it even while the request is pending.
			httpParam = DataRequest.postFeedback(msgFeedbackString, userContactString);
			TaskManager.startDataRequest(httpParam, new HttpDataDelegate() {

				@Override
				public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result, Object extraInfo) {
					
					// waitDialog is only assigned in onCreateDialog, so null means the dialog was
					// never built. removeDialog also drops the cached instance, so the next send
					// builds a fresh one.
					if(waitDialog != null){
						removeDialog(DIALOG_WAITING);
					}
					ToastUtil.ToastShort(getString(R.string.feedback_send_success));
					msgFeedbackString = null;
					userContactString = null;
					finish();
				}

				@Override
				public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode, String msg, Object extraInfo) {
					if(waitDialog != null){
						removeDialog(DIALOG_WAITING);
					}
					// Shows a fixed failure text, and the server's msg is not displayed. The typed
					// texts stay in the fields for another try.
					ToastUtil.ToastShort(getString(R.string.feedback_send_failed));
				}

				@Override
				public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
					// A cancelled request only removes the dialog, with no toast.
					if(waitDialog != null){
						removeDialog(DIALOG_WAITING);
					}
				}
				
			});
		}		
	}

	@Override
	protected void onDestroy() {
		// httpParam stays null until send passes the network check. Otherwise this flags the last
		// started request as cancelled before the activity is torn down.
		if (httpParam != null) {
			httpParam.setCancelled(true);
		}
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog waitDialog = null;
		switch (id) {
		case DIALOG_WAITING:
			// This is created on the first showDialog call, and after each removeDialog it is
			// created again, because removeDialog clears the cache. It is non-cancelable, so the
			// back key cannot hide it during sending.
			waitDialog = this.waitDialog = new CustomDialog.Builder(this).setProgressBar(
					R.string.feedback_sending).create();
			this.waitDialog.setCancelable(false);
			waitDialog = this.waitDialog;
			break;
		default:
			waitDialog = super.onCreateDialog(id);
			break;
		}
		return waitDialog;
	}

	private void tryToSend() {
		// The length is counted in chars. A length of 0 shows the no-text toast, 151 or more shows
		// the too-long toast, and 1 to 150 proceeds to send.
		int size = mEditTextFeedBack.getText().toString().length();
		if (size <= 0) {
			ToastUtil.ToastShort(getString(R.string.feedback_no_text));
		} else if (size > TEXT_SIZE_LIMIT_FEEDBACK) {
			ToastUtil.ToastShort(getString(R.string.feedback_too_long_text));
		} else {
			send();
		}
	}
}
