/*
 * Tears down an export in progress: it stops surfaceView's playback, deletes whatever was written
 * at outputPath, closes the dialog, clears isExporting and shows the play button again.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;

import com.iqiyi.share.utils.FileUtil;

/**
 * 导出进度对话框的取消：停止导出，删掉未完成的文件。
 */
class ProgressDialogListener implements View.OnClickListener {

	private final EffectPlayerFragment fragment;

	ProgressDialogListener(EffectPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.surfaceView.stopPlayback();
		FileUtil.deleteFile(fragment.outputPath);
		fragment.dismissProgressDialog();
		fragment.isExporting = false;
		fragment.playButton.setVisibility(View.VISIBLE);
	}
}
