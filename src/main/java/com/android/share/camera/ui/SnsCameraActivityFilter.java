/*
 * Records one continuous video from the camera through a GL view into a file path made at
 * creation. The base class drives the screen, and this subclass turns its callbacks into GL view
 * calls. The camera is attached to the preview once it is ready, and the countdown end starts
 * recording. Pause and resume go straight to the view. Reaching the maximum length stops recording
 * and opens the next screen with the file path. Several callbacks under the segment recorder's
 * names forward to the ones here.
 */
package com.android.share.camera.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.android.share.camera.util.FileHelper;
import com.iqiyi.video.camcorder.IGLSurfaceCreatedListener;

public abstract class SnsCameraActivityFilter extends AbsSnsCameraActivity implements IGLSurfaceCreatedListener {
    public static final String TAG = SnsCameraActivityFilter.class.getSimpleName();
    /**
     * Target of the recording; clearRecordings replaces it with a new path, and finishRecord hands
     * it on.
     */
    private String outputFilename;

    @Override
    void onCameraReady(Camera camera) {
        if (!previewing) {
            QLog.d(TAG, " mGLView.startPreview()");

            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            // The preview size is passed height first, and the profile is fixed at 480 by 480 with
            // no display rotation.
            glView.setCameraPreviewSize(previewSize.height, previewSize.width);
            glView.setProfileSize(480, 480);
            glView.setDisplayRotation(0);
            try {
                // A failure is logged and reported to the user with a short message.
                glView.startPreview(camera);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.ToastShort(this, "获取权限失败");
            }
        }
    }

    @Override
    protected void onDeleteClick() {
    }

    @Override
    void pauseRecord2() {
        QLog.d(TAG, "pauseRecord()");
        showPausedState();
        glView.pauseRecord();
    }

    @Override
    void resumeRecord2() {
        QLog.d(TAG, "resumeRecord()");
        glView.resumeRecord();
        showRecordingState();
    }

    @Override
    void cancelRecord() {
        if (!countingDown) { // only stop once
            // countingDown also serves as a stopped flag; onDestroy checks it to avoid a second
            // stopRecord.
            countingDown = true;
            QLog.d(TAG, "stopRecord()");
            showStoppedState();
            glView.stopRecord();
        }
    }

    @Override
    void stopPreview() {
        QLog.d(TAG, " mGLView.stopPreview()");
        glView.stopPreview();
    }

    @Override
    public void onTimerStop2() {
        QLog.d(TAG, "onTimerStop()");
        // When the countdown ends, recording starts at once and the finish button appears.
        timerRunning = false;
        finishView.setVisibility(View.VISIBLE);
        startRecord();
    }

    @Override
    public void onMaxDuration() {
        QLog.d(TAG, "onMax()");
        if (recording) { // 在视频录制时要中止
            // recording is cleared first so a second call does nothing; the recording then stops
            // before the next screen opens.
            recording = false;
            cancelRecord();
            finishRecord();
        }
    }

    @Override
    public void showFinishIcon() {
        finishView.setImageResource(DrawableRes.iv_finish_selector);
        finishView.setSelected(true);
        stopRequested = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_sns_camera);

        outputFilename = FileHelper.createVideoPath(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QLog.d(TAG, "onDestroy()");

        // Stops recording on destroy only if it began (startRecord clears readyToRecord) and no
        // stop has been issued yet.
        if (!readyToRecord && !countingDown) {
            glView.stopRecord();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        QLog.d(TAG, "onPause()");

        // A running recording is paused, not stopped. After a finished recording, restoreNeeded
        // makes cancelRecord run here, and its guard skips it if the stop already happened.
        if (recording) {
            recording = false;
            pauseRecord2();
        }

        if (restoreNeeded) {
            cancelRecord();
        }

        // The preview is stopped before the camera is released.
        if (camera != null) {
            glView.stopPreview();
            releaseCamera();
            QLog.d(TAG, "onPause() finish");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    void startRecord() {
        try {
            QLog.d(TAG, " mGLView.startRecord() " + outputFilename);
            glView.startRecord(outputFilename);
            recording = true;
        } catch (Exception e) {
            // On failure, recording stays false and the method returns before the screen switches
            // to the recording state.
            ToastUtil.ToastShort(this, "获取权限失败");
            return;
        }

        readyToRecord = false;
        QLog.d(TAG, "mOutputFilename = " + outputFilename);
        showRecordingState();
        recordButton.setEnabled(true);
        countdownText.setVisibility(View.GONE);
    }

    @Override
    void finishRecord() {
        // Makes the next onPause call cancelRecord.
        restoreNeeded = true;
        Intent intent = buildResultIntent();
        intent.putExtra("video_tag_name", videoTagName);
        intent.putExtra("video_path", outputFilename);
        QLog.d(TAG, "mOutputFilename" + outputFilename);
        startActivity(intent);
    }

    @Override
    protected void clearRecordings() {
        // A new path leaves the old file in place; initGlView deletes whatever file is at the
        // current path.
        outputFilename = FileHelper.createVideoPath(this);
    }

    public void initGlView() {
        FileHelper.deleteFile(outputFilename);
    }

    /**
     * The countdown end under the segment recorder's name: the same as {@link #onTimerStop2()}.
     */
    @Override
    public void showRecordControls() {
        onTimerStop2();
    }

    /** The full recording bar: the same as {@link #onMaxDuration()}. */
    @Override
    public void stopAndGoPreview() {
        onMaxDuration();
    }

    /** The minimum length reached on the recording bar: the same as {@link #showFinishIcon()}. */
    @Override
    public void showFinishButton() {
        showFinishIcon();
    }
}
