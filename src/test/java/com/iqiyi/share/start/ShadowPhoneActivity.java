package com.iqiyi.share.start;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The phone's activities: Robolectric's, except that removeDialog also dismisses the dialog it
 * forgets, as Android does (Robolectric's only forgets it, leaving it on the screen), and an
 * activity hosted in a group (a tab) knows its parent, as Android's does, and showDialog(id, args)
 * creates the dialog with onCreateDialog(id, args) and prepares it with the args, as Android does
 * (Robolectric's calls onCreateDialog(id) and drops the args), and a child's finish is passed on to
 * its parent (finishFromChild), as Android does (Robolectric's only marks the child finished).
 */
@Implements(Activity.class)
public class ShadowPhoneActivity extends ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Override
	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
		Dialog dialog = dialogs.get(id);
		if (dialog == null) {
			dialog = ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onCreateDialog",
					ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
			if (dialog == null) {
				return false;
			}
			dialogs.put(id, dialog);
		}
		ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onPrepareDialog",
				ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, dialog),
				ClassParameter.from(Bundle.class, args));
		ReflectionHelpers.setField(this, "lastShownDialogId", id);
		dialog.show();
		return true;
	}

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
	protected void finish() {
		Activity parent = getParent();
		if (parent != null) {
			parent.finishFromChild(realActivity);
		} else {
			super.finish();
		}
	}

	@Override
	@Implementation
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent
				: (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
