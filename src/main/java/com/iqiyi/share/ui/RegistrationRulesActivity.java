/*
 * Shows the sign-in rules layout under a title bar set through BaseActivity's setupTitle with an
 * empty first argument.
 */
package com.iqiyi.share.ui;

import android.content.ComponentName;
import android.os.Bundle;

import com.iqiyi.share.R;

public class RegistrationRulesActivity extends BaseActivity {

	@Override
	protected ComponentName getPageComponentName() {
		return getComponentName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_rules_activity);

		setupTitle("", "签到规则");
	}

}
