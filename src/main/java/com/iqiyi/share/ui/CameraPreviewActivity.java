/*
 * Plays back a recorded video whose file path arrives in the "video_path" extra, and lets the user
 * either return that path as an OK result or cancel. The field videoPosition is the shared resume
 * point: every pause (on touch or in onPause) saves the current position into it, and every start
 * (play button, touch, startPlayback) seeks to it first. onResume schedules a ResumeDelayTask half
 * a second later and keeps the screen on while visible; onPause clears that flag.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.iqiyi.share.R;

public class CameraPreviewActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	VideoView videoView;
	private ImageView playButton;
	private ImageView cancelButton;
	private ImageView submitButton;
	private String path;
	View mSwtichCameraLayout;
	/**
	 * Resume point in milliseconds, as returned by VideoView.getCurrentPosition; 0 means play from
	 * the start.
	 */
	private int videoPosition = 0;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
    	finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview_video_start:
			videoView.seekTo(videoPosition);
			videoView.start();
			playButton.setVisibility(View.INVISIBLE);
			break;
		case R.id.preview_video_submit:
			// Both submit and cancel make the switch-camera layout visible and lock portrait
			// orientation before finishing; only submit attaches the path, under
			// "key_result_preview_video_path", with RESULT_OK.
			mSwtichCameraLayout = findViewById(R.id.cb_switch_window_layout);
			mSwtichCameraLayout.setVisibility(View.VISIBLE);
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Intent data = new Intent();
			data.putExtra("key_result_preview_video_path", path);
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		case R.id.preview_video_cancel:
			mSwtichCameraLayout = findViewById(R.id.cb_switch_window_layout);
			mSwtichCameraLayout.setVisibility(View.VISIBLE);
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	setResult(Activity.RESULT_CANCELED);
        	finish();
			break;
		}
		
	}


    
    /**
     * Loads the file from path, registers a completion listener and starts from videoPosition, so
     * after a pause the clip continues where it stopped rather than at 0.
     */
    final void startPlayback() {
    	videoView.setVideoPath(path);
    	videoView.setOnCompletionListener(new PlaybackCompleteListener(this));
    	videoView.seekTo(videoPosition);
    	videoView.start();
    	playButton.setVisibility(View.GONE);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and fullscreen flag are set before any content is added, since
		// requestWindowFeature must precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		setContentView(R.layout.activity_camera_preview);
		// Null if the launching intent has no "video_path" extra; the value is passed to
		// setVideoPath and returned as the result unchanged.
		path = getIntent().getStringExtra("video_path");
		videoView = (VideoView)findViewById(R.id.crop_video_view);
		videoView.setOnTouchListener(this);
		playButton = (ImageView) findViewById(R.id.preview_video_start);
		playButton.setOnClickListener(this);
		submitButton = (ImageView)findViewById(R.id.preview_video_submit);
		submitButton.setOnClickListener(this);
		cancelButton = (ImageView)findViewById(R.id.preview_video_cancel);
		cancelButton.setOnClickListener(this);
		mSwtichCameraLayout = findViewById(R.id.cb_switch_window_layout);
		mSwtichCameraLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoView.stopPlayback();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is saved only while actually playing, so pausing an already stopped view
		// keeps the earlier resume point.
		if(videoView.isPlaying()){
			videoView.pause();
			videoPosition = videoView.getCurrentPosition();
			playButton.setVisibility(View.VISIBLE);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
    protected void onResume() {
        super.onResume();
        
        // The Handler is created on the main thread, so the task runs there after 500 ms.
        new Handler().postDelayed(new ResumeDelayTask(this), 500);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the video toggles playback: either pause and remember the position, or seek
		// back to it and resume; the play button is shown only while paused.
		if(videoView.isPlaying()){
			videoView.pause();
			videoPosition = videoView.getCurrentPosition();
			playButton.setVisibility(View.VISIBLE);
		}else{
			videoView.seekTo(videoPosition);
			videoView.start();
			playButton.setVisibility(View.INVISIBLE);
		}
		boolean result = super.onTouchEvent(event);
		
		Log.d("xxxx", "onTouch " + event.getAction() + " return = " + result);
		return result;
	}
	
}
