/*
 * Keeps an ordered list of items that can be replaced as a whole or extended at the end.
 */
package com.iqiyi.share.ui.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的数据：按顺序的条目，可整体替换或在后面追加。
 */
public class VideoListData {

	private final List items = new ArrayList();

	public VideoListData(Context context) {
	}

	/**
	 * The elements are copied into this object's own list, so later changes to newItems do not
	 * reach it. A null argument just empties the list.
	 */
	public void setItems(List newItems) {
		items.clear();
		if (newItems != null) {
			items.addAll(newItems);
		}
	}

	public void addItems(List more) {
		if (more != null) {
			items.addAll(more);
		}
	}

	public int size() {
		return items.size();
	}

	public Object get(int position) {
		return items.get(position);
	}
}
