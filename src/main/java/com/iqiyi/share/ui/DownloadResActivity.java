/*
 * Shows the downloaded-resources screen. The action bar gets a back title and a right-hand button,
 * labelled with the download action and wired to AlbumActionListener, and the DownloadResFragment
 * declared in the layout is looked up after setContentView.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.content.ComponentName;
import android.os.Bundle;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.fragment.DownloadResFragment;
import com.iqiyi.share.ui.view.AlbumRightView;
import com.iqiyi.share.ui.view.CustomActionView;

public class DownloadResActivity extends BaseActivity {

	private static final String TAG = DownloadResActivity.class.getSimpleName();
	private AlbumRightView rightView;
	private DownloadResFragment resFragment;

	@Override
	protected ActionBar setupActionBar(String title) {
		ActionBar actionBar = super
				.buildActionBar(getString(R.string.btn_back), title);
		CustomActionView customView = (CustomActionView) actionBar
				.getCustomView();
		
		rightView = new AlbumRightView(this);
		// 设置按钮的文字
		rightView.getButton().setText(R.string.action_download_res);
		rightView.getButton().setOnClickListener(
				new AlbumActionListener(
						this));
		customView.setRightView(rightView);

		return actionBar;
	}

	@Override
	protected ComponentName getComponent() {
		return getComponentName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_download_res);
		setupActionBar(getString(R.string.downloaded_res));

		// Uses the framework fragment manager, not the support one the other activities use, so
		// the fragment in the layout must be a framework fragment for this lookup to find it.
		resFragment = (DownloadResFragment)getFragmentManager().findFragmentById(R.id.res_fragment);
	}
}
