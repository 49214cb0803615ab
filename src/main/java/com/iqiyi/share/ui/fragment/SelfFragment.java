/*
 * Profile screen fragment that shows either the signed-in user's own page or another user's page,
 * chosen by the isTaPage argument, with a header floating above a ViewPager of list pages.
 * onAttach stores the activity, onCreate reads arguments and dimensions, onCreateView inflates and
 * caches the view tree, and onActivityCreated creates the request manager, registers for login
 * changes and fills in user data. Scroll events from the visible list arrive through
 * onFloatHeaderScroll and translate the shared header. onPageSelected realigns the newly shown
 * list with the header's current offset. A login change either refreshes the view, switches user
 * and reloads, or resets the tabs to an empty logged-out state.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.QLog;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.sdk.imageload.BitmapLoader;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.login.LoginStateListener;
import com.iqiyi.share.controller.login.state.LoginStateManager;
import com.iqiyi.share.controller.http.request.RequestFactory;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.data.share.ShareManager;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.system.ShareExtraKeys;
import com.iqiyi.share.ui.BaseActivity;
import com.iqiyi.share.ui.adapter.QiyiAdapter;
import com.iqiyi.share.ui.fragment.dialog.AlertDialogFragment;
import com.iqiyi.share.ui.fragment.floatheader.FloatHeaderListener;
import com.iqiyi.share.ui.fragment.floatheader.FloatHeaderPagerAdapter;
import com.iqiyi.share.ui.view.PagerSlidingTabStrip;
import com.iqiyi.share.ui.view.ScrollableViewPager;
import com.iqiyi.share.ui.view.SelfHeaderView;
import com.iqiyi.share.ui.view.UserInfoTaView;
import com.iqiyi.share.ui.view.UserInfoView;
import com.iqiyi.share.ui.view.UserTabView;

public class SelfFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, LoginStateListener, FloatHeaderListener {

	/**
	 * Build.VERSION.SDK holds the API level as a string. Below 11, View.setTranslationY is
	 * unavailable, so header movement goes through HeaderTranslateRunnable instead.
	 */
	public static final boolean isPreHoneycomb = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;

	final String logTag = getClass().getSimpleName();
	Activity activity;
	/**
	 * The signed-in user, passed to the profile screen when the user info view is tapped. It is
	 * set only on the own-page path.
	 */
	private UserInfo loggedInUser;
	/**
	 * The user whose page is shown. It is read from the arguments; on the own page it is replaced
	 * by the stored user or by the value delivered with a login change, including a logged-out
	 * one.
	 */
	UserInfo userInfo;
	private UserInfoView userInfoView;
	UserInfoTaView userInfoTaView;

	private LoginChecker userManager;
	private ShareManager shareManager;
	private RequestManager requestManager;

	private View rootView;
	RelativeLayout headerContainer;
	private LinearLayout selfHeaderLayout;
	LinearLayout taHeaderLayout;
	private UserTabView tabView;
	ScrollableViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;

	private SelfHeaderView selfHeaderView;
	private SelfHeaderView taHeaderView;
	private SelfHeaderView taTitleView;
	Button followButton;

	private FloatHeaderPagerAdapter pagerAdapter;

	private int screenWidth;
	private int screenHeight;

	private AlertDialogFragment alertDialog;

	/**
	 * Correction added to the computed list scroll once the first list row is off screen, for own
	 * pages and ta pages respectively.
	 */
	private int selfScrollOffset;
	private int taScrollOffset;
	/**
	 * Negative header height. On the own page the header is never translated further up than this.
	 */
	private int minScrollY;

	/**
	 * Read from the arguments in onCreate, before the views are built, and it decides which header
	 * layout initViews shows.
	 */
	boolean isTaPage;

	private boolean ignoreNextScroll = false;// 当前是否忽略滑动
	private int pageScrollState = 0;

	/**
	 * Kept so onPageSelected can use it instead of getTranslationY on pre-Honeycomb devices.
	 */
	int pendingScrollY = 0;// 预设滚动的Y坐标

	/**
	 * On a follow tap, "0" or "5" sends a follow request, while "6" or "4" opens the unfollow
	 * confirmation.
	 */
	String followState = "0";

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Both header layouts are looked up and wired whatever the page type; only the one
		// matching isTaPage is made visible. On a ta page userInfo must already be set, because
		// its nick titles both the header and the collapsed title bar.
		selfHeaderLayout = (LinearLayout) rootView
				.findViewById(R.id.self_header_layout);
		selfHeaderView = (SelfHeaderView) rootView
				.findViewById(R.id.self_header_view);
		userInfoView = (UserInfoView) rootView.findViewById(R.id.user_info);
		userInfoView.setOnClickListener(this);
		selfHeaderView.getLeftView().setOnClickListener(this);
		selfHeaderView.getRightView().setOnClickListener(this);

		taHeaderLayout = (LinearLayout) rootView
				.findViewById(R.id.ta_header_layout);
		taHeaderView = (SelfHeaderView) rootView
				.findViewById(R.id.ta_header_title);
		userInfoTaView = (UserInfoTaView) rootView.findViewById(R.id.user_info_ta);
		followButton = userInfoTaView.getFollowBtn();
		followButton.setOnClickListener(this);
		taHeaderView.getLeftView().setOnClickListener(this);

		if (isTaPage) {
			taHeaderLayout.setVisibility(View.VISIBLE);
			selfHeaderLayout.setVisibility(View.GONE);
			taHeaderView
					.setHeader(
							R.drawable.back,
							userInfo.getNick(),
							activity.getResources().getColor(
									R.color.video_add_text), false);

			// The collapsed title bar uses the inverted back icon; onFloatHeaderScroll toggles its
			// visibility.
			taTitleView = (SelfHeaderView) rootView
					.findViewById(R.id.ta_header_view);
			taTitleView
					.setHeader(
							R.drawable.back_inverse,
							userInfo.getNick(),
							activity.getResources().getColor(
									R.color.title_black), false);
			taTitleView.setOnClickListener(this);
		} else {
			taHeaderLayout.setVisibility(View.GONE);
			selfHeaderLayout.setVisibility(View.VISIBLE);

			selfHeaderView
					.setHeader(
							R.drawable.set,
							activity.getString(R.string.me_title),
							activity.getResources().getColor(
									R.color.title_black), true);
		}
	}

	/**
	 * 隐藏alertDialog
	 */
	final void dismissAlertDialog() {
		// Acts only while the dialog is showing. Dropping the reference and re-enabling the follow
		// button lets the next tap open a fresh dialog.
		if (alertDialog != null && alertDialog.isVisible()) {
			alertDialog.dismiss();
			alertDialog = null;
			followButton.setClickable(true);
		}
	}

	/**
	 * 加载背景
	 */
	private void loadBackground() {
		// this account uses the built-in background instead of its icon
		if (userInfo != null && userInfo.getUid().equals("1186086984")) {
			taHeaderLayout.setBackgroundResource(R.drawable.my_bg);
		} else {
			// Other users get their icon, loaded at screen size, as the header background through
			// HeaderBackgroundListener.
			final BitmapLoader imageLoader = new BitmapLoader(activity);
			imageLoader.load(userInfo.getIcon(), new HeaderBackgroundListener(this),
					screenWidth, screenHeight, "micro");
		}
	}

	/**
	 * 数据切换时重新加载相应数据
	 */
	private void reloadTaData() {
		viewPager.setViewPagerScrollable(true);
		userInfoView.setUserInfo(userInfo, false);

		// Every page's status view is cleared. Page 0 is reloaded as a first load with a loading
		// indicator, and so is the current page when it is not page 0.
		for (int i = 0; i < pagerAdapter.getFragmentCount(); ++i) {
			((ListFragmentBase) pagerAdapter.getFragment(i)).hideStatusView();
		}

		if (pagerAdapter.getFragment(0) instanceof UserVideoListFragment) {
			((UserVideoListFragment) pagerAdapter.getFragment(0)).setFirstLoad(true);
			pagerAdapter.getFragment(0).reload();
			((UserVideoListFragment) pagerAdapter.getFragment(0)).showLoading();
		}
		if (viewPager.getCurrentItem() != 0) {
			pagerAdapter.getFragment(viewPager.getCurrentItem()).reload();
			((ListFragmentBase) pagerAdapter.getFragment(viewPager.getCurrentItem())).showLoading();
		}
	}

	/**
	 * 注销登录后重置数据
	 */
	private void resetToLoggedOut() {
		// Paging is locked only on the own page, so a logged-out user cannot swipe to other tabs;
		// a ta page stays swipeable.
		if (!isTaPage) {
			viewPager.setViewPagerScrollable(false);
		}
		userInfoView.setUserInfo(userInfo, true);
		// All four tab counters return to 0, and every page then shows its empty state.
		selectTab(0);
		setTabProgress(0);
		setTabHighlight(0);
		setTabIndicator(0);
		for (int i = 0; i < pagerAdapter.getFragmentCount(); ++i) {
			((ListFragmentBase) pagerAdapter.getFragment(i)).showEmptyState(true);
		}
	}

	/**
	 * Sizes in dp used to estimate page content height in getTabHeight and the bottom bar in
	 * onPageSelected.
	 */
	private final float gridSpacingDp = 8;

	private final float gridIconSizeDp = 24;
	private final float tabHeightDp = 57.142857F;
	private final float footerHeightDp = 57.142857F;

	/**
	 * Estimates a page's total content height as a per-item height times the adapter count.
	 * UserVideoListFragment and UserZanListFragment items take half the width left after three
	 * spacings, plus an icon row; other lists use a fixed row height. Example: a 1080 px screen,
	 * 24 px spacing and a 72 px icon row give (1080 - 3*24)/2 + 72 = 576 px per item, so 10 items
	 * give 5760 px.
	 */
	private int getTabHeight(ListFragment fragment) {
		QiyiAdapter adapter = fragment.getListAdapter();
		int height = 0;
		if (fragment instanceof UserVideoListFragment
				|| fragment instanceof UserZanListFragment) {
			height += (screenWidth - DisplayUtil.dipToPx(activity,
					gridSpacingDp) * 3) / 2
					+ DisplayUtil.dipToPx(activity, gridIconSizeDp);
		} else {
			int itemHeight = DisplayUtil.dipToPx(activity, tabHeightDp);
			height += itemHeight;
		}

		return height * adapter.getCount();
	}

	/**
	 * 弹出取消关注的alert dialog
	 */
	private void showUnfollowDialog(final UserInfo userInfo,
			final Button followButton) {
		// Any dialog already tagged "alert_dialog" is removed in the same transaction, so only one
		// shows at a time. The back stack entry lets Back dismiss it.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("alert_dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// The title is hidden through the "key_hide_title" argument. Confirm goes to
		// UnfollowConfirmListener and cancel to UnfollowCancelListener.
		alertDialog = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("key_hide_title", true);
		alertDialog.setArguments(args);
		alertDialog.setMessage(activity.getString(R.string.alert_dialog_subscribe_message));

		alertDialog.setPositiveButton(activity.getString(R.string.alert_dialog_ok),
				new UnfollowConfirmListener(this, userInfo));
		alertDialog.setNegativeButton(activity.getString(R.string.alert_dialog_cancel),
				new UnfollowCancelListener(this));
		alertDialog.show(ft, "alert_dialog");

		// Re-enables the button that onClick disabled before opening the dialog.
		followButton.setClickable(true);
	}

	/**
	 * Static route to the private unfollowUser, taking the fragment explicitly.
	 */
	static void confirmUnfollow(SelfFragment fragment, UserInfo info) {
		fragment.unfollowUser(info);
	}

	/**
	 * 关注用户
	 */
	private void followUser(UserInfo userInfo) {
		// Follow and unfollow share the same callback type and are told apart by the insert and
		// delete request types.
		HttpRequest request = RequestFactory.followRequest(activity, userInfo.getUid());
		requestManager.sendRequest(
				DataRequestType.DATA_REQUEST_TYPE_INSERT_MY_FOLLOW_LIST_ITEM,
				request, new FollowRequestCallback(this));
	}

	private void readArguments() {
		Bundle args = getArguments();
		// 从参数中读取所需的flags
		if (args != null) {
			// Each key is read only if present, so missing keys keep the defaults: own page and a
			// null user.
			if (args.containsKey(ShareExtraKeys.KEY_IS_TA_PAGE)) {
				isTaPage = args.getBoolean(ShareExtraKeys.KEY_IS_TA_PAGE);
			}
			if (args.containsKey(ShareExtraKeys.KEY_USER_INFO)) {
				userInfo = (UserInfo) args.getParcelable(ShareExtraKeys.KEY_USER_INFO);
			}
		}
	}

	/**
	 * 取消关注
	 */
	private void unfollowUser(final UserInfo userInfo) {
		HttpRequest request = RequestFactory.unfollowRequest(activity, userInfo.getUid());
		requestManager
				.sendRequest(DataRequestType.DATA_REQUEST_TYPE_DELETE_MY_FOLLOW_LIST_ITEM,
						request, new FollowRequestCallback(this));
	}

	/**
	 * Called from onCreate, so activity must already have been set by onAttach.
	 */
	private void initDimensions() {
		screenWidth = DisplayUtil.getScreenWidth(activity);
		screenHeight = DisplayUtil.getScreenHeight(getActivity());
		selfScrollOffset = getResources().getDimensionPixelSize(
				R.dimen.self_fragment_scroll_offset);
		minScrollY = -getResources().getDimensionPixelSize(R.dimen.self_header_height);
		taScrollOffset = getResources().getDimensionPixelSize(
				R.dimen.self_header_ta_offset);
	}

	/**
	 * Estimates how far a list has scrolled, assuming every row is as tall as the top child. With
	 * row 0 first and its top at -30, the result is 30. With row 3 first, its top at -50 and rows
	 * 200 px tall, the result is (3-1)*200 + 50 = 450, plus the page's offset. An empty list gives
	 * 0.
	 */
	public int computeScrollY(ViewGroup listView) {
		int dis = 0;
		View topChild = listView.getChildAt(0);
		if (topChild != null) {
			int top = topChild.getTop();
			int firstvisiblepos = ((AbsListView) listView)
					.getFirstVisiblePosition();
			if (firstvisiblepos == 0) {
				dis += -top;// top <=0
			} else {
				dis += (firstvisiblepos - 1) * topChild.getHeight() + -top;
				dis += isTaPage ? taScrollOffset : selfScrollOffset; // 增加一个修正值，使header不能完全露出列表的第一项
			}

			QLog.d(logTag, "getScrollY() top= " + top + ", firstvisiblepos = " + firstvisiblepos + ", dis = "
					+ dis);
		}
		return dis;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		QLog.d(logTag, "onCreateView---");
		// The inflated tree is cached and reused when the view is recreated; onDestroyView
		// detaches it so it can be returned again. initViews runs first because it needs isTaPage
		// and userInfo, which onCreate has already read.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_self, container,
					false);
			initViews();
			tabView = (UserTabView) rootView.findViewById(R.id.tab_bar_scrollable);
			tabView.setSelectTab(0);

			viewPager = (ScrollableViewPager) rootView.findViewById(R.id.viewpager);
			// 如果已经登录，默认设置为可滚动
			if (LoginChecker.getInstance(getActivity()).isLoggedIn() || isTaPage) {
				viewPager.setViewPagerScrollable(true);
			}
			pagerAdapter = new FloatHeaderPagerAdapter(getChildFragmentManager(), activity, viewPager, isTaPage);
			pagerAdapter.setFloatHeaderListener(this);

			viewPager.setOffscreenPageLimit(pagerAdapter.getPageLimit());
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(this);
			tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.ta_header_indicator);
			tabStrip.setShouldExpand(true);
			tabStrip.setIndicatorColorResource(R.color.tab_indicator);
			tabStrip.setDividerPadding(20);
			tabStrip.setViewPager(viewPager);
			tabStrip.setPagerSlidingTabListener(new SelfPagerTabListener(this));

			headerContainer = (RelativeLayout) rootView
					.findViewById(R.id.self_header);
		}

		return rootView;
	}

	public void resetHeaderTranslation() {
		headerContainer.setTranslationY(0.0F);
	}

	/**
	 * 处理ViewPager的方法
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Forwards pager callbacks to the tab strip so its indicator tracks the pager.
		tabStrip.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onAttach(Activity activity) {
		QLog.d(logTag, "onAttach---");
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		QLog.d(logTag, "onCreate---");
		readArguments();
		initDimensions();
		// Arguments and dimensions are read before super.onCreate; both need only the attached
		// activity.
		super.onCreate(savedInstanceState);
	}

	/**
	 * 滑动的处理方法
	 */
	@Override
	public void onFloatHeaderScroll(
			ViewGroup listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int position) {

		// Only the visible page's list drives the header, so scrolls from offscreen pages are
		// ignored.
		if (viewPager.getCurrentItem() != position) {
			return;
		}

		// The scroll event that follows onPageSelected's realignment is dropped while
		// pageScrollState is 0. The flag is cleared on both branches.
		if (!(pageScrollState == 0 && ignoreNextScroll)) {
			ignoreNextScroll = false;
		} else {
			ignoreNextScroll = false;
			return;
		}

		int scrollY = 0;
		// Ta page: no clamp, and the title bar appears once the header has moved up by
		// taScrollOffset. Own page: the value is clamped at minScrollY. Example: with a 600 px
		// header, a computed scroll of 900 gives max(-900, -600) = -600.
		if (isTaPage) {
			scrollY = -computeScrollY(listView);
			if (scrollY <= -taScrollOffset) {
				taTitleView.setVisibility(View.VISIBLE);
			} else {
				taTitleView.setVisibility(View.GONE);
			}
		} else {
			scrollY = Math.max(-computeScrollY(listView), minScrollY);
		}
		QLog.d(logTag, "onScroll() -- scrollY = " + scrollY);

		if (isPreHoneycomb) {
			// Stores the value for HeaderTranslateRunnable, posted to the header, to apply.
			pendingScrollY = scrollY;
			headerContainer.post(new HeaderTranslateRunnable(this));
		} else {
			headerContainer.setTranslationY(scrollY);
		}
	}

	@Override
	public void onUserInfoReceived(UserInfo userInfo) {
		// Received user info is handled exactly like a login change.
		onLoginStateChanged(userInfo);
	}

	@Override
	public void onLoginStateChanged(UserInfo userInfo) {

		QLog.d(logTag, "UpdateUser() --");

		// On a ta page a login change only affects the follow button. It is hidden when viewing
		// one's own page; otherwise the follow state is requested again. Nothing happens if either
		// uid is missing.
		if (isTaPage) {
			UserInfo loginUser = LoginChecker.getInstance(activity).getUser();
			if (loginUser != null && loginUser.getUid() != null && this.userInfo != null
					&& this.userInfo.getUid() != null) {
				if (loginUser.getUid().equals(this.userInfo.getUid())) {
					followButton.setVisibility(View.GONE);
				} else {
					HttpRequest request = RequestFactory.followStateRequest(
							activity, this.userInfo.getUid());
					requestManager.sendRequest(
							DataRequestType.DATA_REQUEST_TYPE_GET_FOLLOW_STATE,
							request, new FollowRequestCallback(this));
				}
			}
		} else {
			// Own page: the same uid only refreshes the view, a different user switches to
			// defaultTabIndex and reloads, and a null user or uid is treated as logout.
			if (userInfo != null && userInfo.getUid() != null) {// 用户登录成功
				if (this.userInfo != null && this.userInfo.getUid() != null
						&& this.userInfo.getUid().equals(userInfo.getUid())) {// 如果登录的是同一个用户
					this.userInfo = userInfo;
					loggedInUser = userInfo;
					userInfoView.setUserInfo(this.userInfo, false);
				} else {
					isTaPage = false;
					this.userInfo = userInfo;
					loggedInUser = userInfo;
					viewPager.setCurrentItem(defaultTabIndex);
					reloadTaData();
				}
			} else {
				QLog.d(logTag, "UpdateUser by logout...");
				this.userInfo = userInfo;
				resetToLoggedOut();
			}
		}
	}

	public void setTabBarEnabled(boolean enabled) {
		tabView.adjustThirdCount(enabled);
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public void adjustScroll(int offset) {
	}

	/**
	 * Page opened when a different user logs in on the own page.
	 */
	int defaultTabIndex = 0;

	/**
	 * 页面选中的处理方法
	 */
	@Override
	public void onPageSelected(int position) {
		// A page whose estimated content fits in the screen minus the bottom bar and status bar
		// cannot scroll the header, so the header is put back to 0.
		ListFragment f = pagerAdapter.getFragment(position);
		int height = getTabHeight(f);
		int headermoveableheight = screenHeight - DisplayUtil.dipToPx(activity, footerHeightDp) // 顶部bar高度
				- DisplayUtil.getStatusHeight(activity);
		if (height < headermoveableheight) {
			headerContainer.setTranslationY(0.0F);
		}
		tabView.setSelectTab(position);
		tabStrip.onPageSelected(position);

		// Set before realigning, so onFloatHeaderScroll drops the scroll this causes.
		ignoreNextScroll = true;
		FloatHeaderListener headerListener = pagerAdapter
				.getHeaderListeners().get(position);
		// The new page's list receives the header height plus the current translation. Example: a
		// 600 px header moved up 200 px gives 400.
		if (headerListener != null) {
			if (isPreHoneycomb) {
				headerListener.adjustScroll(headerContainer.getHeight() + pendingScrollY);
			} else {
				QLog.d(logTag, "onPageSelected() header h = " + headerContainer.getHeight() + " ,transy = " + headerContainer.getTranslationY());
				headerListener.adjustScroll((int) (headerContainer.getHeight() + headerContainer.getTranslationY()));
			}
		}
	}

	public void selectTab(int pos) {
		tabView.setFirstCount(pos);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		tabStrip.onPageScrollStateChanged(position);
	}

	public void setTabProgress(int pos) {
		tabView.setSecondCount(pos);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		QLog.d(logTag, "onActivityCreated---");

		super.onActivityCreated(savedInstanceState);

		// The request manager is created here, and login registration follows, so callbacks can
		// already send requests.
		userManager = LoginChecker.getInstance(activity);
		shareManager = new ShareManager(activity);
		requestManager = new RequestManager(activity);

		// Paired with unregister in onDestroyView().
		LoginStateManager.getInstance().register(this);

		// Ta page: a null uid on the stored user means nobody is logged in, so the follow button
		// shows in its default style. On one's own page the button is INVISIBLE, which keeps its
		// layout space; otherwise the follow state is fetched.
		if (isTaPage) {
			loadBackground();
			userInfoTaView.setTaInfo(userInfo);

			UserInfo info = userManager.getUser();
			if (info.getUid() == null) { // logout
				followButton.setVisibility(View.VISIBLE);
				followButton.setText(R.string.usermain_follow);
				followButton.setTextColor(Color.WHITE);
				followButton.setBackgroundResource(R.drawable.usermain_follow_bg);
			} else if (info.getUid().equals(userInfo.getUid())) {
				followButton.setVisibility(Button.INVISIBLE);
			} else {
				HttpRequest request = RequestFactory.followStateRequest(activity, userInfo.getUid());
				requestManager.sendRequest(DataRequestType.DATA_REQUEST_TYPE_GET_FOLLOW_STATE, request,
						new FollowRequestCallback(this));
			}
		} else {

			// Own page: the stored user, when present, replaces the argument user, and the view is
			// told whether the user is logged out.
			Object obj = userManager.getUser();
			if (obj != null && obj instanceof UserInfo) {
				userInfo = (UserInfo) obj;
				loggedInUser = (UserInfo) obj;
			}

			boolean loggedIn = LoginChecker.getInstance(getActivity()).isLoggedIn();
			userInfoView.setUserInfo(userInfo, !loggedIn); // 设置关注状态
		}
	}

	@Override
	public void onDetach() {
		QLog.d(logTag, "onDetach---");
		// Cleared so the detached activity is no longer held.
		activity = null;
		super.onDetach();
	}

	public void setTabHighlight(int pos) {
		tabView.setThirdCount(pos);
	}

	public void setTabIndicator(int type) {
		tabView.setFourthCount(type);
	}

	@Override
	public void onDestroyView() {
		QLog.d(logTag, "onDestroyView---");
		// Unregistered before the views are torn down, so no login callback reaches them
		// afterwards.
		LoginStateManager.getInstance().unregister(this);
		super.onDestroyView();
		// Detaches the cached root view from its parent so onCreateView can return it again.
		if (rootView != null) {
			ViewGroup p = (ViewGroup) rootView.getParent();
			p.removeView(rootView);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == userInfoView) {
			// When logged in, this opens loggedInUser's profile. Otherwise it asks BaseActivity
			// for login, using a different request code from the follow branch.
			if (LoginChecker.getInstance(activity).isLoggedIn()) {
				Intent intent = ActivityNavigator.getUserInfoIntent(
						activity, loggedInUser);
				activity.startActivity(intent);
			} else {
				((BaseActivity) getActivity())
						.requestLogin(1010);
			}
		} else if (v == followButton) {
			if (LoginChecker.getInstance(activity).isLoggedIn()) {
				// Disabled to block repeat taps; showUnfollowDialog and dismissAlertDialog
				// re-enable it.
				followButton.setClickable(false);
				if (followState.equals("0") || followState.equals("5")) {
					followUser(userInfo);
				} else if (followState.equals("6") || followState.equals("4")) {
					showUnfollowDialog(userInfo, followButton);
				}
			} else {
				((BaseActivity) getActivity())
						.requestLogin(1011);
			}
		} else if (v == selfHeaderView.getLeftView()) {
			startActivity(ActivityNavigator.getLeftHeaderIntent(activity));
		} else if (v == selfHeaderView.getRightView()) {
			startActivity(ActivityNavigator.getRightHeaderIntent(activity));
		} else if (v == taHeaderView.getLeftView() || v == taTitleView) {
			activity.onBackPressed();
		}
	}
}
