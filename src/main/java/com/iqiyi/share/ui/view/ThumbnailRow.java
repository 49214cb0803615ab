/*
 * A fixed main FrameSlot plus a child list and a child count that can be set.
 */
package com.iqiyi.share.ui.view;

import java.util.List;

/**
 * MVVideoCropView 的一块：一格基本的缩略图，和展开时显示在它后面的几格（children）。
 */
class ThumbnailRow {

	private final FrameSlot slot;
	/**
	 * May be null; ThumbnailListener checks for null before walking it.
	 */
	private List children;
	/**
	 * Set separately from children, so nothing here keeps it equal to the list size.
	 */
	private int childCount;

	ThumbnailRow(MVVideoCropView view, FrameSlot slot) {
		this.slot = slot;
	}

	FrameSlot getSlot() {
		return slot;
	}

	List getChildren() {
		return children;
	}

	void setChildren(List children) {
		this.children = children;
	}

	/**
	 * 展开时在后面多显示几格
	 */
	int getChildCount() {
		return childCount;
	}

	void setChildCount(int childCount) {
		this.childCount = childCount;
	}
}
