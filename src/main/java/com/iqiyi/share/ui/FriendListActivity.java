/*
 * Builds the friend-list screen: an action bar with an add-friends button, a FriendListFragment in
 * the fragment_list container, and an optional FriendIndexFragment in index_fragment_list that is
 * shown or hidden on request. When an index entry is picked, setSelectedPosition scrolls the list
 * fragment's view to that position. Across recreation, onSaveInstanceState stores whether an index
 * fragment is held. onCreate reads that flag back before initViews, which uses it to decide
 * whether to add a new list fragment.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.R;
import com.iqiyi.share.ui.fragment.FriendIndexFragment;
import com.iqiyi.share.ui.fragment.FriendListFragment;
import com.iqiyi.share.ui.view.AlbumRightView;
import com.iqiyi.share.ui.view.CustomActionView;
import com.iqiyi.share.ui.view.OnIndexSelectedListener;

/**
 * 好友列表页面框架
 * */
public class FriendListActivity extends BaseActivity implements
        OnIndexSelectedListener {
	
	/**
	 * Prefix for every QLog message from this screen.
	 */
	private static final String TAG = FriendListActivity.class.getSimpleName();
	
	private RelativeLayout contentLayout;
	private TextView emptyView;
	private FriendIndexFragment indexFragment;
	/**
	 * Set only in onCreate from the saved state. It stays false on a first launch, and
	 * hideIndexFragment uses it to choose the tag-lookup branch.
	 */
	private boolean hasSeekBarFragment = false;
	
	/**
	 * Created with this activity and handed out through getHandler.
	 */
	private Handler handler = new FriendListHandler(this);

	private void initViews() {
		setupActionBar(getString(R.string.myfriends));

		this.contentLayout = (RelativeLayout) this
				.findViewById(R.id.content_layout);

		this.emptyView = (TextView) this.findViewById(R.id.empty_friend_tv);

		// The back-stack count is only logged; it does not affect which fragments are added.
		int count = getFragmentManager().getBackStackEntryCount();
		QLog.p(TAG + ", Fragment count = " + count);

		// The list fragment is added only when the saved state recorded no index fragment and no
		// list fragment was restored; a restored one gets this screen's views. A first launch
		// always adds it, because the flag starts false.
		FriendListFragment restored = (FriendListFragment) this.getFragmentManager()
				.findFragmentByTag("friend_list");
		if (restored != null) {
			restored.setViews(this.contentLayout, this.emptyView);
		} else if (!this.hasSeekBarFragment) {
			FragmentTransaction ft = this.getFragmentManager()
					.beginTransaction();

			FriendListFragment fragment = new FriendListFragment();
			fragment.setViews(this.contentLayout, this.emptyView);
			ft.add(R.id.fragment_list, fragment,
					"friend_list");

			ft.commit();
		}
	}

	final void showIndexFragment() {
		// Adds at most one index fragment per held reference. The "friend_list_index" tag is what
		// lets hideIndexFragment find it again after recreation.
		if (null == this.indexFragment) {
			FragmentTransaction ft = this.getFragmentManager()
					.beginTransaction();

			this.indexFragment = new FriendIndexFragment();
			this.indexFragment.setOnIndexSelectedListener(this);

			// getDimension returns pixels as a float, and the cast drops the fraction, so 24.6
			// becomes 24.
			int width = (int) this.getResources().getDimension(
					R.dimen.friend_index_seek_bar_width);
			this.indexFragment.setSeekBarWidth(width);

			ft.add(R.id.index_fragment_list, this.indexFragment,
					"friend_list_index");

			ft.commit();
		}
	}

	final void hideIndexFragment() {
		// After recreation no reference is held here, so the restored fragment is found by its tag
		// and removed.
		if (this.hasSeekBarFragment) {
			Fragment restored = this.getFragmentManager().findFragmentByTag("friend_list_index");
			if (restored != null) {
				this.getFragmentManager().beginTransaction().remove(restored).commit();
			}
			this.indexFragment = null;
		} else if (null != this.indexFragment) {
			FragmentTransaction ft = this.getFragmentManager()
					.beginTransaction();

			ft.remove(this.indexFragment);

			this.getFragmentManager().popBackStack();

			ft.commit();

			this.indexFragment = null;
		}
	}

	final void openAddFriends() {
		startActivity(new Intent(this, AddFriendsActivity.class));
	}

	@Override
	protected ActionBar setupActionBar(String title) {
		ActionBar actionBar = super.createActionBar(
				this.getString(R.string.action_back), title);

		CustomActionView customView = (CustomActionView) actionBar
				.getCustomView();

		AlbumRightView rightView = new AlbumRightView(this);
		rightView.getButton().setText(R.string.add_friends);
		rightView.getButton().setOnClickListener(new AddFriendsClickListener(this));

		customView.setRightView(rightView);

		return actionBar;
	}

	@Override
	protected ComponentName getActivityComponent() {
		return this.getComponentName();
	}

	public Handler getHandler() {
		return this.handler;
	}

	@Override
	public void setSelectedPosition(int position) {
		// The list fragment is found by its container id rather than its tag, so this picks up
		// whichever fragment fills fragment_list.
		FriendListFragment fragment = (FriendListFragment) this
				.getFragmentManager().findFragmentById(R.id.fragment_list);

		// Position -1 means the index selection has no list row, and the list is left where it is.
		if (position != -1) {
			fragment.getFriendListView().setSelection(position);
		}
	}

	// --------------------------------------------------------------------
	// Life Cycle of Activity
	// --------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		QLog.getTraceInfo();

		super.onCreate(savedInstanceState);

		// savedInstanceState is null on a first launch, so the flag keeps its false default.
		if (savedInstanceState != null) {
			this.hasSeekBarFragment = savedInstanceState
					.getBoolean("hasSeekBarFragment");
		}
		QLog.p(TAG + ", mHasSeekBarFragment=" + this.hasSeekBarFragment);

		// The layout must be set before initViews, because initViews looks up content_layout and
		// empty_friend_tv in it.
		this.setContentView(R.layout.activity_friend_list);
		this.initViews();
	}

	@Override
	protected void onDestroy() {
		QLog.getTraceInfo();

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		QLog.p(TAG + ", --onSaveInstanceState()");

		// The flag records whether this instance holds an index fragment reference; onCreate reads
		// it back under the same key.
		outState.putBoolean("hasSeekBarFragment", this.indexFragment != null);
		super.onSaveInstanceState(outState);
	}

}
