/*
 * Wraps one android MediaPlayer behind a small state machine that tracks a current and a target
 * state, and forwards player events to an IVideoPlayer listener. Callers set a source with
 * setVideoPath or setVideoURI, then call openVideo(surface) and then prepare(isAutoStart), which
 * prepares synchronously. After that, start, pause, seekTo and stopPlayback or exit drive
 * playback. The MediaPlayer field is static, so every instance shares one player, and opening or
 * releasing through one instance affects the others. The second constructor adapts a gallery
 * renderer into the listener.
 */
package com.iqiyi.video.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import com.android.share.opengles.videodecoder.VideoDecoder;

import java.io.IOException;

public class MediaPlayerLogicLayer {
	/**
	 * Static, so it is shared across instances: openVideo on one instance releases a player that
	 * another instance opened.
	 */
	private static MediaPlayer mMediaPlayer = null;
	private int mId;
	private int mDuration;
	private String mUri;
	private Uri mVideoUri;
	private Context mContext;
	
	/**
	 * mCurrentState is where the player is now. mTargetState is what callers last asked for, and
	 * onPrepared reads it to decide whether to start when the size is still unknown.
	 */
	int mCurrentState = STATE_IDLE;
	int mTargetState = STATE_IDLE;
	int mCurrentBufferPercentage;
	int mSeekWhenPrepared;  // recording the seek position while preparing
	int mVideoWidth;
	int mVideoHeight;
	String TAG = "MediaPlayerLogicLayer";
	
	private static final int STATE_ERROR              = -1;
    private static final int STATE_IDLE               = 0;
    private static final int STATE_PREPARING          = 1;
    private static final int STATE_PREPARED           = 2;
    private static final int STATE_PLAYING            = 3;
    private static final int STATE_PAUSED             = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
	
    IVideoPlayer mVideoListener;
    
