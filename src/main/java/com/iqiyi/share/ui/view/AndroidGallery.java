/*
 * Gallery that steps to the next item on a timer while it is usable and moves one item per fling
 * instead of scrolling freely. updateFlipState derives whether to flip from five conditions
 * (window visible, started, not touched, enabled, not marked off screen), then posts or removes a
 * delayed message on FlipHandler. FlipHandler and ScreenStateReceiver are each given this view. A
 * touch that starts while flipping pauses it until the gesture ends, and the screen receiver is
 * registered only while the view is attached.
 */
package com.iqiyi.share.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class AndroidGallery extends Gallery {

    /**
     * 滚动的间隔
     */
    int flipInterval = 3000;

    /**
     * 是否自动开始滚动
     */
    private boolean autoStart = false;

    /**
     * 是否滚动中
     */
    boolean flipping = false;

    /**
     * 是否开始
     */
    private boolean started = false;

    /**
     * 是否显示中
     */
    private boolean windowVisible = false;

    /**
     * 是否触摸中
     */
    private boolean touching = false;

    /**
     * 是否可以滚动
     */
    boolean flipEnabled = true;

    /**
     * 是否已经不显示了
     */
    private boolean outScreen = false;

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so attach and
     * detach must come in pairs.
     */
    final private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

    private final int flipMessageWhat = 1;

    private final Handler flipHandler = new FlipHandler(this);

    public AndroidGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final void updateFlipState(boolean visible) {

        // Example: visible, started and enabled but touched gives false, so the pending message is
        // removed; lifting the finger recomputes true and posts a fresh message, restarting the
        // full interval.
        boolean newState = windowVisible && started && !touching && flipEnabled && !outScreen;

        if (newState != flipping) {
            if (newState) {
                Message msg = flipHandler.obtainMessage(flipMessageWhat);
                flipHandler.sendMessageDelayed(msg, flipInterval);
            } else {
                flipHandler.removeMessages(flipMessageWhat);
            }
            flipping = newState;
        }
    }

    final void flipToNext() {
        // Steps right through Gallery's own key handling, with no key event object.
        onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    }

    final void refreshFlip() {
        updateFlipState(true);
    }

    public void startFlipping() {
        started = true;
        refreshFlip();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch that starts while flipping sets touching; any action other than down or
        // move, such as up or cancel, clears it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (flipping) {
                touching = true;
                refreshFlip();
            }
        } else if (ev.getAction() != MotionEvent.ACTION_MOVE) {
            if (touching) {
                touching = false;
                refreshFlip();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        getContext().registerReceiver(screenReceiver, filter);

        if (autoStart) {
            startFlipping();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        windowVisible = false;
        getContext().unregisterReceiver(screenReceiver);
        refreshFlip();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // Any fling becomes a single step whatever its velocity: a finger moving right (e1 x less
        // than e2 x) goes to the previous item, anything else to the next, and returning true
        // consumes the fling.
        onKeyDown(e1.getX() - e2.getX() < 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only this callback and detach change windowVisible, so flipping cannot start until the
        // window reports VISIBLE.
        windowVisible = visibility == View.VISIBLE;
        updateFlipState(false);
    }

    public void setAutoStart(boolean isAuto) {
        autoStart = isAuto;
    }

    public void setFlipInterval(int flipInterval) {
        this.flipInterval = flipInterval;
    }

    /**
     * Lets the owner stop flipping while the view is out of sight and restart it when it returns.
     */
    public void setOutScreen(boolean outScreen) {
        this.outScreen = outScreen;
        refreshFlip();
    }
}
