/*
 * A test screen whose updateProgress sends message 101, carrying the progress in arg1, to
 * ProgressHandler after a 2-second delay. onCreate only calls super.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iqiyi.share.sdk.videoedit.view.ProgressView;

public class TestViewActivity extends Activity {
    ProgressView progressView;
    private int progress = 0;
    private Handler progressHandler = new ProgressHandler(this);

    final void updateProgress(int progress1) {

        // Values above 100 are dropped; 100 and below, including negative values, are sent.
        if(progress1 > 100) {
            return;
        }

        if(progressHandler != null) {
            Message message = new Message();
            message.what = 101;
            message.arg1 = progress1;
            progressHandler.sendMessageDelayed(message, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
