/*
 * A horizontal scroller that creates one LinearLayout as its only direct child and sends later
 * single-argument addView calls into that container, so items line up inside it.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * HorizontalScrollView with single child
 */
public class VideoEffectsScrollView extends HorizontalScrollView {
    private LinearLayout container;

    public VideoEffectsScrollView(Context context) {
        super(context);
        init(context);
    }

    public VideoEffectsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoEffectsScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The container goes through the overridden addView while the child count is still 0, so it
     * becomes the scroll view's own child.
     */
    private void init(Context context) {
        container = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        addView(container);
    }

    /**
     * Only this one-argument overload redirects. Calls that pass an index or layout params go
     * straight to HorizontalScrollView.
     */
    @Override
    public void addView(View child) {
        if (getChildCount() > 0) {
            container.addView(child);
        } else {
            super.addView(child);
        }
    }

    /**
     * Counts the items in the container, not the scroll view's single direct child.
     */
    public int getChildItemCount() {
        if (container == null)
            return 0;
        else
            return container.getChildCount();
    }

}
