/*
 * Shows a tip panel built from tip_layout with a title, a message, a close icon and left and right
 * buttons. initView inflates the panel, wires this class as the click handler of all three
 * controls and adds the panel as its single child. onClick turns the clicked control into a code
 * (0 close, 1 left, 2 right) and forwards it with the view to the OnSnapListener when one is set.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;

public class TipView extends RelativeLayout implements View.OnClickListener{

	private TextView titleView;
	private TextView messageView;
	private Button rightButton;
	private Button leftButton;
	private ImageView closeButton;
	private View contentView;
	private OnSnapListener snapListener;

	public TipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		initView();
	}

	public TipView(Context context) {
		super(context);
		initView();
	}

	public TipView(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView();
	}
	
	private void initView(){
		// The root is null, so the inflated panel carries no layout params from a parent; they are
		// set explicitly before addView.
		contentView = View.inflate(getContext(), R.layout.tip_layout, null);
		titleView = (TextView)contentView.findViewById(R.id.tip_title);
		messageView = (TextView)contentView.findViewById(R.id.message);
		closeButton = (ImageView)contentView.findViewById(R.id.close_tip);
		leftButton = (Button)contentView.findViewById(R.id.left);
		rightButton = (Button)contentView.findViewById(R.id.right);
		
		closeButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		setBackgroundColor(Color.RED);
		// The panel fills the width and takes its own height.
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(contentView);
	}

	@Override
	public void onClick(View view) {
		// Views are matched by identity against the stored controls; other views produce no
		// callback.
		if(view == closeButton){
			if(snapListener != null){
				snapListener.onSnap(view, 0);
			}
		} else if(view == leftButton){
			if(snapListener != null){
				snapListener.onSnap(view, 1);
			}
		} else if(view == rightButton){
			if(snapListener != null){
				snapListener.onSnap(view, 2);
			}
		}
	}
	
	public void setOnSnapListener(OnSnapListener listener){
		this.snapListener = listener;
	}
	
}
