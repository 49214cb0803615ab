package com.iqiyi.share.ui.adapter;

import com.iqiyi.share.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of users (UserInfo rows); addData keeps the UserInfo items of the data it is given and
 * refreshes the list. Subclasses draw the rows.
 */
public abstract class UserInfoAdapter extends QiyiAdapter {

	protected final List<UserInfo> users = new ArrayList<UserInfo>();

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
}
