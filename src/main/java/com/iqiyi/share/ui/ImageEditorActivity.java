/*
 * Hosts an image editing screen. The image path arrives as an intent extra and an ImageEditorView
 * shows it. Two buttons rotate the image, and a confirm button added to the action bar saves the
 * edited bitmap as a new JPEG and returns its path and content URI to the caller. The back key,
 * back navigation and confirm all end in closeEditor, which finishes the activity and then frees
 * the view's bitmaps. A missing or empty path raises a dialog whose button gets a
 * CloseEditorListener.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.image.BitmapUtils;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.system.StorageConfig;
import com.iqiyi.share.ui.fragment.dialog.AlertDialogFragment;
import com.iqiyi.share.ui.view.CustomActionView;
import com.iqiyi.share.ui.view.ImageEditorView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageEditorActivity extends BaseActivity implements View.OnClickListener {
	
	private String filePath;
	private ImageEditorView editorView;
	private ImageView leftRotateButton;
	private ImageView rightRotateButton;
	private AlertDialogFragment alertDialog;
	
	/**
	 * Builds the saved file's name stem from epoch milliseconds, using a pattern read from string
	 * resources and the default locale. Two saves within the pattern's smallest time unit get the
	 * same name.
	 */
	private String formatTime(long timestamp) {
		Date date = new Date(timestamp);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.image_file_name_format));
		
		return simpleDateFormat.format(date);
	}
	
	/**
	 * finish() only schedules teardown, so editorView still exists when its bitmaps are recycled
	 * right after it.
	 */
	final void closeEditor() {
		finish();
		if (editorView != null) {
			editorView.recycleBitmaps();
		}
	}
	
	private void showAlertDialog() {
		// Any dialog still registered under the same tag is removed in this same transaction, so
		// only one discard prompt is attached at a time.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("alert_dialog");
		if(fragment != null) {
			transaction.remove(fragment);
		}
		transaction.addToBackStack(null);
		
		alertDialog  = new AlertDialogFragment();
		alertDialog.setTitle(getString(R.string.dialog_tip_title));
		alertDialog.setMessage(getString(R.string.image_editor_discard_message));
		// Only a negative button is set, labelled confirm, and its listener is built on this
		// activity so that it can close the editor.
		alertDialog.setNegativeButton(getString(R.string.common_confirm), new CloseEditorListener(this));
		alertDialog.show(transaction, "alert_dialog");
	}
	
	@Override
	protected ActionBar setupActionBar(String subtitle) {
		// The base class builds the bar. This override then adds a confirm text button on the
		// right, with a 12 dp margin converted to pixels, and sends its clicks to onClick.
		ActionBar actionBar = super.setupActionBar(subtitle);
		CustomActionView actionView = (CustomActionView) actionBar.getCustomView();
		TextView button = new TextView(this);
		// id of the confirm button in the action bar, handled in onClick
		button.setId(4097);
		button.setText(R.string.common_confirm);
		button.setTextColor(0xff60b800);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
		actionView.setRightView(button, DisplayUtil.dipToPx(getApplicationContext(), 12.0F));
		button.setOnClickListener(this);
		
		return actionBar;
	}
	
	@Override
	protected ComponentName getActivityComponent() {
		return getComponentName();
	}
	
	@Override
	protected void onNavigateBack() {
		closeEditor();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Left rotation passes 0 and right rotation passes 1 to setDegree. invalidate forces a
		// redraw so the new rotation shows.
		if (id == R.id.im_rotate_left) {
			editorView.setDegree(0);
			editorView.invalidate();
			
		} else if (id == R.id.im_rotate_right) {
			editorView.setDegree(1);
			editorView.invalidate();
			
		} else {
			if (id == 4097) {
				// Confirm writes the edited bitmap to StorageConfig.IMAGE_DIR plus the time-based
				// name plus .jpg. RESULT_OK then carries both the file path and its content URI
				// before closeEditor recycles the bitmaps.
				Bitmap bitmap = editorView.getBitmap();
				String fileName = formatTime(System.currentTimeMillis()) + ".jpg";
				String path = StorageConfig.IMAGE_DIR + fileName;
				BitmapUtils.saveBitmap(bitmap, path);
				setResult(Activity.RESULT_OK, 
						IntentFactory.createImageResultIntent(this, path, BitmapUtils.getContentUri(getApplicationContext(), path)));
				closeEditor();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_editor);
		setupActionBar(getResources().getString(R.string.image_editor_title));
		
		editorView = (ImageEditorView) findViewById(R.id.im_image_preview);
		
		Intent intent = getIntent();
		filePath = intent.getStringExtra("image_editor_input_file_path");
		// Null and empty paths are both treated as missing input and raise the discard prompt.
		if (filePath == null || "".equals(filePath)) {
			showAlertDialog();
		}
		
		editorView.setImageFile(filePath);
		
		leftRotateButton = (ImageView) findViewById(R.id.im_rotate_left);
		leftRotateButton.setOnClickListener(this);
		
		rightRotateButton = (ImageView) findViewById(R.id.im_rotate_right);
		rightRotateButton.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is consumed (true is returned) and closes the editor directly, with no prompt.
		// Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeEditor();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
}
