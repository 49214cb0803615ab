/*
 * Builds a bottom-anchored list panel from rows queued with addItem before the view exists. Rows
 * get 8dp side margins and rounded first and last backgrounds, with 1-pixel dividers between them.
 * The OK button is shown only when the "ok_visible" argument is true. onStart widens the window to
 * the display width, anchors it at the bottom and sets its animation. Clicks reach the listener
 * with id -1 for cancel, -2 for OK, or the row's id.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Dialog: item select panel
 *
 */
public class MultiItemSelectDialogFragment extends BaseDialogFragment implements
		View.OnClickListener {

	/** 所有Item的父容器 */
	private LinearLayout itemContainer;
	/** 取消按钮 */
	private TextView cancelView;
	/** 确定按钮 */
	private TextView okView;
	/** 是否显示确定按钮 */
	private boolean okVisible = false;
	/** 布局加载器 */
	private LayoutInflater inflater;
	/** Item列表 */
	private List items = new ArrayList();
	/** 点击监听 */
	private MultiItemClickListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			// Read on each view creation; with no arguments or no such key the OK button stays
			// hidden.
			okVisible = args.getBoolean("ok_visible", false);
		}

		this.inflater = inflater;

		View v = inflater.inflate(R.layout.layout_select_dialog_item, container,
				false);
		itemContainer = (LinearLayout) v
				.findViewById(R.id.dialog_item_container);

		LinearLayout htmlPanel = (LinearLayout) v
				.findViewById(R.id.dialog_html);

		// 取消按钮
		cancelView = (TextView) v.findViewById(R.id.button_cancel);
		cancelView.setOnClickListener(this);
		cancelView.setTag(-1);

		// 确定按钮
		okView = (TextView) v.findViewById(R.id.button_ok);
		okView.setOnClickListener(this);
		// The listener tells the buttons from rows by these tags, so row ids should avoid -1 and
		// -2.
		okView.setTag(-2);
		if (okVisible) {
			okView.setVisibility(View.VISIBLE);
		} else {
			// 普通Dialog不需要确定按钮
			okView.setVisibility(View.GONE);
		}

		// 添加Items至itemContainer
		if (items != null && !items.isEmpty()) {
			// 1.遍历添加各个Item
			int i = 0;
			// i tracks row position. With three items, row 0 gets the top-rounded background, row
			// 2 the bottom-rounded one and row 1 keeps the layout's own. A single item matches
			// only the first branch.
			for (@SuppressWarnings("unchecked")
			Iterator<MultiItemInfo> iter = items.iterator(); iter.hasNext(); i++) {
				MultiItemInfo item = iter.next();
				String text = item.getText();
				int itemId = item.getId();

				// 1.1生成各个Item
				TextView itemView = (TextView) this.inflater.inflate(
						R.layout.layout_item, null);
				itemView.setText(text);
				// 1.1.1附上Item ID
				itemView.setTag(itemId);
				// 1.1.2设置点击监听器
				itemView.setOnClickListener(this);
				// 1.1.3添加Item
				LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DisplayUtil.dipToPx(getActivity(), 50));
				itemLp.leftMargin = DisplayUtil.dipToPx(getActivity(), 8);
				itemLp.rightMargin = DisplayUtil.dipToPx(getActivity(), 8);

				if (i == 0) {// 首条 上圆角
					itemView.setBackgroundResource(R.drawable.btn_select_first);
				} else if (i == items.size() - 1) {// 尾条一直底圆角
					itemView.setBackgroundResource(R.drawable.btn_select_last);
				}

				itemContainer.addView(itemView, itemLp);

				// 2.添加分割线
				View divider = new View(getActivity());
				divider.setBackgroundColor(0xFFD7D7D7);
				LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				dividerLp.height = 1;
				// Same 8dp side margins as the rows, so dividers line up with row edges.
				dividerLp.leftMargin = DisplayUtil.dipToPx(getActivity(), 8);
				dividerLp.rightMargin = DisplayUtil.dipToPx(getActivity(), 8);
				// 最后一个Item不添加下分割线
				if (i != items.size() - 1) {
					itemContainer.addView(divider, dividerLp);
				}
			}
			// 3.不使用时，清空之
			items.clear();
		}
		return v;
	}

	/**
	 * 对话框正显示在界面上
	 */
	public boolean isShowing() {
		// False before the dialog is created and after it is torn down.
		return getDialog() != null && getDialog().isShowing();
	}

	public void setListener(MultiItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 添加Item
	 */
	public void addItem(String item, int id) {
		// Only queues the row. The queue is turned into views and emptied in onCreateView, so
		// later calls show nothing until the view is created again.
		MultiItemInfo itemInfo = new MultiItemInfo(this, item, id);
		items.add(itemInfo);
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		// Applied on every start: the panel spans the full display width in pixels and sits at the
		// bottom.
		params.width = dm.widthPixels;
		params.gravity = Gravity.BOTTOM;
		params.windowAnimations = R.style.anim_popupwindow;
		getDialog().getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		// Every view using this listener carries an Integer tag, so the cast holds. With no
		// listener set, the click is dropped.
		int id = (Integer) v.getTag();
		if (listener != null) {
			listener.onItemClick(v, id);
		}
	}

}
