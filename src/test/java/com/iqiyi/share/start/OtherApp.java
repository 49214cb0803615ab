package com.iqiyi.share.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Another app on the phone: it asks for something with startActivityForResult (Device
 * requestFromOtherApp) and shows the answer it gets, e.g.
 * "another app got: OK content://media/external/video/media/1".
 */
public class OtherApp extends Activity {

	static final int REQUEST = 1;

	private TextView answer;
	private boolean answered;
	private int resultCode;
	private Intent result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		answer = new TextView(this);
		answer.setText("another app: waiting for the answer");
		setContentView(answer);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		answered = true;
		this.resultCode = resultCode;
		this.result = data;
		String code = resultCode == RESULT_OK ? "OK" : resultCode == RESULT_CANCELED ? "CANCELED"
				: String.valueOf(resultCode);
		answer.setText("another app got: " + code
				+ (data != null && data.getData() != null ? " " + data.getData() : ""));
	}

	public boolean answered() {
		return answered;
	}

	public int resultCode() {
		return resultCode;
	}

	/** The answer's data, or null. */
	public Intent result() {
		return result;
	}
}
