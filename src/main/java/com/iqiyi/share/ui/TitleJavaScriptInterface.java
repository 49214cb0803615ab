/*
 * Bridge that WebActivity registers under the JavaScript name "title". When the page calls
 * getTitle with a JSON string, the string goes to WebActivity.handleBindResult off the UI thread,
 * and a true result returns RESULT_OK and closes the activity.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.webkit.JavascriptInterface;

final class TitleJavaScriptInterface {

	final WebActivity activity;

	TitleJavaScriptInterface(WebActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void getTitle(String text) {
		final String json = text;
		// JavaScript interface calls arrive on a WebView worker thread, so the AsyncTask is
		// created and started from the UI thread, where its onPostExecute then runs.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AsyncTask<String, Void, Boolean> task = new AsyncTask<String, Void, Boolean>() {

					private void acceptBind() {
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}

					@Override
					protected Boolean doInBackground(String... params) {
						return activity.handleBindResult(params[0]);
					}

					@Override
					protected void onPostExecute(Boolean result) {
						if (result) {
							acceptBind();
						}
					}
				};
				task.execute(json);
			}

		});
	}
}
