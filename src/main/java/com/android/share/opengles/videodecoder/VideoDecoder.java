/*
 * Decodes a video into an OpenGL texture by handing a SurfaceTexture built on that texture to a
 * media player engine, with at most one engine referenced at a time. All state is static and
 * shared. Callers record a path per texture id with setVideoPath, then call start(texId). start
 * builds the engine, seeks to any pending position and prepares it. Engine callbacks arrive
 * through the nested listener, which records the playing id, loops finished videos and signals the
 * GL state object. seekTo either seeks the live engine or stores the position for the next start.
 */
package com.android.share.opengles.videodecoder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;

import com.iqiyi.share.utils.QLog;
import com.android.share.opengles.iqiyigallery.IGLState;
import com.iqiyi.video.mediaplayer.MediaPlayerLogicLayer;
import com.iqiyi.video.mediaplayer.VideoInfo;

import java.util.HashMap;

public class VideoDecoder{


    private static final String TAG = "VideoDecoder";

    static ISurfaceTexture mIST;
    private static MediaPlayerLogicLayer mDecodeEngine;

    private static VideoDecoder mInstance;
    /**
     * Pending start position in milliseconds. The next start seeks to it and then resets it to 0.
     */
    private static int mPosition;
    /**
     * Texture id last reported through onStart, and -1 until then. seekTo seeks the live engine
     * only when its id matches this value.
     */
    static int mCurrentPlayerId;
    /**
     * Raw map from boxed texture id to the VideoInfo recorded by setVideoPath.
     */
    private static HashMap mVideoInfoMap;
    private static IGLState mInfo;
    static SurfaceTexture mSurfaceTexture;
    private static Context mContext;
    private static VideoDecoder.IVideoListener mListener;
    static boolean mCanContinue;
    /**
     * One-shot permission for seekTo to store a position for a track other than the current one.
     * seekTo clears it once it has been used.
     */
    static boolean mSeekCrossTrack;
    /**
     * Play flag passed to prepare in start. toContinue sets it and toPause clears it.
     */
    private static boolean mIsPlaying;

    private VideoDecoder(Context context) {
    }

    /**
     * Each call resets the shared fields, not only the first call: the path map starts empty, the
     * play flag is cleared, a new listener is made and the engine reference is dropped. Only the
     * instance object is created just once.
     */
    public static VideoDecoder getInstance(Context ctx , ISurfaceTexture iST ,IGLState state){
        mInfo = state;
        mVideoInfoMap = new HashMap();
        mIsPlaying = false;
        mContext = ctx;
        mListener = new VideoDecoder.IVideoListener();
        mIST = iST;
        mDecodeEngine = null;
        mCurrentPlayerId = -1;
        if(mInstance == null) {
            mInstance = new VideoDecoder(ctx);
        }
        return mInstance;
    }

    public static void onGLInitOK() {
        mInfo.OnGLInitOK();
    }

    /**
     * Exits the engine but keeps the reference and does not notify mIST, unlike stop.
     */
    public static  void releaseAll() {
        if (mDecodeEngine != null) {
          mDecodeEngine.exit();
        }

    }

    /**
     * Example with current id 3: seekTo(3, 5000) seeks the live engine. seekTo(4, 5000) stores
     * 5000 for the next start if mSeekCrossTrack is set; otherwise it only logs. With no engine,
     * the position is always stored. An IllegalStateException from the engine is logged and
     * swallowed.
     */
    public static void seekTo(int id, int msec) {
        try {
            QLog.d(TAG, "position =" + msec);
            if(mDecodeEngine != null ) {
                if (mCurrentPlayerId == id) {
                    QLog.d(TAG,"111");
                    mDecodeEngine.seekTo(msec);
                } else {
                    QLog.d(TAG,"222");
                    if (mSeekCrossTrack) {
                    QLog.d(TAG,"333");
                        mCanContinue = false;
                        VideoDecoder.setPosition(msec);
                        mSeekCrossTrack = false;
                    } else {
                        QLog.e(TAG,"prepare not complete!!!");
                    }
                }
            } else {
                QLog.d(TAG,"444");
                mCanContinue = false;
                VideoDecoder.setPosition(msec);
                mSeekCrossTrack = false;
            }
        } catch (IllegalStateException e) {
            QLog.e(TAG,"IllegalStateException when seekto");
        }

    }

    public static void setPosition(int position)
    {
        mPosition = position;
    }


