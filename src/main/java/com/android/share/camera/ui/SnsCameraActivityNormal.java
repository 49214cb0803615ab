/*
 * Records a series of clips with MediaRecorder on the camera held by the base activity. The path
 * of each clip that stops cleanly goes into filterList, and at the end the whole list goes to a
 * result activity. onCameraReady starts the GL preview and then builds camcorderProfile, which
 * prepareRecorder needs later. startRecord runs startRecorder, which unlocks the camera,
 * configures and prepares a recorder, and starts it; cancelRecord or a pause runs stopRecorder,
 * which stops the recorder, releases it, relocks the camera and keeps the file. Countdown and
 * progress callbacks lead into showRecordControls, stopAndGoPreview and showFinishButton, and
 * flags such as recording and previewing are shared with the base class.
 */
package com.android.share.camera.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.android.share.camera.CameraInfoProvider;
import com.android.share.camera.CameraWrapper;
import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.android.share.camera.model.FrameSize;
import com.android.share.camera.util.FileHelper;

import java.io.IOException;
import java.util.ArrayList;

public abstract class SnsCameraActivityNormal extends AbsSnsCameraActivity
        implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    private static final String TAG = SnsCameraActivityNormal.class.getSimpleName();

    /**
     * Holds a rotation value that setRecorderOrientation overwrites with Surface.ROTATION_0 (0)
     * and then uses as degrees.
     */
    private int displayRotation = Surface.ROTATION_90;

    private MediaRecorder mediaRecorder;

    private String outputVideoFilename;

    private FrameSize videoFrameSize;

    private CamcorderProfile camcorderProfile;

    /**
     * Must run before any recording, because prepareRecorder hands camcorderProfile to the
     * recorder. It takes the high-quality profile for cameraId and replaces its frame size with
     * the camera's chosen video size, so a 1280 by 720 result from getVideoSize becomes the
     * recorded size; the same size is kept in videoFrameSize.
     */
    protected void setupCaptureNotice() {
        camcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
        Camera.Size size = CameraWrapper.getInstance().getVideoSize(camera);
        camcorderProfile.videoFrameHeight = size.height;
        camcorderProfile.videoFrameWidth = size.width;
        videoFrameSize = new FrameSize(size.width, size.height);
    }

    /** Prepare media recorder. **/
    private boolean prepareRecorder() {
        // The camera has to be unlocked so MediaRecorder can take it over; stopRecorder and the
        // start failure path in startRecorder lock it again after the recorder is released.
        camera.unlock();
        mediaRecorder = new MediaRecorder();

        mediaRecorder.setCamera(camera);
        // Both sources are set before setProfile, since MediaRecorder applies the profile's output
        // format and encoders only once sources exist; the frame rate set next replaces the
        // profile's rate with 30.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        mediaRecorder.setProfile(camcorderProfile);
        mediaRecorder.setVideoFrameRate(30);

        // Each recording gets a new file, and its path joins filterList only when stopRecorder
        // stops cleanly.
        outputVideoFilename = FileHelper.createVideoFilePath(SnsCameraActivityNormal.this);
        QLog.d(TAG, "mOutVideoFilename = " + outputVideoFilename);
        mediaRecorder.setOutputFile(outputVideoFilename);

        setRecorderOrientation();

        // On prepare failure the recorder is released, and the false result makes startRecorder
        // show a short message and clear recording.
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "mMediaRecorder prepare error");
            releaseRecorder();
            return false;
        }
        // Listeners are attached only once prepare has succeeded.
        mediaRecorder.setOnErrorListener(this);
        mediaRecorder.setOnInfoListener(this);

        return true;
    }

    /**
     * Does nothing when no recorder exists. Listeners are detached first so no callback reaches a
     * recorder being reset, and the field is nulled so a second call is a no-op.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /** Make sure device won't be locked when using camera **/
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Stop the recording process, won't end recording. **/
    private void stopRecorder() {
        // On success the clip path joins filterList, which finishRecord sends on and onDeleteClick
        // trims from the end. MediaRecorder.stop throws a RuntimeException when no valid data was
        // captured, for example when stopped right after start; the partial file is then deleted
        // and not listed, and relocking is guarded because lock can also throw.
        try {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.stop();
            releaseRecorder();
            camera.lock();
            filterList.add(outputVideoFilename);
        } catch (RuntimeException e) {
            QLog.e(TAG, "stop fail", e);
            releaseRecorder();
            FileHelper.deleteFile(outputVideoFilename);
            try {
                camera.lock();
            } catch (RuntimeException lockException) {
                QLog.e(TAG, "the camera cannot be re-locked after stop failure");
            }
        }
    }

    /**
     * On success hasRecorded is set, readyToRecord cleared and the recording state shown. On
     * either failure recording is cleared and a short message shown, and a failed start also
     * releases the recorder and relocks the camera.
     */
    private void startRecorder() {
        if (!prepareRecorder()) {
            ToastUtil.ToastShort(SnsCameraActivityNormal.this, StringRes.start_recording_fail);
            recording = false;
        } else {
            // Camera is available and unlocked, MediaRecorder is prepared,
            // now you can start recording
            try {
                mediaRecorder.start();
                hasRecorded = true;
                readyToRecord = false;
            } catch (Exception e) {
                Log.e(TAG, "mMediaRecorder start error");
                e.printStackTrace();
                ToastUtil.ToastShort(SnsCameraActivityNormal.this, StringRes.start_fail);
                recording = false;
                releaseRecorder();
                try {
                    camera.lock();
                } catch (RuntimeException runtimeException) {
                    QLog.e(TAG, "the camera camera cannot be re-locked . ");
                    return;
                }
                return;
            }
            showRecordingState();
        }
    }

    /** Fix video rotation issue. **/
    private void setRecorderOrientation() {
        // With displayRotation forced to 0 the hint is the sensor orientation itself for a back
        // camera, for example 90. For a front camera it is (orientation + 360) % 360, so 270 stays
        // 270; the added 360 keeps the result non-negative whenever the subtracted rotation is
        // larger.
        displayRotation = Surface.ROTATION_0;
        int orientation;
        if (displayRotation != -1) {
            Camera.CameraInfo info = CameraInfoProvider.getInstance().getCameraInfos()[cameraId];

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                orientation = (info.orientation - displayRotation + 360) % 360;
                QLog.d(TAG, "facing");
            } else {
                orientation = (info.orientation + displayRotation) % 360;
                QLog.d(TAG, "backing");
            }
        } else {
            orientation = CameraInfoProvider.getInstance().getCameraInfos()[cameraId].orientation;
        }
        mediaRecorder.setOrientationHint(orientation);
        QLog.d(TAG, "setOrientation()\u3000rotation = " + orientation);
    }

    /**
     * Pausing ends the current clip rather than suspending it, and resuming starts a new clip
     * file.
     */
    @Override
    void pauseRecord2() {
        cancelRecord();
    }

    @Override
    void resumeRecord2() {
        startRecord();
    }

    /**
     * Shows the paused state first, then stops the recorder and keeps the current clip through
     * stopRecorder.
     */
    @Override
    void cancelRecord() {
        showPausedState();
        stopRecorder();
    }

    @Override
    void stopPreview() {
        glView.stopPreview();
    }

    /**
     * Launches the result activity with all kept clip paths in recording order, the tag name and
     * the selected filter index; restoreNeeded is set before leaving.
     */
    @Override
    void finishRecord() {
        QLog.d(TAG, "go2Preview()");
        restoreNeeded = true;

        Intent intent = buildResultIntent();
        intent.putExtra("video_tag_name", videoTagName);
        intent.putStringArrayListExtra("video_path_list", filterList);
        intent.putExtra("filter", filterIndex);
        startActivity(intent);
    }

    /**
     * Pauses music playback and keeps the screen on before the recorder starts.
     */
    @Override
    void startRecord() {
        pauseMusicPlayback();
        keepScreenOn();
        startRecorder();
    }

    @Override
    protected void clearRecordings() {
    }

    /**
     * Runs only while no preview is active. It checks the camera field, not the parameter, for
     * null, then reads the preview size from the parameter and gives the GL view a 480 by 480
     * profile size and rotation 0.
     */
    @Override
    void onCameraReady(Camera camera) {
        if (!previewing) {
            if (this.camera == null) {
                ToastUtil.ToastShort(SnsCameraActivityNormal.this, StringRes.start_recording_fail);
                return;
            }
            Camera.Size s = camera.getParameters().getPreviewSize();
            // Width and height are passed swapped. A failure of startPreview is reported to the
            // user with a short message, and setupCaptureNotice still runs.
            glView.setCameraPreviewSize(s.height, s.width);
            glView.setProfileSize(480, 480);
            glView.setDisplayRotation(0);
            try {
                glView.startPreview(camera);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.ToastShort(SnsCameraActivityNormal.this, StringRes.start_fail);
            }
            // Builds the recording profile here so it exists before the first startRecord.
            setupCaptureNotice();
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_sns_camera);
        initViews();
    }

    /**
     * The active clip is stopped and kept before the preview is stopped and the camera released,
     * since the recorder is still using that camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (recording) {
            pauseRecord2();
            recording = false;
        }

        if (previewing) {
            glView.stopPreview();
            previewing = false;
            releaseCamera();
        }
    }

    /**
     * Clears the clip path list on every resume; the files themselves are not deleted here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        filterList.clear();
    }

    /**
     * Removes the newest clip from disk, from filterList and from the progress bar together, so
     * the list and the bar's segments stay in step; nothing happens when no clip is kept.
     */
    @Override
    protected void onDeleteClick() {
        if (filterList.size() != 0) {
            FileHelper.deleteFile((String) filterList.get(filterList.size() - 1));
            filterList.remove(filterList.size() - 1);
            progressView.removeLastSegment();
        }
    }

    /**
     * Reached when the countdown ends: it hides the countdown text, shows the finish control,
     * marks recording and starts the first clip.
     */
    @Override
    public void showRecordControls() {
        timerRunning = false;
        recording = true;
        finishView.setVisibility(View.VISIBLE);

        recordButton.setEnabled(true);
        countdownText.setVisibility(View.GONE);

        recordButton.setEnabled(true);
        startRecord();
    }

    /**
     * Acts only while recording: the current clip is stopped first so its path is in filterList
     * before finishRecord sends the list.
     */
    @Override
    public void stopAndGoPreview() {
        if (recording) {
            recording = false;
            cancelRecord();
            finishRecord();
        }
    }

    /**
     * Marks the finish control as selected and sets stopRequested once the minimum length is
     * reached.
     */
    @Override
    public void showFinishButton() {
        finishView.setSelected(true);
        finishView.setImageResource(DrawableRes.iv_finish_selector);
        stopRequested = true;
    }

    /**
     * Deletes every kept clip file; the path list itself is left as is.
     */
    public void initGlView() {
        for (String path : (ArrayList<String>) filterList) {
            FileHelper.deleteFile(path);
        }
    }

    /** The countdown end: the same as {@link #showRecordControls()}. */
    @Override
    public void onTimerStop2() {
        showRecordControls();
    }

    /** The maximum length: the same as {@link #stopAndGoPreview()}. */
    @Override
    public void onMaxDuration() {
        stopAndGoPreview();
    }

    /** The minimum length: the same as {@link #showFinishButton()}. */
    @Override
    public void showFinishIcon() {
        showFinishButton();
    }
}
