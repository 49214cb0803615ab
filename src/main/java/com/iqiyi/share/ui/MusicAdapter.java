/*
 * Base adapter for the two music tabs: each subclass builds a list of MusicItem and passes it to
 * setItems, and getView draws each row as a single padded TextView whose colour depends on the
 * activity's static selectedMusicPath.
 */
package com.iqiyi.share.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.share.model.MusicItem;
import com.iqiyi.share.ui.adapter.ItemListAdapter;
import com.iqiyi.share.utils.DisplayUtil;

import java.util.List;

/**
 * 选配乐列表的公共部分：每行一首（标题，作者），选中的一首高亮。
 */
abstract class MusicAdapter extends ItemListAdapter<MusicItem> {

	protected final Context context;

	MusicAdapter(Context context) {
		super(MusicItem.class);
		this.context = context;
	}

	/**
	 * Replaces the rows rather than appending: the inherited items list is emptied before the new
	 * ones are added.
	 */
	void setItems(List newItems) {
		items.clear();
		addData(newItems, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView, which every row built here is.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int padding = DisplayUtil.dipToPx(context, 14f);
		row.setPadding(padding, padding, padding, padding);
		MusicItem item = (MusicItem) getItem(position);
		String artist = item.getMusicName();
		// An empty or null artist shows the title alone; otherwise title "Song" and artist "Band"
		// show as "Song  Band", with two spaces between them.
		row.setText(artist == null || artist.length() == 0 ? item.getTitle() : item.getTitle() + "  " + artist);
		// A row with a null path is never highlighted.
		boolean selected = item.getPath() != null && item.getPath().equals(MusicSettingForMVActivity.selectedMusicPath);
		row.setTextColor(selected ? 0xff00c662 : Color.DKGRAY);
		return row;
	}
}
