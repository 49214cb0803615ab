package com.android.share.camera.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns the touches on a view into taps and horizontal swipes for a {@link CameraEventListener}.
 * A fling counts as a swipe when it is mostly horizontal, longer than the system's touch slop and
 * faster than the system's minimum fling velocity.
 */
public class CameraTouchHandler implements View.OnTouchListener {

    private final CameraEventListener listener;
    private final GestureDetector detector;
    private final int touchSlop;
    private final int minFlingVelocity;

    public CameraTouchHandler(Context context, CameraEventListener listener) {
        this.listener = listener;
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (CameraTouchHandler.this.listener != null) {
                    CameraTouchHandler.this.listener.onSingleTap((int) e.getX(), (int) e.getY());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null || CameraTouchHandler.this.listener == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) <= Math.abs(dy) || Math.abs(dx) <= touchSlop
                        || Math.abs(velocityX) < minFlingVelocity) {
                    return false;
                }
                if (dx < 0) {
                    CameraTouchHandler.this.listener.onSwipeLeft();
                } else {
                    CameraTouchHandler.this.listener.onSwipeRight();
                }
                return true;
            }
        });
    }

    /**
     * Always consumes the event, so the watched view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }
}
