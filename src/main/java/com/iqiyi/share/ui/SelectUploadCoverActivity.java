/*
 * Lets the user pick a cover frame for a video. The video path and starting frame time come from
 * the intent extras share_video_path and share_cover_time. The video's parameters are read with
 * H264MediaRecoder.getVideoParameter and handed, with the path, to an UploadCoverSelectView. The
 * action bar's Done view asks that view to confirm the cover, and without a path the activity
 * finishes at once.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.share.opengles.ffmpeg.H264MediaRecoder;
import com.iqiyi.share.R;
import com.iqiyi.share.sdk.videoedit.view.UploadCoverSelectView;
import com.iqiyi.share.ui.view.AlbumRightView;
import com.iqiyi.share.ui.view.CustomActionView;
import com.iqiyi.share.utils.QLog;

public class SelectUploadCoverActivity extends BaseActivity {

	private static final String TAG = SelectUploadCoverActivity.class.getSimpleName();

	private String videoPath;
	/**
	 * Frame time passed to the view; it stays 0 when the extra is missing.
	 */
	private int coverTime = 0;
	UploadCoverSelectView coverSelectView;

	/** 右侧按钮监听 */
	private class CoverSelectListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			coverSelectView.confirmCover();
		}
	};

	@Override
	protected ActionBar initActionBar(String title, String rightActionButtonText) {
		ActionBar ab = super.initActionBar(title, rightActionButtonText);
		CustomActionView view = (CustomActionView) ab.getCustomView();

		AlbumRightView albumRightView = new AlbumRightView(this);
		albumRightView.getButton().setText(R.string.info_action_done);
		albumRightView.setOnClickListener(new CoverSelectListener());

		view.setRightView(albumRightView);
		return ab;
	}

	@Override
	protected ComponentName getActivityComponent() {
		return getComponentName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cover_select);

		initActionBar(getString(R.string.device_info_manage), getString(R.string.share_tip_cover_select_title));

		coverSelectView = (UploadCoverSelectView) findViewById(R.id.cover_select_view);

		// 传入到 UploadCoverSelectView
		Intent intent = getIntent();
		if (intent.hasExtra("share_video_path")) {
			videoPath = intent.getStringExtra("share_video_path");
		}
		if (intent.hasExtra("share_cover_time")) {
			coverTime = intent.getIntExtra("share_cover_time", 0);
		}
		// A missing or empty path ends the activity before getVideoParameter is called.
		if (TextUtils.isEmpty(videoPath)) {
			QLog.d(TAG, "videoPath == null");
			finish();
			return;
		}

		int[] videoParameter = H264MediaRecoder.getVideoParameter(videoPath);
		coverSelectView.setThumbTime(coverTime);
		// Only the first three entries of the returned array are used, so it must hold at least
		// three.
		coverSelectView.setVideoSource(videoPath, videoParameter[0], videoParameter[1], videoParameter[2]);
	}

}
