package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.share.R;

import java.util.List;

/**
 * The tags chosen on the publishing screen, over the screen's own list (changes to the list show
 * after notifyDataSetChanged). When the first tag was preset (the video was recorded for it), it
 * cannot be removed.
 */
public class SelectedTagAdapter extends TagAdapter {

	private final Context context;
	private final List tags;
	private final boolean firstTagFixed;
	private boolean editable;
	private boolean addEnabled;

	public SelectedTagAdapter(Context context, List tags, boolean firstTagFixed) {
		this.context = context;
		this.tags = tags;
		this.firstTagFixed = firstTagFixed;
	}

	/** Whether tags can be removed by tapping them. */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** Whether more tags may be added. */
	public void setAddEnabled(boolean addEnabled) {
		this.addEnabled = addEnabled;
	}

	public boolean isAddEnabled() {
		return addEnabled;
	}

	@Override
	public int getCount() {
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/** A tag can be removed when the adapter is editable and it is not the preset first tag. */
	@Override
	public boolean isEnabled(int position) {
		return editable && !(firstTagFixed && position == 0);
	}

	/** A TextView with id R.id.tag_text showing the tag. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setId(R.id.tag_text);
		view.setText(String.valueOf(getItem(position)));
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		int h = dp(10);
		int v = dp(5);
		view.setPadding(h, v, h, v);
		view.setEnabled(isEnabled(position));
		return view;
	}

	private int dp(int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
