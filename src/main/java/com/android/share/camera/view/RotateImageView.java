/*
 * Draws an ImageView's drawable rotated about the center of the padded content area, turning
 * toward a target angle at 270 degrees per second. setDegree normalizes the target to [0, 360),
 * records the start angle and time, picks the shorter direction and computes the end time. onDraw
 * then works out the current angle from the elapsed animation time and keeps invalidating until
 * endTime passes, at which point it snaps to the target. The canvas is rotated by the negative of
 * the angle.
 */
package com.android.share.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * 带旋转角度的ImageView
 */
public class RotateImageView extends ImageView {
    /**
     * degree, startDegree and targetDegree all stay within [0, 360).
     */
    private int degree = 0; // 当前旋转角度
    private int startDegree = 0; // 开始旋转角度
    private int targetDegree = 0; // 目标旋转角度
    private boolean clockwise = false; // 顺时针还是逆时针旋转
    private long startTime = 0; // 开始旋转时间
    private long endTime = 0; // 结束旋转时间

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Rect bounds = drawable.getBounds();
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;

        if (w == 0 || h == 0) {
            return; // nothing to draw
        }
        if (degree != targetDegree) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < endTime) {
                int deltaTime = (int) (time - startTime);
                // This is the angle covered so far at 270 degrees per second; for example, 200 ms
                // elapsed gives 54 degrees.
                int delta = 270 * deltaTime / 1000;
                if (!clockwise) {
                    delta = -delta;
                }
                degree = startDegree + delta;
                // Java's % keeps the sign, so a negative result such as -30 becomes -30 + 360 =
                // 330.
                degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
                invalidate();
            } else {
                // After endTime the angle lands exactly on the target, and no further frames are
                // requested.
                degree = targetDegree;
            }
        }

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        int pWidth = getWidth() - left - right;
        int pHeight = getHeight() - top - bottom;

        // save and restoreToCount keep the translations and rotation from affecting later drawing
        // on this canvas.
        int saveCount = canvas.save();

        // Rotate the drawable around the center of the content area
        canvas.translate(left + (pWidth / 2), top + (pHeight / 2));
        canvas.rotate(-degree);
        // Shifting back by half the drawable's bounds puts its center on the pivot.
        canvas.translate(-w / 2, -h / 2);
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }


    public void setDegree(int degree) {
        degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
        if (degree != targetDegree) {
            targetDegree = degree;
            // Starting from the angle currently shown lets a new target take over smoothly from a
            // turn already in progress.
            startDegree = this.degree;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            int diff = targetDegree - this.degree;
            diff = diff >= 0 ? diff : 360 + diff; // make it in range [0, 359]
            // Make it in range [-179, 180]. That's the shorted distance between the
            // two angles
            diff = diff > 180 ? diff - 360 : diff;

            // For example, going from 350 to 10 gives diff 20, a clockwise turn. Going from 10 to
            // 350 gives 340, which becomes -20.
            clockwise = diff >= 0;
            // The duration scales with the angle; a 90 degree turn takes 90 * 1000 / 270 = 333 ms.
            endTime = startTime + Math.abs(diff) * 1000 / 270;
            invalidate();
        }
    }
}
