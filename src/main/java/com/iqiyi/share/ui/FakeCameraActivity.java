/*
 * Forwards to the camera screen. On create it gets the camera intent from ActivityNavigator,
 * starts it and finishes at once, without setting any layout of its own.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.system.ActivityNavigator;

public class FakeCameraActivity extends Activity {
    private static final String TAG = FakeCameraActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent newIntent = ActivityNavigator.getCameraIntent(this, false);
        QLog.d(TAG, "onCreate()");
        startActivity(newIntent);
        finish();
    }
}
