package com.iqiyi.share.ui.view;

import android.graphics.Bitmap;

/**
 * RegistrationHorizontal 选中的卡片变了，或选中卡片的封面图到了。
 */
public interface ItemChangeListener {

	/**
	 * @param position 选中的卡片的位置
	 * @param bitmap   它的封面图，还没取到时为 null
	 */
	void onItemChanged(int position, Bitmap bitmap);
}
