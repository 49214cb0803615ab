package com.iqiyi.share.ui.view;

/**
 * 用金币解锁了一张卡片（VideoModelView），金币余额变了。
 */
public interface CoinsListener {

	/**
	 * @param index 解锁的卡片的位置
	 */
	void onCoinsSpent(int index);
}
