/*
 * Draws one filled circle above screen centre that shrinks from a radius covering the screen down
 * to a small circle, bounces back, and then reports completion to a PlaybackListener. onDraw
 * drives the whole animation: it advances counters from the clock and calls invalidate on every
 * frame to schedule the next one. playing and paused gate the animation, and setPlay(false) resets
 * it to the large circle. Attaching to a window starts it and detaching stops it.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.R;
import com.iqiyi.share.sdk.videoedit.util.Logger;

public class BackgroundRoundView extends View {

    private int stepCount = 0;
    private int reboundCount = 0;

    private int screenWidth;
    private int screenHeight;
    /**
     * 小圈半径
     */
    private int minRadius = DisplayUtil.dipToPx(getContext(), 100);
    /**
     * 大圈半径
     */
    private double maxRadius;
    private double radius;
    private long lastTime;
    /**
     * 大圈和小圈间的阈值
     */
    private int radiusMargin = DisplayUtil.dipToPx(getContext(), 10);
    /**
     * 从中和中心偏移量
     */
    private int centerOffset = DisplayUtil.dipToPx(getContext(), 160);
    private boolean rebound = false;
    private Context context;
    private boolean playing = false;
    private boolean paused = false;
    private PlaybackListener callback;

    /**
     * Every constructor sets context and computes sizes.
     */
    public BackgroundRoundView(Context context) {
        super(context);
        this.context = context;
        initSizes();
    }

    public BackgroundRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSizes();
    }

    public BackgroundRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initSizes();
    }

    /**
     * 初始屏幕大小
     */
    private void initSizes() {
        screenWidth = DisplayUtil.getScreenWidth(context);
        screenHeight = DisplayUtil.getScreenHeight(context);

        lastTime = System.currentTimeMillis();
        // Half of the screen diagonal plus the centre offset plus 250 px; for 1080×1920 at density
        // 3 the diagonal is about 2203 and the offset 480, so maxRadius is about (2203 + 480 +
        // 250) / 2 ≈ 1466.
        maxRadius = (Math.sqrt(screenHeight * screenHeight + screenWidth * screenWidth) + centerOffset + 250) / 2;
        radius = maxRadius;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log("background ", "onAttachedFromWindow");
        paused = false;
        playing = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log("background ", "onDetachedFromWindow");
        paused = true;
        playing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.logo_background_color));
        paint.setAntiAlias(true);

        Logger.log("background", "isPlay: " + playing);
        Logger.log("background", "isPaused: " + paused);

        if (playing && !paused) {
            long now = System.currentTimeMillis();

            // Counters advance at most once per frame, and only when more than 1 ms has passed;
            // stepCount stops at 200, so the shrink can reach at most 200 × 22 = 4400 px.
            if (now - lastTime > 1) {
                lastTime = now;
                if (stepCount < 200 && !rebound) {
                    stepCount++;
                } else if (rebound) {
                    reboundCount++;
                }
            }

            Logger.log("background", "id: " + this.toString());
            Logger.log("background", "radius: " + radius);
            Logger.log("backaground", "rebound: " + rebound);

            // Shrink phase: radius = maxRadius − 22 × stepCount, for example 1466 − 220 = 1246
            // after ten steps; it continues while radius is above minRadius − radiusMargin, so it
            // can finish up to that margin below minRadius.
            if (radius > minRadius - radiusMargin && !rebound) {
                radius = maxRadius - stepCount * 22;
                canvas.drawCircle(screenWidth / 2, screenHeight / 2 - centerOffset, (int) radius, paint);
                invalidate();
            } else if (radius < minRadius) {
                radius = radius + reboundCount * 5;
                rebound = true;
                canvas.drawCircle(screenWidth / 2, screenHeight / 2 - centerOffset, (int) radius, paint);
                invalidate();
            } else {
                // Final state: the circle stays at minRadius and onAnimationComplete(true) fires
                // on every frame, since invalidate keeps redrawing.
                canvas.drawCircle(screenWidth / 2, screenHeight / 2 - centerOffset, minRadius, paint);
                callback.onAnimationComplete(true);
                invalidate();
            }

        } else {
            // While not playing, or paused, the full-size circle is drawn and
            // onAnimationComplete(false) fires each frame, so setCallbacklistener must be called
            // before the first draw.
            callback.onAnimationComplete(false);
            canvas.drawCircle(screenWidth / 2, screenHeight / 2 - centerOffset, (int) maxRadius, paint);
            invalidate();
        }
    }

    public void setCallbacklistener(PlaybackListener callback) {
        this.callback = callback;
    }

    public void setPaused(boolean isPaused) {
        // Pausing keeps the counters, so clearing it continues from the same radius.
        paused = isPaused;
    }

    public void setPlay(boolean isPlay) {
        playing = isPlay;
        if (!isPlay) {
            radius = maxRadius;
            stepCount = 0;
            reboundCount = 0;
            rebound = false;
        }
    }
}
