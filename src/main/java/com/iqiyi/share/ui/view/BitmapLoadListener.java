package com.iqiyi.share.ui.view;

/**
 * VideoModelView 的封面图取到了。
 */
public interface BitmapLoadListener {

	/**
	 * @param index 取到封面的 VideoModelView 的位置（见 VideoModelView.setIndex）
	 */
	void onBitmapLoaded(int index);
}
