/*
 * Factory helpers that build CustomDialog instances for no-network, mobile-network and progress
 * notices, plus a delayed soft-keyboard popup. Each dialog method returns the created dialog
 * without showing it, so the caller shows and dismisses it.
 */
package com.iqiyi.share.utils;

import android.content.Context;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.view.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;

public class DialogUtil {

	public static CustomDialog createNoNetNoticeDialog(Context context) {
		final CustomDialog dialog = new CustomDialog.Builder(context)
				.setTitle(R.string.dialog_title_notice)
				.setMessage(R.string.http_error_nonet)
				.setNegativeButton(context.getResources().getString(R.string.i_know), null)
				.create();
		return dialog;
		
	}

	/**
	 * Only the Yes button receives okListener; the No button is given a null listener.
	 */
	public static CustomDialog create2G3GNoticeDialog(Context context,
			OnClickListener okListener) {
		final CustomDialog dialog = new CustomDialog.Builder(context)
				.setTitle(R.string.dialog_title_upload)
				.setMessage(R.string.dialog_message_2g3g)
				.setNegativeButton(context.getResources().getString(R.string.no), null)
				.setPositiveButton(R.string.yes, okListener)
				.create();
		return dialog;
	}

	public static CustomDialog create2G3GPlayNoticeDialog(Context context,
			OnClickListener okListener) {
		final CustomDialog dialog = new CustomDialog.Builder(context)
				.setTitle(R.string.video_detail_dialog_title_play)
				.setMessage(R.string.video_detail_dialog_message_play)
				.setNegativeButton(context.getResources().getString(R.string.no), null)
				.setPositiveButton(R.string.yes, okListener)
				.create();
		return dialog;
	}

	public static CustomDialog createReshareDialog(Context context) {
		final CustomDialog progressDialog = new CustomDialog.Builder(context)
				.setProgressBar(R.string.wait_resharing).create();
		// setCancelable(false) keeps the progress dialog open until the caller dismisses it when
		// the operation ends.
		progressDialog.setCancelable(false);

		return progressDialog;
	}

	public static CustomDialog createDeleteSharedDialog(Context context) {
		final CustomDialog progressDialog = new CustomDialog.Builder(context)
				.setProgressBar(R.string.wait_delete_shared).create();
		progressDialog.setCancelable(false);

		return progressDialog;
	}
	
	/**
	 * Shows the soft keyboard for the given field after a short delay.
	 */
	public static void popInputKeyboard(final EditText et) {

		// A new Timer is created per call and runs one task after 500 ms. Cancelling it inside run
		// lets its background thread end after that single task. showSoftInput is therefore called
		// from the Timer thread, not the UI thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) et.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et, 0);
			}
		}, 500);
	}
	
	

}
