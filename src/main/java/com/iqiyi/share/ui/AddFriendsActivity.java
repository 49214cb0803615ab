/*
 * Hosts the add-friends flow. Content fragments are stacked in one container, each on the back
 * stack, starting with AddFriendsFragment as the root. An optional SeekBarFragment reports index
 * letters through onLetterChanged, which scrolls the PhoneContactFragment list. The action bar
 * title and its right button change through updateActionBarTitle state codes. A phone-number input
 * dialog can be shown, and a shared Handler is exposed through getHandler. Back presses pop one
 * entry at a time until only the root is left, and then the activity finishes.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.fragment.AddFriendsFragment;
import com.iqiyi.share.ui.fragment.PhoneContactFragment;
import com.iqiyi.share.ui.fragment.SeekBarFragment;
import com.iqiyi.share.ui.fragment.dialog.InputDialogFragment;
import com.iqiyi.share.ui.view.CustomActionView;
import com.iqiyi.share.ui.view.OnLetterChangedListener;
import com.iqiyi.share.ui.view.RightView;

public class AddFriendsActivity extends BaseActivity implements
		OnLetterChangedListener {
	private static final String TAG = AddFriendsActivity.class.getSimpleName();
	/**
	 * The handler is built with this activity and is handed out by getHandler, so every caller
	 * shares one instance.
	 */
	private Handler handler = new AddFriendsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		createActionBar(null, getString(R.string.add_friends_title));
		// After super.onCreate restores a saved state the back stack is already non-empty, so the
		// root fragment is added only on a fresh start and restored fragments are not duplicated.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			AddFriendsFragment addFriendsFragment = new AddFriendsFragment();
			addFragment(addFriendsFragment, AddFriendsFragment.TAG);
		}
		// The seekBarFragment field is null after recreation, so this flag is what lets
		// removeSeekBarFragment know a restored seek bar entry still sits on the back stack.
		if (savedInstanceState != null) {
			hasSeekBarFragment = savedInstanceState
					.getBoolean("hasSeekBarFragment");
		}
	}

	@Override
	public void onBackPressed() {
		// The root fragment is itself a back stack entry, so a count of 1 means only the root is
		// left; finishing then avoids popping to an empty container.
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			navigateBack();
			removeSeekBarFragment();
			// State 200 restores the default title and drops any right-side button.
			updateActionBarTitle(200);
		} else {
			finish();
		}
	}

	/**
	 * Each added fragment gets its own unnamed back stack entry, so each popBackStack call undoes
	 * exactly one add.
	 */
	void addFragment(Fragment fragment, String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(R.id.add_friends_content, fragment, tag);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public void onLetterChanged(int position) {
		FragmentManager fm = getSupportFragmentManager();
		PhoneContactFragment fragment = (PhoneContactFragment) fm
				.findFragmentByTag(PhoneContactFragment.TAG);
		// The contacts fragment is absent unless that page is on the stack, and -1 means the
		// letter maps to no list position.
		if (null != fragment && position != -1) {
			fragment.getPullRefreshView().setSelection(position);
		}
	}

	/**
	 * State codes: the QQ, contacts and 200 branches set a title and remove any right view. The
	 * search branch installs a fresh invite button. Any other value leaves the bar unchanged.
	 * mActionBar must already be set by createActionBar.
	 */
	void updateActionBarTitle(int state) {
		CustomActionView customActionView = (CustomActionView) mActionBar
				.getCustomView();
		View rightTextView = null;
		if (state == AddFriendsHandler.TITLE_QQ) {
			customActionView.setTitle(getString(R.string.add_friends_qq_title));
			rightTextView = customActionView.getRightView();
			if (rightTextView != null) {
				customActionView.removeView(rightTextView);
			}
		} else if (state == AddFriendsHandler.MSG_CONTACTS) {
			customActionView.setTitle(getString(R.string.add_friends_contacts_title));
			rightTextView = customActionView.getRightView();
			if (rightTextView != null) {
				customActionView.removeView(rightTextView);
			}
		} else if (state == AddFriendsHandler.TITLE_SEARCH) {
			customActionView.setTitle(getString(R.string.add_friends_search_title));
			RightView rightView = new RightView(this);
			rightView.getButton().setText(R.string.add_friends_invite);
			rightView.getButton().setOnClickListener(
					new RightButtonClickListener(this));
			customActionView.setRightView(rightView);
		} else if (state == 200) {
			customActionView.setTitle(getString(R.string.add_friends_title));
			rightTextView = customActionView.getRightView();
			if (rightTextView != null) {
				customActionView.removeView(rightTextView);
			}
		}
	}

	private InputDialogFragment inputDialogFragment;

	/**
	 * An older dialog with the same tag is removed in the same transaction, and the transaction
	 * goes on the back stack so Back closes the dialog. The confirm listener keeps the phone
	 * number passed in.
	 */
	public void showInputDialog(String phoneNumberString) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"input_dialog");
		if (prev != null) {
			tx.remove(prev);
		}
		tx.addToBackStack(null);
		inputDialogFragment = new InputDialogFragment();
		inputDialogFragment.setTitle(getString(R.string.add_friend_phone_title));
		inputDialogFragment.setMessage(getString(R.string.add_friend_phone_message));
		inputDialogFragment.setNegativeButton(getString(R.string.common_cancel),
				new InputCancelListener(this));
		inputDialogFragment.setPositiveButton(getString(R.string.common_confirm),
				new InputConfirmListener(this, phoneNumberString));
		inputDialogFragment.show(tx, "input_dialog");
	}

	public void dismissInputDialog() {
		if (null != inputDialogFragment && inputDialogFragment.isShowing()) {
			inputDialogFragment.dismiss();
			inputDialogFragment = null;
		}
	}

	public void navigateBack() {
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStack();
	}

	private SeekBarFragment seekBarFragment;
	private boolean hasSeekBarFragment = false;
	private ActionBar mActionBar;

	/**
	 * The non-null field guards against adding a second seek bar. The add also pushes one back
	 * stack entry.
	 */
	final void showSeekBarFragment() {
		if (null == seekBarFragment) {
			seekBarFragment = new SeekBarFragment();
			seekBarFragment.setOnLetterChangedListener(this);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.add_seek_bar, seekBarFragment,
					SeekBarFragment.TAG);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}

	/**
	 * A seek bar restored from saved state has no field reference, so only the back stack is
	 * popped. Otherwise a seek bar shown in this instance is removed by an explicit transaction,
	 * and a back stack pop is requested as well.
	 */
	final void removeSeekBarFragment() {
		if (this.hasSeekBarFragment) {
			FragmentManager fm = getSupportFragmentManager();
			fm.popBackStack();
			seekBarFragment = null;
		} else {
			if (seekBarFragment != null) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.remove(seekBarFragment);

				FragmentManager fm = getSupportFragmentManager();
				fm.popBackStack();

				fragmentTransaction.commit();
				seekBarFragment = null;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != inputDialogFragment && inputDialogFragment.isShowing()) {
			inputDialogFragment.dismiss();
			inputDialogFragment = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the presence of the seek bar is saved; onCreate reads it back into
		// hasSeekBarFragment.
		if (seekBarFragment != null) {
			outState.putBoolean("hasSeekBarFragment", true);
		} else {
			outState.putBoolean("hasSeekBarFragment", false);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected ActionBar createActionBar(String title, String headerTitle) {
		// The title argument is not used; only the header title reaches the base class. The stored
		// bar is what updateActionBarTitle later reads.
		ActionBar actionBar = super.createActionBar(null, headerTitle);
		CustomActionView view = (CustomActionView) actionBar.getCustomView();
		view.getLeftView().setOnClickListener(new LeftClickListener(this));
		mActionBar = actionBar;
		return actionBar;
	}

	@Override
	protected ComponentName getComponent() {
		return getComponentName();
	}

	public Handler getHandler() {
		return handler;
	}
}
