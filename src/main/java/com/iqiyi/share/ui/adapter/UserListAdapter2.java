package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.TimeFormatter;
import com.iqiyi.share.ui.view.RoundedImageView;

/**
 * A page's users (UserInfo rows: the users followed, or the fans): avatar, nick name, signature
 * and a follow button showing the viewer's relation to the user. A tap on the button goes to the
 * ResponseListener; the viewer's own row has no button.
 */
public class UserListAdapter2 extends ItemListAdapter<UserInfo> {

	private Context context;
	private final LayoutInflater inflater;
	private ResponseListener listener;

	/**
	 * @param isTa the list belongs to another user's page (the rows look the same either way)
	 */
	public UserListAdapter2(Context context, boolean isTa) {
		super(UserInfo.class);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setListener(ResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_user_follow, parent, false);
		}
		final UserInfo user = items.get(position);
		RoundedImageView avatar = (RoundedImageView) view.findViewById(R.id.user_follow_avatar);
		TextView nick = (TextView) view.findViewById(R.id.user_follow_nick);
		TextView signature = (TextView) view.findViewById(R.id.user_follow_signature);
		final Button followButton = (Button) view.findViewById(R.id.user_follow_button);
		avatar.setDefaultImageResId(R.drawable.user_portrait_sm);
		avatar.setImageUrl(user.getIcon());
		nick.setText(user.getNick());
		signature.setText(user.getSignature());
		UserInfo me = LoginChecker.getInstance(context).getUserInfo();
		if (me != null && me.getUid() != null && me.getUid().equals(user.getUid())) {
			followButton.setVisibility(View.GONE);
		} else {
			TimeFormatter.updateFollowButton(context, followButton, user.getRelation());
			followButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onFollowClick(user, followButton);
					}
				}
			});
		}
		return view;
	}
}
