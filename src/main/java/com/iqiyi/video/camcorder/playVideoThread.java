/*
 * Runs videoDecode pass after pass on its own thread, repeating only while loop mode is on and no
 * stop was requested.
 */
package com.iqiyi.video.camcorder;

class playVideoThread extends Thread {
    private final MoviePlayer moviePlayer;
    playVideoThread(MoviePlayer player) {
        super();
        moviePlayer = player;
    }

    @Override
    public void run() {
        do {
            moviePlayer.videoDecode();
        } while(!moviePlayer.mIsStopRequested && moviePlayer.mLoop);
    }
}
