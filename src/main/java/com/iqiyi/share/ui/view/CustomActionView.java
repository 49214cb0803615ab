/*
 * Action bar layout that inflates custom_action_view and exposes its left, title, share and
 * right-side parts through getters. Callers can swap in a single right-hand action view, which is
 * aligned to the right edge and centred vertically. The field rightView tracks the current one so
 * that replacing it removes the old view first. Each constructor calls initView before any setter
 * can run.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;

public class CustomActionView extends RelativeLayout {
	  private View leftView;
	  private TextView leftText;
	  private ImageView leftImageView;
	  private View rightView;
	  
	  private ImageView rightImageView;
	  
	  private ImageView shareView;
	  private TextView titleView;
	  
	  public CustomActionView(Context context) {
	    super(context);
	    initView(context);
	  }
	  
	  private void initView(Context context) {
	    LayoutInflater.from(context).inflate(R.layout.custom_action_view, this);
	    leftView = findViewById(R.id.left_view);
	    leftText  = (TextView)findViewById(R.id.left_text);
	    titleView = (TextView)findViewById(R.id.title);
	    leftImageView = (ImageView)findViewById(R.id.left_image_view);
	    rightImageView = (ImageView)findViewById(R.id.right_side_btn);
	    shareView = (ImageView)findViewById(R.id.share_image_view);
	  }
	  
	  public CustomActionView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    initView(context);
	  }
	  
	  public CustomActionView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    initView(context);
	  }
	  
	  /**
	   * This variant fills the bar's height and has no margin; the old right view is removed so at
	   * most one view added through these setters is present.
	   */
	  public void setRightView(View view) {
	    if (rightView != null) {
	    	removeView(rightView);
	    }
	    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
	    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    params.addRule(RelativeLayout.CENTER_VERTICAL);
	    addView(view, params);
	    rightView = view;
	  }
	  
	  /**
	   * Like setRightView(view), but it wraps its height and sets the right margin in raw pixels
	   * from the rightMargin argument.
	   */
	  public void setRightView(View view, int rightMargin) {
		    if (rightView != null) {
		        removeView(rightView);
		    }
		    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    params.addRule(RelativeLayout.CENTER_VERTICAL);
		    params.rightMargin = rightMargin;
		    addView(view, params);
		    rightView = view;
		  }

	  /**
	   * Same as setRightView(view): the view becomes the single right-hand action.
	   */
	  public void setActionView(View view) {
	    setRightView(view);
	  }

	  public View getLeftImageView() {
	    return leftImageView;
	  }
	  
	  public View getLeftText() {
	    return leftText;
	  }
	  
	  public View getLeftView() {
	    return leftView;
	  }
	  
	  public View getRightImageView() {
	    return rightImageView;
	  }
	  
	  public View getRightView() {
	    return rightView;
	  }
	  
	  public View getShareView() {
	    return shareView;
	  }
	  
	  public TextView getTitleView() {
	    return titleView;
	  }

	  /**
	   * Non-empty text shows the label and hides the left image; null or empty text hides the
	   * label but leaves the image's visibility unchanged.
	   */
	  public void setLeftText(String text) {
	    this.leftText.setText(text);
	    if (TextUtils.isEmpty(text)) {
	      leftText.setVisibility(View.GONE);
	       
	    } else {
	      leftText.setVisibility(View.VISIBLE);
	      leftImageView.setVisibility(View.GONE);
	    }
	  }

	  /**
	   * Always makes the title visible, even when title is empty.
	   */
	  public void setTitle(String title) {
	    titleView.setText(title);
	    titleView.setVisibility(View.VISIBLE);
	  }


	}
