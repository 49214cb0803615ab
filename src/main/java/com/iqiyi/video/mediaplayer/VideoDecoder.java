/*
 * Drives a single video player through static state: the path and GL texture id stored by
 * setVideoInfo feed prepare, which builds a MediaPlayerLogicLayer, renders its output into a
 * SurfaceTexture on that texture, and reapplies the last volume. setVideoInfo must run before
 * prepare, because prepare reads mVideoInfo without a null check. The listener's onVideoPrepared
 * raises mIsPrepared, after which updateST latches new frames into the texture. It also raises
 * mSeekCrossTrack, which seek consumes once for a texture id other than the current one. Pause,
 * continue and volume calls are kept in static fields, so the next prepare picks them up.
 */
package com.iqiyi.video.mediaplayer;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

public class VideoDecoder {
	private static VideoDecoder mInstance;
	/**
	 * A single listener is passed to every player layer that prepare creates; its prepared
	 * callback sets the static flags below.
	 */
	private static IVideoListener mListener = new IVideoListener();
	private static SurfaceTexture mSurfaceTexture;
	private static boolean mIsPlaying = true;
	private static MediaPlayerLogicLayer mMediaPlayerLogicLayer = null;
	private static final String TAG = "VideoDecoder";
	private static float mVolume = 1f;
	private static VideoInfo mVideoInfo;
	static long fpsStartTime;
	private static long fpsUpdateStartTime;
	static int numFrames;
	private static int numUpdateFrames;
	static boolean mSeekCrossTrack, mIsPrepared;
	private VideoDecoder() {
	}

	public static int getDuration() {
		return (mMediaPlayerLogicLayer != null) ? mMediaPlayerLogicLayer
				.getDuration() : 0;

	}

	public static int getHeight() {
		return (mMediaPlayerLogicLayer != null) ? mMediaPlayerLogicLayer
				.getHeight() : 0;

	}

	/**
	 * Besides returning the singleton, exits any current player layer and resets mIsPlaying to
	 * true, so calling it ends playback in progress.
	 */
	public static VideoDecoder getInstance() {
		mIsPlaying = true;
		if (mListener == null) {
			mListener = new IVideoListener();
		}
		if (mMediaPlayerLogicLayer != null) {
			mMediaPlayerLogicLayer.exit();
		}
		mMediaPlayerLogicLayer = null;
		if (mInstance == null) {
			mInstance = new VideoDecoder();
		}
		return mInstance;
	}

	/**
	 * Gives the fraction played, in 0..1 while position does not exceed duration. With no layer,
	 * duration stays 1 and the result is 0, and a duration of 0 or less also gives 0. Example:
	 * 2500 of 10000 gives 0.25.
	 */
	public static float getPlayProcess() {
		int position = 0, duration = 1;
		if (mMediaPlayerLogicLayer != null) {
			position = mMediaPlayerLogicLayer.getCurrentPosition();
			duration = mMediaPlayerLogicLayer.getDuration();
		}
		return duration > 0 ? (float) position / (float) duration : 0f;
	}

	public static int getWidth() {
		return (mMediaPlayerLogicLayer != null) ? mMediaPlayerLogicLayer
				.getWidth() : 0;
	}

