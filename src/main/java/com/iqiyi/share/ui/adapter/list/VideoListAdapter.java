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
import com.iqiyi.share.ui.adapter.VideoListData;
import com.iqiyi.share.ui.fragment.BaseListFragment;
import com.iqiyi.share.ui.view.PullRefreshView;
import com.iqiyi.share.utils.DisplayUtil;

import java.util.List;

/**
 * MV 素材列表：每行显示素材名；下载模式下右边显示“已下载”或“下载”。
 */
public class VideoListAdapter extends BaseAdapter implements BaseListFragment.PageAdapter {

	private final Context context;
	private final VideoListData data;
	private boolean downloadMode = false;
	private PullRefreshView listView;

	public VideoListAdapter(Context context, VideoListData data) {
		this.context = context;
		this.data = data;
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
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			row.addView(state, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		Object item = getItem(position);
		if (item instanceof MaterialItem) {
			MaterialItem material = (MaterialItem) item;
			name.setText(material.getName());
			if (downloadMode) {
				boolean downloaded = MaterialManager.getInstance(context).isDownloaded(material);
				state.setText(downloaded ? "已下载" : "下载");
				state.setTextColor(downloaded ? Color.GRAY : 0xff00c662);
				state.setVisibility(View.VISIBLE);
			} else {
				state.setVisibility(View.GONE);
			}
		} else {
			name.setText(String.valueOf(item));
			state.setVisibility(View.GONE);
		}
		return row;
	}
}
