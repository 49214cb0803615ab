package com.iqiyi.video.mediaplayer;

/**
 * Told when an export has finished writing its output file.
 */
public interface IOutputFinishListener {
    void OnOutputFinish();
}
