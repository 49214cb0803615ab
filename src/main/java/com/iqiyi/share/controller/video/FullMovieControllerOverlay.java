/*
 * Full-screen video controls drawn over the player, driven by a small playback state machine.
 * showPlaying, showPaused, showEnded, showLoading and showErrorMessage each set the state and pass
 * through showMainView into show(). show() then calls updateViews, which derives every control's
 * visibility and enabled flag from the state and canReplay. While playing, show() schedules a fade
 * after 2500 ms, and the end of that fade calls hide(); taps and key presses bring the controls
 * back. The time seek bar works in percent and is converted to milliseconds through the last
 * totalTime passed to setTimes. The volume slider writes straight to the music stream, and the
 * seek callbacks call the listener directly, so setListener should come before any user
 * interaction.
 */
package com.iqiyi.share.controller.video;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.view.VerticalSeekBar;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.ToastUtil;

/**
 * Acts as its own click, seek-bar and animation listener, so one object receives every user action
 * and the end of the fade.
 */
public class FullMovieControllerOverlay extends RelativeLayout implements
        ControllerOverlay, android.view.View.OnClickListener, SeekBar.OnSeekBarChangeListener, VerticalSeekBar.OnSeekBarChangeListener, Animation.AnimationListener
{
    private Context mContext;

    private static final float ERROR_MESSAGE_RELATIVE_PADDING = 1.0f / 6;

    /**
     * Right margins in dp for the volume panel, chosen in setShowStateFullPlayView: 70 when the
     * full-screen button is visible, 30 when it is gone.
     */
    private static final int MARGIN_WITH_FULL = 70;
    private static final int MARGIN_WITHOUT_FULL = 30;


    private final LinearLayout topBarView;
    private final ImageButton cancelButtonView;
    private final TextView titleView;
    private final TextView currentTimeView;

    private final SeekBar seekTimeBarView;
    private final TextView endTimeView;

    private final ImageView playPauseReplayView;
    private final ImageView fullPlayerView;
    private final ImageView mVolumeBtn;
    private final ImageView mFullPlayerLogo;

    private final ProgressBar loadingView;

    private final RelativeLayout bottomBarView;

    private final VerticalSeekBar mVolumeSeekBar;

    private final View mVolumeView;

    /**
     * Runs startHidingRunnable on the thread that built the view; maybeStartHiding and
     * cancelHiding add and remove that callback.
     */
    private final Handler handler;
    private final Runnable startHidingRunnable;
    /**
     * One shared fade instance that is started on up to four views; its end triggers hide()
     * through onAnimationEnd.
     */
    private final Animation hideAnimation;

    /**
     * When false, ENDED is treated like LOADING and ERROR in updateViews, and clicking the button
     * does not request a replay.
     */
    private boolean canReplay = true;
    private Listener listener;

    private State state = State.LOADING;

    /**
     * Lets show() and hide() fire onShown and onHidden only on a real change of visibility, never
     * on repeated calls.
     */
    private boolean hidden;

    /**
     * Only compared against loadingView inside showMainView.
     */
    private View mainView;

    /**
     * Milliseconds from the last setTimes call, used to turn the seek bar's percent back into a
     * time.
     */
    private int totalTime = 0;

    private AudioManager mAudioManager;

    public FullMovieControllerOverlay(Context context)
    {
        super(context);

        mContext = context;

        // attachToRoot is true, so the layout's children become children of this view, and the
        // findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(
                R.layout.view_movie_controller_final, this, true);

        topBarView = (LinearLayout) findViewById(R.id.full_player_ll_topbar);
        cancelButtonView = (ImageButton) findViewById(R.id.full_player_ib_titlebar_cancel);
        cancelButtonView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.full_player_tv_titlebar_title);
        playPauseReplayView = (ImageView) findViewById(R.id.full_player_btn_pause);
        playPauseReplayView.setOnClickListener(this);
        fullPlayerView = (ImageView) findViewById(R.id.full_player_btn_full);
        fullPlayerView.setOnClickListener(this);
        mVolumeBtn = (ImageView) findViewById(R.id.full_player_btn_volume);
        mVolumeBtn.setOnClickListener(this);

        mFullPlayerLogo = (ImageView) findViewById(R.id.full_player_logo);
        // The logo's drawable in the layout must be an AnimationDrawable, otherwise this cast
        // throws.
        AnimationDrawable anim = (AnimationDrawable) mFullPlayerLogo
                .getDrawable();
        anim.start();
        loadingView = (ProgressBar) findViewById(R.id.player_pb_loading);

        bottomBarView = (RelativeLayout) findViewById(R.id.full_player_controller_bottom);

        currentTimeView = (TextView) findViewById(R.id.full_player_tv_start_time);
        seekTimeBarView = (SeekBar) findViewById(R.id.full_player_sb_time_seeker);
        seekTimeBarView.setOnSeekBarChangeListener(this);
        endTimeView = (TextView) findViewById(R.id.full_player_tv_end_time);

        mVolumeSeekBar = (VerticalSeekBar) findViewById(R.id.full_player_sb_volume_seeker);
        mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        // The slider range equals the music stream's own range, so a progress value is the stream
        // volume index itself.
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVolumeSeekBar.setMax(max);
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVolumeSeekBar.setProgress(current);
        mVolumeSeekBar.setOnSeekBarChangeListener(this);

        mVolumeView = findViewById(R.id.full_player_volume_view);

        handler = new Handler();

        startHidingRunnable = new Runnable()
        {
            public void run()
            {
                startHiding();
            }
        };

        hideAnimation = AnimationUtils.loadAnimation(context,
                R.anim.player_out);
        hideAnimation.setAnimationListener(this);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        // Starts with every control invisible; no listener exists yet, so the change to hidden
        // reports nothing.
        hide();
    }

    @Override
    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    @Override
    public void setCanReplay(boolean canReplay)
    {
        this.canReplay = canReplay;
    }

    @Override
    public View getView()
    {
        return this;
    }

    // Shows the "Pause" button.
    @Override
    public void showPlaying()
    {
        state = State.PLAYING;
        showMainView(playPauseReplayView);
    }

    // Shows the "Play" button.
    @Override
    public void showPaused()
    {
        state = State.PAUSED;
        showMainView(playPauseReplayView);
    }

    // Shows the "Replay" button.
    @Override
    public void showEnded()
    {
        state = State.ENDED;
        showMainView(playPauseReplayView);
    }

    // Show action progress; hide both "Play" and "Pause" buttons.
    @Override
    public void showLoading()
    {
        state = State.LOADING;
        showMainView(loadingView);
    }

    @Override
    public void showErrorMessage(String message)
    {
        state = State.ERROR;
        // The video cannot be played, so no main view is shown.
        showMainView(null);

        // Shows a fixed short toast; the message argument is not displayed.
        ToastUtil.ToastShort("播放失败");
    }

    @Override
    public void resetTime()
    {
        // With totalTime 0, setTimes takes the zero-progress branch, and both labels read "00:00".
        setTimes(0, 0, 0);
    }

    // Update the parameters of the time bar.
    @Override
    public void setTimes(int currentTime, int totalTime, int bufferpercentage)
    {
        this.totalTime = totalTime;
        String videoCurrentTime = stringForTime(currentTime);
        String videoTotalTime = stringForTime(totalTime);

        currentTimeView.setText(videoCurrentTime);
        endTimeView.setText(videoTotalTime);
        // Buffer progress is applied as given, in the same percent scale as the main progress.
        seekTimeBarView.setSecondaryProgress(bufferpercentage);

        if (totalTime != 0)
        {
            // Example: currentTime 90000 and totalTime 360000 give 9000000 / 360000 = 25. The
            // product is int arithmetic, so currentTime must stay below 21474837 ms.
            int progress = (currentTime * 100) / totalTime;
            seekTimeBarView.setProgress(progress);
        } else
        {
            seekTimeBarView.setProgress(0);
        }
    }

    /**
     * get current progress
     */
    public int getProgress(){
        return seekTimeBarView == null ? 0 : seekTimeBarView.getProgress();
    }

    @Override
    public void setVideoTitle(String title)
    {
        // A null or empty title hides the view. A later show() makes it visible again through
        // updateViews, now with empty text.
        if (TextUtils.isEmpty(title))
        {
            titleView.setVisibility(View.INVISIBLE);
            titleView.setText("");
        } else
        {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * 设置音量信息
     *
     * @param position
     */
    public void setVolumeProgresss(int position)
    {
        // Reveals hidden controls and the volume panel before moving the slider. Setting progress
        // from code reaches onProgressChanged with fromUser false, which returns early, so the
        // stream volume is not written back.
        if (mVolumeSeekBar != null)
        {
            if (hidden) // 如果当前UI处于隐藏在状态的，需要让UI显示
            {
                show();
            }
            showVolumeView(true);
            mVolumeSeekBar.setProgress(position);

            if (position <= 0)
            {
                mVolumeBtn.setImageResource(R.drawable.vol_none);
            } else
            {
                mVolumeBtn.setImageResource(R.drawable.volume_btn_bg);
            }
        }
    }


    /**
     * 设置全屏按钮显示状态
     *
     * @param hideState true隐藏 false显示
     */
    public void setShowStateFullPlayView(boolean hideState)
    {
        // Edits the existing layout params in place; the new margin applies on the next layout
        // pass, such as the requestLayout in updateViews.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mVolumeView.getLayoutParams();
        if (hideState)
        {
            fullPlayerView.setVisibility(View.GONE);

            layoutParams.rightMargin = DisplayUtil.dipToPx(MARGIN_WITHOUT_FULL);

        } else
        {
            fullPlayerView.setVisibility(View.VISIBLE);
            layoutParams.rightMargin = DisplayUtil.dipToPx(MARGIN_WITH_FULL);
        }
    }

    private String stringForTime(long timeMs)
    {
        // The cast applies before the division. Example: 3725000 ms gives 3725 s, so 1 hour, 2
        // minutes and 5 seconds, shown as "1:02:05"; 65000 ms has no hours and shows as "01:05".
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes,
                seconds).toString() : String.format("%02d:%02d", minutes,
                seconds).toString();
    }

    @Override
    public void hide()
    {
        boolean wasHidden = hidden;
        hidden = true;
        topBarView.setVisibility(View.INVISIBLE);
        cancelButtonView.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.INVISIBLE);
        playPauseReplayView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        mFullPlayerLogo.setVisibility(View.INVISIBLE);

        bottomBarView.setVisibility(View.INVISIBLE);
        mVolumeBtn.setVisibility(View.INVISIBLE);
        mVolumeView.setVisibility(View.INVISIBLE);
        currentTimeView.setVisibility(View.INVISIBLE);
        seekTimeBarView.setVisibility(View.INVISIBLE);
        endTimeView.setVisibility(View.INVISIBLE);

        // A hidden overlay takes focus so that onKeyDown receives the next key and can show the
        // controls; show() gives focus up again.
        setFocusable(true);
        requestFocus();
        if ((listener != null) && (wasHidden != hidden))
        {
            listener.onHidden();
        }
    }

    private void showMainView(View view)
    {
        mainView = view;
        // show() recomputes this visibility from the state in updateViews right afterwards.
        loadingView.setVisibility(mainView == loadingView ? View.VISIBLE
                : View.INVISIBLE);

        show();
    }

    public void showVolumeView(boolean showVolumeSeekBar)
    {
        if (showVolumeSeekBar)
        {
            mVolumeView.setVisibility(View.VISIBLE);
        } else
        {
            mVolumeView.setVisibility(View.GONE);
        }
    }

    /**
     * Resynchronizes the slider and mute icon with the current stream volume without showing the
     * controls.
     */
    public void updateVolumeView()
    {
        int current = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        mVolumeSeekBar.setProgress(current);
        if (current <= 0)
        {
            mVolumeBtn.setImageResource(R.drawable.vol_none);
        } else
        {
            mVolumeBtn.setImageResource(R.drawable.volume_btn_bg);
        }
    }

    @Override
    public void show()
    {
        boolean wasHidden = hidden;
        hidden = false;

        updateViews();

        setVisibility(View.VISIBLE);
        setFocusable(false);

        if ((listener != null) && (wasHidden != hidden))
        {
            listener.onShown();
        }
        // Each show restarts the countdown, so user activity keeps the controls visible for
        // another 2500 ms.
        maybeStartHiding();
    }

    private void maybeStartHiding()
    {
        // Removing the pending runnable first keeps repeated calls from stacking fades. Only
        // PLAYING schedules one, so paused, ended, loading and error screens stay visible.
        cancelHiding();
        if (state == State.PLAYING)
        {
            handler.postDelayed(startHidingRunnable, 2500);
        }
    }

    public void startHiding()
    {
        // Each visible bar may finish the fade and call hide(). After the first call the overlay
        // is already hidden, so later calls report nothing.
        startHideAnimation(topBarView);
        startHideAnimation(bottomBarView);
        startHideAnimation(playPauseReplayView);
        startHideAnimation(mVolumeView);
    }

    private void startHideAnimation(View view)
    {
        if (view.getVisibility() == View.VISIBLE)
        {
            view.startAnimation(hideAnimation);
        }
    }

    private void cancelHiding()
    {
        handler.removeCallbacks(startHidingRunnable);
        // Detaches the shared fade from each view so that a fade which has started no longer
        // drives these views.
        topBarView.setAnimation(null);
        bottomBarView.setAnimation(null);
        playPauseReplayView.setAnimation(null);
        mVolumeView.setAnimation(null);
    }

    @Override
    public void onAnimationStart(Animation animation)
    {

    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Hides every control, including those that never started the fade.
        hide();
    }

    private enum State
    {
        PLAYING, PAUSED, ENDED, ERROR, LOADING
    }

    @Override
    public void onClick(View v)
    {
        if (listener != null)
        {
            switch (v.getId())
            {
                // The cancel button and the full-screen button both leave the player.
                case R.id.full_player_ib_titlebar_cancel:
                case R.id.full_player_btn_full:
                    listener.onExit();
                    break;
                case R.id.full_player_btn_pause:
                    // In ENDED the button means replay, and only when replay is allowed. In
                    // LOADING and ERROR clicks are ignored.
                    if (state == State.ENDED)
                    {
                        if (canReplay)
                        {
                            listener.onReplay();
                        }
                    } else if (state == State.PAUSED || state == State.PLAYING)
                    {
                        listener.onPlayPause();
                    }
                    break;
                case R.id.full_player_btn_volume:
                    if (mVolumeView.getVisibility() == View.VISIBLE)
                    {
                        mVolumeView.setVisibility(View.GONE);
                    } else
                    {
                        // show() runs updateViews, which sets the volume panel invisible, so the
                        // panel is made visible only after show() returns.
                        int current = mAudioManager
                                .getStreamVolume(AudioManager.STREAM_MUSIC);
                        mVolumeSeekBar.setProgress(current);
                        show();
                        mVolumeView.setVisibility(View.VISIBLE);
                        if (current <= 0)
                        {
                            mVolumeBtn.setImageResource(R.drawable.vol_none);
                        } else
                        {
                            mVolumeBtn.setImageResource(R.drawable.volume_btn_bg);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Any key reveals hidden controls, and the key is still handled normally by the parent.
        if (hidden)
        {
            show();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only touches that no child consumed toggle the controls, on finger-up or cancel.
        // Returning true keeps the whole gesture here so that ACTION_UP arrives.
        if (!super.onTouchEvent(event))
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (hidden)
                        show();
                    else
                        hide();
                    break;
            }
        }

        return true;
    }

    private void updateViews()
    {
        // Visibility changes are skipped while hidden, so hide() remains the only source of truth
        // then.
        if (hidden)
            return;
        topBarView.setVisibility(View.VISIBLE);
        cancelButtonView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        bottomBarView.setVisibility(View.VISIBLE);
        // The volume panel always reopens as invisible; only the volume button or
        // setVolumeProgresss shows it again.
        mVolumeView.setVisibility(View.INVISIBLE);
        currentTimeView.setVisibility(View.VISIBLE);
        endTimeView.setVisibility(View.VISIBLE);
        seekTimeBarView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        mFullPlayerLogo.setVisibility(View.VISIBLE);
        mVolumeBtn.setVisibility(View.VISIBLE);
        playPauseReplayView.setVisibility(View.VISIBLE);
        // Only PLAYING gets the pause icon; PAUSED, ENDED and the other states show the play icon.
        playPauseReplayView
                .setImageResource(state == State.PAUSED ? R.drawable.full_player_play
                        : state == State.PLAYING ? R.drawable.full_player_pause
                        : R.drawable.full_player_play);
        // && binds tighter than ||, so ENDED counts here only when canReplay is false. Example:
        // ENDED with canReplay true keeps the button visible and the spinner gone.
        playPauseReplayView
                .setVisibility((state == State.LOADING || state == State.ERROR || state == State.ENDED
                        && !canReplay) ? View.GONE : View.VISIBLE);
        loadingView
                .setVisibility((state == State.LOADING || state == State.ERROR || state == State.ENDED
                        && !canReplay) ? View.VISIBLE : View.GONE);
        // The animated logo appears only while loading.
        mFullPlayerLogo
                .setVisibility((state == State.LOADING) ? View.VISIBLE
                        : View.GONE);
        // The seek bar, full-screen button and volume button are disabled under the same condition
        // that hides the play button.
        seekTimeBarView.setEnabled(!(state == State.LOADING || state == State.ERROR || (state == State.ENDED && !canReplay)));
        fullPlayerView.setEnabled(!(state == State.LOADING
                || state == State.ERROR || (state == State.ENDED && !canReplay)));
        mVolumeBtn.setEnabled(!(state == State.LOADING
                || state == State.ERROR || (state == State.ENDED && !canReplay)));

        int current = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        if (current <= 0)
        {
            mVolumeBtn.setImageResource(R.drawable.vol_none);
        } else
        {
            mVolumeBtn.setImageResource(R.drawable.volume_btn_bg);
        }

        requestLayout();
    }

    //
    // SeekBar$OnSeekBarChangeListener
    //

    @Override
    public void onProgressChanged(SeekBar bar, int progress,
                                  boolean fromUser)
    {
        // Changes made from code by setTimes are ignored here, so only drags report seeks.
        if (!fromUser)
        {
            return;
        }
        cancelHiding();
        // Example: totalTime 200000 ms and progress 30 give 60000 ms.
        int time = totalTime * progress / 100;
        listener.onSeekMove(time);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar)
    {
        // Keeps the controls up for the whole drag; onStopTrackingTouch restarts the countdown.
        cancelHiding();
        listener.onSeekStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar)
    {
        maybeStartHiding();
        // The same percent-to-milliseconds conversion, with the multiplication in the other order.
        int time = bar.getProgress() * totalTime / 100;
        listener.onSeekEnd(time);
    }

    @Override
    public void onProgressChanged(VerticalSeekBar volumeSeekbar,
                                  int progress, boolean fromUser)
    {
        if (!fromUser)
        {
            return;
        }

        cancelHiding();
        // Flags 0 changes the volume without the system volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                0);
        if (progress <= 0)
        {
            mVolumeBtn.setImageResource(R.drawable.vol_none);
        } else
        {
            mVolumeBtn.setImageResource(R.drawable.volume_btn_bg);
        }

    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar volumeSeekbar)
    {
        cancelHiding();
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar volumeSeekbar)
    {
        // Restarts the auto-hide countdown if the video is playing, as after a time-bar drag.
        maybeStartHiding();
    }

}