    /**
     * Records the VideoInfo under TexID; a second call with the same TexID replaces the first.
     * This must run before start(TexID), which reads this entry.
     */
    @SuppressLint({"NewApi"})
    public static void setVideoPath(String path, int TexID ,int order) {
        QLog.d(TAG,"path =" + path);
        QLog.d(TAG,"texid =" + TexID);
        QLog.d(TAG,"order =" + order);
        VideoInfo info = new VideoInfo(order ,path , null ,null );
        mVideoInfoMap.put(Integer.valueOf(TexID), info);

    }

    /**
     * Creates a new engine on each call and replaces the previous reference. If no path was
     * recorded for texId, the map lookup returns null and getPath throws a NullPointerException.
     */
    public static void  start(int texId){
        QLog.d(TAG,"start");
        mDecodeEngine = new MediaPlayerLogicLayer(mContext, mListener);
        mDecodeEngine.stopPlayback();
        mDecodeEngine.setId(texId);
        Uri uri = Uri.parse(((VideoInfo)mVideoInfoMap.get(Integer.valueOf(texId))).getPath());
        mDecodeEngine.setVideoURI(uri);
        // The texture id is used as the GL texture name, so decoded frames land in that texture.
        mSurfaceTexture = new SurfaceTexture(texId);
        Surface surface = new Surface(mSurfaceTexture);

        mDecodeEngine.openVideo(surface);
        surface.release();
        // The pending position is applied once and then reset, so a later start begins at 0 unless
        // setPosition runs again.
        mDecodeEngine.seekTo(mPosition);
        if(mPosition != 0) {
            mPosition = 0;
        }
        mDecodeEngine.prepare(mIsPlaying);
    }

    /**
     * texId is ignored. mIST is told before the engine exits. Nulling the engine makes later
     * seekTo calls store their positions.
     */
    public static void stop(int texId){
        QLog.d(TAG,"stop");
        if (mDecodeEngine != null) {
            mIST.onVideoStop();
            mDecodeEngine.exit();
            mDecodeEngine = null;
        }
    }

    /**
     * With needCurrent false or no engine, only the flag changes, so the next prepare in start
     * receives true.
     */
    public static void toContinue(boolean needCurrent) {
        QLog.e(TAG,"1");
        QLog.e(TAG,"mSeekCrossTrack="+mSeekCrossTrack);
        if (mDecodeEngine != null && needCurrent) {
            QLog.e(TAG,"2");
            mDecodeEngine.start();
        }

        mIsPlaying = true;
        QLog.e(TAG,"3");
    }

    public static void toPause() {
        try {
            if(mDecodeEngine != null) {
                mDecodeEngine.pause();
            }
            // This runs only if pause did not throw, so a failed pause leaves the play flag set.
            mIsPlaying = false;
        } catch (IllegalStateException e) {
            QLog.e(TAG,"IllegalStateException when toPause");
        }

    }

   /**
    * Listener given to each engine in start. Its callbacks update the shared static state.
    */
   static class IVideoListener implements  VideoDecoder.IVideoRenderer{
        public IVideoListener() {
        }

        public void onStart(int id) {
            VideoDecoder.mCurrentPlayerId = id;
        }

        public void onRenderReady() {
            VideoDecoder.mInfo.onVideoComplete();
        }

        public void onRenderStop() {
            if(VideoDecoder.mDecodeEngine != null) {
                try {
                    VideoDecoder.mDecodeEngine.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
            	QLog.d(TAG, "notttttttttt null");
            }

        }

        /**
         * Loops playback: rewinds to 0 and starts again. Exceptions are only printed.
         */
        public void onCompleted() {
            if(VideoDecoder.mDecodeEngine != null) {
                try {
                    VideoDecoder.mDecodeEngine.seekTo(0);
                    VideoDecoder.mDecodeEngine.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        public void onSeekToComplete() {
            VideoDecoder.mInfo.onVideoComplete();
        }

        /**
         * Starts playback, which also sets mIsPlaying, and then signals the GL state.
         */
        public void onPrepared() {
            VideoDecoder.toContinue(true);
            VideoDecoder.mInfo.onVideoComplete();
        }

    }


    public interface IVideoRenderer {
        void onStart(int id);

        void onRenderReady();

        void onRenderStop();

        void onCompleted();
        void onSeekToComplete();

        void onPrepared();
    }

}
