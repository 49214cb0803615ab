package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.ui.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who liked a video (UserInfo rows): avatar, nick name and signature.
 */
public class LikeListHost extends QiyiAdapter {

	private final LayoutInflater inflater;
	private final List<UserInfo> users = new ArrayList<UserInfo>();

	public LikeListHost(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void clear() {
		users.clear();
		notifyDataSetChanged();
	}

	@Override
	public void addData(List data, boolean mAsc) {
		if (data != null) {
			for (Object item : data) {
				if (item instanceof UserInfo) {
					users.add((UserInfo) item);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getData() {
		return users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_like_user, parent, false);
		}
		UserInfo user = users.get(position);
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
