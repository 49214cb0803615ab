package com.iqiyi.share.start;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's tab activities: Android's own getTabHost, the tab host of the layout (Robolectric's
 * hands out a new one that is never shown), whose tabs start their child activities through the
 * activity thread (see Device.hostChildActivities). Otherwise they are the phone's activities.
 */
@Implements(TabActivity.class)
public class ShadowPhoneTabActivity extends ShadowPhoneActivity {

	/** The phone's activity groups: Android's own, on top of the phone's activities. */
	@Implements(ActivityGroup.class)
	public static class ShadowPhoneActivityGroup extends ShadowPhoneActivity {
	}

	/** The phone has no SDK sandbox: no activity it starts is one of the sandbox's. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class ShadowNoSdkSandbox {

		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
