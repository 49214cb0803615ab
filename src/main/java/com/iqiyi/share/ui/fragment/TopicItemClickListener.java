/*
 * When a tapped material in DownloadResFragment's list is not yet downloaded, starts its download
 * through MaterialManager and refreshes the list.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.iqiyi.share.controller.store.MaterialManager;
import com.iqiyi.share.model.MaterialItem;

/**
 * 点素材库中的一个 MV：没下载的开始下载。
 */
class TopicItemClickListener implements AdapterView.OnItemClickListener {

	private final DownloadResFragment fragment;

	TopicItemClickListener(DownloadResFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows that are not MaterialItem, and taps after the fragment has lost its activity, are
		// ignored.
		if (!(item instanceof MaterialItem) || fragment.getActivity() == null) {
			return;
		}
		MaterialManager manager = MaterialManager.getInstance(fragment.getActivity());
		if (!manager.isDownloaded((MaterialItem) item)) {
			manager.download((MaterialItem) item);
			if (fragment.adapter != null) {
				// The refresh lets the rows redraw after the download starts. Tapping an item that
				// is already downloaded does nothing.
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}
}
