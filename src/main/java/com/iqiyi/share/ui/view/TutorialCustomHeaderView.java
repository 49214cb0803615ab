/*
 * Builds a tutorial title bar by inflating custom_tutorial_header_layout and keeping its left
 * image, title and right image. The right image always starts with the btn_numbers drawable.
 * setHeader sets the title and right-image visibility, and the getters give callers the two images
 * to attach handlers to.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;

public class TutorialCustomHeaderView extends RelativeLayout {

	private View rootView;
	private ImageView leftImage;
	private TextView titleView;
	private ImageView rightImage;

	public TutorialCustomHeaderView(Context context) {
		super(context);
		
		initViews(context);
	}

	public TutorialCustomHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews(context);
	}
	

	public TutorialCustomHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews(context);
	}
	
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the lookups search children added to this view.
        rootView = inflater.inflate(R.layout.custom_tutorial_header_layout, this, true);
        
        leftImage = (ImageView)rootView.findViewById(R.id.left_operation_view);
        titleView = (TextView)rootView.findViewById(R.id.title_view);
        rightImage = (ImageView)rootView.findViewById(R.id.right_operation_view);
	    
        rightImage.setImageResource(R.drawable.btn_numbers);
	}
	

	/**
	 * The color is applied only when the right image is hidden; showing it leaves the current
	 * title color.
	 */
	public void setHeader(String title, int color, boolean showRight){
	    titleView.setText(title);
	
	    if(showRight){
	    	rightImage.setVisibility(View.VISIBLE);
	    } else {
	    	titleView.setTextColor(color);
	        // GONE, unlike INVISIBLE, frees the right image's space in the bar.
	        rightImage.setVisibility(View.GONE);
	    }
	}
	
	public ImageView getLeftView(){
		return leftImage;
	}
	
	public ImageView getRightView(){
		return rightImage;
	}
}
