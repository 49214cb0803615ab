package com.android.share.camera.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Player events of a preview screen, on the main thread and only while the screen is open:
 * what 1 carries the play progress (0 to 1) for the progress bar, the other messages go to the
 * screen's onPlayerMessage.
 */
class PreviewProgressHandler<A extends AbsPreviewActivity & PreviewProgressHandler.Screen> extends Handler {

    /** A preview screen's own player messages (what 2 and up). */
    interface Screen {
        void onPlayerMessage(int what);
    }

    private final WeakReference<A> ref;

    PreviewProgressHandler(A activity) {
        ref = new WeakReference<A>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        A activity = ref.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (msg.what == 1) {
            double progress = ((Double) msg.obj).doubleValue();
            activity.videoProgress.setProgress((int) (progress * activity.durationMs));
        } else {
            activity.onPlayerMessage(msg.what);
        }
    }
}
