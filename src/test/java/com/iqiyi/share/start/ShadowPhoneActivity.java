package com.iqiyi.share.start;

import android.app.Activity;
import android.app.Dialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The phone's activities: Robolectric's, except that removeDialog also dismisses the dialog it
 * forgets, as Android does (Robolectric's only forgets it, leaving it on the screen).
 */
@Implements(Activity.class)
public class ShadowPhoneActivity extends ShadowActivity {

	@Override
	@Implementation
	protected void removeDialog(int id) {
		Dialog dialog = getDialogById(id);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.removeDialog(id);
	}
}
