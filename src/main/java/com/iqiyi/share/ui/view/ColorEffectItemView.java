/*
 * Item view pairing a rotatable image with a name label, inflated from one layout. setTag and
 * setOnClickListener are overridden to act on the image, so a click handler receives the image as
 * its view and reads the tag from it, while getTag on the item itself is not redirected.
 * setImageResource also colors the label from the selection flag.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.share.camera.view.RotateImageView;
import com.iqiyi.share.R;

public class ColorEffectItemView extends LinearLayout {
	private RotateImageView imageView;
	private TextView nameView;

	private Context mContext;

	public ColorEffectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ColorEffectItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;

		LayoutInflater.from(mContext).inflate(R.layout.layout_color_effect_item, this, true);
		
		nameView=(TextView)findViewById(R.id.color_effect_item_name);
		imageView=(RotateImageView)findViewById(R.id.color_effect_item_button);
		
		// FIT_XY stretches each icon to the image view's bounds regardless of aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	public void setName(String name){
		nameView.setText(name);
	}
	
	public void setDegree(int degree){
		imageView.setDegree(degree);
	}
	
	@Override
	public void setTag(Object object){
		imageView.setTag(object);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener){
		imageView.setOnClickListener(listener);
	}
	
	public void setImageResource(int resId,boolean isSelected){
		imageView.setImageResource(resId);
		if(isSelected){
			nameView.setTextColor(mContext.getResources().getColor(R.color.color_effect_selected));
		}else{
			nameView.setTextColor(mContext.getResources().getColor(R.color.color_effect_normal));
		}
	}
}
