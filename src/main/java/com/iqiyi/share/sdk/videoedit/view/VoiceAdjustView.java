/*
 * Inflates a layout holding one SeekBar, hands it out through getVoiceAdjustSeekBar so a caller
 * can attach a change listener, and sets its position on request.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;

public class VoiceAdjustView extends RelativeLayout {

    private static final String TAG = VoiceAdjustView.class.getSimpleName();
    private SeekBar seekBar;

    public VoiceAdjustView(Context context) {
        super(context);
        initView(context);
    }

    public VoiceAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceAdjustView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.vw_voice_ajust, this, true);
        seekBar = (SeekBar) findViewById(IdRes.vw_ajust_bar);
    }

    public SeekBar getVoiceAdjustSeekBar() {
        return seekBar;
    }

    /**
     * SeekBar.setProgress clamps the value to the bar's range, so a stored position outside it is
     * pinned to the nearer end.
     */
    public void setCurrentPosition(int position) {
        seekBar.setProgress(position);
    }
}
