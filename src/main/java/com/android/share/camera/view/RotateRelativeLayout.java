/*
 * Rotates the drawing of every child of a RelativeLayout about the layout's center, turning toward
 * a target angle at 270 degrees per second. setDegree records the start angle, start time, shorter
 * direction and end time. dispatchDraw then derives the current angle from the elapsed time and
 * redraws until the end time passes.
 */
package com.android.share.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

public class RotateRelativeLayout extends RelativeLayout {
    private int degree = 0; // 当前旋转角度
    private int startDegree = 0; // 开始旋转角度
    private int targetDegree = 0; // 目标旋转角度
    private boolean clockwise = false; // 顺时针还是逆时针旋转
    private long startTime = 0; // 开始旋转时间
    private long endTime = 0; // 结束旋转时间

    public RotateRelativeLayout(Context context) {
        super(context);
    }

    public RotateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only drawing is rotated here; measurement and layout still use the unrotated bounds.
        if (degree != targetDegree) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < endTime) {
                int deltaTime = (int) (time - startTime);
                int delta = 270 * deltaTime / 1000;
                if (!clockwise) {
                    delta = -delta;
                }
                degree = startDegree + delta;
                // This wraps a negative angle into [0, 360); for example, -45 becomes 315.
                degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
                invalidate();
            } else {
                degree = targetDegree;
            }
        }

        int count = canvas.save();
        int width = getWidth();
        int height = getHeight();

        // The 2f divisor keeps fractional pivots, so a width of 101 pivots at 50.5.
        canvas.rotate(-degree, width / 2f, height / 2f);

        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }

    public void setDegree(int degree) {
        degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
        if (degree != targetDegree) {
            targetDegree = degree;
            // Starting from the angle now shown lets a new target interrupt a running turn without
            // a jump.
            startDegree = this.degree;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            int diff = targetDegree - this.degree;
            diff = diff >= 0 ? diff : 360 + diff; // make it in range [0, 359]
            // Make it in range [-179, 180]. That's the shorted distance between the
            // two angles
            diff = diff > 180 ? diff - 360 : diff;

            // For example, moving from 20 to 300 gives 280, which becomes -80, so the layout turns
            // counterclockwise.
            clockwise = diff >= 0;
            // A 180 degree turn takes 180 * 1000 / 270 = 666 ms.
            endTime = startTime + Math.abs(diff) * 1000 / 270;
            invalidate();
        }
    }
}
