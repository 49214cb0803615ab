package com.iqiyi.share.controller.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.share.R;

/**
 * A message over the screen like a Toast, but it stays until cancel() is called; the capture
 * screens use it to say that storage is missing or full. Create it from an Activity, whose window
 * it is shown over. show() and cancel() may be called from any thread; the window work runs on
 * the main thread.
 */
public class OnScreenHint {
    private final WindowManager mWM;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    /**
     * The view the next show() puts up, and the one that is up now.
     */
    private View mNextView;
    private View mView;

    private final Runnable mShow = new Runnable() {
        public void run() {
            handleShow();
        }
    };

    private final Runnable mHide = new Runnable() {
        public void run() {
            handleHide();
        }
    };

    public OnScreenHint(Context context) {
        mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.windowAnimations = android.R.style.Animation_Toast;
        mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mParams.y = context.getResources().getDimensionPixelSize(R.dimen.hint_y_offset);
        mParams.setTitle("OnScreenHint");
    }

    /**
     * A hint showing text, not yet shown.
     */
    public static OnScreenHint makeText(Context context, CharSequence text) {
        OnScreenHint result = new OnScreenHint(context);
        View v = LayoutInflater.from(context).inflate(R.layout.on_screen_hint, null);
        TextView tv = (TextView) v.findViewById(R.id.message);
        tv.setText(text);
        result.mNextView = v;
        return result;
    }

    /**
     * Changes the text, also while the hint is shown.
     */
    public void setText(CharSequence s) {
        if (mNextView == null) {
            throw new RuntimeException("This OnScreenHint was not created with makeText()");
        }
        TextView tv = (TextView) mNextView.findViewById(R.id.message);
        tv.setText(s);
    }

    public void show() {
        if (mNextView == null) {
            throw new RuntimeException("View is not initialized");
        }
        mHandler.post(mShow);
    }

    public void cancel() {
        mHandler.post(mHide);
    }

    private synchronized void handleShow() {
        // Showing the same view again leaves it up as it is.
        if (mView != mNextView) {
            handleHide();
            mView = mNextView;
            if (mView.getParent() != null) {
                mWM.removeView(mView);
            }
            mWM.addView(mView, mParams);
        }
    }

    private synchronized void handleHide() {
        if (mView != null) {
            if (mView.getParent() != null) {
                mWM.removeView(mView);
            }
            mView = null;
        }
    }
}
