/*
 * Activity that only displays the layout_capture_new layout.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.os.Bundle;

import com.iqiyi.share.R;

public class TestUiAcitivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_capture_new);
	}
}
