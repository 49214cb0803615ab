/*
 * Lets the user write a title for a video share and passes it on. onCreate binds the views and
 * restores a VideoProcessorModel that was serialized into the launch intent. It then installs a
 * watcher that shows how many of 50 characters remain. Cancel returns RESULT_CANCELED. Send writes
 * the text into the restored model, hands it to the VideoProcessorManager singleton and opens
 * UploadListActivity in place of this screen.
 */
package com.iqiyi.share.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.videoprocessor.VideoProcessorManager;
import com.iqiyi.share.model.VideoProcessorModel;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;

public class WriteActivity extends BaseActivity implements View.OnClickListener {
	private ImageView cancelImage;
	private TextView titleText;
	private EditText contentText;
	private ImageView sendImage;
	private final int TEXT_SIZE_LIMIT = 50;
	private int mResTextHint = 0;
	private TextView leftSizeTextView;
	public TextWatcher mTextwatcher;
	/**
	 * Set only by dealActivityIntent; stays null when the "processorMode" extra is absent or
	 * cannot be read back.
	 */
	VideoProcessorModel item = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_content);
		cancelImage = (ImageView) findViewById(R.id.write_cancel_btn);
		titleText = (TextView) findViewById(R.id.write_title);
		contentText = (EditText) findViewById(R.id.write_edit_text);
		leftSizeTextView = (TextView) findViewById(R.id.write_text_limit);
		sendImage = (ImageView) findViewById(R.id.write_send);
		cancelImage.setOnClickListener(this);
		sendImage.setOnClickListener(this);
		Intent intent = getIntent();
		dealActivityIntent(intent);
		initListener();
	}

	private void initListener() {
		mTextwatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String editable = contentText.getText().toString();
				int len = editable.length();
				// Goes negative past the limit, so 53 characters shows -3 in the warning color;
				// the text itself is not cut.
				int leftCount = TEXT_SIZE_LIMIT - len;
				if (leftCount >= 0) {
					leftSizeTextView.setTextColor(getResources().getColor(
							R.color.share_text_color));
				} else {
					leftSizeTextView.setTextColor(getResources().getColor(
							R.color.color_warning));
				}
				leftSizeTextView.setText(String.valueOf(leftCount));
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		};
		contentText.addTextChangedListener(mTextwatcher);
	}

	private void dealActivityIntent(Intent intent) {
		String serModle = intent.getStringExtra("processorMode");
		if (serModle!=null) {
			try {
				item = (VideoProcessorModel) FileUtil.getObjectFromSerString(serModle);
			} catch (Exception e) {
				// Any failure, including a cast to another type, lands here, so the send button
				// later does nothing.
				QLog.e(e);
				item = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R .id.write_cancel_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R .id.write_send:
			// With no model the tap is ignored and the screen stays open.
			if (item == null) {
				break;
			}
			String content = contentText.getText().toString();
			// The typed text becomes the title as is, even when it is longer than the 50 counted
			// characters.
			item.setTitle(content);
			item.setSnsList("1");
			VideoProcessorManager.getInstance().updateShareInfo(item);
			goToUploadListActivityAndFinish();
			break;
		default:
			break;
		}
	}
	
	private void goToUploadListActivityAndFinish(){
		Intent intent = new Intent(this, UploadListActivity.class);
		startActivity(intent);
		// Finishing after the start means going back from the upload list does not return here.
		finish();
	}

}
