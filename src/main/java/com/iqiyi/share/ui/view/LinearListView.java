/*
 * Builds vertical rows from a CharSequence array and reports a tap on a row together with that
 * row's index. setData replaces the array, removes every existing row and rebuilds, so calling it
 * repeatedly does not stack rows. Each row reads the listener field at click time, so the listener
 * may be set before or after the data.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.share.R;

/**
 * @Description: ListView的自定义实现，因为列表的项目较少，
 *               所以在此类里不用ListView的adapter，直接用LinearLayout
 */
public class LinearListView extends LinearLayout {

	public interface OnLinearListViewClickListener {
		public void onClick(View view, int which);
	}

	public LinearListView(Context context) {
		super(context);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private OnLinearListViewClickListener listener = null;

	public OnLinearListViewClickListener getOnLinearListViewClickListener() {
		return this.listener;
	}

	public void setOnLinearListViewClickListener(OnLinearListViewClickListener onClickListener) {
		this.listener = onClickListener;
	}

	/**
	 * Calling this directly, without removeAllViews first, appends a second full set of rows.
	 */
	public void bindLinearLayout() {
		this.setOrientation(LinearLayout.VERTICAL);
		// Null data builds no rows.
		int count = data == null ? 0 : data.length;
		for (int i = 0; i < count; i++) {
			// A final copy is captured by each row's listener, so each row reports its own
			// position.
			final int which = i;
			View v = LayoutInflater.from(this.getContext()).inflate(R.layout.view_dialog_list_item,
					null);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v, which);
					}
				}
			});
			this.addView(v, i);
			TextView item = (TextView) v.findViewById(R.id.tv_dialog_item);
			item.setText(data[i]);
			// Only the last row hides its separator; with a single item, that item has no
			// separator.
			if (i == count - 1) {
				v.findViewById(R.id.v_dialog_item_space).setVisibility(View.GONE);
			}
		}

	}

	private CharSequence[] data;

	public CharSequence[] getData() {
		return data;
	}

	public void setData(CharSequence[] data) {
		this.data = data;
		this.removeAllViews();
		this.bindLinearLayout();
	}
}
