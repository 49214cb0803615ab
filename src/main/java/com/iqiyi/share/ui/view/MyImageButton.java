/*
 * Builds a compound button from an icon image and a text label inflated from view_my_image_button.
 * Every constructor applies a default text color selector and a default icon, which callers can
 * replace with setTextColorFromRes and setBackground.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;

public class MyImageButton extends RelativeLayout{

	private ImageView iconView;
	private TextView labelView;
	private Context context;
	
	public MyImageButton(Context context) {
		super(context);
		init(context);
	}

	public MyImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.view_my_image_button, this, true);
		iconView = (ImageView) findViewById(R.id.view_my_image_button_icon_image_view);
		labelView = (TextView) findViewById(R.id.view_my_image_button_label_view);
		
		this.context = context;
		
		setTextColorFromRes(R.drawable.selector_color_gray_grey);
		setBackground(R.drawable.selector_to_downloading);
	}
	
	/**
	 * This int overload sets the icon image, not the view's own background. A resource id of 0
	 * removes the icon with GONE.
	 */
	public void setBackground(int res){
		if(res == 0){
			iconView.setVisibility(View.GONE);
		}else{
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(res);
		}
	}
	
	/**
	 * Resolves the string through the context saved in init.
	 */
	public void setText(int resId){
		labelView.setText(context.getString(resId));
	}
	
	public void setText(String text){
		labelView.setText(text);
	}
	
	/**
	 * Parses the resource as color-state-list XML. If parsing fails, the label keeps its previous
	 * colors. In every case the parser is closed and the label text is centered.
	 */
	public void setTextColorFromRes(int res) {
        XmlResourceParser xmlParser = getResources().getXml(res);
        try {
            ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), xmlParser);
            labelView.setTextColor(colorStateList);
        } catch (Exception e) {
            // 配置文件不对时，不做处理
        } finally {
            xmlParser.close();
        }
        labelView.setGravity(Gravity.CENTER);
	}
}
