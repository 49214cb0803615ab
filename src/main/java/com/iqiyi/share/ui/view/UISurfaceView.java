/*
 * A ViewGroup that sizes its one SurfaceView child to keep the aspect ratio of a given display
 * size, centered, either fitting wholly inside the view or covering it and overflowing.
 * setFillSize stores the ratio and scale type and forces a new layout. onLayout asks
 * getPreviewSize for the child bounds, lays the child out and sets the surface buffer to the same
 * size. With no scale type or unusable sizes the child simply fills the view. Surface events are
 * forwarded to a UISurfaceCallback as in the preview container.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.iqiyi.share.utils.QLog;

public class UISurfaceView extends ViewGroup implements SurfaceHolder.Callback {

    /**
     * Fit inside: the whole display area is visible, with empty bands on two sides.
     */
    public static final int TYPE_FILL_INSIDER = 1;
    /**
     * Fill outside: the view is fully covered and the display area overflows it on two sides.
     */
    public static final int TYPE_FILL_OUTSIDER = 2;
    
    public interface UISurfaceCallback {
        void OnUISurfaceCreated(SurfaceHolder holder);
        void OnUISurfaceChanged(SurfaceHolder holder);
        void OnUISurfaceDestroyed(SurfaceHolder holder);
    }

    private SurfaceHolder mHolder;
    private SurfaceView mPreview;
    private UISurfaceCallback mCallback;
    
    /**
     * 0 means no scaling; getPreviewSize then reports an empty size and onLayout fills the view.
     */
    private int mScaleType = 0;
    private int mDisplayWidth = 0;
    private int mDisplayHeight = 0;
    private int mPreviewLeft = 0;
    private int mPreviewRight = 0;
    private int mPreviewTop = 0;
    private int mPreviewBottom = 0;

    public UISurfaceView(Context context) {
        super(context);
        initView(context);
    }

    public UISurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UISurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setFillSize(int scaleType, int width , int height, boolean isLandscape) {
        // Returns only when both sizes are non-positive; a single zero passes here but makes
        // getPreviewSize report an empty size.
        if (width <= 0 && height <= 0) {
            return;
        }

        mScaleType = scaleType;
        // When not landscape the sizes are swapped, so a 1280x720 input is stored as a 720x1280
        // display.
        if (isLandscape) {
            mDisplayWidth = width;
            mDisplayHeight = height;
        } else {
            mDisplayWidth = height;
            mDisplayHeight = width;
        }
        
        // forceLayout together with requestLayout makes onLayout run again even if this view's
        // bounds have not changed.
        forceLayout();
        requestLayout();
    }
    
    public void setUISurfaceCallback(UISurfaceCallback callback) {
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
        this.addView(mPreview);
        
        mHolder = mPreview.getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    
    public void destroyUIView() {
        mScaleType = 0;
    	mCallback = null;

        this.removeView(mPreview);
        mHolder.removeCallback(this);
        mHolder = null;
        mPreview = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Lays out only when exactly one child is present; after destroyUIView nothing is laid
        // out.
        if (count == 1) {
            getPreviewSize(r - l, b - t);
            
            int w = mPreviewRight - mPreviewLeft;
            int h = mPreviewBottom - mPreviewTop;
            if (w > 0 && h > 0) {
                mPreview.layout(mPreviewLeft, mPreviewTop, mPreviewRight, mPreviewBottom);
                // Matches the surface buffer to the laid-out size.
                mHolder.setFixedSize(mPreviewRight - mPreviewLeft, mPreviewBottom - mPreviewTop);
                QLog.d("UIView", "UISurfaceView size is :  left = " + mPreviewLeft + " top = " + mPreviewTop + " right = " + mPreviewRight + "bottom = " + mPreviewBottom);
            } else {
                mPreview.layout(0, 0, r - l, b - t);
                mHolder.setFixedSize(r - l, b - t);
                QLog.d("UIView", "UISurfaceView size (not scale) is :  left = " + l + " top = " + t + " right = " + r + "bottom = " + b);
            }
        }
    }
    
    private void getPreviewSize(int width, int height) {
        // Reset first, so every early return leaves an empty size for onLayout.
        mPreviewLeft = 0;
        mPreviewRight = 0;
        mPreviewTop = 0;
        mPreviewBottom = 0;
        
        if (mScaleType == 0 || width <= 0 || height <= 0 || mDisplayWidth <= 0 || mDisplayHeight <= 0) {
            return ;
        }
        
        double layoutRatio = 0.0d;
        double displayRatio = 0.0d;
        displayRatio = (double)mDisplayWidth / (double)mDisplayHeight;
        layoutRatio = (double)width / (double)height;
        
        int previewWidth = 0;
        int previewHeight = 0;

        // Example: display 1280x720 (ratio 1.78) in a 1080x1920 layout (ratio 0.56) takes the
        // width: 1080x607 with top (1920-607)/2 = 656.
        if (mScaleType == TYPE_FILL_INSIDER) {
            if (layoutRatio >= displayRatio) {
                // 需要定高
                previewHeight = height;
                previewWidth = (int)((double)previewHeight * displayRatio);
            } else {
                // 需要定宽
                previewWidth = width;
                previewHeight = (int)((double)previewWidth / displayRatio);
            }
        } else if (mScaleType == TYPE_FILL_OUTSIDER) {
            // Same example with fill outside takes the height: 1920 wide by 3413, giving left
            // (1080-3413)/2 = -1166, so the sides extend past the view.
            if (layoutRatio >= displayRatio) {
                // 需要定宽
                previewWidth = width;
                previewHeight = (int)((double)previewWidth / displayRatio);
            } else {
                // 需要定高
                previewHeight = height;
                previewWidth = (int)((double)previewHeight * displayRatio);
            }
        }

        // Centers the preview; a negative offset places it partly outside the view's bounds.
        mPreviewLeft = (width - previewWidth) / 2;
        mPreviewRight = mPreviewLeft + previewWidth;
        mPreviewTop = (height - previewHeight) / 2;
        mPreviewBottom = mPreviewTop + previewHeight;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        QLog.d("UIView", "UISurfaceView surfaceCreated");
        if (mCallback != null) {
            mCallback.OnUISurfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
        QLog.d("UIView", "UISurfaceView surfaceChanged");
        if (holder.getSurface() != null) {
            // The holder is adopted only when it has a surface; the callback is not notified
            // otherwise.
            mHolder = holder;
            if (mCallback != null) {
                mCallback.OnUISurfaceChanged(holder);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        QLog.d("UIView", "UISurfaceView surfaceDestroyed");
        if (mCallback != null) {
            mCallback.OnUISurfaceDestroyed(holder);
        }
    }
}
