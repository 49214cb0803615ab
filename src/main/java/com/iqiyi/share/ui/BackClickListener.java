package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * A title bar's back button: closes the activity it was made with.
 */
public class BackClickListener implements View.OnClickListener {

	private final Context context;

	public BackClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
