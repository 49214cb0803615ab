/*
 * Holds the JSON entries of a found list and shows each one as a two-line row. setPage appends a
 * page's JSONObject entries, clearing the list first for the first page and skipping anything
 * else. getView reuses or builds a vertical row whose first child is the title and whose second
 * child is the description.
 */
package com.iqiyi.share.ui.fragment;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页的列表项（JSONObject）：标题（title，没有时为 name）和说明（desc）。
 */
class FoundListAdapter extends BaseAdapter implements BaseListFragment.PageAdapter {

	private final Context context;
	private final List<JSONObject> items = new ArrayList<JSONObject>();

	FoundListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void setPage(List page, boolean firstPage) {
		// A first page replaces the list and later pages extend it, so rows stay in page order.
		if (firstPage) {
			items.clear();
		}
		for (Object item : page) {
			if (item instanceof JSONObject) {
				items.add((JSONObject) item);
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : createRow();
		JSONObject item = getItem(position);
		((TextView) row.getChildAt(0)).setText(item.optString("title", item.optString("name")));
		String desc = item.optString("desc");
		TextView descView = (TextView) row.getChildAt(1);
		descView.setText(desc);
		// An empty description collapses its line instead of leaving a blank gap under the title.
		descView.setVisibility(desc.length() > 0 ? View.VISIBLE : View.GONE);
		return row;
	}

	private LinearLayout createRow() {
		// Converts 12dp to pixels for the current screen density; at a density of 2.0 this gives
		// 24 px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		TextView desc = new TextView(context);
		desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		row.addView(title);
		row.addView(desc);
		return row;
	}
}