	public static void prepare() {
		Log.i(TAG, "prepare");
		// Releasing first tears down any previous layer and SurfaceTexture, so only one decoder
		// holds the texture.
		release();
		mMediaPlayerLogicLayer = new MediaPlayerLogicLayer(mListener);
		mMediaPlayerLogicLayer.stopPlayback();

		mMediaPlayerLogicLayer.setId(mVideoInfo.getTexId());
		mMediaPlayerLogicLayer.setVideoPath(mVideoInfo.getPath());
		
		mSurfaceTexture = new SurfaceTexture(mVideoInfo.getTexId());
		// Counts frames delivered to the texture and logs the rate once more than 1000 ms have
		// passed since fpsStartTime; for example, 45 frames over 1500 ms logs 30.0.
		mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
			@Override
			public void onFrameAvailable(SurfaceTexture surfaceTexture) {
				numFrames++;
				long elapsedTime = System.currentTimeMillis() - fpsStartTime;
				if ((elapsedTime) > 1000) {
					Log.i("DEMO", "Frames per second: "
							+ (float) numFrames * 1000
							/ elapsedTime + " (" + numFrames + " frames in " + elapsedTime
							+ " ms)"); 
					fpsStartTime = System.currentTimeMillis();
					numFrames = 0;
				}
			}
		});
		
		final Surface s = new Surface(
				mSurfaceTexture);

		mMediaPlayerLogicLayer.openVideo(s);
		Log.i(TAG, "prepare setVideoInfo path =" + mVideoInfo.getPath());
		Log.i(TAG, "prepare setVideoInfo texid =" + mVideoInfo.getTexId());
		// The local Surface is released right after openVideo receives it; the SurfaceTexture
		// itself stays alive until release().
		s.release();
		// mIsPlaying reflects the last toPause or toContinue, and mVolume the last setVolume, so
		// those settings carry over when the video is prepared again.
		mMediaPlayerLogicLayer.prepare(mIsPlaying);
		mMediaPlayerLogicLayer.setVolume(mVolume);
	}

	public static void release() {
		if (mMediaPlayerLogicLayer != null) {
			mMediaPlayerLogicLayer.exit();
			mMediaPlayerLogicLayer = null;
		}
		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
	}

	public static void seek(int tex_id, int position) {
		try {
			Log.i(TAG, "position =" + position);
			if (mMediaPlayerLogicLayer != null) {
				// Seeks only when the request targets the current texture. For another texture,
				// the first such call after a prepared callback just clears mSeekCrossTrack, and
				// later ones only log.
				if (mVideoInfo.getTexId() == tex_id) {
					mMediaPlayerLogicLayer.seekTo(position);
				} else {
					
					if (mSeekCrossTrack) {
						mSeekCrossTrack = false;

					} else {
						Log.i(TAG, "prepare not complete!!!");
					}
				}
			} else {
				mSeekCrossTrack = false;
			}
		} catch (IllegalStateException e) {
			Log.i(TAG, "IllegalStateException when seekto");
		}
	}
	
	public static void setVideoInfo(String path, int tex_id) {
		Log.i(TAG, "setVideoInfo path =" + path);
		Log.i(TAG, "setVideoInfo texid =" + tex_id);
		if (mVideoInfo == null)
			mVideoInfo = new VideoInfo(path, tex_id);
		else {
			mVideoInfo.setPath(path);
			mVideoInfo.setTexId(tex_id);
		}

	}

	public static void setVolume(float volume) {
		if (mMediaPlayerLogicLayer != null)
			mMediaPlayerLogicLayer.setVolume(volume);
		mVolume = volume;
	}

	public static void stop(int decoder_Id) {
		Log.i(TAG, "stop");
		if (mMediaPlayerLogicLayer != null) {
			mMediaPlayerLogicLayer.exit();
			mMediaPlayerLogicLayer = null;
		}
	}

	public static void toContinue() {
		Log.i(TAG, "toContinue");
		if (mMediaPlayerLogicLayer != null)
			mMediaPlayerLogicLayer.start();
		mIsPlaying = true;
	}

	
	public static void toPause() {
		try {
			if (mMediaPlayerLogicLayer != null)
				mMediaPlayerLogicLayer.pause();
			mIsPlaying = false;
		} catch (IllegalStateException e) {
			Log.e(TAG, "IllegalStateException when toPause");
		}
	}

	/**
	 * Must run on the thread whose GL context owns the texture, as SurfaceTexture.updateTexImage
	 * requires; before the prepared callback it only counts calls for the update-rate log.
	 */
	public static void updateST() {
		if (mIsPrepared && mSurfaceTexture != null)
			mSurfaceTexture.updateTexImage();
		
		numUpdateFrames++;
		long elapsedTime = System.currentTimeMillis() - fpsUpdateStartTime;
		if (elapsedTime > 1000) {
			Log.i("DEMO", "update Frames per second: "
					+ (float) numUpdateFrames * 1000
					/ elapsedTime + " (" + numUpdateFrames + " frames in " + elapsedTime
					+ " ms)"); 
			fpsUpdateStartTime = System.currentTimeMillis();
			numUpdateFrames = 0;
		}
	}

	/**
	 * Logs each player event; only onVideoPrepared changes state.
	 */
	static class IVideoListener implements IVideoPlayer {

		IVideoListener()
		{
			
		}

		@Override
		public  void onBufferingUpdate(int percent) {
			Log.i("VideoDecoder","onBufferingUpdate percent="+percent);
		}

		@Override
		public  void onVideoCompleted() {
			Log.i("VideoDecoder","onVideoCompleted");
		}

		@Override
		public  void onVideoError(int framework_err, int impl_err) {
			Log.e("VideoDecoder","onVideoError framework_err="+framework_err+"\timpl_err"+impl_err);
		}

		@Override
		public  void onVideoInfo(int what, int extra) {
			Log.i("VideoDecoder","onVideoInfo what="+what+"\textra="+extra);
		}

		@Override
		public  void onVideoPrepared() {
			Log.i("VideoDecoder","onVideoPrepared" );
			
			// mIsPrepared lets updateST start latching frames, and mSeekCrossTrack lets one seek
			// call for a different texture id be absorbed.
			VideoDecoder.mIsPrepared = true;
			VideoDecoder.mSeekCrossTrack = true;
		}

		@Override
		public  void onVideoSizeChanged(int width, int height) {
			Log.i("VideoDecoder","onVideoSizeChanged width="+width+"\theight="+height);
		}

	}
}
