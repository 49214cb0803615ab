/*
 * Defines how a video player and its on-screen controls talk to each other. The player pushes
 * playback state, times and the title into the overlay. The overlay reports user actions back
 * through the nested Listener, which is registered with setListener.
 */
package com.iqiyi.share.controller.video;

import android.view.View;

public interface ControllerOverlay
{
    public void show();

    public void hide();

    public void setCanReplay(boolean canReplay);

    public View getView();

    /**
     * The full-screen implementation treats both times as milliseconds and buffer progress as a
     * percentage.
     */
    public void setTimes(int currentTime, int totalTime, int bufferpercentage);

    public void setVideoTitle(String title);

    public void showPlaying();

    public void showPaused();

    public void showEnded();

    public void showLoading();

    public void showErrorMessage(String message);

    public void resetTime();

    public void setListener(Listener listener);

    public interface Listener
    {
        // Invoked when the user touches the play/pause button.
        public void onPlayPause();

        // Invoked when the seek bar finishes seeking. newPosition
        // represents user's final selection.
        public void onSeekEnd(int newPosition);

        public void onSeekMove(int time);

        public void onSeekStart();

        public void onExit();

        public void onReplay();

        public void onShown();

        public void onHidden();
    }
}
