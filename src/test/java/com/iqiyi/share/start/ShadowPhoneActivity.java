package com.iqiyi.share.start;

import android.app.Activity;
import android.app.Dialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's activities: Robolectric's, except that removeDialog also dismisses the dialog it
 * forgets, as Android does (Robolectric's only forgets it, leaving it on the screen), and an
 * activity hosted in a group (a tab) knows its parent, as Android's does.
 */
@Implements(Activity.class)
public class ShadowPhoneActivity extends ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Override
	@Implementation
	protected void removeDialog(int id) {
		Dialog dialog = getDialogById(id);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.removeDialog(id);
	}

	@Override
	@Implementation
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent
				: (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
