/*
 * Full-screen guide overlay that inflates its own layout into itself with attachToRoot true, so
 * its children are found directly on this view. Every constructor goes through initView. A tap
 * anywhere on the overlay hides it and stores false through NetworkUtils.setShowCameraGuide, using
 * the context kept at construction.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.util.NetworkUtils;

public class CameraGuideView extends RelativeLayout implements View.OnClickListener {


	private ImageView firstImage;
	private ImageView secondImage;
	private Context context;


	public CameraGuideView(Context context) {
		this(context, null);
	}

	public CameraGuideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CameraGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);

	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.camera_guide_layout, this, true);  
	    
	    firstImage = (ImageView)findViewById(R.id.camera_guide_first_image);
	    secondImage = (ImageView)findViewById(R.id.camera_guide_second_image);
	    // The listener is on the overlay itself, so a tap on any part of it dismisses the guide.
	    setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		setVisibility(View.GONE);
		// The view hides itself first and then stores the flag; nothing here removes the view from
		// its parent.
		NetworkUtils.setShowCameraGuide(context, false);
	}




}
