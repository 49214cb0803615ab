/*
 * Shows a decoded movie through an OpenGL ES 2 surface, drives playback and reports progress. init
 * installs a PlayerSurfaceRenderer that draws only on request. When the renderer's GL thread
 * creates its SurfaceTexture it calls back here; that callback stores the texture and wakes a
 * startPlay waiting on mSurfaceObject. startPlay then wraps the texture in a Surface for a
 * MoviePlayer, so each decoded frame fires onFrameAvailable and requests one render. init must run
 * before startPlay, setCameraFilter and setProfileSize, which use objects it creates.
 */
package com.iqiyi.video.camcorder;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

public class PlayerGLView extends GLSurfaceView implements
		SurfaceTexture.OnFrameAvailableListener,
		IGLSurfaceCreatedListener,
		MoviePlayer.FrameCallback, MoviePlayer.PlayerFeedback {
	private static final String TAG = "PlayerGLView";

	private File mOutputFile;
	private boolean mLoop;
	private long mTotalDuration;
	int mAngle;

	PlayerSurfaceRenderer mRenderer;
	MoviePlayer mPlayer;

	private SurfaceTexture mPreviewST;
    private IVideoProgressListener mProgressListener;
    private IGLSurfaceCreatedListener mSurfaceCreatedListener;

	private String mAppFilesPath;
	private Camera mCamera;
	
	private int mCameraPreviewWidth;
    private int mCameraPreviewHeight;

	/**
	 * Static, so every view shares one encoder; the renderer asks it whether a recording is still
	 * running each time a GL surface is recreated.
	 */
	private static TextureMovieEncoder sVideoEncoder = new TextureMovieEncoder();

	private Object mSurfaceObject;
    private boolean mSurfaceCreated;
	
	public PlayerGLView(Context context) {
		super(context);
		initView();
	}

	public PlayerGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		mRenderer = null;
		mSurfaceCreated = false;
	}

	@Override
	public void endOfAudio() {
	}

	@Override
	public void endOfVideo() {
        if (mProgressListener != null) {
            mProgressListener.onVideoProgress(1.0);
        }
	}

	public void init(String appFilesPath) {
		setEGLContextClientVersion(2);

		mAppFilesPath = appFilesPath;
		this.mSurfaceObject = new Object();

		mRenderer = new PlayerSurfaceRenderer(this, mAppFilesPath, sVideoEncoder);
		setRenderer(mRenderer);
		// The renderer draws only when requestRender is called, which onFrameAvailable does once
		// per decoded frame.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surface) {
		requestRender();
	}


	@Override
	public void onGLSurfaceCreatedListener(SurfaceTexture surface) {
		this.mPreviewST = surface;
		// The flag is set under the lock startPlay waits on, so a waiting startPlay is woken and a
		// later one sees the flag and does not block.
		synchronized(this.mSurfaceObject) {
		    this.mSurfaceObject.notify();
		    this.mSurfaceCreated = true;
		}
		if (mSurfaceCreatedListener != null) {
			mSurfaceCreatedListener.onGLSurfaceCreatedListener(surface);
		}
	}

	public void pausePlay() {
	    Log.i(TAG, "pausePlay");
	    if (this.mPlayer != null) {
	        this.mPlayer.pausePlay();
	    }
	}

	@Override
	public void playbackStopped() {
	}

	@Override
	public void postAudioRender(byte[] buffer, int len, long ptsUsec) {
	}

	@Override
	public void postVideoRender(long ptsUsec) {
	    // The total duration is taken in milliseconds against a microsecond timestamp: a frame at
	    // 2,500,000 us in a 5000 ms movie gives 2500000 / 5000000 = 0.5.
	    double progress = (double)ptsUsec/(mTotalDuration*1000);
	    if (mProgressListener != null) {
	        mProgressListener.onVideoProgress(progress);
	    }
	}

	@Override
	public void preRender(long ptsUsec) {
	}

	public void release() {
		onPause();
		// notifyPausing deletes GL objects, so it is queued to run on the renderer's thread rather
		// than called here.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.notifyPausing();
			}
		});
	}

	public void resumePlay() {
        Log.i(TAG, "resumePlay");
        if (this.mPlayer != null) {
            this.mPlayer.resumePlay();
        }
    }

	public void setCameraFilter(final CameraFilter aFilterA, final CameraFilter aFilterB, final float aFilterAPercent) {
		mRenderer.changeFilterMode(aFilterA, aFilterB, aFilterAPercent);
	}

	public void setLogo(boolean aLogoEnable) {
		if (mRenderer != null) {
			mRenderer.setLogo(aLogoEnable);
		}
	}

	public void setLoopMode(boolean aLoop) {
	    // Read only when startPlay builds a player, so it affects the next playback, not the
	    // current one.
	    mLoop = aLoop;
	}

    public void setOnGLSurfaceCreatedListener(IGLSurfaceCreatedListener listener) {
    	mSurfaceCreatedListener = listener;
    }

    public void setOnVideoProgressListener(IVideoProgressListener listener) {
        mProgressListener = listener;
    }

	public void setProfileSize(int aWidth, int aHeight) {
	    // The renderer allocates its offscreen textures at the profile size when the GL surface is
	    // created, so this must come before that to size them.
	    mRenderer.setProfileSize(aWidth, aHeight);
	}

	public void startPlay(String movie_path, long totalDuration, int angle) {
	    Log.i(TAG, "startPlay");
	    try {
	    	// Wait until the renderer has created the SurfaceTexture.
	    	synchronized(this.mSurfaceObject) {
		    	if( this.mSurfaceCreated == false ) {
		    		this.mSurfaceObject.wait();
		    	}
	    	}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        mTotalDuration = totalDuration;
	    mAngle = angle;
		// Each frame the player writes into the Surface below then triggers requestRender through
		// this view.
		mPreviewST.setOnFrameAvailableListener(this);
		Surface surface = new Surface(mPreviewST);
		mPlayer = null;
		try {
            mPlayer = new MoviePlayer(
                    new File(movie_path), surface, this, true, mTotalDuration);
        } catch (IOException ioe) {
            Log.e(TAG, "Unable to play movie", ioe);
            surface.release();
            return;
        }
        mPlayer.setLoopMode(mLoop);
        // Captured in a final local so the queued task uses this player even if stopPlay clears
        // mPlayer first.
        final MoviePlayer player = mPlayer;
        // setInputVideoSize must run on the GL thread alongside onDrawFrame, so it is queued;
        // until it runs the renderer skips drawing because its input size is unset.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setInputVideoSize(player.getVideoWidth(), player.getVideoHeight(), mAngle);
            }
        });
        mPlayer.startPlay();
	}

	public void stopPlay() {
		Log.i(TAG, "stopPlay");
	    if (this.mPlayer != null) {
	        this.mPlayer.stopPlay();
	        // Clearing mPlayer makes pausePlay and resumePlay no-ops until the next startPlay.
	        this.mPlayer = null;
	    }
	}
}
