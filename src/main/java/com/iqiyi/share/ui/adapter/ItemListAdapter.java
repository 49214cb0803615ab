package com.iqiyi.share.ui.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one kind of item (UserInfo rows, RecommendData rows, ...); addData keeps the items of
 * that kind from the data it is given and refreshes the list. Subclasses draw the rows.
 */
public abstract class ItemListAdapter<T> extends QiyiAdapter {

	private final Class<T> type;
	protected final List<T> items = new ArrayList<T>();

	protected ItemListAdapter(Class<T> type) {
		this.type = type;
	}

	@Override
	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public void addData(List data, boolean mAsc) {
		if (data != null) {
			for (Object item : data) {
				if (type.isInstance(item)) {
					items.add(type.cast(item));
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getData() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
