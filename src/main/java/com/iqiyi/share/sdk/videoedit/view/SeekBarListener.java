/*
 * Copies user drags of the volume seek bar into the panel's voicePosition and passes each value to
 * the panel's VoiceAdjustListener when one is set.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.widget.SeekBar;

/**
 * 音量条拖动时记下位置并通知监听者；只有确定按钮会把它保存下来。
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final VoiceAdjustPanelView panelView;

    SeekBarListener(VoiceAdjustPanelView panelView) {
        this.panelView = panelView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls to setProgress from code are ignored, so setting the bar from code does not fire
        // onVoiceChanged.
        if (!fromUser) {
            return;
        }
        panelView.voicePosition = progress;
        if (panelView.voiceAdjustListener != null) {
            panelView.voiceAdjustListener.onVoiceChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
