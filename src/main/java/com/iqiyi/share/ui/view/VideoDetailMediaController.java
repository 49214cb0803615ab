/*
 * A video player's control bar overlay. It inflates a layout holding a bar with a loading spinner,
 * a progress bar, a play/pause button and a full-screen button, and the bar starts invisible.
 * Callers switch the bar between playing, paused and loading looks with show, showPauseBar and
 * showLoadingBar, and pass in playback position through updateProgress. While playing, a runnable
 * posted on a Handler fades the bar out 2.5 seconds later, and the animation listener hides the
 * container once the fade ends. Play/pause taps go to the VideoDetailControllerListener, which
 * must be set before that button is tapped.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.iqiyi.share.R;
import com.iqiyi.share.userinterface.VideoDetailControllerListener;
import com.iqiyi.share.utils.QLog;

public class VideoDetailMediaController extends RelativeLayout implements Animation.AnimationListener,View.OnClickListener{
	private RelativeLayout mContainer;
	private ProgressBar pbLoading;
	private ProgressBar pbProgress;
	private ImageView playBtn;
	private ImageView fullscreenBtn;
	
	private Context mContext;
	private Handler mHandler;
	private Animation hideAnimation;
	private int progress;
	/**
	 * Only setPlayingState writes this; show and onClick read it to choose the icon and whether to
	 * auto-hide.
	 */
	private boolean isPlaying = false;
	/**
	 * True while the fade-out runs, so onClick ignores play/pause taps during that window.
	 */
	private boolean isAnimationStart = false;
	private VideoDetailControllerListener listener;

	public VideoDetailMediaController(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public VideoDetailMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public VideoDetailMediaController(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(
			R.layout.view_video_detail_media_controller, this, true);
		mContainer = (RelativeLayout) findViewById(R.id.controller_bar);
		mContainer.setVisibility(View.INVISIBLE);
		pbLoading = (ProgressBar) findViewById(R.id.pb_wait_video);
		pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
		pbProgress.setProgress(0);
		playBtn = (ImageView) findViewById(R.id.iv_play_pause);
		fullscreenBtn = (ImageView) findViewById(R.id.iv_fullscreen);
		mHandler = new Handler();
		hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.player_out);
		hideAnimation.setAnimationListener(this);
		
		playBtn.setOnClickListener(this);
		fullscreenBtn.setOnClickListener(this);
	}

	/**
	 * Changes only the bar's width in pixels and keeps the other layout parameters from the XML.
	 */
	public void adjustSize(int len) {

		LayoutParams lp = (RelativeLayout.LayoutParams) mContainer
				.getLayoutParams();
		lp.width = len;

		mContainer.setLayoutParams(lp);

	}

	/**
	 * Stored as a truncated whole percentage: position 30000 of duration 120000 gives 0.25, so
	 * progress is 25. A negative position counts as 0. A zero or negative duration only logs and
	 * keeps the previous value.
	 */
	public void updateProgress(int position, int duration) {
		if (duration <= 0) {
			QLog.e("Invalide video duration");
		} else {
			double precent = (double) (position <= 0 ? 0 : position)
					/ (double) duration;
			progress = (int) (precent * 100);
			pbProgress.setProgress(progress);
		}
	}

	private Runnable mHideRunnalbe = new Runnable() {

		@Override
		public void run() {
			startHideAnimation();

		}
	};

	/**
	 * If the bar is already hidden, no fade starts, so onAnimationEnd does not fire for it.
	 */
	private void startHideAnimation() {
		if (mContainer.getVisibility() == View.VISIBLE) {
			mContainer.startAnimation(hideAnimation);
		}
	}

	/**
	 * Each call posts another delayed runnable without removing earlier ones.
	 */
	public void hide() {
		mHandler.postDelayed(mHideRunnalbe, 2500);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The fade only changes how the bar is drawn. Setting INVISIBLE here is what hides it and
		// makes isShown return false.
		isAnimationStart = false;
		mContainer.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		isAnimationStart = true;
	}

	public void setListener(VideoDetailControllerListener listener) {
		this.listener = listener;
	}

	public void setPlayingState(boolean isPlaying) {
		this.isPlaying = isPlaying;
		
		if (isPlaying) {
			
			playBtn.setImageResource(R.drawable.video_detail_control_pause);
		}else{
			playBtn.setImageResource(R.drawable.video_detail_control_play);
		}
		
	}

	public boolean isPlaying(){
		return isPlaying;
	}
	public View getFullScreenBtn(){
		return fullscreenBtn;
	}
	
	public void show() {
		fullscreenBtn.setEnabled(true);
		pbLoading.setVisibility(View.GONE);
		playBtn.setVisibility(View.VISIBLE);
		// While playing, an auto-hide is scheduled. While paused, any pending hide is cancelled so
		// the bar stays on screen.
		if (isPlaying) {
			mHandler.postDelayed(mHideRunnalbe, 2500);
			playBtn.setImageResource(R.drawable.video_detail_control_pause);
		}else{
			mHandler.removeCallbacks(mHideRunnalbe);
			playBtn.setImageResource(R.drawable.video_detail_control_play);
		}
		
		mContainer.setVisibility(View.VISIBLE);
	}
	
	public void showPauseBar(){
		mHandler.removeCallbacks(mHideRunnalbe);
		pbLoading.setVisibility(View.GONE);
		playBtn.setVisibility(View.VISIBLE);
		playBtn.setImageResource(R.drawable.video_detail_control_play);
		mContainer.setVisibility(View.VISIBLE);

	}
	
	public void showLoadingBar() {
		mHandler.removeCallbacks(mHideRunnalbe);
		pbLoading.setVisibility(View.VISIBLE);
		playBtn.setVisibility(View.GONE);
		mContainer.setVisibility(View.VISIBLE);
		// Full screen stays disabled during loading until show enables it again.
		fullscreenBtn.setEnabled(false);
	}
	
	/**
	 * Reports only the bar's own visibility, not whether this view and its parents are on screen.
	 */
	@Override
	public boolean isShown(){
		
		return mContainer.getVisibility() == View.VISIBLE;
	}
	
	public int getProgress(){
		return progress;
	}
	/**
	 * Cancels the pending fade and hides the bar at once, with no animation.
	 */
	public void hideimmediatly() {
		mHandler.removeCallbacks(mHideRunnalbe);
		mContainer.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onClick(View v) {
		
		
		// isPlaying is not changed here, so the icon only changes when the caller later calls
		// setPlayingState or show.
		switch (v.getId()) {
		case R.id.iv_play_pause:
			if(!isAnimationStart){
			
				if (isPlaying) {
					listener.onPause();
					mHandler.removeCallbacks(mHideRunnalbe);
				}else{
					// A progress of zero is taken to mean nothing has played yet, so playback
					// starts. Otherwise it resumes. Both paths schedule the auto-hide.
					if(pbProgress.getProgress() == 0){
						listener.OnStartPlay();
						hide();
					}else{
						listener.onContinuePlay();
						hide();
					}
				}
			}
			break;

		default:
			break;
		}
		
		
	}
	
}
