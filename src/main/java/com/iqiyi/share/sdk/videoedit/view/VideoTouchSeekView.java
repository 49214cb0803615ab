/*
 * Turns a long drag into a seek: once a touch has lasted over 300 ms, each move places a time
 * label near the finger and reports the x position as a percent of the width to a
 * TouchSeekListener, and lifting hides the label and reports the final percent. setDuration must
 * be called first with the video length and the width used for mapping. Shorter touches get normal
 * view handling, and the click that follows a seek is swallowed.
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

public class VideoTouchSeekView extends RelativeLayout {

    private static final String TAG = VideoTouchSeekView.class.getSimpleName();
    private Context context;
    private TextView seekText;
    /**
     * Milliseconds of video per pixel from setDuration; below 1000 the label adds a tenths digit.
     */
    private int msPerPixel = 1;
    private double percent;
    private long duration;
    private int totalWidth;
    /**
     * Time of the last ACTION_DOWN; moves and lifts within 300 ms of it are not seeks.
     */
    private long downTime;

    private boolean touchEnabled = true;
    private TouchSeekListener touchSeekListener;

    /**
     * Set when a touch ended in a seek, so performClick can drop the click the base touch handling
     * issues.
     */
    private boolean wasDragged = false;

    public VideoTouchSeekView(Context context) {
        super(context);
        initView(context);
    }

    public VideoTouchSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoTouchSeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The label sits at the touch x and 50 dp above the touch y, both clamped at 0. Time is x /
     * totalWidth * duration as mm:ss, plus tenths while msPerPixel is under 1000. Example:
     * duration 90000 ms, width 900, x 225 gives percent 25.0, position 22500 ms and text 00:22.5.
     */
    private void updatePosition(float seekX, float seekY) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekText.getLayoutParams();
        int left = (int) Math.max(0, seekX);
        int top = (int) Math.max(0, seekY - DensityUtil.dipToPx(context, 50f));
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;

        percent = seekX * 100 / totalWidth;

        long position = (long) (seekX / totalWidth * duration);
        StringBuilder sb = new StringBuilder();
        int minute = (int) (position / (1000 * 60));
        int second = (int) ((position - minute * 60000L) / 1000);
        int m_second = (int) (position - minute * 60000L - second * 1000L) / 100;
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute + "");
        sb.append(":");
        if (second < 10) {
            sb.append(0);
        }

        sb.append(second + "");
        if (msPerPixel < 1000) {
            sb.append(".");
            sb.append(m_second);
        }
        seekText.setText(sb.toString());
        seekText.setVisibility(View.VISIBLE);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.vw_touch_seek, this, true);

        seekText = (TextView) findViewById(IdRes.vw_touch_seek_text);
    }

    public void setDuration(long duration, int width) {
        this.duration = duration;
        this.totalWidth = width;
        // Integer division: 90000 ms over 900 px gives 100, so tenths show; 1800000 ms over 900 px
        // gives 2000, so they are dropped.
        this.msPerPixel = (int) (duration / width);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        boolean ret = false;
        long currentTime = System.currentTimeMillis();
        // A new touch clears the drag flag and hides any label left from the last seek.
        if (action == MotionEvent.ACTION_DOWN) {
            event.getX();
            event.getY();
            downTime = currentTime;
            wasDragged = false;
            seekText.setVisibility(View.GONE);
            if (touchEnabled) {
                if (touchSeekListener != null) {
                    touchSeekListener.onTouchDown(this);
                }
            }
            ret = super.onTouchEvent(event);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Moves in the first 300 ms pass on unchanged, so taps and quick swipes are not read
            // as seeks.
            if (currentTime - downTime <= 300) {
                ret = super.onTouchEvent(event);
            } else {
                updatePosition(x, y);
                wasDragged = true;

                if (touchSeekListener != null) {
                    touchSeekListener.onSeeking(this, percent);
                }
                ret = super.onTouchEvent(event);
            }
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // After 300 ms a lift ends a seek even if the finger never moved, reporting the
            // percent at the lift point.
            if (currentTime - downTime <= 300) {
                ret = super.onTouchEvent(event);
            } else {
                updatePosition(x, y);
                seekText.setVisibility(View.GONE);
                if (touchSeekListener != null) {
                    touchSeekListener.onSeekEnd(this, percent);
                }
                wasDragged = true;
                ret = super.onTouchEvent(event);
            }
        } else {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    @Override
    public boolean performClick() {
        if (wasDragged) {
            wasDragged = false;
            return false;
        } else {
            return super.performClick();
        }
    }

    public void setTouchSeekListener(TouchSeekListener listener) {
        touchSeekListener = listener;
    }
}