    private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener =
            new MediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                }
    };
    

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        // Tells the listener first, then applies any pending seek, then starts at once if the size
        // is valid. Otherwise it starts only when playback was already requested.
        public void onPrepared(MediaPlayer mp) {
        	Log.i("TAG","onPrepared");
            mCurrentState = STATE_PREPARED;
            mVideoListener.onVideoPrepared();
            
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            int seekToPosition = mSeekWhenPrepared;  // mSeekWhenPrepared may be changed after seekTo() call
            Log.i(TAG, "video size: "+mVideoWidth +"/"+mVideoHeight);
            Log.i(TAG, "seekToPosition ="+seekToPosition);
            // A stored position of 0 means there is no pending seek, so a seek to 0 is never
            // replayed here.
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                    start();
                } else {
                    Log.e(TAG, "bad video size height" + mVideoHeight + "\twidth="+mVideoWidth);
                // We don't know the video size yet, but should start anyway.
                // The video size might be reported to us later.
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
            }
        }
    };
    
    private MediaPlayer.OnCompletionListener mCompletionListener =
        new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            mVideoListener.onVideoCompleted();
        }
    };
    
    private MediaPlayer.OnInfoListener mInfoListener =
        new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            mVideoListener.onVideoInfo(what, extra);
            // Returning false tells MediaPlayer that the info event was not handled here.
            return false;
        }
    };
    
    private MediaPlayer.OnErrorListener mErrorListener =
        new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        	// The listener hears of the error before the states change. Returning true marks the
        	// error as handled, so MediaPlayer does not also fire the completion listener.
        	mVideoListener.onVideoError(framework_err, impl_err);
            Log.e(TAG, "Error: " + framework_err + "," + impl_err);
            mCurrentState = MediaPlayerLogicLayer.STATE_ERROR;
            mTargetState = MediaPlayerLogicLayer.STATE_ERROR;
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
        new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
        }
    };
	
    
    /**
     * PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED count as playback states, and so does any
     * other value not excluded here. Without a player this is false.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }
    
    public MediaPlayerLogicLayer(IVideoPlayer videoListener){
    	this.mVideoListener = videoListener;
    	Log.i(TAG,"PlayerGLView");
    	// Sizes stay 0 until prepare or a size-change callback reports real values.
    	mVideoWidth = 0;
    	mVideoHeight = 0;
    	mCurrentState = STATE_IDLE;
        mTargetState  = STATE_IDLE;
    }
    
    /**
     * For the gallery decoder: its renderer is told onStart(id) and onPrepared() once the player is
     * prepared, and onCompleted() at the end of the video. With a uri set through setVideoURI the
     * data source is opened through context, so content uris work too.
     */
    public MediaPlayerLogicLayer(Context context, VideoDecoder.IVideoRenderer renderer) {
        // this(...) has to come first, so the back reference is set right after construction.
        // onVideoPrepared dereferences it to read the id.
        this(new RendererListener(renderer));
        ((RendererListener) mVideoListener).layer = this;
        mContext = context;
    }

    /**
     * The player is stopped, reset and released in that order. Passing false keeps mTargetState,
     * which suspend and openVideo rely on.
     */
    private void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState  = STATE_IDLE;
            }
        }
    }

    public void exit() {
    	release(true);
    }

    public int getBufferPercentage() {
        // Returns the last percent from the buffering callback, or 0 when there is no player.
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    public int getCurrentPosition() {
        // Returns 0 instead of querying the player while it is idle, preparing or in error.
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
    	// Requires an opened player. The value comes straight from MediaPlayer, in milliseconds.
    	return mMediaPlayer.getDuration();
    }

    public int getHeight() {
        return mVideoHeight;
    }

    public int getId() {
        return mId;
    }

    public int getWidth() {
        return mVideoWidth;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @SuppressLint("NewApi")
    public void openVideo(Surface surface) {
    	
    	// With no path or uri set, an error is logged and no player is created.
    	if(mUri == null){
    		Log.e(TAG,"please check the uri");
    		
    	}else{
    		// Frees any earlier player but keeps the requested target state.
    		release(false);
            try {
                    mMediaPlayer = null;
                    mMediaPlayer = new MediaPlayer();
                    mDuration = -1;
                    mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
                    mMediaPlayer.setOnCompletionListener(mCompletionListener);
                    mMediaPlayer.setOnErrorListener(mErrorListener);
                    mMediaPlayer.setOnInfoListener(mInfoListener);
                    mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
                    mCurrentBufferPercentage = 0;
                
                    // A Uri with a Context goes through the Context overload, which also resolves
                    // content uris. Otherwise the string is handed over as a path or url.
                    if (mContext != null && mVideoUri != null) {
                        mMediaPlayer.setDataSource(mContext, mVideoUri);
                    } else {
                        mMediaPlayer.setDataSource(mUri);
                    }
                    // Frames render onto the caller's surface, and audio goes to the music stream
                    // at full volume.
                    mMediaPlayer.setSurface(surface);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setVolume(1.0f, 1.0f);
            
            }catch (IOException ex) {
                Log.e(TAG, "Unable to open content: " + mUri+ex);
                // On a bad source both states become ERROR and the error listener runs, which also
                // informs mVideoListener. mMediaPlayer stays allocated but unprepared.
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                return;
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "Unable to open content: " + mUri+ex);
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                return;
            }
    	}
    	
       
    }
   
    public void pause() {
        // Has no null or state check, so it requires a prepared player.
        mMediaPlayer.pause();
        mCurrentState = STATE_PAUSED;
        mTargetState = STATE_PAUSED;
    }

    /**
     * Prepares synchronously; if prepare() throws, the error listener is called and nothing is
     * started.
     */
    public void prepare(boolean isAutoStart) {
        Log.i(TAG,"prepare");
        Log.i(TAG,"mSeekWhenPrepared="+mSeekWhenPrepared);
        try {
                // Blocks until the player is prepared. The listener is notified before the new
                // width and height are read.
                mMediaPlayer.prepare();
                mVideoListener.onVideoPrepared();
                mVideoWidth = mMediaPlayer.getVideoWidth();
                mVideoHeight = mMediaPlayer.getVideoHeight();
        }catch (IllegalStateException e) {
        	Log.e(TAG,"IllegalStateException:"+e);
        	e.printStackTrace();
        	mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        	return;
        }catch (Exception e) {
        	Log.e(TAG,"Exception:"+e);
        	e.printStackTrace();
        	mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        	return;
        }
        
        // The state becomes PREPARED only after success, which lets seekTo below act on the player
        // instead of storing the position again.
        mCurrentState = STATE_PREPARED;
        if (mSeekWhenPrepared != 0) {
            seekTo(mSeekWhenPrepared);
        }

        // Without auto start, the target state records that playback was not requested.
        if (isAutoStart) {
            mMediaPlayer.start();
            mTargetState  = STATE_PLAYING;
        } else {
            mTargetState  = STATE_PREPARING;
        }
    }

    /**
     * Before the player is prepared, the position is kept in mSeekWhenPrepared for prepare() to
     * apply.
     */
    public void seekTo(int timeSeek) {
        // In a playback state the seek is applied at once and the pending position is cleared.
        // Otherwise only the position is stored.
        if (isInPlaybackState()) {
        	
            mMediaPlayer.seekTo(timeSeek);
            mSeekWhenPrepared = 0;
            
        } else {
            mSeekWhenPrepared = timeSeek;
        }
        Log.i(TAG,"seekTo");
        Log.i(TAG,"mSeekWhenPrepared="+mSeekWhenPrepared);
    }

    public void setId(int id) {
        mId = id;
    }

    public void setVideoPath(String path) {
        // A plain path clears any Uri, so openVideo uses setDataSource(String).
        mUri = path;
        mVideoUri = null;
    }

    public void setVideoURI(Uri uri) {
        mVideoUri = uri;
        // The string form is kept for the null check in openVideo and for logging.
        mUri = uri == null ? null : uri.toString();
    }

    /**
     * Returns the player to its idle state, keeping it for a new data source. Does nothing when
     * there is no player.
     */
    public void reset() {
        // Unlike stopPlayback and release, this keeps the MediaPlayer object.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public void start() {
        // Has no state check, so it requires a prepared, paused or completed player.
        mMediaPlayer.start();
        mCurrentState = STATE_PLAYING;
        mTargetState  = STATE_PLAYING;
    }

    public void stopPlayback() {
        // Unlike release(), this skips reset() and always clears the target state.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState  = STATE_IDLE;
        }
    }
    public void suspend() {
    	// Frees the player like exit(), but keeps mTargetState.
    	release(false);
    }

    /**
     * Passes the player events the gallery decoder's renderer knows on to it.
     */
    private static class RendererListener implements IVideoPlayer {
        private final VideoDecoder.IVideoRenderer renderer;
        /**
         * Set by the adapting constructor right after construction. Until then onVideoPrepared
         * would fail on it.
         */
        MediaPlayerLogicLayer layer;

        RendererListener(VideoDecoder.IVideoRenderer renderer) {
            this.renderer = renderer;
        }

        @Override
        public void onVideoPrepared() {
            // The id is whatever setId stored, or 0 if it was never set.
            renderer.onStart(layer.getId());
            renderer.onPrepared();
        }

        /**
         * Info, error, buffering and size events are dropped, because the renderer is not told of
         * them.
         */
        @Override
        public void onVideoInfo(int what, int extra) {
        }

        @Override
        public void onVideoError(int frameworkErr, int implErr) {
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onVideoCompleted() {
            renderer.onCompleted();
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }
    }
}
