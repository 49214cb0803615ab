/*
 * Shows another user's header by inflating user_info_ta_layout and caching the avatar and follow
 * button. setTaInfo fills the avatar from a UserInfo, and setTaFollowState hands the button and a
 * state string to TimeFormatter.updateFollowButton. getFollowBtn exposes the button so callers can
 * attach click handling.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.iqiyi.share.R;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.TimeFormatter;

public class UserInfoTaView extends RelativeLayout {

	private RoundedImageView avatar;
	private Button followButton;
	private Context context;
	private View contentView;

	public UserInfoTaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		
		initView(context);
	}

	public UserInfoTaView(Context context) {
		super(context);
		
		initView(context);
	}
	
	public UserInfoTaView(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		initView(context);
	}

	private void initView(Context viewContext) {
		context = viewContext;
		LayoutInflater inflater = (LayoutInflater)viewContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.user_info_ta_layout, this, true);
        // contentView is looked up and kept, but no method here reads it.
        contentView = findViewById(R.id.header_ta_layout);
        avatar = (RoundedImageView)findViewById(R.id.header_ta_avatar);
        followButton = (Button)findViewById(R.id.header_ta_follow);
	}
	
	public Button getFollowBtn() {
		return followButton;
	}
	
	public void setTaFollowState(String state) {
		TimeFormatter.updateFollowButton(context,followButton,state);
	}
	
	public void setTaInfo(UserInfo info) {
		// A null info leaves the avatar unchanged.
		if (info != null) {
			avatar.setImageResource(R.color.avatar_default_color);
			avatar.setImageUrl(info.getIcon());
            avatar.setBigGenderIcon(true);
            // The gender string is parsed as an integer; a value that is not a number throws
            // NumberFormatException here, before the error image is set.
            avatar.setSex(Integer.parseInt(info.getGender()));
            // The error image is chosen from isMale, separately from the parsed gender code.
            int sexIconRes = info.isMale() ? R.drawable.male_icon : R.drawable.female_icon;
            avatar.setErrorImageResId(sexIconRes);
		}	
	}
}
