package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView with a LoadAndRetryBar footer for loading more rows, plus an optional header
 * container that holds one play view.
 */
public class RefreshListView
  extends ListView
{
  LoadAndRetryBar footView;
  private boolean hasFooter = true;
  private boolean hasHeader;
  private boolean hasMore = true;
  private LinearLayout headView;
  boolean autoLoading = false;
  boolean footerVisible = true;
  OnFootViewClickListener footViewListener;
  private OnHeadViewClickListener headViewListener;
  boolean loading = false;
  private View playHeadView;
  private boolean scrollerEnable;

  public RefreshListView(Context paramContext)
  {
    super(paramContext);
    initFootView();
  }

  public RefreshListView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initFootView();
  }

  public RefreshListView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initFootView();
  }

  /**
   * Runs from every constructor, so footView exists before any other method runs. It is added as a
   * footer that cannot be selected.
   */
  private void initFootView()
  {
    this.footView = new LoadAndRetryBar(getContext());
    this.footView.setOnClickListener(new FootViewClickListener(this));
    addFooterView(this.footView, null, false);
  }

  /**
   * Detaches the play view so the caller can put it somewhere else. It returns the view even when
   * there was nothing to remove.
   */
  public View removePlayHeadView()
  {
    if ((this.headView != null) && (this.playHeadView != null))
      this.headView.removeView(this.playHeadView);
    return this.playHeadView;
  }

  /**
   * Arguments in order: auto-load, has more, loading, keep the footer when there is nothing more.
   * Loading wins over the rest. With nothing more, the footer is either removed or shows an
   * unclickable "no more". Does nothing when hasFooter is false.
   */
  public void updateFooter(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4)
  {
    if (!this.hasFooter)
      return;
    this.footerVisible = true;
    this.hasMore = paramBoolean2;
    this.loading = paramBoolean3;
    // Puts the footer back if an earlier call removed it.
    if (getFooterViewsCount() == 0)
      addFooterView(this.footView);
    this.footView.setClickable(true);
    if (paramBoolean3)
    {
      this.footView.showLoading();
      // footerVisible is false only while a load is running.
      this.footerVisible = false;
      return;
    }
    if (!paramBoolean2)
    {
      if (!paramBoolean4)
      {
        try
        {
          removeFooterView(this.footView);
          return;
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
          return;
        }
      }
      this.footView.showNoMore();
      this.footView.setClickable(false);
      return;
    }
    if (!paramBoolean1)
    {
      this.footView.showClickToLoad();
      return;
    }
    this.footView.showAutoLoading();
  }

  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    // While scrolling is locked, move events are swallowed
    if ((paramMotionEvent.getActionMasked() & 0xFF) == 2)
      if (this.scrollerEnable)
        return true;
    return super.dispatchTouchEvent(paramMotionEvent);
  }

  public View getHeadView()
  {
    return this.headView;
  }

  public View getPlayHeadView()
  {
    return this.playHeadView;
  }

  public void setAutoLoading(boolean paramBoolean)
  {
    this.autoLoading = paramBoolean;
    if (paramBoolean)
    {
      this.footView.showAutoLoading();
      return;
    }
    this.footView.showClickToLoad();
  }

  public void setHasFooter(boolean paramBoolean)
  {
    this.hasFooter = paramBoolean;
  }

  public void setHasHeader(boolean paramBoolean)
  {
    this.hasHeader = paramBoolean;
  }

  public void setOnClickFootViewListener(OnFootViewClickListener paramOnFootViewClickListener)
  {
    this.footViewListener = paramOnFootViewClickListener;
  }

  /**
   * The header container is created and added once. Later calls only add to it, and a null
   * argument clears the field but leaves the earlier view in the container.
   */
  public void setPlayHeadView(View paramView)
  {
    this.playHeadView = paramView;
    if (this.headView == null)
    {
      this.headView = new LinearLayout(getContext());
      addHeaderView(this.headView);
    }
    if (this.playHeadView != null)
      this.headView.addView(paramView);
  }

  /**
   * Passing true makes dispatchTouchEvent swallow every move event.
   */
  public void setScollerEnable(boolean paramBoolean)
  {
    this.scrollerEnable = paramBoolean;
  }

  /**
   * Only replaces the field. The bar added in the constructor stays attached to the list.
   */
  public void setmFootView(LoadAndRetryBar paramLoadAndRetryBar)
  {
    this.footView = paramLoadAndRetryBar;
  }

  public void setonClickHeadViewListener(OnHeadViewClickListener paramOnHeadViewClickListener)
  {
    this.headViewListener = paramOnHeadViewClickListener;
  }
}
