package com.iqiyi.share.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.ui.BaseActivity;

/**
 * The action button of an empty own list (ListFragmentBase): logged out it asks to log in,
 * logged in it opens the camera to record a first video.
 */
class StatusActionListener implements View.OnClickListener {

	/** request code of the login asked for here */
	private static final int REQUEST_LOGIN = 1010;

	private final ListFragmentBase fragment;

	StatusActionListener(ListFragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		FragmentActivity activity = fragment.getActivity();
		if (activity == null) {
			return;
		}
		if (!LoginChecker.getInstance(activity).isLoggedIn()) {
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).requestLogin(REQUEST_LOGIN);
			}
		} else {
			activity.startActivity(ActivityNavigator.getCameraIntent(activity, false));
		}
	}
}
