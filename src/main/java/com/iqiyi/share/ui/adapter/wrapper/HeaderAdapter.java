/*
 * Puts one fixed header view at position 0 and shifts every row of the wrapped adapter down by
 * one, so position p shows wrapped row p - 1.
 */
package com.iqiyi.share.ui.adapter.wrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.iqiyi.share.ui.adapter.FriendListAdapter;

/**
 * Shows a header view above the rows of another adapter.
 */
public class HeaderAdapter extends FriendListAdapter {

	private final ListAdapter wrapped;
	private final View header;

	public HeaderAdapter(ListAdapter wrapped, View header) {
		this.wrapped = wrapped;
		this.header = header;
	}

	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public int getCount() {
		return wrapped.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : wrapped.getItem(position - 1);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions that count the header, not the wrapped adapter's ids.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The header gets type n, one past the wrapped types 0 to n-1. For example, with two
		// wrapped types the header is type 2 and getViewTypeCount is 3, so the list never hands
		// the header to the wrapped adapter as a convertView.
		return position == 0 ? wrapped.getViewTypeCount() : wrapped.getItemViewType(position - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return header;
		}
		return wrapped.getView(position - 1, convertView, parent);
	}
}
