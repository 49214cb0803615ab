package com.iqiyi.share.ui.fragment.dialog;

/**
 * The fragment tag the option dialogs of a screen are shown under (one at a time).
 */
public class DialogTags {

	public static final String TAG = "option_dialog";

	private DialogTags() {
	}
}
