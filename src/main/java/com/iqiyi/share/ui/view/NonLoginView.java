/*
 * Shows a profile header in one of two states. Logged in, it shows an avatar, an info panel and an
 * arrow; logged out, it shows only a login button. initViews inflates the layout and styles the
 * avatar as a circle with a grey 3 dp border and a default image. setLoggedIn switches between the
 * two groups. setLoginButtonVisible and setNonLoginText change single pieces without touching the
 * rest.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.R;

public class NonLoginView extends RelativeLayout{

	Button loginButton;
	ImageView arrowIcon;
	
	View loggedInPanel;
	View avatarContainer; 
	RoundedImageView avatarView;
	TextView nonLoginText;
	
	public NonLoginView(Context context) {
		super(context);
		initViews(context);
	}

	public NonLoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public NonLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_non_login, this);
		
		nonLoginText = (TextView) findViewById(R.id.view_non_login_title_view);
		avatarContainer = findViewById(R.id.view_non_login_info);
		// The frame and image inside the avatar container are forced visible; whether they show
		// depends only on the container, which setLoggedIn controls.
		avatarContainer.findViewById(R.id.non_login_avatar_frame).setVisibility(View.VISIBLE);
		avatarContainer.findViewById(R.id.non_login_avatar_image).setVisibility(View.VISIBLE);
		avatarView = (RoundedImageView) avatarContainer.findViewById(R.id.view_non_login_image_view);
		avatarView.setDefaultImageResId(R.drawable.selector_to_default_avatar);
		avatarView.setCircle(true);
		// The 3 dp border width is converted to pixels for the current screen density.
		avatarView.setBorderWidth((float) DisplayUtil.dipToPx(context, 3));
		avatarView.setBorderColor(0xffbfbfbf);
		loggedInPanel = findViewById(R.id.view_non_login_panel);
		loginButton = (Button) findViewById(R.id.view_non_login_button);
		arrowIcon = (ImageView) findViewById(R.id.view_non_login_arrow_icon);
	}
	
	/**
	 * The two groups are always set opposite to each other: logged in hides the button with GONE,
	 * logged out hides the avatar, panel and arrow with GONE. A later setLoginButtonVisible call
	 * changes only the button.
	 */
	public void setLoggedIn(boolean loggedIn){
		if(loggedIn){
			avatarContainer.setVisibility(View.VISIBLE);
			loggedInPanel.setVisibility(View.VISIBLE);
			arrowIcon.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
		}else{
			avatarContainer.setVisibility(View.GONE);
			loggedInPanel.setVisibility(View.GONE);
			arrowIcon.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows or hides the login button (the avatar panel is left as it is).
	 */
	public void setLoginButtonVisible(boolean visible) {
		loginButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setNonLoginText(String text) {
		nonLoginText.setText(text);
	}
	
	
}
