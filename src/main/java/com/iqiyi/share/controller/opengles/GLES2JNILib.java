package com.iqiyi.share.controller.opengles;

/**
 * Natives of the realtime capture of CaptureActivity and CameraRegulateActivity, in
 * libppqffmpeg_neon (MediaAdapter picks a realtime mode only on CPUs with NEON). The library is
 * loaded when the class first initializes; if it cannot be loaded, class initialization fails
 * with UnsatisfiedLinkError.
 *
 * Two parts share the native state:
 * - the GL preview that GLES2JNIView draws: init/resize/render/destroy run on its GL thread, the
 *   camera frames come in through setPreviewFrame, the filter by changeEffect (the index of
 *   ColorGLEffectSet's list);
 * - the realtime encoder: realtimeInit opens the output file and starts taking frames (those the
 *   GL preview renders, or in the square system mode the raw frames given to setYUVFrame) and
 *   microphone samples (realtimeAudioEnc, 16-bit mono at 44100 Hz as the AudioRecorder reads
 *   them); realtimePause holds and resumes it, realtimeExit finishes the file.
 * The int results are 0 on success and -1 on error.
 */
public class GLES2JNILib {

    static {
        System.loadLibrary("ppqffmpeg_neon");
    }

    /**
     * Sets up the GL preview for camera frames of previewWidth x previewHeight, encoded at
     * outputWidth x outputHeight, showing filter effect. Needs the GL context current.
     */
    public static native void init(int effect, int previewWidth, int previewHeight,
                                   int outputWidth, int outputHeight);

    public static native void resize(int width, int height);

    /**
     * Draws the latest frame with the current filter and, while recording, hands it to the
     * encoder.
     */
    public static native void render();

    /**
     * Frees what init set up.
     */
    public static native void destroy();

    /**
     * The next camera frame for render(), NV21 of width x height.
     */
    public static native void setPreviewFrame(byte[] yuv, int width, int height);

    public static native void changeEffect(int effect);

    /**
     * The front camera's frames are mirrored.
     */
    public static native void setFrontCam(boolean frontCam);

    /**
     * For GPUs whose orthographic projection matrix comes out wrong (CameraParams
     * isOpenglOrthoMError).
     */
    public static native void setProjectionExceptionMode(boolean exceptionMode);

    /**
     * The user's correction of the preview angle, 0, 90, 180 or 270.
     */
    public static native void setDisplayRotation(int degree);

    /**
     * 0 regular, 1 high-speed render (MediaAdapter.DeviceSupportInfo.highSpeedRender).
     */
    public static native void setHighSpeedRender(int highSpeedRender);

    /**
     * 1 standard (landscape) capture, otherwise the square vertical capture.
     */
    public static native void setCaptureMode(int captureMode);

    /**
     * Rotation of the frames handed to the encoder, in degrees.
     */
    public static native void setRotation(int degree);

    public static native int realtimeInit(double frameRate, int width, int height, int encodeType,
                                          int deviceType, int cpuCores, int cpuFrequency,
                                          int memorySize, int rotation, int encodeLevel,
                                          String outputPath);

    /**
     * true holds the recording, false resumes it.
     */
    public static native int realtimePause(boolean pause);

    public static native int realtimeExit();

    /**
     * A raw camera frame (NV21) for the encoder, without the GL preview.
     */
    public static native void setYUVFrame(byte[] yuv);

    /**
     * length samples of 16-bit PCM for the encoder; ignored while no recording runs.
     */
    public static native int realtimeAudioEnc(short[] samples, int length);
}
