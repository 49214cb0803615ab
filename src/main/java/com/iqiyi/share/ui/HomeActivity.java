/*
 * Shows one user's home page. onCreate creates a HomeController with this as its callback.
 * loadUserInfo then decides whether the page belongs to the session user and builds the action
 * bar. initFragment adds a HomeFragment with the intent extras and the controller, and finally the
 * activity registers with UserSession for user updates. The action bar's right view depends on
 * isSelf and the page user's followed flag: add video, follow, or unfollow. Three dialogs (item
 * select, title input, follow input) use listener objects that read typed text back through the
 * getters at the end. Activity results and Back presses are handed to the HomeFragment where it
 * applies.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.iqiyi.share.utils.ToastUtil;
import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.home.HomeCallback;
import com.iqiyi.share.controller.home.HomeController;
import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.request.RequestBuilder;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.controller.user.UserInfoListener;
import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.model.VideoEvent;
import com.iqiyi.share.model.VideoEventType;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.ui.adapter.QiyiAdapter;
import com.iqiyi.share.ui.fragment.HomeFragment;
import com.iqiyi.share.ui.fragment.HomeFragmentListener;
import com.iqiyi.share.ui.fragment.dialog.InputDialogFragment;
import com.iqiyi.share.ui.fragment.dialog.ItemSelectDialog;
import com.iqiyi.share.ui.view.AlbumRightView;
import com.iqiyi.share.ui.view.CustomActionView;
import com.iqiyi.share.ui.view.PullRefreshView;

/**
 * 用户主页。
 */
