/*
 * A RelativeLayout that inflates view_effect_item into itself and exposes that layout's button,
 * giving its text a colour state list.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;

public class RightView extends RelativeLayout
{
  private static final String TAG = RightView.class.getSimpleName();
  private TextView button;
  private View contentView;
  private Context context;
  private LayoutInflater inflater;

  public RightView(Context context)
  {
    super(context);
    init(context);
  }

  public RightView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  public RightView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context)
  {
    this.context = context;
    this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    // With a non-null root, inflate attaches the layout to this view and returns the root, so
    // contentView is this view and findViewById below finds the button.
    this.contentView = this.inflater.inflate(R.layout.view_effect_item, this);
    this.button = ((TextView)findViewById(R.id.right_view_button));
    // A state list lets the text colour follow the button's pressed, selected or enabled state.
    this.button.setTextColor(getResources().getColorStateList(R.color.right_view_text_color));
  }

  public TextView getButton()
  {
    return this.button;
  }
}
