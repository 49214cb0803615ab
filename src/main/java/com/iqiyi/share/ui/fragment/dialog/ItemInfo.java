/*
 * An immutable label and int id, both fixed in the constructor, with no setters.
 */
package com.iqiyi.share.ui.fragment.dialog;

/**
 * ItemSelectDialogFragment 的一项：文字和 id。
 */
class ItemInfo {

	private final String text;
	private final int id;

	ItemInfo(String text, int id) {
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
