/*
 * Shows a user's avatar, nickname and age by inflating user_info_layout and caching the three
 * parts. setUserInfo fills them from a UserInfo in one of two ways: an own-profile mode shows
 * fixed default texts and hides the avatar, and the other mode uses the info's icon, gender, nick
 * and register time.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.TimeFormatter;

public class UserInfoView extends RelativeLayout{

	private RoundedImageView avatar;
	private TextView nameText;
	private TextView ageText;
	private Context context;
	
	public UserInfoView(Context context) {
		this(context,null);
	}
	
	public UserInfoView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public UserInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.user_info_layout, this, true);
        avatar = (RoundedImageView)view.findViewById(R.id.avatar);
        nameText = (TextView)view.findViewById(R.id.name_text);
        ageText = (TextView)view.findViewById(R.id.text_age);
	}
	
	public void setUserInfo(UserInfo info, boolean isSelfInfo) {
		if (info != null) {
			// Own-profile mode ignores the fields of info, but it still takes effect only when
			// info is not null.
			if (isSelfInfo) {
				avatar.setVisibility(View.INVISIBLE);
				// -1 is passed as the sex code in this mode instead of a parsed gender.
				avatar.setSex(-1);
				nameText.setText(R.string.default_nick_name);
				ageText.setText(R.string.ten_years_old);
			} else {
				avatar.setVisibility(View.VISIBLE);
				avatar.setDefaultImageResId(R.color.avatar_default_color);
	            avatar.setImageUrl(info.getIcon());
	            // A gender string that is not a number throws NumberFormatException at this line.
	            avatar.setSex(Integer.parseInt(info.getGender()));
	            int sexIconRes = info.isMale() ? R.drawable.male_icon : R.drawable.female_icon;
	            avatar.setErrorImageResId(sexIconRes);
	            nameText.setText(info.getNick());
	            // The register time is in seconds and is multiplied by 1000L to get milliseconds;
	            // the long literal keeps the product out of int overflow. A zero time is replaced
	            // by the fixed constant.
	            if (info.getRegisterTime() == 0) {
	            	ageText.setText(TimeFormatter.getAge(631152000*1000L)+" 岁");
	            } else {
	            	ageText.setText(TimeFormatter.getAge(info.getRegisterTime()*1000L)+" 岁");
	            }
			}
		}
	}	
}
