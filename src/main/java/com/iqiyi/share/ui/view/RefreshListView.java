/*
 * A ListView with a built-in loading footer and an optional header container that can hold one
 * "play head" view. Each constructor adds the footer bar right away, and callers then drive its
 * state through updateFooter or setAutoLoading. The header LinearLayout is created only when
 * setPlayHeadView is first called. A flag set with setScollerEnable makes dispatchTouchEvent drop
 * move events.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class RefreshListView
  extends ListView
{
  /**
   * Created in initFootView and added as the list's footer. setmFootView only swaps this reference
   * and does not add the new bar to the list.
   */
  LoadAndRetryBar footView;
  /**
   * When false, updateFooter returns at once and leaves the footer as it is.
   */
  private boolean hasFooter = true;
  private boolean hasHeader;
  private boolean hasMore = true;
  private LinearLayout headView;
  boolean autoLoading = false;
  /**
   * Set true by every updateFooter call that passes the hasFooter check, then set back to false
   * while loading.
   */
  boolean footerVisible = true;
  OnFootViewClickListener footViewListener;
  private OnHeadViewClickListener headViewListener;
  boolean loading = false;
  private View playHeadView;
  /**
   * Set through setScollerEnable. Only ACTION_MOVE is dropped, so down and up events still reach
   * the list while this is true.
   */
  private boolean scrollerEnable;

  public RefreshListView(Context context)
  {
    super(context);
    initFootView();
  }

  public RefreshListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initFootView();
  }

  public RefreshListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initFootView();
  }

  private void initFootView()
  {
    this.footView = new LoadAndRetryBar(getContext());
    this.footView.setOnClickListener(new FootViewClickListener(this));
    // Added with null data and not selectable, so tapping the footer triggers its own click
    // listener rather than the list's item click.
    addFooterView(this.footView, null, false);
  }

  /**
   * Returns the play head view even when it was never attached or the header doesn't exist. The
   * field keeps its value, so getPlayHeadView still returns it after removal.
   */
  public View removePlayHeadView()
  {
    if ((this.headView != null) && (this.playHeadView != null))
      this.headView.removeView(this.playHeadView);
    return this.playHeadView;
  }

  /**
   * Checks its cases in order: footer disabled, loading, no more data (remove, or keep as a
   * non-clickable "no more"), then manual or automatic loading. For example, (autoLoad=false,
   * hasMore=true, loading=false) ends at showClickToLoad, and (true, false, false,
   * keepFooter=true) shows "no more".
   */
  public void updateFooter(boolean autoLoad, boolean hasMore, boolean loading, boolean keepFooter)
  {
    if (!this.hasFooter)
      return;
    this.footerVisible = true;
    this.hasMore = hasMore;
    this.loading = loading;
    // Puts the bar back after an earlier call removed it because hasMore and keepFooter were both
    // false. The bar is added again in selectable form here.
    if (getFooterViewsCount() == 0)
      addFooterView(this.footView);
    // Clickable is reset on each call, because the no-more state below turns it off.
    this.footView.setClickable(true);
    if (loading)
    {
      this.footView.showLoading();
      this.footerVisible = false;
      return;
    }
    if (!hasMore)
    {
      if (!keepFooter)
      {
        try
        {
          // A failed removal is only printed. The method still returns without changing the bar's
          // display.
          removeFooterView(this.footView);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          return;
        }
      }
      this.footView.showNoMore();
      this.footView.setClickable(false);
      return;
    }
    if (!autoLoad)
    {
      this.footView.showClickToLoad();
      return;
    }
    this.footView.showAutoLoading();
  }

  public boolean dispatchTouchEvent(MotionEvent event)
  {
    // While scrolling is locked, move events are swallowed
    if ((event.getActionMasked() & 0xFF) == MotionEvent.ACTION_MOVE)
      if (this.scrollerEnable)
        return true;
    return super.dispatchTouchEvent(event);
  }

  public View getHeadView()
  {
    return this.headView;
  }

  public View getPlayHeadView()
  {
    return this.playHeadView;
  }

  /**
   * Changes only what the bar shows. hasMore and loading are left as they are, so the next
   * updateFooter call overrides this.
   */
  public void setAutoLoading(boolean autoLoading)
  {
    this.autoLoading = autoLoading;
    if (autoLoading)
    {
      this.footView.showAutoLoading();
      return;
    }
    this.footView.showClickToLoad();
  }

  public void setHasFooter(boolean hasFooter)
  {
    this.hasFooter = hasFooter;
  }

  public void setHasHeader(boolean hasHeader)
  {
    this.hasHeader = hasHeader;
  }

  public void setOnClickFootViewListener(OnFootViewClickListener listener)
  {
    this.footViewListener = listener;
  }

  /**
   * The header container is created and added on the first call, even when playHeadView is null.
   * An earlier play head view stays in the container unless removePlayHeadView ran first.
   */
  public void setPlayHeadView(View playHeadView)
  {
    this.playHeadView = playHeadView;
    if (this.headView == null)
    {
      this.headView = new LinearLayout(getContext());
      addHeaderView(this.headView);
    }
    if (this.playHeadView != null)
      this.headView.addView(playHeadView);
  }

  public void setScollerEnable(boolean scrollerEnable)
  {
    this.scrollerEnable = scrollerEnable;
  }

  public void setmFootView(LoadAndRetryBar footView)
  {
    this.footView = footView;
  }

  public void setonClickHeadViewListener(OnHeadViewClickListener listener)
  {
    this.headViewListener = listener;
  }
}
