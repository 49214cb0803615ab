package com.iqiyi.share.start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The phone's tab hosts: Android's own (Robolectric's keeps the tabs in a list and shows none of
 * their contents), so that a tab's content, a view or a child activity, is made and shown.
 */
@Implements(TabHost.class)
public class ShadowPhoneTabHost extends ShadowViewGroup {

	/** Android's own tab specs too (their indicator and content), which the tab host reads. */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowPhoneTabSpec {
	}
}
