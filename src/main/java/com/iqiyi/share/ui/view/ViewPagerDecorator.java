/*
 * A ViewPager subclass that adds nothing beyond the two standard constructors.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ViewPagerDecorator extends ViewPager {

    public ViewPagerDecorator(Context context) {
        super(context);
    }

    public ViewPagerDecorator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
