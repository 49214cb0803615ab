/*
 * The chosen province and city arrive together in a single call.
 */
package com.iqiyi.share.ui.fragment.dialog;

import com.iqiyi.share.model.City;
import com.iqiyi.share.model.Province;

/**
 * CustomDialogFragment 中选好了所在地（点击标题确认）。
 */
public interface LocationSelectListener {
	void onLocationSelected(Province province, City city);
}
