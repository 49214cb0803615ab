/*
 * Lays out the crop frame, four masks and four corner handles directly from the view's stored
 * cover edges and the parent size, then sets layoutLocked. The top and bottom masks span the full
 * parent width, and the left and right masks fill the band between them.
 */
package com.iqiyi.share.ui.view;

/**
 * 把 MvCutCoverView 的裁剪框、四周的遮罩和四角的把手放到记下的位置（coverLeft…coverBottom），之后不再
 * 按布局参数重新摆放。
 */
class CoverDelayedTask implements Runnable {

	private final MvCutCoverView view;
	private final int parentWidth;
	private final int parentHeight;
	private final int cropWidth;

	CoverDelayedTask(MvCutCoverView view, int parentWidth, int parentHeight, int cropWidth) {
		this.view = view;
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
		this.cropWidth = cropWidth;
	}

	@Override
	public void run() {
		int left = view.coverLeft;
		int top = view.coverTop;
		int right = view.coverRight;
		int bottom = view.coverBottom;
		view.cropView.layout(left, top, right, bottom);
		view.leftMask.layout(0, top, left, bottom);
		view.topMask.layout(0, 0, parentWidth, top);
		view.rightMask.layout(right, top, parentWidth, bottom);
		view.bottomMask.layout(0, bottom, parentWidth, parentHeight);
		// The handles sit 3dp outside each corner. At density 2 the offset is 6 px, so with a left
		// of 100 the top-left handle's left edge is at 94.
		int offset = Math.round(3 * view.getResources().getDisplayMetrics().density);
		place(view.topLeftHandle, left - offset, top - offset, true, true);
		place(view.topRightHandle, right + offset, top - offset, false, true);
		place(view.bottomLeftHandle, left - offset, bottom + offset, true, false);
		place(view.bottomRightHandle, right + offset, bottom + offset, false, false);
		view.layoutLocked = true;
	}

	/**
	 * 把把手的一角放在 (x, y)：fromLeft/fromTop 表示 (x, y) 为它的左/上边，否则为右/下边
	 */
	private static void place(android.view.View handle, int x, int y, boolean fromLeft, boolean fromTop) {
		int w = handle.getWidth();
		int h = handle.getHeight();
		// Example: a 20 px wide handle placed from the right at x 306 gets l = 286, so its right
		// edge lands on 306.
		int l = fromLeft ? x : x - w;
		int t = fromTop ? y : y - h;
		handle.layout(l, t, l + w, t + h);
	}
}
