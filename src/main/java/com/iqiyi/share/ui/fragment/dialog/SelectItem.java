/*
 * An immutable row of the single-choice dialog. The checked flag is fixed at construction together
 * with the title and id.
 */
package com.iqiyi.share.ui.fragment.dialog;

/**
 * SingleItemSelectDialogFragment 的一项：标题、id、是否为当前选中项。
 */
class SelectItem {

	private final String title;
	private final int id;
	private final boolean checked;

	SelectItem(String title, int id, boolean checked) {
		this.title = title;
		this.id = id;
		this.checked = checked;
	}

	String getTitle() {
		return title;
	}

	int getId() {
		return id;
	}

	boolean isChecked() {
		return checked;
	}
}
