package com.iqiyi.share.start;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The phone's messaging app (Device.installSmsApp): opened to write a text message, it shows
 * the number and the text it was given, e.g. "sms to 13900000000: ...".
 */
public class SmsApp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("sms to " + getIntent().getStringExtra("address") + ": " + getIntent().getStringExtra("sms_body"));
		setContentView(text);
	}
}
