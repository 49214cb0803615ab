/*
 * A RelativeLayout that holds a single SurfaceView filling its whole area and passes the surface's
 * created, changed and destroyed events on to a UIPreviewCallback. The holder is set up in
 * initView and registered with this view as its callback. destroyUIView undoes that; afterwards
 * getHolder and getPreview return null and invalidateView would throw.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.iqiyi.share.utils.QLog;

public class UIPreviewView extends RelativeLayout implements SurfaceHolder.Callback {

    public interface UIPreviewCallback {
        void OnUIPreviewCreated(SurfaceHolder holder);

        void OnUIPreviewChanged(SurfaceHolder holder);

        void OnUIPreviewDestroyed(SurfaceHolder holder);
    }

    private SurfaceHolder mHolder;
    private SurfaceView mPreview;
    private UIPreviewCallback mCallback;

    public UIPreviewView(Context context) {
        super(context);
        initView(context);
    }

    public UIPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UIPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Requests layout and redraw for both the SurfaceView and this container.
     */
    public void invalidateView() {
        mPreview.requestLayout();
        requestLayout();
        mPreview.invalidate();
        invalidate();
    }

    public void setUISurfaceCallback(UIPreviewCallback callback) {
        mCallback = callback;
    }

    public SurfaceHolder getHolder() {
        return mHolder;
    }

    public SurfaceView getPreview() {
        return mPreview;
    }

    private void initView(Context context){
        mPreview = new SurfaceView(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mPreview,lp);
        
        mHolder = mPreview.getHolder();
        mHolder.addCallback(this);
        // Buffer type set for pushed buffers such as camera frames; newer Android versions ignore
        // this call.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    
    public void destroyUIView() {
    	// The callback is cleared first, so surface events raised while the SurfaceView is removed
    	// are not forwarded to the client.
    	mCallback = null;

        this.removeView(mPreview);
        mHolder.removeCallback(this);
        mHolder = null;
        mPreview = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        QLog.d("UIView", "UIPreviewView surfaceCreated");
        if (mCallback != null) {
            mCallback.OnUIPreviewCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        QLog.d("UIView", "UIPreviewView surfaceChanged");
        // The holder is adopted only when it has a surface; the callback is not notified
        // otherwise.
        if (holder.getSurface() != null) {
            mHolder = holder;
            if (mCallback != null) {
                mCallback.OnUIPreviewChanged(holder);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        QLog.d("UIView", "UIPreviewView surfaceDestroyed");
        if (mCallback != null) {
            mCallback.OnUIPreviewDestroyed(holder);
        }
    }
}
