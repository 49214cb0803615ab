/*
 * Once editing is ready, returns the edited file's path to the caller under "key_final_path" with
 * RESULT_OK, then finishes.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.content.Intent;

public class VideoEditActivity extends AbsVideoEditActivity{

    @Override
    protected void onVideoEditReady(String filePath, int[] rotateSize) {
        Intent intent = new Intent();
        intent.putExtra("key_final_path", filePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected String getOutputPath() {
        return null;
    }
}
