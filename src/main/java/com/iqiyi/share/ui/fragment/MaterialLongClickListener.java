/*
 * Handles a long press on an MV material row: only if the activity exists, nothing is loading and
 * the material is downloaded, it hides any earlier delete button, shows this row's one and stores
 * button and row in the fragment for MaterialClickListener. Returning false leaves the press
 * unconsumed.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.store.MaterialManager;
import com.iqiyi.share.model.MaterialItem;

/**
 * 长按已下载的 MV 素材：显示它的删除按钮。
 */
class MaterialLongClickListener implements View.OnLongClickListener {

	private static final int ID_DELETE = R.id.mv_item_delete;

	private final EffectPlayerFragment fragment;
	private final MaterialItem item;

	MaterialLongClickListener(EffectPlayerFragment fragment, MaterialItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public boolean onLongClick(View v) {
		if (fragment.activity == null || fragment.isLoading
				|| !MaterialManager.getInstance(fragment.activity).isDownloaded(item)) {
			return false;
		}
		fragment.hideDeleteButton();
		ImageView deleteButton = (ImageView) v.findViewById(ID_DELETE);
		if (deleteButton == null) {
			return false;
		}
		deleteButton.setVisibility(View.VISIBLE);
		fragment.deleteButton = deleteButton;
		fragment.deleteItemView = v;
		return true;
	}
}
