/*
 * Base fragment that takes part in FragmentCallback; its lifecycle overrides only call super, and
 * onControllerEvent ignores every event.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iqiyi.share.controller.event.CallbackEvent;
import com.iqiyi.share.controller.event.FragmentCallback;

/**
 * fragment 基类
 */
public class BaseFragment extends Fragment implements FragmentCallback {

	/*
	 * Life cycle
	 */

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle outState) {
		super.onActivityCreated(outState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Empty by default; subclasses override it to react to controller events.
	 */
	@Override
	public void onControllerEvent(CallbackEvent event) {

	}
	
}
