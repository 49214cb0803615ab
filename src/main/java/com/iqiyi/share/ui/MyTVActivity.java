/*
 * Lists saved TV devices. When started with the push_tv extra, it sends a push request for the
 * selected device and the file_id extra. onResume reads the list from TvDeviceStore, in push mode
 * picks the device whose id matches the stored push user id or else the first one, and switches
 * between an empty view and the list. Adding a device goes through login and then a device picker,
 * both via startActivityForResult. Rename and delete run through fragment dialogs whose listeners
 * are built on this activity. onDestroy clears the selection flags, saves the list and closes the
 * store.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.iqiyi.share.utils.QLog;
import com.android.iqiyi.sdk.http.request.RequestParams;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.HttpRequester;
import com.iqiyi.share.controller.http.RequestCallback;
import com.iqiyi.share.controller.http.request.RequestFactory;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.controller.tv.TvDeviceStore;
import com.iqiyi.share.model.TvDevice;
import com.iqiyi.share.system.AppPreferences;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.ui.adapter.TvDeviceAdapter;
import com.iqiyi.share.ui.fragment.dialog.AlertDialogFragment;
import com.iqiyi.share.ui.fragment.dialog.InputDialogFragment;
import com.iqiyi.share.ui.fragment.dialog.ItemSelectDialogFragment;
import com.iqiyi.share.ui.view.AlbumRightView;
import com.iqiyi.share.ui.view.CustomActionView;
import com.iqiyi.share.ui.view.EmptyView;

import java.util.ArrayList;
import java.util.Iterator;

public class MyTVActivity extends BaseActivity implements View.OnClickListener, RequestCallback {
	
	private static final String TAG = MyTVActivity.class.getSimpleName();
	
	private ListView listView;
	private EmptyView emptyView;
	private View pushButton;
	private AlbumRightView rightButton;
	TvDeviceAdapter itemAdapter;
	ArrayList items;
	private TvDeviceStore itemStore;
	private HttpRequester pushPresenter;
	boolean isPushMode = false;
	TvDevice selectedItem;
	private String fileId;
	
	private InputDialogFragment inputDialog;
	private ItemSelectDialogFragment itemSelectDialog;
	private AlertDialogFragment alertDialog;
	
	/**
	 * Replaces items with a fresh read from the store; callers check it for null or empty
	 * afterwards.
	 */
	private void loadItems() {
		items = itemStore.readAll();
	}
	
	/**
	 * Removes any dialog left under the same tag in the same transaction and pre-fills a non-empty
	 * name. Cancel is wired to the positive slot and confirm to the negative slot.
	 */
	void showInputDialog(String name) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("input_dialog");
		if (fragment != null) {
			transaction.remove(fragment);
		}
		transaction.addToBackStack(null);
		
		inputDialog = new InputDialogFragment();
		if (!TextUtils.isEmpty(name)) {
			inputDialog.setInitialText(name);
		}
		inputDialog.setTitle(getResources().getString(R.string.tv_rename_title));
		inputDialog.setPositiveButton(getString(R.string.common_cancel), new InputPositiveListener(this));
		inputDialog.setNegativeButton(getString(R.string.common_confirm), new InputNegativeListener(this));
		inputDialog.show(transaction, "input_dialog");
	}
	
	/**
	 * The empty state hides the list and, in push mode, the confirm button. rightButton is null
	 * outside push mode, hence the checks here and in showListState.
	 */
	private void showEmptyState() {
		emptyView.setLayoutBackground(0xffe7e7e7);
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		emptyView.setMsg(R.string.tv_empty_message);
		
		if (rightButton != null) {
			rightButton.setVisibility(View.GONE);
		}
		
		emptyView.setEmptyIcon(R.drawable.tv_empty_icon);
		emptyView.setShowTips(true);
		emptyView.setMsgSize(19);
		emptyView.setMsgColor(0xff434343);
	}
	
	private void showListState() {
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		
		if (rightButton != null) {
			rightButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void launchPickDevice() {
		Intent intent = IntentFactory.createPickDeviceIntent(this);
		// 513: request code of the device picker
		startActivityForResult(intent, 513);
	}
	
	private void launchLoginForResult() {
		Intent intent = IntentFactory.createLoginIntent(getApplicationContext());
		// 514: request code of the login screen
		startActivityForResult(intent, 514);
	}
	
	/**
	 * The reference is dropped only when the dialog was visible; a hidden one is neither dismissed
	 * nor released.
	 */
	final void dismissInputDialog() {
		if (inputDialog != null) {
			if (inputDialog.isVisible()) {
				inputDialog.dismiss();
				inputDialog = null;
			}
		}
	}
	
	/**
	 * The two menu entries are tagged with ItemSelectListener's rename and delete codes.
	 */
	final void showItemSelectDialog() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("ItemSelectDialogFragment");
		if (fragment != null) {
			transaction.remove(fragment);
		}
		transaction.addToBackStack(null);
		
		itemSelectDialog = new ItemSelectDialogFragment();
		itemSelectDialog.addItem(getString(R.string.tv_menu_rename), ItemSelectListener.ITEM_RENAME);
		itemSelectDialog.addItem(getString(R.string.tv_menu_delete), ItemSelectListener.ITEM_DELETE);
		itemSelectDialog.setItemListener(new ItemSelectListener(this));
		itemSelectDialog.show(transaction, "ItemSelectDialogFragment");
	}
	
	/**
	 * Same rule as dismissInputDialog: only a visible dialog is dismissed and dropped.
	 */
	final void dismissItemSelectDialog() {
		if (itemSelectDialog != null) {
			if (itemSelectDialog.isVisible()) {
				itemSelectDialog.dismiss();
				itemSelectDialog = null;
			}
		}
	}
	
	/**
	 * Same tag-replacement pattern as the other dialogs, again with cancel on the positive slot
	 * and confirm on the negative.
	 */
	final void showAlertDialog() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("alert_dialog");
		if (fragment != null) {
			transaction.remove(fragment);
		}
		transaction.addToBackStack(null);
		
		alertDialog = new AlertDialogFragment();
		alertDialog.setTitle(getString(R.string.dialog_tip_title));
		alertDialog.setMessage(getString(2131427894));
		alertDialog.setPositiveButton(getString(R.string.common_cancel), new AlertPositiveListener(this));
		alertDialog.setNegativeButton(getString(R.string.common_confirm), new AlertNegativeListener(this));
		alertDialog.show(transaction, "alert_dialog");
	}
	
	final void dismissAlertDialog() {
		if (alertDialog != null) {
			if (alertDialog.isVisible()) {
				alertDialog.dismiss();
				alertDialog = null;
			}
		}
	}
	
	/**
	 * Does nothing without both a selection and a list. If the stored push user id points to the
	 * removed device, it is cleared so push mode won't preselect a deleted device on the next
	 * resume. The list is saved before the view updates.
	 */
	final void deleteSelectedItem() {
		if (selectedItem == null || items == null) {
			return;
		}
		
		items.remove(selectedItem);
		Toast.makeText(getApplicationContext(), R.string.tv_deleted, 
				Toast.LENGTH_SHORT).show();
		String id = AppPreferences.getPushUserId(getApplicationContext());
		if (id != null) {
			if (id.equals(selectedItem.getId())) {
				AppPreferences.setPushUserId(getApplicationContext(), null);
			}
		}
		TvDeviceStore.getInstance(getApplicationContext()).save(items);
		
		// Removing the last device switches to the empty view. Otherwise the adapter gets the list
		// and a RefreshDelayTask runs 300 ms later.
		if (items == null || items.isEmpty()) {
			showEmptyState();
			return;
		}
		itemAdapter.setItems(items);
		itemAdapter.notifyDataSetChanged();
		(new Handler()).postDelayed(new RefreshDelayTask(this), 300L);
	}
	
	/**
	 * Creates the requester on first use; with no selected device nothing is sent. The request
	 * carries the device name, the device id and fileId from the intent.
	 */
	final void pushToTv() {
		if (pushPresenter == null) {
			pushPresenter = new HttpRequester(this);
		}
		if (selectedItem != null) {
			RequestParams requestBuilder = RequestFactory.buildPushTvRequest(
					this, selectedItem.getName(), selectedItem.getId(), fileId);
			pushPresenter.sendRequest(RequestType.POST_PUSH_TV, requestBuilder, this);
		}
	}
	
	@Override
	protected ActionBar setupActionBar(String leftText, String subtitle) {
		ActionBar actionBar = super.setupActionBar(leftText, subtitle);
		// The confirm button exists only in push mode, and its clicks go to AlbumShareListener.
		if (isPushMode) {
			CustomActionView actionView = (CustomActionView) actionBar.getCustomView();
			rightButton = new AlbumRightView(this);
			rightButton.getButton().setText(R.string.common_confirm);
			actionView.setActionView(rightButton);
			rightButton.setOnClickListener(new AlbumShareListener(this));
		}
		return actionBar;
	}
	
	@Override
	protected ComponentName getActivityComponent() {
		return getComponentName();
	}
	
	@Override
	public void onRequestFailed(RequestType type, int statusCode, String reason) {
		// Any failed request, of any type, ends the screen after the toast.
		Toast.makeText(getApplicationContext(), R.string.tv_request_failed, Toast.LENGTH_SHORT).show();
		finish();
	}
	
	@Override
	public void onRequestSuccess(RequestType type, Object data) {
		// Only a successful push closes the screen; other request types are ignored.
		if (RequestType.POST_PUSH_TV == type) {
			Toast.makeText(getApplicationContext(), 2131427895, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker result of RESULT_OK in push mode rereads the store, selects the first entry and
		// stores its id as the push user id. This runs before onResume, whose lookup then finds
		// the same device by that id.
		if (requestCode == 513) {
			if (resultCode == Activity.RESULT_OK) {
				if (isPushMode) {
					items = itemStore.readAll();
					selectedItem = (TvDevice) items.get(0);
					String deviceId = selectedItem.getId();
					AppPreferences.setPushUserId(getApplicationContext(), deviceId);
				}
			}
		} else if (requestCode == 514) {
			// A successful login goes straight on to the picker.
			if (resultCode == Activity.RESULT_OK) {
				launchPickDevice();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.im_push_to_tv) {
			// A user who is not logged in goes through login first and then the picker; a
			// logged-in user goes straight to the picker.
			if (LoginState.LoginUser != getLoginState()) {
				launchLoginForResult();
			} else {
				launchPickDevice();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tv);
		Intent intent = getIntent();
		// Without an intent the screen stays in list mode with no file id.
		if (intent != null) {
			isPushMode = intent.getBooleanExtra("push_tv", false);
			fileId = intent.getStringExtra("file_id");
		}
		
		if (isPushMode) {
			setupActionBar(getString(R.string.common_cancel), getString(R.string.tv_push_title));
		} else {
			setupActionBar(getString(R.string.common_back), getString(R.string.tv_list_title));
		}
		
		listView = (ListView) findViewById(R.id.im_tv_list);
		emptyView = (EmptyView) findViewById(R.id.im_empty);
		pushButton = findViewById(R.id.im_push_to_tv);
		pushButton.setOnClickListener(this);
		
		itemAdapter = new TvDeviceAdapter(this);
		itemAdapter.setPushMode(isPushMode);
		listView.setAdapter(itemAdapter);
		itemStore = TvDeviceStore.getInstance(getApplicationContext());
		listView.setOnItemClickListener(new ItemClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		QLog.d(TAG, "onDestroy called()");
		super.onDestroy();
		
		// Selection flags are cleared before saving, so no device is stored as selected; the store
		// is then closed.
		if (itemStore != null) {
			TvDevice item;
			if (items != null) {
				if (!items.isEmpty()) {
					Iterator iterator = items.iterator();
					while (iterator.hasNext()) {
						item = (TvDevice) iterator.next();
						item.setSelected(false);
					}
				}
			}
			itemStore.save(items);
			TvDeviceStore itemStore2;
			itemStore2 = TvDeviceStore.getInstance(getApplicationContext());
			itemStore2.close();
		}
		
		// Each dismiss call acts only on a visible dialog.
		dismissAlertDialog();
		dismissInputDialog();
		dismissItemSelectDialog();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		loadItems();
		
		// In push mode an empty stored id picks the first device. Otherwise the device with that
		// id is chosen, and if none matches, selectedItem keeps its previous value.
		if (isPushMode) {
			String lastPushId = AppPreferences.getPushUserId(getApplicationContext());
			if (TextUtils.isEmpty(lastPushId)) {
				if (items != null && !items.isEmpty()) {
					selectedItem = (TvDevice) items.get(0);
				}
			} else {
				if (items != null) {
					Iterator iterator = items.iterator();
					while (iterator.hasNext()) {
						TvDevice item = (TvDevice) iterator.next();
						if (lastPushId.equals(item.getId())) {
							selectedItem = item;
							break;
						}
					}
				}
			}
		}
		
		if (items == null || items.isEmpty()) {
			showEmptyState();
		} else {
			showListState();
			// The adapter is invalidated, given the list just read and notified, so rows rebuild
			// from the fresh data.
			itemAdapter.notifyDataSetInvalidated();
			itemAdapter.setItems(items);
			itemAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Dialogs are dismissed before state is saved, because the fragment manager rejects a
		// commit issued after onSaveInstanceState.
		dismissAlertDialog();
		dismissInputDialog();
		dismissItemSelectDialog();
		super.onSaveInstanceState(outState);
	}
}
