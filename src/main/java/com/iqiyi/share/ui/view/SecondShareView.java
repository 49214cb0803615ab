/*
 * A LinearLayout that inflates the view_second_share layout into itself: five share targets, three
 * action views, and a panel with a title. It registers itself as the click listener for all of
 * these views and for itself. onClick turns the clicked view's id into one SecondShareItemListener
 * callback. setPanelVisible switches between showing the panel and showing actions A and B.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.fragment.dialog.ShareType;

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
    // With this as root, the layout is attached and inflate returns this view, so rootView is the
    // view itself.
    View root = LayoutInflater.from(context).inflate(R.layout.view_second_share, this);
    this.rootView = root;
    // A tap on the view itself normally matches none of the ids in onClick, so it is taken and
    // produces no callback.
    this.rootView.setOnClickListener(this);
    this.shareWeiboView = root.findViewById(R.id.second_share_weibo);
    this.shareWeiboView.setOnClickListener(this);
    this.shareQzoneView = root.findViewById(R.id.second_share_qzone);
    this.shareQzoneView.setOnClickListener(this);
    this.shareWxFriendsView = root.findViewById(R.id.second_share_wx_friends);
    this.shareWxFriendsView.setOnClickListener(this);
    this.shareWxView = root.findViewById(R.id.second_share_wx);
    this.shareWxView.setOnClickListener(this);
    this.shareClipView = root.findViewById(R.id.second_share_clip);
    this.shareClipView.setOnClickListener(this);
    // Action C is never hidden by setPanelVisible, so dismissal stays available in both modes.
    this.actionViewC = root.findViewById(R.id.second_share_action_c);
    this.actionViewC.setOnClickListener(this);
    this.actionViewA = root.findViewById(R.id.second_share_action_a);
    this.actionViewA.setOnClickListener(this);
    this.actionViewB = root.findViewById(R.id.second_share_action_b);
    this.actionViewB.setOnClickListener(this);
    this.panelView = root.findViewById(R.id.second_share_panel);
    this.panelLayout = ((LinearLayout)root.findViewById(R.id.second_share_panel_layout));
    this.panelTitle = ((TextView)root.findViewById(R.id.second_share_panel_title));
  }

  /**
   * Panel mode shows the title, panel and panel layout and hides actions A and B. The other mode
   * reverses this. Action C and the share targets keep their visibility either way.
   */
  public void setPanelVisible(boolean visible)
  {
    if (visible)
    {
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
    // Without a listener, clicks are still consumed but produce no callback.
    if (this.shareListener == null)
      return;
    // Each of the five share ids selects its ShareType. Action C calls onDismissed, B calls
    // onConfirmClick and A calls onCancelClick.
    if (id == R.id.second_share_weibo)
      this.shareListener.onShareTypeSelected(ShareType.SHARE_WEIBO);
    else if (id == R.id.second_share_qzone)
      this.shareListener.onShareTypeSelected(ShareType.SHARE_QZONE);
    else if (id == R.id.second_share_wx_friends)
      this.shareListener.onShareTypeSelected(ShareType.SHARE_WXFRIENDS);
    else if (id == R.id.second_share_wx)
      this.shareListener.onShareTypeSelected(ShareType.SHARE_WX);
    else if (id == R.id.second_share_clip)
      this.shareListener.onShareTypeSelected(ShareType.SHARE_CLIP);
    else if (id == R.id.second_share_action_c)
      this.shareListener.onDismissed();
    else if (id == R.id.second_share_action_b)
      this.shareListener.onConfirmClick();
    else if (id == R.id.second_share_action_a)
      this.shareListener.onCancelClick();
  }

  /**
   * Only one listener is kept, and a later call replaces it.
   */
  public void setOnSecondShareItemSelectedListener(SecondShareItemListener listener)
  {
    this.shareListener = listener;
  }
}
