/*
 * Builds a title bar by inflating custom_header_layout into this RelativeLayout and keeping its
 * left image, title, right image and divider. Each constructor runs initViews, so the references
 * are ready before any setter is called. setHeader sets up the bar in one call, and the getters
 * hand out the two images for callers to attach click handling.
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

public class SelfHeaderView extends RelativeLayout {

	private Context context;
	private View rootView;
	private ImageView leftImage;
	private TextView titleView;
	private ImageView rightImage;
	private View divider;

	public SelfHeaderView(Context context) {
		super(context);
		
		initViews(context);
	}

	public SelfHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews(context);
	}
	

	public SelfHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews(context);
	}
	
	private void initViews(Context context) {
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so rootView is this view itself and the lookups below search the
        // inflated children.
        rootView = inflater.inflate(R.layout.custom_header_layout, this, true);
        
        leftImage = (ImageView)rootView.findViewById(R.id.self_left_operation_view);
        titleView = (TextView)rootView.findViewById(R.id.self_title_view);
        rightImage = (ImageView)rootView.findViewById(R.id.self_right_operation_view);
        divider = rootView.findViewById(R.id.divider_view);
        
	}
	
	/**
	 * background is a drawable resource for the left image. The text color is applied only when
	 * the right image is hidden. The showRight branch leaves the divider and title color as they
	 * were.
	 */
	public void setHeader(int background, String title, int color, boolean showRight){
		leftImage.setImageResource(background);
	    titleView.setText(title);
		if(showRight){
			rightImage.setVisibility(View.VISIBLE);
	    } else {
	    	titleView.setTextColor(color);
	        // INVISIBLE keeps the right image's space, so the title position does not shift when
	        // it is hidden.
	        rightImage.setVisibility(View.INVISIBLE);
	        divider.setVisibility(View.GONE);
	    }
	}
	
	public ImageView getLeftView(){
		return leftImage;
	}
	
	public ImageView getRightView(){
		return rightImage;
	}

	public void setDividerVisibility(boolean isShow){
		if (isShow){
			divider.setVisibility(View.VISIBLE);
		}else {
			divider.setVisibility(View.GONE);
		}
	}
}
