/*
 * Shows the phone bound to the logged-in account in masked form, and lets the user bind one, read
 * bind help, or sign out. onCreate loads UserInfo from LoginChecker, and refreshPhoneState styles
 * the screen from it. Binding starts PhoneNumVerifyRegisterActivity with request code 513; the
 * returned phone is saved to UserInfo and redrawn. The unbind button logs out after a 100 ms
 * delay: it clears stored login data, stops uploads and returns to the main screen.
 */
package com.iqiyi.share.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.request.RequestFactory;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.system.ShareExtraKeys;
import com.iqiyi.share.system.service.UploadService2;

public class SettingAccountBindActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = SettingAccountBindActivity.class
			.getSimpleName();
	private View unboundHint;
	private Button unbindButton;
	private TextView phoneText;
	private View helpRow;
	private View bindRow;

	private UserInfo userInfo;

	/**
	 * An 11-character phone shows its first three characters, four asterisks and its last four, so
	 * 12345678901 becomes 123****8901, and the unbound hint is hidden. A phone of any other length
	 * keeps the hint's previous visibility and the previous phone text, and only restyles the
	 * button.
	 */
	private void refreshPhoneState() {

		if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
			final String phone = userInfo.getPhone();
			if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
				final String showText = phone.substring(0, 3) + "****"
						+ phone.substring(7);
				phoneText.setText(showText);
				unboundHint.setVisibility(View.INVISIBLE);
				unbindButton.setTextColor(getResources().getColor(
						R.color.unbind_text));
				unbindButton.setBackgroundColor(getResources().getColor(
						R.color.white_text));
			} else {
				unbindButton.setTextColor(getResources().getColor(
						R.color.white_text));
				unbindButton.setBackgroundColor(getResources().getColor(
						R.color.black_text));
			}
		} else {
			unboundHint.setVisibility(View.VISIBLE);
			unbindButton.setTextColor(getResources().getColor(
					R.color.white_text));
			unbindButton.setBackgroundColor(getResources().getColor(
					R.color.black_text));
		}
	}

	/**
	 * Steps run in this order. Uploads stop first, then the token, account and login info are
	 * cleared. An empty UserInfo is saved as the logged-out state, login type is set to -1 and
	 * login time to 0, and UploadService2 is told of the logout. Finally the app returns to main
	 * and this activity finishes with RESULT_OK, which SettingActivity treats as a cue to finish
	 * too.
	 */
	final void logoutAccount() {
		UploadService2.stopAll();

		NetworkUtils.setLoginToken(getApplicationContext(), null);
		NetworkUtils.setLoginAccount(getApplicationContext(), null);
		NetworkUtils.clearLoginInfo(getApplicationContext());

		final LoginChecker checker = LoginChecker.getInstance(getApplicationContext());
		checker.saveUserInfo(new UserInfo());// 更新为未登录
		NetworkUtils.setLoginType(getApplicationContext(), -1);
		NetworkUtils.setLoginTime(getApplicationContext(), 0L);
		try {
			// keeps the RemoteException handler reachable
			if (false) {
				throw (RemoteException) null;
			}
			UploadService2.onLogout();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		ActivityNavigator.returnToMain(this);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected ComponentName getPageComponentName() {
		return getComponentName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 513 result must carry an intent, since data is read directly. The phone updates both
		// the in-memory userInfo and LoginChecker's stored copy.
		if (resultCode == RESULT_OK) {
			if (requestCode == 513) {
				final String phone = data.getStringExtra("phone");
				userInfo.setPhone(phone);
				LoginChecker.getInstance(getApplicationContext()).updateUserInfo(userInfo);// 需要更新状态
				refreshPhoneState();
			}

		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.src_setting_account_row:
			// Binding opens only when no phone is stored; with a phone, the row does nothing.
			if (TextUtils.isEmpty(userInfo.getPhone())) {
				Intent intent = new Intent(this,
						PhoneNumVerifyRegisterActivity.class);
				intent.putExtra(ShareExtraKeys.EXTRA_BIND_PHONE, true);
				startForResult(intent, 513);
			}

			break;
		case R.id.src_bind_help_row:
			Intent intent = new Intent(this, PhpActivity.class);
			intent.putExtra("php_title",
					getString(R.string.php_bind_phone));
			intent.putExtra("php_url", RequestFactory.BIND_HELP_URL);
			startActivity(intent);
			break;
		case R.id.src_bind_unbind_button:
			// Logout runs 100 ms after the tap, through a Handler on the thread that handled the
			// click.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					logoutAccount();
				}
			}, 100);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_account_bind);

		bindRow = findViewById(R.id.src_setting_account_row);
		bindRow.setOnClickListener(this);

		helpRow = findViewById(R.id.src_bind_help_row);
		helpRow.setOnClickListener(this);

		unbindButton = (Button) findViewById(R.id.src_bind_unbind_button);
		unbindButton.setOnClickListener(this);

		phoneText = (TextView) findViewById(R.id.src_bind_phone_number);

		setupTitle(null, getString(R.string.src_name));

		unboundHint = findViewById(R.id.src_unbound_hint);

		// userInfo is read once here; onActivityResult later changes this same object.
		userInfo = LoginChecker.getInstance(getApplicationContext()).getUserInfo();
		refreshPhoneState();
	}

}
