/*
 * Adapter over a VideoListData that builds each row in code as a horizontal pair of TextViews.
 * Material items show their name and, in download mode, whether they are already downloaded.
 * MbdVideo items show their description and creation time and pass taps to the item listener. Any
 * other item shows its string form. Content comes either through setPage, used by
 * BaseListFragment, which leaves the redraw to the caller, or through clear and addData, which
 * redraw at once.
 */
package com.iqiyi.share.ui.adapter.list;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.share.controller.store.MaterialManager;
import com.iqiyi.share.model.MaterialItem;
import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.system.TimeFormatter;
import com.iqiyi.share.ui.adapter.QiyiAdapter;
import com.iqiyi.share.ui.adapter.VideoListItemListener;
import com.iqiyi.share.ui.adapter.VideoListData;
import com.iqiyi.share.ui.fragment.BaseListFragment;
import com.iqiyi.share.ui.view.PullRefreshView;
import com.iqiyi.share.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * MV 素材列表：每行显示素材名；下载模式下右边显示“已下载”或“下载”。
 * 也用于个人页的视频列表（MbdVideo）：每行显示视频的描述和发布时间，点击交给 VideoListItemListener。
 */
public class VideoListAdapter extends QiyiAdapter implements BaseListFragment.PageAdapter {

	private Context context;
	private final VideoListData data;
	private VideoListItemListener itemListener;
	/** 列表所在的页面正在显示 */
	private boolean active = false;
	private boolean downloadMode = false;
	private PullRefreshView listView;

	public VideoListAdapter(Context context, VideoListData data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * 个人页的视频列表，内容由 addData 等填入
	 */
	public VideoListAdapter(Context context) {
		this(context, new VideoListData(context));
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 点击视频行时告诉 listener
	 */
	public void setItemListener(VideoListItemListener listener) {
		this.itemListener = listener;
	}

	/**
	 * 列表所在的页面是否正在显示
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public void clear() {
		data.setItems(null);
		notifyDataSetChanged();
	}

	@Override
	public void addData(List items, boolean hasMore) {
		data.addItems(items);
		notifyDataSetChanged();
	}

	/**
	 * 当前的全部条目（新列表，改动它不影响适配器）
	 */
	@Override
	public Object getData() {
		List items = new ArrayList();
		for (int i = 0; i < data.size(); i++) {
			items.add(data.get(i));
		}
		return items;
	}

	@Override
	public List getDataList() {
		return new DataListView();
	}

	public void setDownloadMode(boolean downloadMode) {
		this.downloadMode = downloadMode;
		notifyDataSetChanged();
	}

	/**
	 * 记下所在的列表，数据为空时由列表显示尾部提示
	 */
	public void bindListView(PullRefreshView listView) {
		this.listView = listView;
	}

	@Override
	public void setPage(List items, boolean firstPage) {
		if (firstPage) {
			data.setItems(items);
		} else {
			data.addItems(items);
		}
		if (listView != null) {
			listView.setFootViewAddMore(false, false, false);
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		TextView name;
		TextView state;
		// A recycled row is recognised only by being a LinearLayout, and its children are fetched
		// by index. The name must therefore stay child 0 and the state child 1, matching the order
		// of the addView calls below.
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
			name = (TextView) row.getChildAt(0);
			state = (TextView) row.getChildAt(1);
		} else {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int padding = DisplayUtil.dipToPx(context, 12f);
			row.setPadding(padding, padding, padding, padding);
			name = new TextView(context);
			name.setTextSize(16);
			state = new TextView(context);
			state.setTextSize(14);
			// Width 0 with weight 1 gives the name all the space the state text leaves, and the
			// state text wraps its content at the row's right end.
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			row.addView(state, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		Object item = getItem(position);
		if (item instanceof MaterialItem) {
			MaterialItem material = (MaterialItem) item;
			name.setText(material.getName());
			if (downloadMode) {
				// MaterialManager is asked on every bind, so a download that finished since the
				// last redraw shows after the next notifyDataSetChanged. The downloaded label is
				// gray; the other label uses the fixed ARGB literal.
				boolean downloaded = MaterialManager.getInstance(context).isDownloaded(material);
				state.setText(downloaded ? "已下载" : "下载");
				state.setTextColor(downloaded ? Color.GRAY : 0xff00c662);
				state.setVisibility(View.VISIBLE);
			} else {
				state.setVisibility(View.GONE);
			}
		} else if (item instanceof MbdVideo) {
			final MbdVideo video = (MbdVideo) item;
			name.setText(video.getDescription());
			state.setText(TimeFormatter.formatTime(context, video.getCreateTime()));
			state.setTextColor(Color.GRAY);
			state.setVisibility(View.VISIBLE);
			// The listener captures this row's own video, so a reused row gets a fresh listener on
			// each bind. With no item listener set, a tap does nothing.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemListener != null) {
						itemListener.openVideo(video);
					}
				}
			});
		} else {
			name.setText(String.valueOf(item));
			state.setVisibility(View.GONE);
		}
		return row;
	}

	/**
	 * getDataList 的结果：对它的删除直接作用于适配器的内容
	 */
	private class DataListView extends java.util.AbstractList {

		@Override
		public Object get(int index) {
			return data.get(index);
		}

		@Override
		public int size() {
			return data.size();
		}

		@Override
		public Object remove(int index) {
			// Removal works through a copy: getData copies all items, the copy loses the element,
			// and setItems replaces the content with it. For example, on [a, b, c], remove(1)
			// returns b and leaves [a, c]. The adapter is not notified.
			List items = (List) getData();
			Object removed = items.remove(index);
			data.setItems(items);
			return removed;
		}
	}
}
