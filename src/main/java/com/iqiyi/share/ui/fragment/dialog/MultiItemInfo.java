/*
 * Holds one row's label and id, fixed at construction and read back through the two getters.
 */
package com.iqiyi.share.ui.fragment.dialog;

/**
 * MultiItemSelectDialogFragment（dialog）的一项：文字和 id。
 */
class MultiItemInfo {

	private final String text;
	private final int id;

	MultiItemInfo(MultiItemSelectDialogFragment dialog, String text, int id) {
		this.text = text;
		this.id = id;
	}

	String getText() {
		return text;
	}

	int getId() {
		return id;
	}
}
