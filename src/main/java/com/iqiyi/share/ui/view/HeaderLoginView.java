/*
 * Inflates a login prompt into itself and opens LoginActivity when either the prompt's container
 * or its button is tapped. Each constructor stores the context before calling init, because init
 * inflates and starts the activity through that context. showHeader shows or collapses the top
 * spacer and the container together. The view itself stays attached and visible.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.LoginActivity;

public class HeaderLoginView extends RelativeLayout {

	private Context mContext;

	private RelativeLayout parent;
	private TextView btnLogin;
	private View topSpace;

	public HeaderLoginView(Context context) {
		super(context);
		mContext = context;
		this.init();
	}

	public HeaderLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.init();
	}

	public HeaderLoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		this.init();

	}

	private void init() {
		// Passing this with attachToRoot true adds the layout's children directly to this view,
		// which is why the findViewById calls below can find them.
		LayoutInflater.from(mContext).inflate(R.layout.view_list_login, this, true);
		topSpace = this.findViewById(R.id.v_login_topspace);
		parent = (RelativeLayout) this.findViewById(R.id.rl_login_parent);
		btnLogin = (TextView) this.findViewById(R.id.tv_login_button);
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoLogin();
			}
		});
		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoLogin();
			}
		});
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden header takes no space in the list.
	 */
	public void showHeader(boolean isShow) {
		this.setChildVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	private void setChildVisibility(int visibility){
		topSpace.setVisibility(visibility);
		parent.setVisibility(visibility);
	}
	
	private void gotoLogin(){
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}
}
