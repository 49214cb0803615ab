/*
 * Builds a selectable list dialog from rows queued with addItem before the view exists. Each
 * queued row becomes a TextView tagged with its integer id, with 1-pixel dividers between rows.
 * The cancel button and every row share onClick, which reads the tag and passes the view and id to
 * the listener. The queue is emptied once the rows are built, so addItem must be called before the
 * view is created.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class ItemSelectDialogFragment extends BaseDialogFragment implements
		View.OnClickListener {

	/** 所有Item的父容器 */
	private LinearLayout itemContainer;
	/** 取消按钮 */
	private TextView cancelView;
	/** 布局加载器 */
	private LayoutInflater inflater;
	/** Item列表 */
	private List items = new ArrayList();
	/** 点击监听 */
	private MultiItemClickListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		// Tag -1 lets onClick report the cancel button to the listener the same way it reports a
		// row.
		cancelView.setTag(-1);

		TextView okButton = (TextView) v.findViewById(R.id.button_ok);
		// 普通Dialog不需要确定按钮
		okButton.setVisibility(View.GONE);

		// 添加Items至itemContainer
		if (items != null && !items.isEmpty()) {
			// 1.遍历添加各个Item
			int i = 0;
			// i counts rows alongside the iterator so the last row can be recognised: with three
			// items, dividers follow rows 0 and 1 and none follows row 2.
			for (@SuppressWarnings("unchecked")
			Iterator<ItemInfo> iter = items.iterator(); iter.hasNext(); i++) {
				ItemInfo item = iter.next();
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
						DisplayUtil.dipToPx(getActivity(), 44));
				itemContainer.addView(itemView, itemLp);

				// 2.添加分割线
				View divider = new View(getActivity());
				divider.setBackgroundColor(0xFFD7D7D7);
				LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				dividerLp.height = 1;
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
	 * 加一项：文字和点击时回调的 id（-1 留给取消按钮）；在显示之前调用
	 */
	@SuppressWarnings("unchecked")
	public void addItem(String text, int id) {
		items.add(new ItemInfo(text, id));
	}

	public void setItemListener(MultiItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Every view wired to this listener has an Integer tag (a row id or -1), so the cast
		// holds. With no listener the click does nothing, and onClick itself never closes the
		// dialog.
		int id = (Integer) v.getTag();
		if (listener != null) {
			listener.onItemClick(v, id);
		}
	}

}