public class HomeActivity extends BaseActivity implements HomeCallback,
		UserInfoListener, HomeFragmentListener {
	
	private static final String TAG = HomeActivity.class.getSimpleName();

	/**
	 * Set in initFragment; the other methods check it for null before use.
	 */
	HomeFragment mainFragment;
	private HomeController controller;

	private PullRefreshView pullRefreshView;
	private QiyiAdapter videoAdapter;
	
	private InputDialogFragment inputDialog;
	private ItemSelectDialog itemSelectDialog;
	private InputDialogFragment newInputDialog;

	/**
	 * Taken from the "home_user_info" extra, then replaced by the session user when the ids match,
	 * or by onUserInfoUpdated with a same-id copy.
	 */
	UserInfo userInfo;
	private boolean isSelf = false;

	// --------------------------------------------------------------------
	// UI Operation APIs
	// --------------------------------------------------------------------
	private void openCameraForResult() {
		// Starts the login intent under request code 515. onActivityResult refreshes the fragment
		// on RESULT_OK and otherwise opens the hotline screen.
		Intent camera = IntentFactory.createLoginIntent(getApplicationContext());
		startActivityForResult(camera, 515);
	}

	private void showToast(String msg) {
		ToastUtil.ToastShort(this, msg);
	}

	private void initFragment() {
		this.mainFragment = new HomeFragment();
		// The fragment receives the same extras as the activity, including the user info.
		this.mainFragment.setArguments(this.getIntent().getExtras());

		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

		ft.add(R.id.home, this.mainFragment, HomeFragment.TAG);

		ft.commit();

		// The controller is set on the fragment object right after the add is scheduled.
		this.mainFragment.setController(this.controller);
	}

	private void loadUserInfo() {

		Bundle extra = this.getIntent().getExtras();
		if (null != extra && extra.containsKey("home_user_info")) {
			this.userInfo = (UserInfo) extra.getSerializable("home_user_info");
		}

		UserInfo sessionUserInfo = UserSession.getInstance().getUser();

		// 判断该用户主页是否是登录用户的主页
		if (null != this.userInfo && null != sessionUserInfo
				&& this.userInfo.getUserId().equals(sessionUserInfo.getUserId())) {
			this.userInfo = sessionUserInfo;
			this.isSelf = true;
		} else {
			this.isSelf = false;
		}

		if (this.isSelf) {
			this.setupActionBar(this.getResources().getString(
					R.string.album_self_title));
		} else {
			// For another user's page, the title reads userInfo, so the intent must carry
			// "home_user_info".
			this.setupActionBar(this.userInfo.isFemale() ? this.getResources()
					.getString(R.string.album_title_female)
					: this.getResources().getString(R.string.album_title_male));
		}
	}

	private void exitActivity() {
		finish();
	}

	private void openLoginPage() {
		Intent intent = IntentFactory.createLoginIntent(this);
		this.startActivity(intent);
	}

	private DecodeListener followCallback = new FollowResultListener(this);
	
	/**
	 * The local userInfo is the session user and is used only for the login check; the request
	 * targets the page user in the field. The followed flag and the action bar change at once,
	 * without waiting for followCallback, and a null request still updates them.
	 */
	final void unfollowUser() {
		UserInfo userInfo = UserSession.getInstance().getUser();
		if (null == userInfo) {
			this.openLoginPage();
		} else {
			ApiRequest request = RequestBuilder.buildRemoveFollowRequest(this,
					this.userInfo.getUserId());
			RequestManager manager = new RequestManager(this);
			if (null != request) {
				manager.execute(RequestType.POST_REMOVE_FOLLOW, request,
						this.followCallback);
			}
			this.userInfo.setFollowed(false);
			this.refreshActionBar();
		}
	}

	/**
	 * The page owner gets an add-video button, and an unfollowed user gets a follow button. A
	 * followed user gets an inflated unfollow view whose click listener is set on the whole view.
	 */
	private View createRightButtonView() {
		View view = null;
		AlbumRightView rightView = null;

		if (isSelf) {
			rightView = new AlbumRightView(this);
			view = rightView;
			rightView.getButton().setText(R.string.album_add_video);
			rightView.getButton().setOnClickListener(new AlbumAddVideoClickListener(this));
		} else if (!this.userInfo.isFollowed()) {
			rightView = new AlbumRightView(this);
			view = rightView;
			rightView.getButton().setText(R.string.follow);
			rightView.getButton().setOnClickListener(new FollowClickListener(this));
		} else {
			// Inflated with no parent, so no root layout parameters are applied.
			view = LayoutInflater.from(this).inflate(
					R.layout.unfollow_actionbar_rightview, null);
			view.setOnClickListener(new UnfollowClickListener(this));
		}

		return view;
	}
	
	final void showItemSelectDialog() {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

		// Remove the dialog fragment
		Fragment prev = this.getSupportFragmentManager().findFragmentByTag(
				"ItemSelectDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}

		ft.addToBackStack(null);

		this.itemSelectDialog = new ItemSelectDialog();
		// Each item's number is passed back with the choice to HomeItemSelectListener.
		this.itemSelectDialog.addItem(
				this.getString(R.string.album_modify_title),
				514);
		this.itemSelectDialog.addItem(this.getString(R.string.camera_title),
				513);

		this.itemSelectDialog.setListener(new HomeItemSelectListener(this));

		this.itemSelectDialog
				.show(ft, "ItemSelectDialogFragment");
	}
	
	final void dismissItemSelectDialog() {
		if (null != this.itemSelectDialog && this.itemSelectDialog.isVisible()) {
			this.itemSelectDialog.dismiss();
			this.itemSelectDialog = null;
		}
	}
	
	final void refreshActionBar() {
		CustomActionView customView = (CustomActionView) this.getActionBar()
				.getCustomView();
		// Rebuilt on every call, so the button matches the current isSelf and followed state.
		View rightView = this.createRightButtonView();

		// Only another user's title depends on userInfo. The owner's title set in loadUserInfo is
		// left as it is.
		if (!this.isSelf) {
			customView
					.setTitle(this.userInfo.isFemale() ? this.getResources()
							.getString(R.string.album_title_female) : this
							.getResources().getString(R.string.album_title_male));
		}
		customView.setRightView(rightView);
	}
	
	final void showInputDialog() {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

		// Remove the dialog fragment
		Fragment prev = this.getSupportFragmentManager().findFragmentByTag(
				"input_dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		ft.addToBackStack(null);

		this.inputDialog = new InputDialogFragment();
		this.inputDialog.setTitle(this.getResources().getString(
				R.string.album_modify_title));

		// With no fragment the dialog starts with null text; otherwise it starts with the
		// fragment's original title.
		String originTitle = (null == this.mainFragment) ? null
				: this.mainFragment.getOriginalTitle();
		this.inputDialog.setText(originTitle);

		this.inputDialog.setPositiveButton(this.getResources()
				.getString(R.string.complete), new TitleConfirmListener(this));

		this.inputDialog.setNegativeButton(this.getResources()
				.getString(R.string.cancel), new TitleCancelListener(this));

		this.inputDialog.show(ft, "input_dialog");
	}
	
	final void dismissInputDialog() {
		if (null != this.inputDialog && this.inputDialog.isVisible()) {
			this.inputDialog.dismiss();
			this.inputDialog = null;
		}
	}
	
	private void openNewFound() {
		Intent intent = IntentFactory.createMainIntent(
				this.getApplicationContext(),
				true, "NewFoundActivity");

		intent.putExtra("hotline_tab", true);
		this.startActivity(intent);

		this.finish();
	}
	
	@Override
	protected ActionBar setupActionBar(String title) {
		ActionBar actionBar = super.createActionBar(
				this.getResources().getString(R.string.action_back), title);
		CustomActionView customView = (CustomActionView) actionBar
				.getCustomView();
		View rightView = this.createRightButtonView();
		customView.setRightView(rightView);

		return actionBar;
	}
	
	@Override
	protected ComponentName getActivityComponent() {
		return this.getComponentName();
	}
	
	// --------------------------------------------------------------------
	// Implementation of Listener and Interface
	// --------------------------------------------------------------------
	@Override
	public void onUserInfoUpdated(UserInfo userInfo) {
		// Updates for other users are ignored. A matching update replaces the page user and
		// redraws the follow button and title.
		if (null != userInfo && null != this.userInfo
				&& userInfo.getUserId().equals(this.userInfo.getUserId())) {
			this.userInfo = userInfo;
			this.refreshActionBar();
		}
	}

	@Override
	public void onVideoEvent(VideoEvent event) {
		// Only VIDEO_DELETE events are handled; every other type is ignored.
		if (event.getType() == VideoEventType.VIDEO_DELETE) {
			String videoId = event.getVideoId();

			if (null != this.mainFragment) {
				this.mainFragment.removeVideo(videoId);
			}
		}
	}

	@Override
	public void onLoginRequired() {
		this.openCameraForResult();
	}

	@Override
	public void onHotlineRequested() {
		this.openNewFound();
	}

	// --------------------------------------------------------------------
	// APIs to Handle Follow And Unfollow User
	// --------------------------------------------------------------------
	public void addFollow(String message) {
		// Unlike unfollowUser, this leaves the local followed flag untouched; only the request is
		// sent to followCallback.
		UserInfo userInfo = UserSession.getInstance().getUser();
		if (null == userInfo) {
			this.openLoginPage();
		} else {

			ApiRequest request = RequestBuilder.buildAddFollowRequest(this,
					this.userInfo.getUserId(), message);
			RequestManager manager = new RequestManager(this);
			if (null != request) {
				manager.execute(RequestType.POST_ADD_FOLLOW, request,
						this.followCallback);
			}
		}
	}

	public void showFollowDialog() {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

		// Remove the dialog fragment
		Fragment prev = this.getSupportFragmentManager().findFragmentByTag(
				"input_dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		ft.addToBackStack(null);

		this.newInputDialog = new InputDialogFragment();
		this.newInputDialog
				.setTitle(this.getString(R.string.album_follow_title));
		this.newInputDialog
				.setHint(this.getString(R.string.album_follow_hint));

		this.newInputDialog.setPositiveButton(this.getString(R.string.complete),
				new FollowConfirmListener(this));

		this.newInputDialog.setNegativeButton(this.getString(R.string.cancel),
				new FollowCancelListener(this));

		this.newInputDialog.show(ft, "input_dialog");
	}

	public void dismissFollowDialog() {
		if (null != this.newInputDialog && this.newInputDialog.isVisible()) {
			this.newInputDialog.dismiss();
			this.newInputDialog = null;
		}
	}

	// --------------------------------------------------------------------
	// Implementation of Interface to Communicate With MainFragment
	// --------------------------------------------------------------------
	@Override
	public void syncFromMainFragment() {
		// Copies the fragment's current view and adapter references. It must run only after
		// mainFragment is set.
		this.pullRefreshView = this.mainFragment.getPullRefreshView();
		this.videoAdapter = this.mainFragment.getAdapter();
	}
	
	@Override
	public void onInputRequested() {
		this.showInputDialog();
	}
	
	// --------------------------------------------------------------------
	// Life cycle of Activity
	// --------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Results are dropped while there is no fragment. Code 515 is handled here, and every
		// other code is forwarded to the fragment.
		if (null != this.mainFragment) {
			if (requestCode == 515) {
				if (resultCode == Activity.RESULT_OK) {
					this.mainFragment.refresh();
				} else {
					this.openNewFound();
				}
			} else {
				this.mainFragment.onActivityResult(requestCode, resultCode, data);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// HomeFragment需要处理返回键时交给它处理，否则由Activity处理
		if (null != this.mainFragment && this.mainFragment.shouldHandleBack()) {
			this.mainFragment.handleBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_home);

		this.controller = new HomeController(this);
		this.controller.setCallback(this);

		// loadUserInfo must run before initFragment and before registering, because the action bar
		// and the update filter both read userInfo.
		this.loadUserInfo();
		this.initFragment();

		UserSession.getInstance().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Matches the register call in onCreate, so the session stops calling back into a
		// destroyed activity.
		UserSession.getInstance().unregister(this);

		if (null != this.controller) {
			this.controller.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;

		// The Back key goes through onBackPressed and is reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBackPressed();
			r = true;
		} else {
			r = super.onKeyDown(keyCode, event);
		}

		return r;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The controller may be null if onCreate did not complete, so it is checked before
		// pausing.
		if (this.controller != null) {
			this.controller.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	/**
	 * The words typed into the follow dialog (null when it is not open).
	 */
	final String getFollowMessage() {
		return newInputDialog == null ? null : newInputDialog.getInputText();
	}

	/**
	 * The title typed into the title dialog (null when it is not open).
	 */
	final String getInputTitle() {
		return inputDialog == null ? null : inputDialog.getInputText();
	}

	/**
	 * The page's user (the one followed or unfollowed here).
	 */
	final UserInfo getPageUser() {
		return userInfo;
	}
}
