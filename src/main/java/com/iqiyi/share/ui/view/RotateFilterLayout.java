package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.share.camera.view.RotateRelativeLayout;
import com.iqiyi.share.R;
import com.iqiyi.share.model.ColorEffectItem;

/**
 * One tile of the capture screen's filter list: the filter's picture and name over a frame that
 * marks the selected filter, turned with the toolbar by setDegree. Tag, click and touch
 * listeners stay on this layout itself.
 */
public class RotateFilterLayout extends RotateRelativeLayout {
	private ImageView selectView;
	private ImageView iconView;
	private TextView nameView;

	public RotateFilterLayout(Context context) {
		super(context);
		initView(context);
	}

	public RotateFilterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_rotate_textview, this, true);
		selectView = (ImageView) findViewById(R.id.iv_rotate_selectbg);
		iconView = (ImageView) findViewById(R.id.iv_rotate_icon);
		nameView = (TextView) findViewById(R.id.tv_rotate_textview);
		setSelected(false);
	}

	/**
	 * Shows the filter's picture and display name.
	 */
	public void setFilter(ColorEffectItem item) {
		iconView.setImageResource(item.getPicResId());
		nameView.setText(item.getDisplayName());
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		selectView.setImageResource(selected ? R.drawable.filter_item_selected
				: R.drawable.filter_item_normal);
		nameView.setTextColor(getResources().getColor(
				selected ? R.color.color_effect_selected : R.color.filter_letter_color_normal));
	}
}
