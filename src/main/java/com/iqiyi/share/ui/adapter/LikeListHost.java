/*
 * Draws each user who liked the video as an avatar with a placeholder image, a nick name and a
 * signature. The rows are held and filled by ItemListAdapter, which keeps only UserInfo items.
 */
package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.ui.view.RoundedImageView;

/**
 * The users who liked a video (UserInfo rows): avatar, nick name and signature.
 */
public class LikeListHost extends ItemListAdapter<UserInfo> {

	private final LayoutInflater inflater;

	public LikeListHost(Context context) {
		super(UserInfo.class);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_like_user, parent, false);
		}
		// Every field is set on each call, so a recycled row shows only the current user.
		UserInfo user = items.get(position);
		RoundedImageView avatar = (RoundedImageView) view.findViewById(R.id.like_user_avatar);
		TextView nick = (TextView) view.findViewById(R.id.like_user_nick);
		TextView signature = (TextView) view.findViewById(R.id.like_user_signature);
		avatar.setDefaultImageResId(R.drawable.user_portrait_sm);
		avatar.setImageUrl(user.getIcon());
		nick.setText(user.getNick());
		signature.setText(user.getSignature());
		return view;
	}
}
