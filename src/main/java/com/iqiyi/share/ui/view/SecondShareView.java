package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.share.ui.fragment.dialog.ShareType;

/**
 * A share panel with five share targets and three action views. Clicks are routed to
 * SecondShareItemListener.
 */
public class SecondShareView extends LinearLayout
  implements View.OnClickListener
{
  private static final String TAG = SecondShareView.class.getSimpleName();
  private View actionViewA;
  private View actionViewB;
  private View actionViewC;
  private Context context;
  private View panelView;
  private LinearLayout panelLayout;
  private TextView panelTitle;
  private View rootView;
  private View shareClipView;
  private SecondShareItemListener shareListener;
  private View shareQzoneView;
  private View shareWeiboView;
  private View shareWxFriendsView;
  private View shareWxView;

  public SecondShareView(Context paramContext)
  {
    super(paramContext);
    init(paramContext);
  }

  public SecondShareView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    init(paramContext);
  }

  public SecondShareView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    init(paramContext);
  }

  private void init(Context paramContext)
  {
    this.context = paramContext;
    View localView = LayoutInflater.from(paramContext).inflate(2130903122, this);
    this.rootView = localView;
    // The inflated root is this view, so taps on empty space reach onClick, match no id and are
    // ignored.
    this.rootView.setOnClickListener(this);
    this.shareWeiboView = localView.findViewById(2131362323);
    this.shareWeiboView.setOnClickListener(this);
    this.shareQzoneView = localView.findViewById(2131362329);
    this.shareQzoneView.setOnClickListener(this);
    this.shareWxFriendsView = localView.findViewById(2131362327);
    this.shareWxFriendsView.setOnClickListener(this);
    this.shareWxView = localView.findViewById(2131362325);
    this.shareWxView.setOnClickListener(this);
    this.shareClipView = localView.findViewById(2131362331);
    this.shareClipView.setOnClickListener(this);
    this.actionViewC = localView.findViewById(2131362336);
    this.actionViewC.setOnClickListener(this);
    this.actionViewA = localView.findViewById(2131362334);
    this.actionViewA.setOnClickListener(this);
    this.actionViewB = localView.findViewById(2131362335);
    this.actionViewB.setOnClickListener(this);
    this.panelView = localView.findViewById(2131362333);
    this.panelLayout = ((LinearLayout)localView.findViewById(2131362322));
    this.panelTitle = ((TextView)localView.findViewById(2131362321));
  }

  /**
   * The panel and actions A and B are shown exclusively. Action C stays visible in both states.
   */
  public void setPanelVisible(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      // 0 is VISIBLE and 8 is GONE.
      this.panelTitle.setVisibility(0);
      this.panelView.setVisibility(0);
      this.panelLayout.setVisibility(0);
      this.actionViewA.setVisibility(8);
      this.actionViewB.setVisibility(8);
      return;
    }
    this.panelTitle.setVisibility(8);
    this.panelView.setVisibility(8);
    this.panelLayout.setVisibility(8);
    this.actionViewA.setVisibility(0);
    this.actionViewB.setVisibility(0);
  }

  public void onClick(View paramView)
  {
    int i = paramView.getId();
    // Clicks are dropped until a listener is set.
    if (this.shareListener == null)
      return;
    // These ids must match the ones bound in init. Any other id does nothing.
    if (i == 2131362323)
      this.shareListener.onShareTypeSelected(ShareType.SHARE_WEIBO);
    else if (i == 2131362329)
      this.shareListener.onShareTypeSelected(ShareType.SHARE_QZONE);
    else if (i == 2131362327)
      this.shareListener.onShareTypeSelected(ShareType.SHARE_WXFRIENDS);
    else if (i == 2131362325)
      this.shareListener.onShareTypeSelected(ShareType.SHARE_WX);
    else if (i == 2131362331)
      this.shareListener.onShareTypeSelected(ShareType.SHARE_CLIP);
    else if (i == 2131362336)
      this.shareListener.onDismissed();
    else if (i == 2131362335)
      this.shareListener.onConfirmClick();
    else if (i == 2131362334)
      this.shareListener.onCancelClick();
  }

  public void setOnSecondShareItemSelectedListener(SecondShareItemListener paramSecondShareItemListener)
  {
    this.shareListener = paramSecondShareItemListener;
  }
}
