/*
 * Routes clicks on the effect preview screen to EffectPlayerFragment by view id. Every click first
 * hides the delete button. Toggling playback reads the surface's state and then pauses, resumes,
 * or queues a fresh play on the work thread.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;

import com.iqiyi.share.R;
import com.iqiyi.share.system.PushPreferences;

/**
 * 特效预览界面的点击：预览画面和播放按钮播放/暂停，两个标签切换 MV 与滤镜，音乐、原声、裁剪按钮。
 */
class ViewClickListener implements View.OnClickListener {

	private static final int ID_PLAYER = R.id.effect_surface;
	private static final int ID_PLAY_BUTTON = R.id.effect_play_button;
	private static final int ID_MV_TAB = R.id.effect_mv_tab;
	private static final int ID_EFFECT_TAB = R.id.effect_effect_tab;
	private static final int ID_CROP = R.id.effect_crop_button;
	private static final int ID_MUSIC = R.id.effect_music_icon;
	private static final int ID_SOUND = R.id.effect_sound_icon;

	private final EffectPlayerFragment fragment;

	ViewClickListener(EffectPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hideDeleteButton();
		switch (v.getId()) {
			case ID_PLAYER:
			case ID_PLAY_BUTTON:
				togglePlay();
				break;
			case ID_MV_TAB:
				fragment.switchTab(1);
				break;
			case ID_EFFECT_TAB:
				fragment.switchTab(0);
				break;
			case ID_CROP:
				fragment.cropHint.clearAnimation();
				fragment.cropHint.setVisibility(View.GONE);
				PushPreferences.setBoolean(fragment.activity, "mv_cover_cut", false);
				// Passes 1 when an MV is selected and 0 otherwise, together with the selected
				// effect index.
				fragment.startCropActivity(fragment.selectedMvIndex >= 0 ? 1 : 0, fragment.selectedEffectIndex);
				break;
			case ID_MUSIC:
				// The music picker does not open while something is loading.
				if (!fragment.isLoading) {
					fragment.openMusicPicker();
				}
				break;
			case ID_SOUND:
				fragment.toggleSound();
				break;
			default:
				break;
		}
	}

	/**
	 * 播放中则暂停；暂停中则继续；已停止（或还没开始）则重新播放当前的 MV 或滤镜
	 */
	private void togglePlay() {
		// Clicks are ignored while loading or exporting.
		if (fragment.isLoading || fragment.isExporting) {
			return;
		}
		int state = fragment.surfaceView.getCurrentState();
		// State 8 leads to a pause and 32 to a resume. Any other state replays the current MV or
		// effect.
		if (state == 8) {
			fragment.pausePlayback();
			fragment.playButton.setVisibility(View.VISIBLE);
		} else if (state == 32) {
			fragment.resumePlayback();
			fragment.playButton.setVisibility(View.GONE);
		} else if (fragment.workHandler != null) {
			// isLoading is set before the message is queued, so further clicks are ignored until
			// it is cleared.
			fragment.isLoading = true;
			fragment.loadingProgress.setVisibility(View.VISIBLE);
			fragment.playButton.setVisibility(View.GONE);
			fragment.workHandler.sendEmptyMessage(fragment.selectedMvIndex >= 0 ? 257 : 259);
		}
	}
}
