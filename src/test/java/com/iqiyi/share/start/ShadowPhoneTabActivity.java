package com.iqiyi.share.start;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * The phone's tab activities: Android's own getTabHost, the tab host of the layout (Robolectric's
 * hands out a new one that is never shown), whose tabs start their child activities through the
 * activity thread (see Device.hostChildActivities).
 */
@Implements(TabActivity.class)
public class ShadowPhoneTabActivity extends ShadowActivityGroup {

	/** The phone has no SDK sandbox: no activity it starts is one of the sandbox's. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class ShadowNoSdkSandbox {

		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
