/*
 * Shows users as nick and signature rows and tracks whether the server has another page. setData
 * replaces the rows and redraws. clear and addData change the rows without redrawing, so their
 * callers must notify.
 */
package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.model.UserInfo;

import java.util.List;

/**
 * 用户列表（搜索结果等）：每行是昵称和签名。
 */
public class UserListAdapter extends ItemListAdapter<UserInfo> {

	private final Context context;
	private boolean hasMore;

	public UserListAdapter(Context context) {
		super(UserInfo.class);
		this.context = context;
	}

	/**
	 * 换成 data 中的用户；hasMore 表示服务器还有下一页。会刷新列表
	 */
	@SuppressWarnings("unchecked")
	public void setData(List data, boolean hasMore) {
		items.clear();
		if (data != null) {
			items.addAll(data);
		}
		this.hasMore = hasMore;
		notifyDataSetChanged();
	}

	public boolean hasMore() {
		return hasMore;
	}

	/**
	 * Unlike setData, this does not notify, and the list keeps its old rows on screen until
	 * notifyDataSetChanged is called.
	 */
	@Override
	public void clear() {
		items.clear();
	}

	/**
	 * 在后面加上 data 中的用户（不刷新列表）；mAsc 为 false 时 data 是最后一页
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void addData(List data, boolean mAsc) {
		if (data != null) {
			items.addAll(data);
		}
		// Each call overwrites hasMore with the flag of the latest page, whatever it was before.
		hasMore = mAsc;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row caches its two TextViews in a ViewHolder stored as the view's tag, so a
		// recycled convertView reuses them without another findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_friendslist_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_friends_username);
			holder.signature = (TextView) convertView.findViewById(R.id.tv_friends_signature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfo user = items.get(position);
		holder.name.setText(user.getNick());
		holder.signature.setText(user.getSignature());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView signature;
	}
}
