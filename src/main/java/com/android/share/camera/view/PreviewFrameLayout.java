/*
 * Sizes a RelativeLayout so that its content keeps a given width-to-height ratio, and passes each
 * new size to a listener. The constructor sets the starting ratio from the screen's width over
 * height, with keepAspect on. setAspectRatio stores a new ratio and asks for a layout pass. In
 * onMeasure, the ratio is compared with the screen's padded ratio to decide which side comes from
 * the layout metrics or screen and which side is derived. The children are then forced to that
 * exact size, and onSizeChanged forwards the final size to the listener.
 */
package com.android.share.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.iqiyi.share.utils.DisplayUtil;
import com.android.share.util.LayoutMetrics;

/**
 * A layout which handles the preview aspect ratio.
 */
public class PreviewFrameLayout extends RelativeLayout {

    private double aspectRatio;
    private boolean keepAspect;
    private Context context;
    private SizeChangedListener sizeChangedListener;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The 1f factor forces float division, so a 1080 by 1920 screen gives 0.5625 rather than
        // 0.
        setAspectRatio(DisplayUtil.getScreenWidth(context) * 1f / DisplayUtil.getScreenHeight(context), true);
    }

    public void setAspectRatio(double ratio, boolean keepAspect) {
        // Zero and negative ratios are rejected because onMeasure divides by the ratio.
        if (ratio <= 0.0) {
            throw new IllegalArgumentException();
        }

        // When neither value changes, no relayout is requested.
        if (aspectRatio != ratio || this.keepAspect != keepAspect) {
            aspectRatio = ratio;
            this.keepAspect = keepAspect;
            requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Get the padding of the border background.
        int w = DisplayUtil.getScreenWidth(context);
        int h = DisplayUtil.getScreenHeight(context);
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();

        // This uses the screen size, not the incoming measure specs, so the parent's offer does
        // not affect the chosen branch.
        double screenWHRatio = (w - hPadding) * 1d / (h - vPadding);

        // Resize the preview frame with correct aspect ratio.
        int previewWidth ;
        int previewHeight ;
        if (keepAspect) {
            // With keepAspect, a ratio at least as wide as the screen fixes the height and derives
            // the width. For example, height 1920 and ratio 0.75 give width 1440.
            if (aspectRatio >= screenWHRatio) {
                previewHeight = LayoutMetrics.getLayoutHeight(context);
                previewWidth = (int) (previewHeight * aspectRatio);
            } else {
                previewWidth = LayoutMetrics.getLayoutWidth(context);
                previewHeight = (int) (previewWidth / aspectRatio);
            }
        } else {
            // Without keepAspect, a wider ratio instead fixes the width to the screen width and
            // derives the height. For example, width 1080 and ratio 0.75 give height 1440.
            if (aspectRatio >= screenWHRatio) {
                previewWidth = DisplayUtil.getScreenWidth(context);
                previewHeight = (int) (previewWidth / aspectRatio);
            } else {
                previewHeight = LayoutMetrics.getLayoutHeight(context);
                previewWidth = (int) (previewHeight * aspectRatio);
            }
        }
        // Add the padding of the border.
        previewWidth += hPadding;
        // Padding is added after the ratio math, so the content area keeps the ratio. Both sizes
        // then go to super.onMeasure as EXACTLY specs.
        previewHeight += vPadding;

        // Ask children to follow the new preview dimension.
        super.onMeasure(MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener is optional; with none set, size changes go unreported.
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h);
        }

    }

    public void setOnSizeChangedListener(SizeChangedListener onSizeChangedListener) {
        this.sizeChangedListener = onSizeChangedListener;
    }
}
