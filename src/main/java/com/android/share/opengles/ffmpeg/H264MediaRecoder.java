/*
 * Static bridge to a native media library: native methods for cutting, concatenating, effects,
 * audio processing, thumbnails, frame extraction and realtime encoding, plus static callback
 * methods that report progress, errors and JPEG output. Three static listener fields each hold one
 * current receiver for the whole process; the set and remove methods replace them, and callbacks
 * drop their events while the matching field is null. A processType code decides which listener
 * hears a progress or error report.
 */
package com.android.share.opengles.ffmpeg;

import android.graphics.Bitmap;
import android.os.Handler;

import com.android.share.jpeg.Video2JpegListener;
import com.android.share.edit.VideoEditListener;
import com.iqiyi.share.utils.QLog;

public class H264MediaRecoder {
    /**
     * One receiver per callback kind, shared across all callers; setting a new one replaces the
     * previous one.
     */
    private static Video2JpegListener mVideo2JpegListener;
    private static VideoEditListener mVideoEditListener;
    private static IVideoSplice mVideoSpliceListener;

    public static native void ActionMovieProcess(String inputPath, String outputPath, Handler handler);

    public static native void AudioDenoise(String inputPath, String outputPath, double strength,
                                           double threshold, Handler handler);

    public static native void BackgroundAudio(String videoPath, String audioPath, String outputPath,
                                              double volume, Handler handler);

    public static native void ChangeVolume(String inputPath, String outputPath, double volume,
                                           Handler handler);

    public static native void Concat(String firstPath, String secondPath, String outputPath);

    public static native void EffectProcess(String inputPath, String outputPath, String effectPath,
                                            String configPath, int effectType, int effectParam, Handler handler);

    public static native void Module(String inputPath, String modulePath, String outputPath);

    public static native void MultiConcat(String inputPaths, String outputPath, String workDir);

    public static native void Stop();

    public static native void StopActionMovie();

    public static native void StopEffect();

    public static native void Thumbnail(String videoPath, String imagePath);

    public static native void VideoCut(String inputPath, String outputPath, String startTime,
                                       String endTime, Handler handler);

    public static native void VideoCutTranscode(String inputPath, String outputPath, String startTime,
                                                String endTime, Handler handler, int width, int height, int bitrate);

    public static native void getBitmap(Bitmap bitmap, String videoPath, String outputPath, int position);

    public static native int getDuration(String videoPath);

    public static native int[] getImageData(String videoPath, String outputPath, int width, int height,
                                            double time);

    public static VideoEditListener getVideoEditListener() {
        return mVideoEditListener;
    }

    public static native int[] getVideoParameter(String videoPath);

    public static IVideoSplice getmVideoSpliceListener() {
        return mVideoSpliceListener;
    }

    /**
     * Only error -1 with processType 4 reaches the splice listener; all other errors are only
     * logged, under the literal tag "TAG".
     */
    public static void onError_s(int error, int processType, Handler handler) {
        QLog.d("TAG", (new StringBuilder("onError_s  error = ")).append(error)
                .append("  processType = ").append(processType).toString());
        if (mVideoSpliceListener != null && processType == 4 && error == -1) {
            mVideoSpliceListener.onVideoSpliceError();
        }
    }

    /**
     * Only index is forwarded; j is not passed on.
     */
    public static void onJpegCallBack_s(int index, int j) {
        if (mVideo2JpegListener != null) {
            mVideo2JpegListener.onJpegCallback(index);
        }
    }

    /**
     * Traces: processType 4 goes to the splice listener; 0, 1, 3, 5, 7 and 8 go to the edit
     * listener together with the type; others such as 2 or 6 are only logged. Because 4 is not in
     * the second list, one call never reaches both listeners.
     */
    public static void onProgress_s(int progress, int processType, Handler handler) {
        QLog.d("TAG", (new StringBuilder("onProgress_s  progress = ")).append(progress)
                .append("  processType = ").append(processType).toString());
        if (mVideoSpliceListener != null && processType == 4) {
            mVideoSpliceListener.onVideoSpliceProcess(progress);
        }
        if (mVideoEditListener != null && (processType == 5 || processType == 0 || processType == 1 || processType == 3
                || processType == 7 || processType == 8)) {
            mVideoEditListener.onProgress(progress, processType);
        }
    }

    public static native void produceJpeg(String videoPath, String outputDir, int width, int height,
                                          int count, int timestamps[]);

    public static native int realtimeAudioEnc(short samples[], int length);

    public static native int realtimeEncExit();

    public static native int realtimeInit(double frameRate, int width, int height, int outputWidth, int outputHeight,
                                          int videoBitrate, int audioSampleRate, int audioChannels, int audioBitrate,
                                          int rotation, int cameraFacing, String outputPath);

    public static native int realtimePause();

    public static native int realtimeVideoEnc(byte frameData[], long timestamp);

    /**
     * After removal, JPEG callbacks are dropped until a new listener is set.
     */
    public static void removeVideo2JpegListener() {
        mVideo2JpegListener = null;
    }

    public static void setVideo2JpegListener(Video2JpegListener video2jpeglistener) {
        mVideo2JpegListener = video2jpeglistener;
    }

    public static void setVideoEditListener(VideoEditListener videoeditlistener) {
        mVideoEditListener = videoeditlistener;
    }

    public static void setmVideoSpliceListener(IVideoSplice ivideosplice) {
        mVideoSpliceListener = ivideosplice;
    }

    public static native void transcodeBitrate(String inputPath, int bitrate, String outputPath);
}
