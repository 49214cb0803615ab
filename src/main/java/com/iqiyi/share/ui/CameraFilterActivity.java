/*
 * Connects the filter camera screen to the app's own screens. A finished recording opens
 * PreviewFilterActivity, a picked video path is turned into ActivityNavigator's video intent, and
 * leaving the camera first asks for confirmation in an AlertDialogFragment.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.share.camera.ui.SnsCameraActivityFilter;
import com.iqiyi.share.R;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.ui.fragment.dialog.AlertDialogFragment;

public class CameraFilterActivity extends SnsCameraActivityFilter {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * A finished recording goes to the preview screen.
	 */
	@Override
	public Intent buildResultIntent() {
		return getPreviewIntent();
	}

	/**
	 * A video picked from the device goes where getResultIntent sends it.
	 */
	@Override
	public Intent buildEditIntent(String videoPath) {
		return getResultIntent(videoPath);
	}

	@Override
	public Intent getPreviewIntent() {
		return new Intent(this, PreviewFilterActivity.class);
	}

	@Override
	public Intent getResultIntent(String url) {
		return ActivityNavigator.getVideoIntent(this, url);
	}

	@Override
	protected DialogFragment createDialog() {
		AlertDialogFragment fragment = new AlertDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("key_hide_title", true);
		fragment.setArguments(bundle);
		fragment.setMessage(getString(R.string.message_camera_cancel));
		fragment.setPositiveButton(getString(R.string.action_yes),
				new FilterPositiveClickListener(this));
		fragment.setNegativeButton(getString(R.string.action_no),
				new FilterNegativeClickListener(this));
		return fragment;
	}

	/**
	 * Dismisses the inherited dialog and then finishes the activity. dismissAllowingStateLoss does
	 * not throw when the activity state is already saved.
	 */
	private class FilterPositiveClickListener implements OnClickListener {
		private Activity activity;

		public FilterPositiveClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (dialog != null) {
				dialog.dismissAllowingStateLoss();
				dialog = null;
			}
			activity.finish();
		}
	}

	/**
	 * Dismisses the dialog and stays on the camera.
	 */
	private class FilterNegativeClickListener implements OnClickListener {
		private Activity activity;

		public FilterNegativeClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (dialog != null) {
				dialog.dismissAllowingStateLoss();
				dialog = null;
			}
		}
	}

}
