/*
 * One no-argument method, so the receiver learns only that the dialog closed, not how.
 */
package com.iqiyi.share.ui.fragment.dialog;

/**
 * ProcessingDialogFragment 被用户（后退键、取消）关闭时的回调。
 */
public interface DismissCallback {
	void onDismiss();
}
