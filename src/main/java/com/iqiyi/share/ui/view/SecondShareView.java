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

  public SecondShareView(Context context)
  {
    super(context);
    init(context);
  }

  public SecondShareView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  public SecondShareView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context)
  {
    this.context = context;
    View root = LayoutInflater.from(context).inflate(2130903122, this);
    this.rootView = root;
    // The inflated root is this view, so taps on empty space reach onClick, match no id and are
    // ignored.
    this.rootView.setOnClickListener(this);
    this.shareWeiboView = root.findViewById(2131362323);
    this.shareWeiboView.setOnClickListener(this);
    this.shareQzoneView = root.findViewById(2131362329);
    this.shareQzoneView.setOnClickListener(this);
    this.shareWxFriendsView = root.findViewById(2131362327);
    this.shareWxFriendsView.setOnClickListener(this);
    this.shareWxView = root.findViewById(2131362325);
    this.shareWxView.setOnClickListener(this);
    this.shareClipView = root.findViewById(2131362331);
    this.shareClipView.setOnClickListener(this);
    this.actionViewC = root.findViewById(2131362336);
    this.actionViewC.setOnClickListener(this);
    this.actionViewA = root.findViewById(2131362334);
    this.actionViewA.setOnClickListener(this);
    this.actionViewB = root.findViewById(2131362335);
    this.actionViewB.setOnClickListener(this);
    this.panelView = root.findViewById(2131362333);
    this.panelLayout = ((LinearLayout)root.findViewById(2131362322));
    this.panelTitle = ((TextView)root.findViewById(2131362321));
  }

  /**
   * The panel and actions A and B are shown exclusively. Action C stays visible in both states.
   */
  public void setPanelVisible(boolean visible)
  {
    if (visible)
    {
      // 0 is VISIBLE and 8 is GONE.
      this.panelTitle.setVisibility(View.VISIBLE);
      this.panelView.setVisibility(View.VISIBLE);
      this.panelLayout.setVisibility(View.VISIBLE);
      this.actionViewA.setVisibility(View.GONE);
      this.actionViewB.setVisibility(View.GONE);
      return;
    }
    this.panelTitle.setVisibility(View.GONE);
    this.panelView.setVisibility(View.GONE);
    this.panelLayout.setVisibility(View.GONE);
    this.actionViewA.setVisibility(View.VISIBLE);
    this.actionViewB.setVisibility(View.VISIBLE);
  }

  public void onClick(View view)
  {
    int id = view.getId();
    // Clicks are dropped until a listener is set.
    if (this.shareListener == null)
      return;
    // These ids must match the ones bound in init. Any other id does nothing.
    if (id == 2131362323)
      this.shareListener.onShareTypeSelected(ShareType.SHARE_WEIBO);
    else if (id == 2131362329)
      this.shareListener.onShareTypeSelected(ShareType.SHARE_QZONE);
    else if (id == 2131362327)
      this.shareListener.onShareTypeSelected(ShareType.SHARE_WXFRIENDS);
    else if (id == 2131362325)
      this.shareListener.onShareTypeSelected(ShareType.SHARE_WX);
    else if (id == 2131362331)
      this.shareListener.onShareTypeSelected(ShareType.SHARE_CLIP);
    else if (id == 2131362336)
      this.shareListener.onDismissed();
    else if (id == 2131362335)
      this.shareListener.onConfirmClick();
    else if (id == 2131362334)
      this.shareListener.onCancelClick();
  }

  public void setOnSecondShareItemSelectedListener(SecondShareItemListener listener)
  {
    this.shareListener = listener;
  }
}
