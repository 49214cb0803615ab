/*
 * Handles taps on an MV material row of EffectPlayerFragment and on its delete button, sharing
 * deleteButton and deleteItemView with MaterialLongClickListener, which sets them on a long press.
 * A delete tap deletes the material and removes its row; any other tap first hides a shown delete
 * button, is ignored while loading, then selects a downloaded material or starts the download.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.store.MaterialManager;
import com.iqiyi.share.model.MaterialItem;

/**
 * 点下载来的 MV 素材条目：删除按钮显示时点删除按钮即删掉素材；已下载的素材被选为 MV；没下载的开始下载
 * （显示下载进度圈），下载完成后由 onMaterialDownloaded 更新。
 */
class MaterialClickListener implements View.OnClickListener {

	private static final int ID_DELETE = R.id.mv_item_delete;
	private static final int ID_DOWNLOAD = R.id.mv_item_download;

	private final EffectPlayerFragment fragment;
	private final MaterialItem item;

	MaterialClickListener(EffectPlayerFragment fragment, MaterialItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (fragment.activity == null) {
			return;
		}
		MaterialManager manager = MaterialManager.getInstance(fragment.activity);
		if (v.getId() == ID_DELETE) {
			View itemView = fragment.deleteItemView;
			fragment.hideDeleteButton();
			manager.delete(item);
			if (itemView != null) {
				fragment.mvLayout.removeView(itemView);
			}
			return;
		}
		// While a delete button shows, a tap elsewhere only hides it, so the first tap after a
		// long press never selects or downloads.
		if (fragment.deleteButton != null) {
			fragment.hideDeleteButton();
			return;
		}
		if (fragment.isLoading) {
			return;
		}
		if (manager.isDownloaded(item)) {
			fragment.selectMv(v);
		} else {
			manager.download(item);
			// An undownloaded material gets its download view selected instead of the row.
			View download = v.findViewById(ID_DOWNLOAD);
			if (download != null) {
				fragment.selectMv(download);
			}
		}
	}
}
