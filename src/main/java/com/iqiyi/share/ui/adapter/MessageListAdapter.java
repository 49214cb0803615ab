/*
 * Draws each message as the sender's nick and the message text, reusing the friends list row
 * layout. The type passed to the constructor is not stored, so every kind of message looks the
 * same.
 */
package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.model.Comment;
import com.iqiyi.share.model.UserInfo;

/**
 * 消息列表（MessageListActivity）的行：发消息的用户的昵称和消息的内容（Comment）。构造时的 type 为消息的种类，行的样子与它无关
 * （见 CommentRequestFactory）。
 */
public class MessageListAdapter extends ItemListAdapter<Comment> {

	private final Context context;

	public MessageListAdapter(Context context, int type) {
		super(Comment.class);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_friendslist_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_friends_username);
		TextView content = (TextView) convertView.findViewById(R.id.tv_friends_signature);
		Comment message = items.get(position);
		UserInfo user = message.getUser();
		// A message without a sender gets a null nick, which leaves the name blank.
		name.setText(user == null ? null : user.getNick());
		content.setText(message.getContent());
		return convertView;
	}
}
