/*
 * A ViewPager whose page swiping is off by default. While it is off, it neither intercepts nor
 * consumes touches, so they stay with its children. setViewPagerScrollable(true) restores normal
 * ViewPager touch handling.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollableViewPager extends ViewPager
{
  private final String TAG = ScrollableViewPager.class.getSimpleName();
  // swiping between pages is off until enabled
  boolean swipeDisabled = true;

  public ScrollableViewPager(Context context)
  {
    super(context);
  }

  public ScrollableViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    // Returning false here lets child views keep every gesture instead of the pager claiming
    // horizontal drags.
    if (this.swipeDisabled)
      return false;
    return super.onInterceptTouchEvent(event);
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    if (this.swipeDisabled)
      return false;
    return super.onTouchEvent(event);
  }

  public void setViewPagerScrollable(boolean scrollable)
  {
    // The flag is stored inverted, so passing true turns swiping on.
    this.swipeDisabled = (!scrollable);
  }
}
