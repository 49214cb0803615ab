/*
 * Lets the user pick a cover frame from a video and returns it to the caller. onCreate reads the
 * video path and a starting cover time from the intent, and finishes at once when the path is
 * empty. Otherwise it gives CoverSelectView the video's size and a slightly shortened duration.
 * Both the finish button and Back return the chosen picture path and time with result code 1.
 */
package com.android.share.camera.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.android.share.camera.view.CoverSelectView;
import com.android.share.opengles.ffmpeg.H264MediaRecoder;

public class SelectCoverActivity extends Activity implements View.OnClickListener {
    private static final String TAG = SelectCoverActivity.class.getSimpleName();
    private CoverSelectView coverView;
    private String videoPath;
    /**
     * Starting cover time; it stays 0 unless the caller sends share_cover_time.
     */
    private int coverTime = 0;
    private TextView backButton, titleView, nextButton;

    private void initViews() {
        backButton = (TextView) findViewById(IdRes.tv_back);
        // Back is hidden in the title bar; the system Back key returns a result instead.
        backButton.setVisibility(View.INVISIBLE);

        titleView = (TextView) findViewById(IdRes.tv_title);
        titleView.setText(getString(StringRes.title_set_cover));

        nextButton = (TextView) findViewById(IdRes.tv_next);
        nextButton.setText(getString(StringRes.finish));
        nextButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == IdRes.tv_next) {

            returnCoverResult();
        }

    }

    private void readIntentExtras(Intent intent) {

        // Each extra is read only when present, so a missing one keeps the field's initial value.
        if (intent.hasExtra("video_path")) {
            videoPath = intent.getStringExtra("video_path");
        }
        if (intent.hasExtra("share_cover_time")) {
            coverTime = intent.getIntExtra("share_cover_time", 0);

        }

    }

    private void returnCoverResult() {
        coverView.getThumbPicPath();
        Intent intent = new Intent();
        intent.putExtra("thumb_path", coverView.getThumbPicPath());
        intent.putExtra("thumb_time", coverView.getThumbTime());
        // Result code 1 is used rather than RESULT_OK; the publish screen checks only the request
        // code and whether data is present.
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_select_cover);
        coverView = (CoverSelectView) findViewById(IdRes.act_upload_cover);
        initViews();
        // 读取传递过来的参数
        readIntentExtras(getIntent());

        // 检查视频路径是否存在
        if (TextUtils.isEmpty(videoPath)) {
            QLog.d(TAG, "video path is null.");
            finish();
            return;
        }

        QLog.d(TAG, "mVideoPath = " + videoPath);

        // 读取视频的一些信息
        int videoInfo[] = H264MediaRecoder.getVideoParameter(videoPath);
        int duration_msec = videoInfo[2];

        QLog.d(TAG, "videoInfo[0] = " + videoInfo[0]);
        QLog.d(TAG, "videoInfo[1] = " + videoInfo[1]);
        QLog.d(TAG, "videoInfo[2] = " + videoInfo[2]);

        // Videos of one second or longer lose their last 200 ms, which keeps the selectable range
        // off the very end. For example, 5000 ms becomes 4800, while 800 ms stays 800.
        if (duration_msec >= 1000) {
            duration_msec = duration_msec - 200;

        }

        coverView.setThumbTime(coverTime);
        coverView.setVideo(videoPath, videoInfo[0], videoInfo[1], duration_msec);

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            // Back returns the current pick like the finish button; returnCoverResult already
            // calls finish, and the key still goes on to the default handling.
            returnCoverResult();

        }

        return super.onKeyDown(keycode, event);
    }

}
