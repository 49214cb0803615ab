/*
 * Worker-looper handler for the speed-change screen. Preview start and stop run on its thread. The
 * confirm and cancel codes stop the preview first and then finish on the main thread: confirm
 * stores the chosen speed on mvModel and returns the model as a one-item list, while cancel
 * returns RESULT_CANCELED.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * 变速界面的工作线程。257 开始预览，260 按新速度重新预览，261 停止并结束线程；4176 确定：把
 * 消息中的速度（key_change_speed_result）写入素材，以 key_change_speed_result 返回素材并关闭；
 * 4177 取消：不改速度直接关闭。
 */
class VideoPreparedListener extends Handler {

    private final VideoChangeSpeedActivity activity;

    VideoPreparedListener(VideoChangeSpeedActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 257:
            case 260:
                activity.startPreview();
                break;
            case 261:
                activity.stopPreview();
                // Quits this handler's own looper, so messages sent later are not handled.
                getLooper().quit();
                break;
            case 4176:
                activity.stopPreview();
                // A message without the key confirms a speed of 1.0.
                float speed = msg.getData().getFloat("key_change_speed_result", 1.0f);
                finish(true, speed);
                break;
            case 4177:
                activity.stopPreview();
                finish(false, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Setting the result and finishing run on the main thread; the ok path falls back to a cancel
     * result when mvModel is null.
     */
    private void finish(final boolean ok, final float speed) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ok && activity.mvModel != null) {
                    activity.mvModel.setPlaySpeed(speed);
                    ArrayList result = new ArrayList();
                    result.add(activity.mvModel);
                    Intent data = new Intent();
                    data.putParcelableArrayListExtra("key_change_speed_result", result);
                    activity.setResult(Activity.RESULT_OK, data);
                } else {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
                activity.finish();
            }
        });
    }
}
