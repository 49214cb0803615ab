package com.iqiyi.video.mediaplayer;

/**
 * Events of a video player (MediaPlayerLogicLayer) for its owner.
 */
public interface IVideoPlayer {
    void onVideoPrepared();

    /** MediaPlayer info: what and extra as MediaPlayer.OnInfoListener passes them. */
    void onVideoInfo(int what, int extra);

    /** MediaPlayer error: framework and implementation codes. */
    void onVideoError(int frameworkErr, int implErr);

    void onBufferingUpdate(int percent);

    void onVideoCompleted();

    void onVideoSizeChanged(int width, int height);
}
