package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.model.Comment;
import com.iqiyi.share.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表（MessageListActivity）的行：发消息的用户的昵称和消息的内容（Comment）。type 为消息的种类
 * （见 CommentRequestFactory）。
 */
public class MessageListAdapter extends QiyiAdapter {

	private final Context context;
	private final int type;
	private final List<Comment> messages = new ArrayList<Comment>();

	public MessageListAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	@Override
	public void clear() {
		messages.clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(List data, boolean mAsc) {
		if (data == null) {
			return;
		}
		for (Object item : data) {
			if (item instanceof Comment) {
				messages.add((Comment) item);
			}
		}
	}

	@Override
	public Object getData() {
		return messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_friendslist_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_friends_username);
		TextView content = (TextView) convertView.findViewById(R.id.tv_friends_signature);
		Comment message = messages.get(position);
		UserInfo user = message.getUser();
		name.setText(user == null ? null : user.getNick());
		content.setText(message.getContent());
		return convertView;
	}
}
