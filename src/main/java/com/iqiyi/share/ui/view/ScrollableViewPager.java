package com.iqiyi.share.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes until setViewPagerScrollable(true) is called.
 */
public class ScrollableViewPager extends ViewPager
{
  private final String TAG = ScrollableViewPager.class.getSimpleName();
  // swiping between pages is off until enabled
  boolean swipeDisabled = true;

  public ScrollableViewPager(Context paramContext)
  {
    super(paramContext);
  }

  public ScrollableViewPager(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
  {
    // Returning false here leaves the touches to the child views.
    if (this.swipeDisabled)
      return false;
    return super.onInterceptTouchEvent(paramMotionEvent);
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    if (this.swipeDisabled)
      return false;
    return super.onTouchEvent(paramMotionEvent);
  }

  public void setViewPagerScrollable(boolean paramBoolean)
  {
    this.swipeDisabled = (!paramBoolean);
  }
}
