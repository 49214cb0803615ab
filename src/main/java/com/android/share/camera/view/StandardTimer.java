/*
 * Inflates a layout containing a flicker image and a vertical text view, then looks both views up
 * by id. setShowFlicker toggles the image, and setTime formats elapsed milliseconds as minutes,
 * seconds and tenths.
 */
package com.android.share.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;

public class StandardTimer extends RelativeLayout {

    private ImageView flickerView;
    private VerticalTextView timerView;

    public StandardTimer(Context context) {
        this(context, null);
    }

    public StandardTimer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.camera_view_standard_timer, this, true);
        flickerView = (ImageView) findViewById(IdRes.iv_standard_flicker);
        timerView = (VerticalTextView) findViewById(IdRes.tv_standard_timer);
    }

    public void setShowFlicker(boolean show) {
        // INVISIBLE keeps the image's space, so toggling it does not shift the timer text.
        int visibility = show ? VISIBLE: INVISIBLE;
        flickerView.setVisibility(visibility);
    }

    public void setTime(long timeMillis) {
        // This gives tenths of a second; for example, 65432 ms gives 432 / 100 = 4.
        int msMillis = (int) (timeMillis % 1000L) / 100;
        int time = (int) (timeMillis / 1000L);

        int mHour = time / 3600;
        // Minutes are counted within the hour, so 3665 s gives 1 minute and 5 seconds.
        int mMin = time % 3600 / 60;
        int mSecond = time % 3600 % 60;

        int mHourDecade = mHour % 100 / 10;
        int mHourUnit = mHour % 10;
        int mMinDecade = mMin / 10;
        int mMinUnit = mMin % 10;
        int mSecondDecade = mSecond / 10;
        int mSecondUnit = mSecond % 10;
        StringBuilder result = new StringBuilder();

        // The text is two minute digits, two second digits and one tenths digit, with a space at
        // each end. For example, 65432 ms gives " 01:05:4 ".
        result.append(" ").append(mMinDecade).append(mMinUnit).append(":").append(mSecondDecade).append(mSecondUnit).append(":").append(msMillis).append(" ");

        timerView.setText(result.toString());
    }
}
