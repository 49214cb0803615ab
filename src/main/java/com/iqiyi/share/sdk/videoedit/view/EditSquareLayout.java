/*
 * Measures itself and its children as a square whose side is the width it is offered.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Square Layout
 * Width length equals to height length.
 */

public class EditSquareLayout extends RelativeLayout {


    public EditSquareLayout(Context context) {
        super(context);
    }

    public EditSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditSquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize takes the offered size for EXACTLY and AT_MOST specs
        // and 0 for UNSPECIFIED. The height is then dropped, and the width is passed as an EXACTLY
        // spec for both sides. Example: width 1080 and height 1500 measure as 1080 by 1080.
        int measureWidth = getDefaultSize(0, widthMeasureSpec);
        int measureHeight = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);

        int childWidthSize = getMeasuredWidth();
        getMeasuredHeight();
        //高度和宽度一样大
        int size = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        //子控件的测量模式为精确模式
        super.onMeasure(size, size);
    }
}
