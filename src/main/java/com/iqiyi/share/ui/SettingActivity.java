/*
 * Shows the settings screen: an account row, two toggle rows, feedback and about. refreshSettings
 * shows the nickname when a passport id is present; otherwise it hides the account, logout and
 * info rows. It also draws both toggles from values stored through NetworkUtils. Tapping a toggle
 * row flips the stored value and its icon together. The account row opens
 * SettingAccountBindActivity only when logged in, and a RESULT_OK from it, sent after logout,
 * closes this screen too.
 */
package com.iqiyi.share.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.model.UserInfo;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private View logoutRow;
	private View feedbackRow;
	private View accountRow;
	private View aboutRow;

	private TextView nicknameText;

	private View infoRow;
	private View firstToggleRow;
	private View secondToggleRow;

	/**
	 * Request code for SettingAccountBindActivity, checked in onActivityResult. There a parameter
	 * of the same name shadows it, so the field is read as this.requestCode.
	 */
	private final int requestCode = 0x0301;

	/**
	 * Draws the icon and persists the state in one step, so the screen and the stored value stay
	 * in step.
	 */
	private void setFirstToggle(ImageView view, boolean selected) {
		if (selected) {
			view.setImageResource(R.drawable.toggle_on);
		} else {
			view.setImageResource(R.drawable.toggle_off);
		}

		NetworkUtils.setFirstToggleOn(this, selected);

	}

	private void setSecondToggle(ImageView view, boolean selected) {
		if (selected) {
			view.setImageResource(R.drawable.toggle_on);

		} else {
			view.setImageResource(R.drawable.toggle_off);
		}

		NetworkUtils.setSecondToggleOn(this, selected);

	}

	/**
	 * Writes the inverse of the state passed in. onClick passes the stored value, so each tap
	 * flips it.
	 */
	private void onFirstToggle(boolean currentState) {
		ImageView view = (ImageView) findViewById(R.id.src_setting_first_toggle_icon);
		setFirstToggle(view, !currentState);
	}

	private void onSecondToggle(boolean currentState) {
		ImageView view = (ImageView) findViewById(R.id.src_setting_second_toggle_icon);
		setSecondToggle(view, !currentState);
	}

	/**
	 * Only onCreate calls this, so rows hidden for a logged-out user stay hidden until the screen
	 * is recreated.
	 */
	private void refreshSettings() {
		LoginChecker loginChecker = LoginChecker.getInstance(getApplicationContext());
		UserInfo userInfo = loginChecker.getUserInfo();

		if (userInfo != null && !TextUtils.isEmpty(userInfo.getPassportId())) {
			nicknameText.setText(userInfo.getNickname());
		} else {
			accountRow.setVisibility(View.GONE);

			logoutRow.setVisibility(View.GONE);
			infoRow.setVisibility(View.GONE);
		}

		boolean firstState = NetworkUtils.isFirstToggleOn(this);
		ImageView view = (ImageView) findViewById(R.id.src_setting_first_toggle_icon);
		if (firstState) {
			view.setImageResource(R.drawable.toggle_on);
		} else {
			view.setImageResource(R.drawable.toggle_off);

		}

		boolean secondState = NetworkUtils.isSecondToggleOn(this);
		view = (ImageView) findViewById(R.id.src_setting_second_toggle_icon);
		if (secondState) {
			view.setImageResource(R.drawable.toggle_on);
		} else {
			view.setImageResource(R.drawable.toggle_off);

		}

	}

	@Override
	protected ComponentName getPageComponentName() {
		return getComponentName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// this.requestCode is the field; the plain name here is the parameter.
			if (requestCode == this.requestCode) {
				finish();
			}

		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.src_setting_account_row:
			// For a logged-out user the account row does nothing.
			if(LoginChecker.getInstance(getApplicationContext()).isLoggedIn()){
				Intent intent = new Intent(SettingActivity.this,
						SettingAccountBindActivity.class);
				startActivityForResult(intent, requestCode);
			}
			break;
		case R.id.src_setting_first_toggle_row:
			// Reads the stored value at tap time rather than the icon, so the flip is based on
			// what was persisted.
			onFirstToggle(NetworkUtils.isFirstToggleOn(this));
			break;
		case R.id.src_setting_second_toggle_row:
			onSecondToggle(NetworkUtils.isSecondToggleOn(this));
			break;
		case R.id.src_setting_feedback_row:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.src_setting_about_row:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		logoutRow = findViewById(R.id.src_setting_logout);

		infoRow = findViewById(R.id.src_setting_info);

		accountRow = findViewById(R.id.src_setting_account_row);
		firstToggleRow = findViewById(R.id.src_setting_first_toggle_row);
		secondToggleRow = findViewById(R.id.src_setting_second_toggle_row);

		feedbackRow = findViewById(R.id.src_setting_feedback_row);
		aboutRow = findViewById(R.id.src_setting_about_row);

		// The nickname is filled later by refreshSettings, only for a user with a passport id.
		nicknameText = (TextView) findViewById(R.id.src_setting_account_nickname);

		accountRow.setOnClickListener(this);
		firstToggleRow.setOnClickListener(this);
		secondToggleRow.setOnClickListener(this);
		feedbackRow.setOnClickListener(this);
		aboutRow.setOnClickListener(this);

		setupTitle(null, getString(R.string.src_setting_title));

		refreshSettings();
	}

}
