package com.iqiyi.share.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.share.model.MusicItem;
import com.iqiyi.share.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选配乐列表的公共部分：每行一首（标题，作者），选中的一首高亮。
 */
abstract class MusicAdapter extends BaseAdapter {

	protected final Context context;
	private List items = new ArrayList();

	MusicAdapter(Context context) {
		this.context = context;
	}

	void setItems(List newItems) {
		items = newItems == null ? new ArrayList() : newItems;
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int padding = DisplayUtil.dipToPx(context, 14f);
		row.setPadding(padding, padding, padding, padding);
		MusicItem item = (MusicItem) getItem(position);
		String artist = item.getMusicName();
		row.setText(artist == null || artist.length() == 0 ? item.getTitle() : item.getTitle() + "  " + artist);
		boolean selected = item.getPath() != null && item.getPath().equals(MusicSettingForMVActivity.selectedMusicPath);
		row.setTextColor(selected ? 0xff00c662 : Color.DKGRAY);
		return row;
	}
}
