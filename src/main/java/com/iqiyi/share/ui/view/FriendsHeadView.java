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
import com.iqiyi.share.model.PushMessage;
import com.iqiyi.share.model.UserInfo;

/**
 * One friend row inflated from a layout. Taps on the avatar and the two buttons are forwarded to
 * OnHeadClickListener.
 */
public class FriendsHeadView extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = FriendsHeadView.class.getSimpleName();
	private RoundedImageView avatarView;
	private TextView nameText;
	private TextView unreadBadge;

	private View actionButton;
	private ImageView genderIcon;

	private TextView descriptionText;
	private View secondaryButton;
	private OnHeadClickListener listener;
	private TextView selectedMark;

	public FriendsHeadView(Context context) {
		super(context);
		initView(context);
	}

	public FriendsHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FriendsHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_friend_item, this);

		selectedMark = (TextView)findViewById(R.id.friend_item_selected_mark);
		avatarView = (RoundedImageView)findViewById(R.id.friend_head_avatar);
		nameText = (TextView)findViewById(R.id.friend_name);
		descriptionText = (TextView)findViewById(R.id.friend_description);
		genderIcon = (ImageView)findViewById(R.id.friend_gender);
		actionButton = findViewById(R.id.friend_action_button);
		unreadBadge = (TextView)findViewById(R.id.friend_unread_badge);
		secondaryButton = findViewById(R.id.friend_secondary_button);
		avatarView.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);

	}

	public void bindUnread(PushMessage message) {
		// The badge is made visible first, so a view hidden by an earlier call shows again. A null
		// message or a count of zero or less hides it.
		unreadBadge.setVisibility(View.VISIBLE);
		if (null == message) {
			unreadBadge.setVisibility(View.GONE);
			return;
		}
		int unreadCnt = message.getUnreadCount();
		if (unreadCnt <= 0) {
			unreadBadge.setVisibility(View.GONE);
			return;
		}
		// Counts of 100 or more show a fixed string resource instead of the number.
		if (unreadCnt >= 100) {
			unreadBadge.setText(R.string.unread_cout_more);
			return;
		}
		unreadBadge.setText(String.valueOf(unreadCnt));
	}

	public void bindFriend(UserInfo friend) {
		// friend is dereferenced directly and must not be null.
		String avatarUrl = friend.getAvatarUrl();
		avatarView.setDefaultImageResId(R.drawable.default_photo);
		avatarView.setErrorImageResId(R.drawable.default_photo);
		avatarView.setImageUrl(avatarUrl);

		// 名字
		String nickname = friend.getName();
		// An empty name leaves whatever text the view already held.
		if (!TextUtils.isEmpty(nickname)) {
			nameText.setText(nickname);
		}
		// 描述
		String desc = friend.getDescription();
		if (!TextUtils.isEmpty(desc)) {
			descriptionText.setText(desc);
		} else {
			// This method only ever sets the description to GONE, never back to VISIBLE.
			descriptionText.setVisibility(View.GONE);
		}
		// 性别
		String gender = friend.getGender();
		if (!TextUtils.isEmpty(gender)) {
			// "1" selects the male icon and any other non-empty value the female one. An empty
			// gender leaves the icon unchanged.
			if ("1".equals(gender)) {
				genderIcon.setImageResource(R.drawable.icon_profile_vg_male_bule);
			} else {
				genderIcon.setImageResource(R.drawable.icon_profile_vg_female_bule);
			}
		}

	}

	/**
	 * 设置 选中样式
	 * 
	 * @param visible
	 */
	public void setMarkVisible(boolean visible) {
		if (visible) {
			selectedMark.setVisibility(VISIBLE);
		} else {
			selectedMark.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Without a listener, every click is ignored.
		if (null == listener) {
			return;
		}
		int id = v.getId();
		if (id == R.id.friend_head_avatar) {
			listener.onAvatarClick();
		} else if (id == R.id.friend_secondary_button) {
			listener.onSecondaryClick();
		} else if (id == R.id.friend_action_button) {
			listener.onActionClick();
		}
	}

	public void setOnViewHeadClickListener(OnHeadClickListener listener) {
		this.listener = listener;
	}
}
