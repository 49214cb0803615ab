/*
 * Turns horizontal drags on this view into scaled offsets for a TouchCropListener and shows a
 * duration label and a signed progress label. A press resets the running offset and hides the
 * label layout. A move counts only once 300 ms have passed since the press, and each counted move
 * sends the x change since the last counted point, scaled so that a drag across the full screen
 * width gives 2500. A release or cancel after that delay sends a last delta, then onTouchUp, and
 * resets the offset. The click that ends a counted drag is swallowed in performClick.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class EditTouchCropView extends RelativeLayout {
    private static final String logTag = EditTouchCropView.class.getSimpleName();

    private Context context;

    private View fixLayout;
    private TextView durationText;
    private TextView progressText;

    private long durationMs;
    private long offsetMs;
    /**
     * Time of the last press, from System.currentTimeMillis. Moves and releases within 300 ms of
     * it go to super without any listener call.
     */
    private long lastDownTime;
    private float lastTouchX;
    /**
     * Multiplier from pixels of x movement to the value passed to onTouchMove, set to 2500 /
     * screen width: about 2.31 on a 1080px screen.
     */
    private float pixelsPerMs = 0.0f;
    private boolean trackingEnabled = true;
    /**
     * Set once a drag has counted. It is cleared by performClick after swallowing the click, or by
     * a cancel.
     */
    private boolean dragged = false;
    /**
     * When false, onTouchEvent hands every event to super and reports nothing.
     */
    private boolean canTouch = true;

    private TouchCropListener touchCropListener;

    public EditTouchCropView(Context context) {
        super(context);
        initView(context);
    }

    public EditTouchCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditTouchCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private float computeDelta(float currentX, float currentY) {
        // The delta is measured from lastTouchX, which this call then updates, so each call
        // returns only the movement since the previous one. Example: on a 1080px screen, x going
        // from 500 to 608 gives 108 * 2.31, about 250.
        float delta = currentX - this.lastTouchX;
        Logger.log(logTag, "touch crop move x: " + delta);
        this.lastTouchX = currentX;
        return delta * pixelsPerMs;
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.vw_edit_touch_crop, this, true);

        fixLayout = findViewById(IdRes.vw_touch_seek_fix_layout);
        durationText = (TextView) findViewById(IdRes.vw_touch_seek_fix_duration);
        progressText = (TextView) findViewById(IdRes.vw_touch_seek_fix_progress);

        pixelsPerMs = 2500.0f / DensityUtil.getScreenWidth(context);
    }

    public void resetOffset() {
        offsetMs = 0L;
    }

    public void setDuration(long duration) {
        this.durationMs = duration;

        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // the value is a duration, not a wall-clock time
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Example: 65960 ms gives 65 s with a remainder of 960, which rounds to 10 tenths. That
        // carries to 66 s and 0 tenths, so the label reads 01:06.0.
        long secondsDuration = durationMs / 1000;
        long decimalsDuration = Math.round((durationMs - secondsDuration * 1000) / 100.0f);
        // Remainders of 950 ms and up round to 10 tenths, which has to carry into the seconds.
        if (decimalsDuration == 10) {
            secondsDuration += 1;
            decimalsDuration = 0;
        }
        // Formatting whole seconds in UTC as mm:ss shows only minutes within the hour, so a
        // duration of an hour or more wraps back to 00.
        secondsDuration *= 1000;
        Date date = new Date(secondsDuration);
        StringBuilder durationText = new StringBuilder(sdf.format(date));
        // This is true for every non-negative duration, so for those the tenths digit is always
        // appended.
        if (decimalsDuration >= 0) {
            durationText.append(".");
            durationText.append(decimalsDuration);
        }
        this.durationText.setText(durationText.toString());
    }

    public void updateProgress(long progressMs, boolean isMoveStart) {
        // Offsets accumulate across calls until resetOffset, which the touch handling calls on
        // each press and each counted release.
        offsetMs += progressMs;

        long offset = Math.abs(offsetMs);
        long seconds = offset / 1000;
        // Tenths are truncated here, unlike the rounding in setDuration. Example: offsetMs of
        // -1250 gives 1 second and 2 tenths.
        long decimals = (offset - seconds * 1000) / 100;

        // The sign follows offsetMs but is flipped when isMoveStart is set. A zero offset takes
        // the second branch and reads -0.0, or +0.0 with isMoveStart.
        if (offsetMs > 0) {
            // positive
            StringBuilder progressText = new StringBuilder();
            if (isMoveStart) {
                progressText.append("-");
            } else {
                progressText.append("+");
            }
            progressText.append(seconds).append(".").append(decimals);
            this.progressText.setText(progressText.toString());

        } else {
            StringBuilder progressText = new StringBuilder();
            if (isMoveStart) {
                progressText.append("+");
            } else {
                progressText.append("-");
            }
            progressText.append(seconds).append(".").append(decimals);
            this.progressText.setText(progressText.toString());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float currentX = event.getX();
        float currentY = event.getY();

        if (!canTouch) {
            return super.onTouchEvent(event);
        }

        long curMs = System.currentTimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            // The press x is truncated to whole pixels, while later moves use the fractional
            // value.
            this.lastTouchX = (int) event.getX();
            this.lastDownTime = curMs;

            fixLayout.setVisibility(GONE);
            // Each gesture starts its progress offset from zero.
            resetOffset();

            if (touchCropListener != null) {
                touchCropListener.onTouchDown();
            }
            return super.onTouchEvent(event);

        } else if (action == MotionEvent.ACTION_MOVE) {
            // Moves within 300 ms of the press are ignored without updating lastTouchX, so the
            // first counted move carries all the movement since the press.
            if (curMs - this.lastDownTime > 300) {
                dragged = true;
                fixLayout.setVisibility(VISIBLE);

                float delta = computeDelta(currentX, currentY);
                if (touchCropListener != null) {
                    touchCropListener.onTouchMove(delta);
                }
                return super.onTouchEvent(event);
            }
            return super.onTouchEvent(event);

        } else if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
            // A quick tap released within 300 ms sends no delta and leaves dragged as it was.
            if (curMs - this.lastDownTime > 300) {
                float delta = computeDelta(currentX, currentY);

                fixLayout.setVisibility(GONE);
                if (touchCropListener != null) {
                    touchCropListener.onTouchMove(delta);
                    touchCropListener.onTouchUp();
                }
                resetOffset();

                // Must be set before super handles the up, so performClick swallows the click it
                // triggers. A cancel triggers no click, so the flag is cleared instead.
                dragged = (action == MotionEvent.ACTION_UP);
                return super.onTouchEvent(event);
            } else {
                return super.onTouchEvent(event);
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Returns false without a click once per counted drag and consumes the flag, so the next
        // plain tap clicks normally.
        if (dragged == true) {
            dragged = false;
            return false;
        }
        return super.performClick();
    }

    public void setCanTouch(boolean touchEnable) {
        this.canTouch = touchEnable;
    }

    public void setmTouchCropListenerListener(TouchCropListener touchCropListener) {
        this.touchCropListener = touchCropListener;
    }

}
