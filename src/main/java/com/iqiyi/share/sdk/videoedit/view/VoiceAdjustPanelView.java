/*
 * Panel for adjusting voice level with a seek bar and cancel and ok buttons, keeping the chosen
 * position in the private SharedPreferences file "voice_seek". On creation the stored position, 50
 * if none, goes into voicePosition and onto the bar taken from VoiceAdjustView, which also gets a
 * SeekBarListener. Ok writes voicePosition back before closing, cancel closes without writing, and
 * resetPosition pushes the stored value to the listener and the bar again.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.util.Logger;

public class VoiceAdjustPanelView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = VoiceAdjustPanelView.class.getSimpleName();
    private final String positionKey = "key_voice_current_position";
    private Context context;

    private SeekBar seekBar;
    private ImageView cancelButton;
    private ImageView okButton;
    private VoiceAdjustView voiceAdjustView;
    VoiceAdjustListener voiceAdjustListener;
    /**
     * Value that savePosition writes; starts as the stored position.
     */
    int voicePosition;

    public VoiceAdjustPanelView(Context context) {
        super(context);
        initView(context);
    }

    public VoiceAdjustPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceAdjustPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.vw_voice_ajust_panel, this, true);
        voiceAdjustView = (VoiceAdjustView) findViewById(IdRes.vw_voice_ajust_panel_view);
        voicePosition = getVoicePos();
        voiceAdjustView.setCurrentPosition(voicePosition);

        seekBar = voiceAdjustView.getVoiceAdjustSeekBar();
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        cancelButton = (ImageView) findViewById(IdRes.cancel);
        cancelButton.setOnClickListener(this);
        okButton = (ImageView) findViewById(IdRes.ok);
        okButton.setOnClickListener(this);
    }

    /**
     * Reads storage rather than voicePosition, so it restores the last saved value and leaves
     * voicePosition unchanged.
     */
    public void resetPosition() {
        int voicePos = getVoicePos();
        Logger.log(TAG, "setOriginPosition voicePos = " + voicePos);
        if (voiceAdjustListener != null) {
            voiceAdjustListener.onVoiceChanged(voicePos);
        }
        if (voiceAdjustView != null) {
            voiceAdjustView.setCurrentPosition(voicePos);
        }
    }

    public void savePosition() {
        SharedPreferences preferences = context.getSharedPreferences("voice_seek", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(positionKey, voicePosition);
        // commit writes synchronously; its boolean result is ignored.
        edit.commit();
    }

    public int getVoicePos() {
        SharedPreferences preferences = context.getSharedPreferences("voice_seek", Context.MODE_PRIVATE);
        return preferences.getInt(positionKey, 50);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the panel through the listener; only ok saves first.
        int id = v.getId();
        if (id == IdRes.cancel) {
        } else if (id == IdRes.ok) {
            savePosition();
        }
        if (voiceAdjustListener != null) {
            voiceAdjustListener.onClose();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Always returns true so the panel takes every touch and none reach views behind it; the
        // base handler still runs inside the log call.
        Logger.log(TAG, "onTouchEvent return " + super.onTouchEvent(event));
        return true;
    }

    public void setOnVoiceAjustListener(VoiceAdjustListener listener) {
        voiceAdjustListener = listener;
    }
}
