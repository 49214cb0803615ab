/*
 * Hosts the cloud video list fragment for a logged-in user, along with the dialogs and result
 * handling around it. onCreate checks login first: if the user is not logged in, it launches login
 * with request code 101 and builds the list only once that returns OK, while a failed login sends
 * the user back to MainActivity. Every dialog is shown the same way: a transaction removes any
 * fragment with the same tag, joins the back stack and is committed by show, and the dialog is
 * kept in a field so onDestroy can dismiss it.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.iqiyi.share.R;
import com.iqiyi.share.model.AlbumInfo;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.ui.fragment.CloudVideoListFragment;
import com.iqiyi.share.ui.fragment.dialog.AlertDialogFragment;
import com.iqiyi.share.ui.fragment.dialog.ItemSelectDialog;
import com.iqiyi.share.ui.fragment.dialog.OptionDialog;
import com.iqiyi.share.ui.view.AlbumRightView;
import com.iqiyi.share.ui.view.CustomActionView;
import com.iqiyi.share.ui.view.EmptyView;

public class CloudVideoListActivity extends BaseActivity {

	CloudVideoListFragment listFragment;
	private ItemSelectDialog itemSelectDialog;
	private OptionDialog optionDialog;
	private AlertDialogFragment confirmDialog;
	private FrameLayout container;
	private EmptyView emptyView;
	
	/**
	 * Starts PreviewActivityNew on the chosen video with "preview_mv_from" set to 17 and
	 * "post_video" false; openCapture differs only in the target activity and in leaving out the
	 * from-extra.
	 */
	private void openPreview(Uri videoUri) {
		Intent previewIntent = new Intent(this, PreviewActivityNew.class);
		previewIntent.putExtra("preview_mv_from", 17);
		previewIntent.setData(videoUri);
		previewIntent.putExtra("post_video", false);
    	startActivity(previewIntent);
	}
	
	private void openCapture(Uri videoUri) {
		Intent previewIntent = new Intent(this, CaptureShareActivity.class);
		previewIntent.setData(videoUri);
		previewIntent.putExtra("post_video", false);
    	startActivity(previewIntent);
	}
	
	private void showListFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Each call creates and adds a new fragment instance; onCreate calls this only when there
		// is no saved state, because otherwise the restored fragment is already in the container.
		listFragment = new CloudVideoListFragment();
		transaction.add(R.id.container, listFragment);
		transaction.commit();
	}
	
	private void startLogin() {
		Intent intent = IntentFactory.createLoginIntent(getApplicationContext());
		// Request code 101 is matched in onActivityResult: OK builds the list, and any other
		// result returns to the main screen.
		startActivityForResult(intent, 101);
	}

	final void returnToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("main_tab", "SelfActivity");
		// With CLEAR_TOP, if MainActivity is already in the task, the activities above it,
		// including this one, are finished and MainActivity is brought to the front; the extra
		// selects its "SelfActivity" tab.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Uses the same camera intent as openVideoPicker, but is launched for result 3001 so
	 * onActivityResult can route the chosen video to preview or capture.
	 */
	final void pickVideoForResult() {
		Intent intent = IntentFactory.createCameraIntent(getApplicationContext());
		startActivityForResult(intent, 3001);
	}
	
	final void openVideoPicker() {
		Intent intent = IntentFactory.createCameraIntent(this);
		startActivity(intent);
	}
	
	final void showItemSelectDialog() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("ItemSelectDialogFragment");
		if (dialogFragment != null) {
			transaction.remove(dialogFragment);
		}
		transaction.addToBackStack(null);

		itemSelectDialog = new ItemSelectDialog();
        // The ids passed with each label are handed to UploadChoiceListener. showMoreDialog and
        // showPickDialog reuse the same tag and field, so only the most recently shown item dialog
        // is tracked.
        itemSelectDialog.addItem(this.getString(R.string.dialog_from_local_album),
        		102);
        itemSelectDialog.addItem(this.getString(R.string.dialog_from_cloud_video),
        		101);
        // Create and show the dialog.
        itemSelectDialog.setListener(
        		new UploadChoiceListener(
        				this));
        itemSelectDialog.show(transaction, "ItemSelectDialogFragment");
	}
	
	final void dismissConfirmDialog() {
		// Dismisses only a visible dialog and then clears the field; a dialog that exists but is
		// not visible stays referenced.
		if (confirmDialog != null && confirmDialog.isVisible()) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}
	
	final void dismissItemSelectDialog() {
		if (itemSelectDialog != null && itemSelectDialog.isVisible()) {
			itemSelectDialog.dismiss();
			itemSelectDialog = null;
		}
	}
	
	final void dismissOptionDialog() {
		if (optionDialog != null && optionDialog.isVisible()) {
			optionDialog.dismiss();
			optionDialog = null;
		}
	}

	@Override
	protected ActionBar setupActionBar(String title) {
		ActionBar actionBar = super
				.buildActionBar(getString(R.string.btn_back), title);
		CustomActionView customView = (CustomActionView) actionBar
				.getCustomView();
		
		AlbumRightView right = new AlbumRightView(this);
		TextView btn = right.getButton();
		btn.setText(R.string.album_right_button);
		new Handler().postDelayed(new ShowAlbumRightTask(this, right), 500);
		customView.setRightView(right);

		// left button listener
		customView.getLeftView().setOnClickListener(
				new BackClickListener(
						this));

		return actionBar;
	}

	@Override
	protected ComponentName getComponent() {
		return getComponentName();
	}

	public void showOptionDialog(AlbumInfo album) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag(OptionDialog.TAG);
		if (dialogFragment != null) {
			transaction.remove(dialogFragment);
		}
		transaction.addToBackStack(null);

		// Each privacy option is pre-checked by comparing the album's type code. For "2" only the
		// private option (1062) is checked; for null or an unknown code none are, because the
		// literal sits on the left of equals.
		String privacyType = album.getPrivacyType();
		optionDialog = new OptionDialog();
		optionDialog.addOption(getString(R.string.privacy_public), 1061,
				"1".equals(privacyType));
		optionDialog.addOption(getString(R.string.privacy_private),
				1062, "2".equals(privacyType));
		optionDialog.addOption(getString(R.string.privacy_partial_public),
				1063, "3".equals(privacyType));
		// Create and show the dialog.
		optionDialog.setListener(
				new OptionChoiceListener(
						this));
		optionDialog.show(transaction, OptionDialog.TAG);
	}
	
	public void showMoreDialog() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("ItemSelectDialogFragment");
		if (dialogFragment != null) {
			transaction.remove(dialogFragment);
		}
		transaction.addToBackStack(null);

		itemSelectDialog = new ItemSelectDialog();
        // Item 105 here means delete album, while showPickDialog uses 105 for adding a local
        // album, so the meaning depends on which listener is attached.
        itemSelectDialog.addItem(this.getString(R.string.dialog_delete_album),
        		105);
        // Create and show the dialog.
        itemSelectDialog.setListener(new LoginChoiceListener(
        		this));
        itemSelectDialog.show(transaction, "ItemSelectDialogFragment");
	}
	
	/**
	 * A new EmptyView is built on every call. When isEmpty is true it is added over the container
	 * at full size; otherwise it is never attached and is only marked gone.
	 */
	public void showEmptyState(boolean isEmpty) {
		emptyView = new EmptyView(this);
		emptyView.setBackgroundColor(0xffe7e7e7);
		emptyView.setEmptyIcon(R.drawable.empty_icon_album);
		emptyView.setMsg(R.string.empty_msg_album);

		// The loop starts at index 1, so the child at index 0 is never removed by it.
		int count = container.getChildCount();
		if (count > 1) {
			for (int pos = 1; pos < count; pos++) {
				container.removeViewAt(pos);
			}
		}
		if (isEmpty) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			container.addView(emptyView, lp);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
	
	public void showPickDialog() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("ItemSelectDialogFragment");
		if (dialogFragment != null) {
			transaction.remove(dialogFragment);
		}
		transaction.addToBackStack(null);

		itemSelectDialog = new ItemSelectDialog();
        itemSelectDialog.addItem(this.getString(R.string.add_local_album),
        		105);
        itemSelectDialog.addItem(this.getString(R.string.create_local_album),
        		106);
        // Create and show the dialog.
        itemSelectDialog.setListener(
        		new PickChoiceListener(
        				this));
        itemSelectDialog.show(transaction, "ItemSelectDialogFragment");
	}
	
	public void showConfirmDialog() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The confirm and retry dialogs share the "alert_dialog" tag and the confirmDialog field,
		// so opening one removes the other.
		Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("alert_dialog");
		if (dialogFragment != null) {
			transaction.remove(dialogFragment);
		}
		transaction.addToBackStack(null);

		confirmDialog = new AlertDialogFragment();
		confirmDialog.setTitle(getString(R.string.dialog_title));
        confirmDialog.setMessage(getString(R.string.dialog_remove_confirm));
        confirmDialog.setPositiveButton(
        		getString(R.string.dialog_confirm),
        		new ConfirmClickListener(
        				this));
        confirmDialog.setNegativeButton(
        		getString(R.string.dialog_cancel),
        		new CancelClickListener(
        				this));
        // Create and show the dialog.
        confirmDialog.show(transaction, "alert_dialog");
	}
	
	public void showRetryDialog() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("alert_dialog");
		if (dialogFragment != null) {
			transaction.remove(dialogFragment);
		}
		transaction.addToBackStack(null);

		confirmDialog = new AlertDialogFragment();
		confirmDialog.setTitle(getString(R.string.dialog_title));
        confirmDialog.setMessage(getString(R.string.dialog_refresh_confirm));
        confirmDialog.setPositiveButton(
        		getString(R.string.dialog_confirm),
        		new RetryClickListener(
        				this));
        confirmDialog.setNegativeButton(
        		getString(R.string.dialog_cancel),
        		new DismissClickListener(
        				this));
        confirmDialog.show(transaction, "alert_dialog");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Example routing: a login (101) OK shows the list. A camera (3001) OK with a data Uri
		// opens preview when "extra_camera_model" is "camera_model_standard", and opens capture
		// for any other value, including null. Code 107 refreshes the list, and other OK codes go
		// to the fragment. Non-OK results are ignored except 101, which leaves for the main
		// screen.
		if (resultCode == RESULT_OK) {
			if (requestCode == 101) {
				showListFragment();
			} else if (requestCode == 3001) {
				if (data != null && data.getData() != null) {
					Uri videoUri = data.getData();
					String cameraType = data.getStringExtra("extra_camera_model");
					if ("camera_model_standard".equals(cameraType)) {
						openPreview(videoUri);
					} else {
						openCapture(videoUri);
					}
				}
			} else if (requestCode == 107) {
				if (listFragment != null) {
					listFragment.refreshList();
				}
			} else {
				if (listFragment != null) {
					listFragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		} else {
			if (requestCode == 101) {
				returnToMain();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first lets the fragment step back through its own navigation. Only when it cannot,
		// or there is no fragment, does the user return to MainActivity; super is not called, so
		// this activity is not finished here.
		if (listFragment == null || !listFragment.canGoBack()) {
			returnToMain();
		} else {
			listFragment.goBack();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cloud_video_list);
		container = (FrameLayout)findViewById(R.id.container);
		
		setupActionBar(getResources().getString(R.string.main_tab_cloud));
		
		if (LoginState.LoginUser != getLoginState()) {
			startLogin();
		} else if (savedInstanceState == null) {
			showListFragment();
		} else {
			// After recreation the fragment manager restores the fragment itself, so only the
			// reference is re-read; adding a new one would stack a second list.
			listFragment = (CloudVideoListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.container);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs are dismissed after super.onDestroy; each helper does nothing when its dialog is
		// null or not visible.
		dismissItemSelectDialog();
		dismissConfirmDialog();
		dismissOptionDialog();
	}
}
