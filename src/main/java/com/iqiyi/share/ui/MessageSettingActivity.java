/*
 * Shows message push settings as toggles, sends each change to the server and keeps a local copy
 * in preferences. onResume reloads the MessageSettings model from preferences, paints the toggles
 * from its push mode, and starts login when no user is signed in. A tap on either toggle edits the
 * model, builds three name/value pairs and posts them. Only a successful reply writes the model
 * back to preferences. A LoginMonitor reports through LoginListener when login is required or the
 * hotline tab is wanted, and a login that does not return RESULT_OK also leads to the hotline tab.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.iqiyi.sdk.http.request.RequestParams;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.HttpRequester;
import com.iqiyi.share.controller.http.RequestCallback;
import com.iqiyi.share.controller.http.request.RequestFactory;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.controller.login.LoginListener;
import com.iqiyi.share.controller.login.LoginMonitor;
import com.iqiyi.share.controller.user.session.UserManager;
import com.iqiyi.share.model.MessageSettings;
import com.iqiyi.share.system.AppPreferences;
import com.iqiyi.share.system.IntentFactory;

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener, LoginListener, RequestCallback {
	
	private View pushModeRow;
	private ImageView pushModeToggle;
	
	private View fileModeRow;
	private ImageView verifyModeToggle;
	
	private LoginMonitor settingPresenter;
	private MessageSettings settingModel;
	
	private HttpRequester pushPresenter;
	
	/**
	 * Creates the requester on first use and reuses it afterwards. Names and values are matched by
	 * index, and this activity receives the reply as the RequestCallback.
	 */
	private void postSettings(String[] names, String[] values) {
		if (pushPresenter == null) {
			pushPresenter = new HttpRequester(this);
		}
		RequestParams request = RequestFactory.buildSettingsRequest(
				getApplicationContext(), names, values);
		pushPresenter.sendRequest(
				RequestType.POST_USER_SETTING_PUSH_MODE, request, this);
	}
	
	/**
	 * Opens the named activity with the hotline_tab flag set and finishes this screen, so back
	 * does not return here.
	 */
	private void openHotlineTab() {
		Intent starter = IntentFactory.createIntent(
				getApplicationContext(), true, "NewFoundActivity");
		starter.putExtra("hotline_tab", true);
		startActivity(starter);
		finish();
	}
	
	private void launchLoginForResult() {
		Intent intent = IntentFactory.createLoginIntent(getApplicationContext());
		// 257: request code of the login screen
		startActivityForResult(intent, 257);
	}
	
	@Override
	protected ComponentName getActivityComponent() {
		return getComponentName();
	}
	
	@Override
	public void onRequestFailed(RequestType type, int statusCode, String reason) {
		// A failed post only shows a toast. The in-memory model and the toggle images keep the
		// tapped value until onResume reloads from preferences.
		Toast.makeText(this, 
				R.string.setting_request_failed, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onRequestSuccess(RequestType type, Object data) {
		Toast.makeText(this, 
				2131427732, Toast.LENGTH_SHORT).show();
		// Preferences are written only here, after the server accepted the change, from the
		// settingModel that onClick edited.
		AppPreferences.saveMessageSettings(getApplicationContext(), settingModel);
	}
	
	@Override
	public void onLoginRequired() {
		launchLoginForResult();
	}
	
	@Override
	public void onHotlineRequested() {
		openHotlineTab();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK from the login screen, including backing out, leaves for
		// the hotline tab.
		if (requestCode == 257) {
			if (resultCode != Activity.RESULT_OK) {
				openHotlineTab();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		String mode;
		String[] names;
		String[] values;
		
		// The arrays always hold push_mode, file_mode and verify_mode in that order, whichever
		// toggle was tapped. Only the two toggles register this listener, so every tap on either
		// one posts all three values.
		names = new String[3];
		values = new String[3];
		
		if (id == R.id.im_push_mode_toggle) {
			mode = settingModel.getPushMode();
			// Push toggle: mode 0 becomes 1 and the file-mode row appears. Any other value becomes
			// 0 and the row hides; for example, a tap at mode 2 gives 0.
			if ("0".equals(mode)) {
				settingModel.setPushMode("1");
				pushModeToggle.setImageResource(R.drawable.switch_on);
				fileModeRow.setVisibility(View.VISIBLE);
			} else {
				settingModel.setPushMode("0");
				pushModeToggle.setImageResource(R.drawable.switch_off);
				fileModeRow.setVisibility(View.GONE);
			}
		} else if (id == R.id.im_verify_mode_toggle) {
			mode = settingModel.getPushMode();
			// The verify toggle flips the same push mode between 1 and 2. Mode 1 becomes 2 with
			// the switch shown off; anything else, including 0, becomes 1 with the switch shown
			// on.
			if ("1".equals(mode)) {
				settingModel.setPushMode("2");
				verifyModeToggle.setImageResource(R.drawable.switch_off);
			} else {
				settingModel.setPushMode("1");
				verifyModeToggle.setImageResource(R.drawable.switch_on);
			}
		}
		names[0] = "push_mode";
		values[0] = settingModel.getPushMode();
		names[1] = "file_mode";
		// The two flags are sent as the strings "1" and "0", taken from the model's boolean
		// getters.
		if (settingModel.isFileModeEnabled()) {
			values[1] = "1";
		} else {
			values[1] = "0";
		}
		names[2] = "verify_mode";
		if (settingModel.isVerifyModeEnabled()) {
			values[2] = "1";
		} else {
			values[2] = "0";
		}
		postSettings(names, values);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_setting);
		setupActionBar(getString(R.string.message_setting_title));
		
		setupActionBar(getString(R.string.common_back),
				getString(R.string.message_setting_title));
		
		pushModeRow = findViewById(R.id.im_push_mode_row);
		pushModeToggle = (ImageView) findViewById(R.id.im_push_mode_toggle);
		pushModeToggle.setOnClickListener(this);
		
		fileModeRow = findViewById(R.id.im_file_mode_row);
		
		verifyModeToggle = (ImageView) findViewById(R.id.im_verify_mode_toggle);
		verifyModeToggle.setOnClickListener(this);
		
		// The monitor calls back into this activity's LoginListener methods. It is paused in
		// onPause and released and dropped in onDestroy.
		settingPresenter = new LoginMonitor(this);
		settingPresenter.setCallback(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (settingPresenter != null) {
			settingPresenter.release();
			settingPresenter = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (settingPresenter != null) {
			settingPresenter.pause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Settings are re-read on every resume, so the screen shows what preferences hold, not
		// taps the server never accepted.
		settingModel = AppPreferences.getMessageSettings(getApplicationContext());
		String mode = settingModel.getPushMode();
		// Mode 0 shows push off and hides the file-mode row. Otherwise the row shows and the
		// verify switch is on only for mode 1; for example, mode 2 shows push on and verify off.
		if ("0".equals(mode)) {
			pushModeToggle.setImageResource(R.drawable.switch_off);
			fileModeRow.setVisibility(View.GONE);
		} else {
			pushModeToggle.setImageResource(R.drawable.switch_on);
			fileModeRow.setVisibility(View.VISIBLE);
			mode = settingModel.getPushMode();
			if ("1".equals(mode)) {
				verifyModeToggle.setImageResource(R.drawable.switch_on);
			} else {
				verifyModeToggle.setImageResource(R.drawable.switch_off);
			}
		}
		
		// Without a current user a toast prompts the user and login starts; onActivityResult
		// checks its answer.
		if (UserManager.getInstance().getCurrentUser() == null) {
			Toast.makeText(getApplicationContext(), R.string.please_login, Toast.LENGTH_SHORT).show();
			launchLoginForResult();
		}
	}
}
