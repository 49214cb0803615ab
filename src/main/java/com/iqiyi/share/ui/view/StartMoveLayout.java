/*
 * Shows an animated scene with a title and a start button that stay hidden until a play-state
 * callback reveals them with a fade and a slide, together with a short sound. The layout registers
 * itself as the callback of its two animated child views. The completion flag is forwarded to the
 * kaban view's setPlay, and onPlayStateChanged shows or hides the title and button. setPlay and
 * setPaused pass straight through to the background view. The SoundPool is created during
 * inflation, released on detach and rebuilt on the next attach.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.iqiyi.share.R;

/**
 * 开始移动视图
 * <p/>
 */
public class StartMoveLayout extends RelativeLayout implements View.OnClickListener, PlaybackListener, AnimationToggleListener {

    /** context */
    private Context context;

    /** kaban view */
    private KabanUpView kabanView;

    /** 背景动画view */
    private BackgroundRoundView backgroundRoundView;

    /** title view */
    private TextView titleView;

    /** action view */
    private TextView actionView;

    /** click listener */
    private StartMoveClickListener clickListener;

    /** sound pool */
    private SoundPool soundPool;

    /** sound id */
    private int soundId;

    /** fade in animation */
    private AlphaAnimation fadeInAnimation;

    /** slide up animation */
    private TranslateAnimation slideUpAnimation;

    /** shown */
    private boolean shown = false;

    public StartMoveLayout(Context context) {
        super (context);
        initialize (context, null);
    }

    public StartMoveLayout(Context context, AttributeSet attrs) {
        super (context, attrs);
        initialize (context, attrs);
    }

    public StartMoveLayout(Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
        initialize (context, attrs);
    }

    private void inflateViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate (R.layout.start_move_layout, this, true);
        kabanView = (KabanUpView) findViewById (R.id.lesson_plane);
        kabanView.setCallBack (this);

        backgroundRoundView = (BackgroundRoundView) findViewById (R.id.lesson_moving);
        backgroundRoundView.setCallbacklistener (this);

        titleView = (TextView) findViewById (R.id.lesson_label);
        actionView = (TextView) findViewById (R.id.start_button);
        actionView.setOnClickListener (this);
        // shown is always false at this point, so the title and the button always start invisible.
        if (!shown) {
            titleView.setVisibility (INVISIBLE);
            actionView.setVisibility (INVISIBLE);
        }

        // Fade from 10% to full opacity, and slide up from 250 units below the final place, both
        // over 1000 ms, so the two finish together.
        fadeInAnimation = new AlphaAnimation(0.1f, 1.0f);
        fadeInAnimation.setDuration(1000);
        slideUpAnimation = new TranslateAnimation(0, 0, 250, 0);
        slideUpAnimation.setDuration(1000);

        // Up to 10 streams at once on the system stream. Loading is asynchronous, so a play call
        // made before the sample finishes loading may be silent.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(getContext(), R.raw.lesson_plane, 1);
    }

    private void initialize(Context context, AttributeSet attrs) {
        this.context = context;
        inflateViews ();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow ();
        // A pool released by onDetachedFromWindow is rebuilt here when the view is attached again.
        // On the first attach the pool from inflateViews already exists, so nothing happens.
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            soundId = soundPool.load(getContext(), R.raw.lesson_plane, 1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow ();
        // Setting the field to null makes onPlayStateChanged skip the sound while the view is
        // detached, and lets onAttachedToWindow know it must rebuild the pool.
        if (soundPool != null) {
            soundPool.release ();
            soundPool = null;
        }
    }

    @Override
    public void onAnimationComplete(boolean prepared) {
        // The prepared flag is passed unchanged to the kaban view.
        kabanView.setPlay (prepared);
    }

    @Override
    public void onPlayStateChanged(boolean show) {
        if (show) {
            if (soundPool != null) {
                // Full left and right volume, priority 0, no loop, normal rate.
                soundPool.play(soundId, 1F, 1F, 0, 0, 1F);
            }

            // Both animations restart on every show call, even when the views are already visible.
            titleView.startAnimation(fadeInAnimation);
            actionView.startAnimation(slideUpAnimation);

            titleView.setVisibility(VISIBLE);
            actionView.setVisibility(VISIBLE);
        } else {
            // Hiding is instant, with no animation. INVISIBLE keeps the views' layout space, so
            // nothing around them shifts.
            titleView.setVisibility(INVISIBLE);
            actionView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId ();
        switch (id) {
            case R.id.start_button:
                if (clickListener != null) {
                    // start_button is the only view registered with this listener. The clicked
                    // view is passed on to the callback.
                    clickListener.onStartClicked (v);
                }
                break;
        }
    }

    /**
     * Storing null turns start callbacks off.
     */
    public void setOnClickListener(StartMoveClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPaused(boolean paused) {
        backgroundRoundView.setPaused (paused);
    }

    public void setPlay(boolean play) {
        backgroundRoundView.setPlay (play);
    }
}
