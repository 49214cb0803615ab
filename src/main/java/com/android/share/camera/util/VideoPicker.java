package com.android.share.camera.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The record countdown of the camera screen. {@link #start} counts down once a second on the
 * given text view and then tells the screen (a {@link CameraStateListener}) through
 * {@link CameraStateListener#onTimerStop2()} that recording starts.
 */
public class VideoPicker {

    private static final long INTERVAL_MS = 1000L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView countdownView;
    private int remaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (remaining > 0) {
                countdownView.setText(String.valueOf(remaining));
                remaining--;
                handler.postDelayed(this, INTERVAL_MS);
            } else {
                running = false;
                if (context instanceof CameraStateListener) {
                    ((CameraStateListener) context).onTimerStop2();
                }
            }
        }
    };

    public VideoPicker(Context context) {
        this.context = context;
    }

    /**
     * Starts the countdown: one second after the call the view shows from, then from - 1, down to
     * 1, and one second after that the screen is told. The view keeps the text it shows at the
     * call for the first second. A running countdown is restarted.
     */
    public void start(int from, TextView view) {
        cancel();
        countdownView = view;
        remaining = from;
        running = true;
        handler.postDelayed(tick, INTERVAL_MS);
    }

    /** True when no countdown is running. */
    public boolean isIdle() {
        return !running;
    }

    /** Stops a running countdown; the screen is not told. */
    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
