/*
 * Loads paged video and user lists for the profile-style pages hosted inside a SelfFragment,
 * reports each list's total to the parent's tab bar, and shows a status overlay for empty,
 * logged-out and invite states. Requests go through a RequestManager, and their results come back
 * through onResponse and onError, branching on the DataRequestType in args[0]. Follow and unfollow
 * clicks store the clicked button and user in fields that those handlers read later. onCreate must
 * run before createStatusView and setupHeader because it sets isTa and both top margins, and
 * createStatusView must run before any state method touches statusView. Scroll events are
 * forwarded to floatHeaderListener, and adjustScroll lines the list up under the floating header.
 */
package com.iqiyi.share.ui.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.request.RequestFactory;
import com.iqiyi.share.controller.net.api.FollowListController;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.data.store.DataStore;
import com.iqiyi.share.model.InviteCountInfo;
import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.model.VideoListPage;
import com.iqiyi.share.system.ShareExtraKeys;
import com.iqiyi.share.system.TimeFormatter;
import com.iqiyi.share.ui.adapter.ResponseListener;
import com.iqiyi.share.ui.fragment.floatheader.FloatHeaderListener;
import com.iqiyi.share.ui.fragment.dialog.AlertDialogFragment;
import com.iqiyi.share.ui.view.ListFrameState;

import java.util.Iterator;
import java.util.List;

/**
 * Subclasses are told apart by instanceof checks against UserVideoListFragment,
 * UserZanListFragment, UserFollowListFragment and UserFansListFragment, not by overrides, so a new
 * subclass needs matching branches in showEmptyState, onResponse and removeVideo.
 */
public abstract class ListFragmentBase extends ListFragment implements ResponseListener,
		FloatHeaderListener {

	/**
	 * Tag for QLog, taken from the runtime subclass name rather than "ListFragmentBase".
	 */
	public final String logTag = this.getClass().getSimpleName();

	/**
	 * Created in onCreate; insertFollow and deleteFollow recreate it if it is null, but
	 * sendInviteVideo and loadInviteCount depend on onCreate having set it.
	 */
	protected RequestManager dataRequester;

	protected DataStore dataStore;

	/**
	 * -1 means no page has loaded yet. onResponse treats page 0 (page 1 for UserZanListFragment)
	 * as the first page and takes the totals from it, and onError steps the page back by one so
	 * that a retry asks for the same page again.
	 */
	protected int currentPage = -1;
	protected int pageSize = 20;

	/**
	 * Computed as ceil(total / pageSize), plus one when total is an exact multiple: 45 items give
	 * 3 pages, and 40 items also give 3, so that one further empty page is requested.
	 */
	protected int pageCount;

	/**
	 * Both values come from the GET_INVITE_COUNT response; totalCount is passed to
	 * updateActionButton, where 0 keeps the invite button clickable. The list branch of onResponse
	 * declares a local totalCount that hides this field.
	 */
	protected int inviteCount = 0; //邀请的人数
	protected int totalCount = 0;

	/**
	 * Expects getParentFragment() to return a SelfFragment, or the cast throws. Both user infos are read before
	 * the activity check.
	 */
	final void sendInviteVideo() { // 发送邀请的请求
		// The result returns to onResponse as SEND_INVITE_VIDEO carrying an Integer, which decides
		// the invite button state and advances the shown invite count.
		UserInfo loginUser = LoginChecker.getInstance(getActivity()).getUserInfo();
		UserInfo pageUser = ((SelfFragment) getParentFragment()).getUserInfo();
		if (getActivity() != null) {
			HttpRequest request = FollowListController.buildSendInviteRequest(getActivity(),
					loginUser.getUserId(), pageUser.getUserId());
			dataRequester.fetch(DataRequestType.DATA_REQUEST_TYPE_SEND_INVITE_VIDEO,
					request, this);
		}
	}

	/**
	 * A value of 0 shows a clickable white invite button, and any other value shows the grey
	 * "sent" button with clicks disabled. When isClicked is true, toastText also fades from alpha
	 * 1 to 0 over 2000 ms. Invite-count responses call this with false, and send-invite responses
	 * call it with true.
	 */
	private void updateActionButton(int totalVideo, boolean isClicked) { // 更新按钮状态,
																			// 0表示可点击的状态
		if (totalVideo == 0) {
			inviteButton.setText(R.string.invite_text);
			inviteButton.setVisibility(View.VISIBLE);
			inviteButton.setTextColor(android.graphics.Color.WHITE);
			inviteButton.setBackgroundResource(R.drawable.invite_button);
			inviteButton.setClickable(true);
		} else {
			inviteButton.setText(R.string.invite_sent_text);
			inviteButton.setVisibility(View.VISIBLE);
			// getActivity() must be non-null here, because the colour is read from the activity's
			// resources.
			inviteButton.setTextColor(getActivity().getResources().getColor(
					R.color.invite_text_gray));
			inviteButton.setBackgroundResource(R.drawable.invite_button_disable);
			inviteButton.setClickable(false);
		}
		if (isClicked) {
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(toastText, "alpha",
					1f, 0f);
			alphaAnimator.setDuration(2000);
			alphaAnimator.addListener(new ToastFadeListener(this));
			alphaAnimator.start();
		}

	}

	/**
	 * The INSERT_MY_FOLLOW_LIST_ITEM result is handled in onResponse, which redraws the
	 * followButton and targetUser fields stored by onFollowClick.
	 */
	private void insertFollow(UserInfo targetUser) {
		if (dataRequester == null) {
			dataRequester = new RequestManager(getActivity());
		}
		dataRequester.post(DataRequestType.DATA_REQUEST_TYPE_INSERT_MY_FOLLOW_LIST_ITEM,
				RequestFactory.buildInsertFollowRequest(getActivity(), targetUser.getUserId()), this);
	}

	/**
	 * Unfollows targetUser (the confirmation dialog's positive button).
	 */
	final void unfollow(UserInfo targetUser) {
		deleteFollow(targetUser);
	}

	/**
	 * This mirrors insertFollow. It is reached only through unfollow after the confirmation
	 * dialog, and its result goes to the DELETE branch of onResponse.
	 */
	private void deleteFollow(UserInfo targetUser) {
		if (dataRequester == null) {
			dataRequester = new RequestManager(getActivity());
		}
		dataRequester.post(DataRequestType.DATA_REQUEST_TYPE_DELETE_MY_FOLLOW_LIST_ITEM,
				RequestFactory.buildDeleteFollowRequest(getActivity(), targetUser.getUserId()), this);
	}

	/**
	 * Called from showEmptyState only for UserVideoListFragment. The parent must be a SelfFragment
	 * and the login user must be non-null, because both are read before the activity null check.
	 */
	private void loadInviteCount() {
		UserInfo loginUser = LoginChecker.getInstance(getActivity()).getUserInfo();
		UserInfo pageUser = ((SelfFragment) getParentFragment()).getUserInfo();
		if (getActivity() != null) {
			HttpRequest request = FollowListController.buildInviteCountRequest(getActivity(),
					loginUser.getUserId(), pageUser.getUserId());
			dataRequester.fetch(DataRequestType.DATA_REQUEST_TYPE_GET_INVITE_COUNT,
					request, this);
		}
	}

	/**
	 * Set by showUnfollowDialog. dismissAlertDialog clears it only when the dialog is visible, so
	 * a dialog that is not showing keeps its reference.
	 */
	private AlertDialogFragment alertDialog;

	final void dismissAlertDialog() {
		if (alertDialog != null && alertDialog.isVisible()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	/**
	 * Returns true only when both user ids are non-null and equal; a missing id on either side
	 * counts as a different user.
	 */
	private boolean isSameUser() {
		UserInfo loginUser = LoginChecker.getInstance(getActivity()).getUserInfo();
		UserInfo pageUser = ((SelfFragment) getParentFragment()).getUserInfo();
		if (loginUser.getUserId() != null && pageUser.getUserId() != null) {
			if (loginUser.getUserId().equals(pageUser.getUserId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any fragment already tagged "alert_dialog" is removed in the same transaction that shows the
	 * new one, so at most one confirmation is on screen. The positive button calls unfollow with
	 * targetUser, and the negative button goes to ListUnfollowCancelListener.
	 */
	private void showUnfollowDialog(UserInfo targetUser, Button followButton) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("alert_dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		alertDialog = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("key_hide_title", true);
		alertDialog.setArguments(args);
		alertDialog.setMessage(getActivity().getString(R.string.unfollow_message));
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(getActivity().getString(R.string.alert_positive),
				new ListUnfollowConfirmListener(this, targetUser));

		alertDialog.setNegativeButton(getActivity().getString(R.string.alert_negative),
				new ListUnfollowCancelListener(this));
		alertDialog.show(ft, "alert_dialog");
	}

	/**
	 * followButton and targetUser are overwritten on every follow click. The response handlers
	 * redraw whichever button and user were clicked last, not the ones that made the request.
	 */
	TextView toastText;
	Button followButton;
	private UserInfo targetUser;

	/**
	 * A follow status of "0" or "5" sends a follow request, and "6" or "4" asks for confirmation
	 * before unfollowing. For any other status the button is left unclickable.
	 */
	@Override
	public void onFollowClick(UserInfo userInfo, Button followBtn) {
		followButton = followBtn;
		targetUser = userInfo;
		// The button stays disabled until the follow or unfollow response, or its error, sets it
		// clickable again.
		followButton.setClickable(false);
		if (userInfo.getFollowStatus().equals("0") || userInfo.getFollowStatus().equals("5")) {
			insertFollow(userInfo);
		} else if (userInfo.getFollowStatus().equals("6") || userInfo.getFollowStatus().equals("4")) {
			showUnfollowDialog(userInfo, followBtn);
		}
	}

	/**
	 * Recomputed on each list response. The delayed runnable in onResponse reads the field when it
	 * runs, not the value it had when it was posted.
	 */
	boolean hasMore = false;

	/**
	 * Requires createStatusView to have run, or statusView is null.
	 */
	public void hideStatusView() {
		statusView.setVisibility(RelativeLayout.GONE);
	}

	private View statusView;
	private View contentView;
	private TextView messageText;
	private TextView firstHintText;
	private TextView secondHintText;
	private View extraHintView; // 邀请hint
	private TextView countText; // 邀请数量描述
	private Button inviteButton; // 邀请按钮
	private Button actionButton;
	private View progressView;
	/**
	 * Both margins are read from dimensions in onCreate, and isTa chooses between them. The same
	 * height is used for the status overlay, the header spacer and the state views, so that
	 * content starts below the tab bar or profile header.
	 */
	private int normalTopMargin;

	private int taTopMargin;

	/**
	 * Inflates the overlay into listlayout on top of the list, offset by the same top margin. It
	 * starts hidden, and the invite button stays invisible until an invite-count response calls
	 * updateActionButton.
	 */
	@Override
	public void createStatusView() {
		statusView = getActivity().getLayoutInflater().inflate(R.layout.default_status_view, null,
				false);
		RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		statusParams.topMargin = isTa ? taTopMargin : normalTopMargin;
		listlayout.addView(statusView, statusParams);

		progressView = statusView.findViewById(R.id.loading_progress);
		contentView = statusView.findViewById(R.id.status_content);
		messageText = (TextView) statusView.findViewById(R.id.message_text);
		firstHintText = (TextView) statusView.findViewById(R.id.first_hint_text);
		secondHintText = (TextView) statusView.findViewById(R.id.second_hint_text);
		actionButton = (Button) statusView.findViewById(R.id.action_button);
		actionButton.setOnClickListener(new StatusActionListener(this));

		extraHintView = statusView.findViewById(R.id.extra_hint_view);
		countText = (TextView) statusView.findViewById(R.id.extra_hint_text);
		inviteButton = (Button) statusView.findViewById(R.id.invite_button);
		inviteButton.setVisibility(View.INVISIBLE);
		inviteButton.setOnClickListener(new InviteClickListener(this));
		toastText = (TextView) statusView.findViewById(R.id.toast_text);

		statusView.setOnTouchListener(new StatusTouchListener());

		statusView.setVisibility(RelativeLayout.GONE);
	}

	/**
	 * True shows only the progress spinner; false shows the message block with texts chosen by
	 * isTa and the subclass. loadData passes isNotLoggedIn, so a logged-out own page gets the
	 * spinner, while list and remove paths pass false.
	 */
	public void showEmptyState(boolean isLogin) {
		setState(ListFrameState.STATE_EMPTY);
		statusView.setVisibility(RelativeLayout.VISIBLE);
		if (isLogin) {

			progressView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			isLoading = false;
		} else {

			progressView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);

			// On another user's page both hint lines are hidden, and the message and extra hint
			// depend on the subclass.
			if (isTa) { // ta情况下, 显示邀请按钮和hint
				firstHintText.setVisibility(View.GONE);
				secondHintText.setVisibility(View.GONE);

				if (this instanceof UserVideoListFragment) { // 该case下才显示邀请
																// hint
					if (getActivity() != null) {
						// On one's own video page the invite text is fixed and the invite button
						// stays invisible. On someone else's page the button is left for the
						// invite-count response to show.
						if (isSameUser()) {
							messageText.setText(R.string.empty_my_note);
							actionButton.setVisibility(View.INVISIBLE);
							extraHintView.setVisibility(View.VISIBLE);
							countText.setText(R.string.invite_send_text);
							inviteButton.setVisibility(View.INVISIBLE);
						} else {
							messageText.setText(R.string.empty_TA_invitation);
							actionButton.setVisibility(View.INVISIBLE);
							extraHintView.setVisibility(View.VISIBLE);
							countText.setText(R.string.invite_count_hint_invisible_text);
						}
					}
				} else if (this instanceof UserZanListFragment) {
					messageText.setText(R.string.empty_TA_awesome);
					actionButton.setVisibility(View.INVISIBLE);
					extraHintView.setVisibility(View.GONE);
				} else {
					extraHintView.setVisibility(View.GONE);
					messageText.setText(R.string.empty_TA_note);
					actionButton.setVisibility(View.INVISIBLE);
				}

			} else {
				// self situation
				extraHintView.setVisibility(View.GONE);

				if (this instanceof UserZanListFragment) {
					firstHintText.setVisibility(View.GONE);
					secondHintText.setVisibility(View.GONE);
					messageText.setText(R.string.empty_my_awesome);
					actionButton.setVisibility(View.INVISIBLE);

				} else if (this instanceof UserFollowListFragment) {
					firstHintText.setVisibility(View.GONE);
					secondHintText.setVisibility(View.GONE);
					messageText.setText(R.string.empty_follow);
					actionButton.setVisibility(View.INVISIBLE);
				} else if (this instanceof UserFansListFragment) {
					firstHintText.setVisibility(View.GONE);
					secondHintText.setVisibility(View.GONE);
					messageText.setText(R.string.empty_fans);
				}
			}
			isLoading = false;
			// The invite count is requested for video lists on both page kinds. Its response fills
			// countText on another user's page, or replaces messageText with the bare number on
			// one's own page.
			if (this instanceof UserVideoListFragment) { // 该case下才显示邀请 hint
				loadInviteCount();
			}
		}
	}

	boolean isNotLoggedIn = false;

	/**
	 * Only the logged-out case is handled here, and no list request is made. For a logged-out user
	 * the overlay appears only on one's own page (!isTa).
	 */
	@Override
	protected void loadData(boolean refresh) {
		if (LoginChecker.getInstance(getActivity()).isLoggedIn()) {
			isNotLoggedIn = false;
		} else {
			isNotLoggedIn = true;
			if (!isTa) {
				showEmptyState(isNotLoggedIn);
			}
		}
	}

	/**
	 * The header is an empty LinearLayout whose height equals the top margin, reserving space
	 * under the floating header. List position 0 is this spacer, which is why adjustScroll targets
	 * position 1.
	 */
	private void setupHeader() {
		headerView = new LinearLayout(getActivity());
		headerLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, isTa ? taTopMargin
						: normalTopMargin);
		headerView.setLayoutParams(headerLayoutParams);

		listView.addHeaderView(headerView);
		listView.setOnScrollListener(new ListScrollListener(this));
	}

	@Override
	public void adjustScroll(int headerOffset) {
		// Nothing happens when the header is fully expanded (offset 0) while the list is already
		// scrolled past the spacer. Otherwise an empty list resets the parent's header, and a
		// non-empty one places item 1 headerOffset px from the top. After that, the pending flag
		// is cleared and the new position is reported.
		if (!(headerOffset == 0 && listView.getFirstVisiblePosition() >= 1)) {
			if (adapter.getCount() == 0) {
				((SelfFragment) getParentFragment()).resetHeaderTranslation();
			} else {
				listView.setSelectionFromTop(1, headerOffset);
			}
			scrollPending = false;
			applyPendingScroll();
		}
	}

	/**
	 * Loading and error hide the status overlay. Every state, including ones handled by default,
	 * ends with the chosen view's top margin set in place, so that view's layout params must be
	 * MarginLayoutParams.
	 */
	public void applyState(ListFrameState state) {
		View view = listlayout.getEmptyView();
		switch (state) {
		case STATE_LOADING:
			statusView.setVisibility(RelativeLayout.GONE);
			view = listlayout.getLoadingView();
			break;
		case STATE_EMPTY:
			view = listlayout.getEmptyView();
			break;
		case STATE_ERROR:
			statusView.setVisibility(RelativeLayout.GONE);
			view = listlayout.getErrorView();
			break;
		default:
			break;
		}
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view
				.getLayoutParams();
		layoutParams.topMargin = isTa ? taTopMargin : normalTopMargin;
	}

	@Override
	public void onResponse(Object... args) {
		// The first seven types are list fetches, with args[1] expected to be a VideoListPage. The
		// later branches handle follow, invite-count and send-invite results.
		if (args.length >= 2
				&& (((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_MY_LIST
						|| ((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_OTHER_VIDEO_LIST
						|| ((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_LIKE_VIDEO_LIST
						|| ((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_MY_FOLLOW_LIST
						|| ((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_OTHER_FOLLOW_LIST || ((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_MY_FAN_LIST || ((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_OTHER_FANS_LIST)) {

			if (args[1] instanceof VideoListPage) {
				VideoListPage videoListPage = (VideoListPage) args[1];
				if (videoListPage != null) {
					// Only the first page carries the totals used for pageCount and the tab
					// counts; UserZanListFragment counts its first page as page 1.
					if (currentPage == 0
							|| ((this instanceof UserZanListFragment) && currentPage == 1)) {
						int totalCount = videoListPage.getTotalCount();
						totalVideoCount = totalCount;
						pageCount = (int) Math.ceil(totalCount * 1.0 / pageSize);
						if (totalCount % pageSize == 0) { // if the total video is
															// the
															// times of page size,
															// then load.more will
															// request for one more
															// time
							pageCount++;
						}
						// On its first load the video list fills all four tab counts from the one
						// page, and setFirstLoad(true) makes the next first page do so again.
						// Later first pages update only the video count.
						if (this instanceof UserVideoListFragment) {
							if (isFirstLoad) {
								((SelfFragment) getParentFragment()).selectTab(totalCount);
								((SelfFragment) getParentFragment())
										.setTabProgress(videoListPage.getLikeCount());
								((SelfFragment) getParentFragment())
										.setTabHighlight(videoListPage.getFollowCount());
								((SelfFragment) getParentFragment())
										.setTabIndicator(videoListPage.getFansCount());
								isFirstLoad = false;
							} else {
								((SelfFragment) getParentFragment()).selectTab(totalCount);
							}

						} else if (this instanceof UserZanListFragment) {
							((SelfFragment) getParentFragment())
									.setTabProgress(totalCount);
						} else if (this instanceof UserFollowListFragment) {
							((SelfFragment) getParentFragment())
									.setTabHighlight(totalCount);
						} else if (this instanceof UserFansListFragment) {
							((SelfFragment) getParentFragment())
									.setTabIndicator(totalCount);
						}
					}
					List list = videoListPage.getList();
					// Clearing first on a refresh makes count reflect only the rows kept, which is
					// what the empty check below tests.
					if (clearBeforeUpdate) {
						adapter.clear();
					}

					int count = adapter.getCount();
					// The empty state is shown only when the adapter and the new page are both
					// empty; an empty later page keeps the rows already shown.
					if (count == 0 && (list == null || list.size() == 0)) {
						showEmptyState(false);
						isLoading = false;
						return;
					} else {
						setState(ListFrameState.STATE_LIST);
						statusView.setVisibility(RelativeLayout.GONE);
						// With pageSize 20 and 45 items, pageCount is 3. Page 2 returns 5 items,
						// which is fewer than 20 on the last page, so hasMore becomes false. With
						// 40 items, pageCount is also 3; page 2 then returns nothing on the last
						// page, which takes the else branch.
						if ((list != null && list.size() != 0)
								|| (currentPage != pageCount - 1
										&& !(this instanceof UserZanListFragment && currentPage == pageCount))) {
							hasMore = true;
							if (list == null || list.size() < pageSize) { // 返回的列表小于请求的则表示数据到头了
								if (currentPage == pageCount - 1
										|| (this instanceof UserZanListFragment && currentPage == pageCount)) {
									hasMore = false;
								}

							}
							adapter.appendData(list, hasMore);
							// On the very first fill of an empty adapter, the list update waits
							// 2000 ms. Handler() binds to the calling thread, which must have a
							// Looper.
							if (count != 0 || !firstLoad) {
								updateList(count, false, hasMore, null);
							} else {
								final int temp = count;
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										updateList(temp, false, hasMore, null);
									}
								}, 2000);
							}
						} else {
							// An empty final page: the list is updated with no new rows and no
							// further pages.
							updateList(0, false, false, null, true);
						}
					}
				}

			}
		} else if (args.length >= 2
				&& (((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_INSERT_MY_FOLLOW_LIST_ITEM)) {
			// Redraws the clicked button from targetUser, enables the parent's tab bar, and
			// unlocks the button. The delete branch below does the same but disables the tab bar.
			QLog.d(logTag, " insert follow successfully !");

			TimeFormatter.updateFollowButton(getActivity(), followButton, targetUser);

			((SelfFragment) getParentFragment()).setTabBarEnabled(true);
			followButton.setClickable(true);
		} else if (args.length >= 2
				&& (((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_DELETE_MY_FOLLOW_LIST_ITEM)) {
			QLog.d(logTag, " delete follow successfully !");

			TimeFormatter.updateFollowButton(getActivity(), followButton, targetUser);
			((SelfFragment) getParentFragment()).setTabBarEnabled(false);
			followButton.setClickable(true);
		} else if (args.length >= 2
				&& (((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_INVITE_COUNT)) {
			if (args[1] instanceof InviteCountInfo) {
				InviteCountInfo inviteCountInfo = (InviteCountInfo) args[1];
				inviteCount = inviteCountInfo.getInviteCount();
				totalCount = inviteCountInfo.getTotalCount();
				// On another user's page the count is written into the hint, phrased by whether
				// the viewer owns the page, and the button state follows totalCount. On one's own
				// page the bare count replaces the message text.
				if (isTa) {
					if (countText != null) {
						if (isSameUser()) {
							countText.setText(String.format(
									getActivity().getString(R.string.invite_count_hint_text),
									inviteCount,
									getActivity().getString(R.string.invite_count_same_user_text)));
						} else {
							countText.setText(String.format(
									getActivity().getString(R.string.invite_count_hint_text),
									inviteCount,
									getActivity().getString(R.string.invite_count_diff_user_text)));
						}
					}
					updateActionButton(totalCount, false);
				} else {
					messageText.setText("" + inviteCount);
				}

			}
		} else if (args.length >= 2
				&& (((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_SEND_INVITE_VIDEO)) {
			// The hint shows inviteCount + 1 without storing it, so each later send shows the same
			// number until a fresh invite-count response arrives.
			if (args[1] instanceof Integer) {
				updateActionButton((Integer) args[1], true);
				if (countText != null) {
					if (isSameUser()) {
						countText.setText(String.format(
								getActivity().getString(R.string.invite_count_hint_text),
								inviteCount + 1,
								getActivity().getString(R.string.invite_count_same_user_text)));

					} else {
						countText.setText(String.format(
								getActivity().getString(R.string.invite_count_hint_text),
								inviteCount + 1,
								getActivity().getString(R.string.invite_count_diff_user_text)));

					}
				}
			}
		}

	}

	@Override
	public void onError(Object... args) {
		// args[0] holds the request type and the last element holds the error message.
		super.onError(args);
		if (args != null) {
			if ((((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_MY_LIST
							|| ((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_OTHER_VIDEO_LIST
							|| ((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_LIKE_VIDEO_LIST
							|| ((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_MY_FOLLOW_LIST
							|| ((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_OTHER_FOLLOW_LIST
							|| ((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_MY_FAN_LIST || ((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_OTHER_FANS_LIST)) {
				// Stepping back the page undoes the advance made for the failed request, so the
				// next load asks for the same page.
				--currentPage;
				updateList(adapter.getCount(), true, true, (String) args[args.length - 1]);
				applyState(ListFrameState.STATE_ERROR);
			} else if ((((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_INSERT_MY_FOLLOW_LIST_ITEM || ((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_DELETE_MY_FOLLOW_LIST_ITEM)) {
				QLog.d(logTag, " add/delete follow failed! ");
				followButton.setClickable(true);
				ToastUtil.ToastShort(getActivity(), args[args.length - 1].toString());
			} else if (((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_INVITE_COUNT) {
				// An invite-count failure is shown in the same way as a failed list load, but
				// currentPage is left unchanged.
				updateList(adapter.getCount(), true, true, (String) args[args.length - 1]);
				applyState(ListFrameState.STATE_ERROR);
			} else if (((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_SEND_INVITE_VIDEO) {
				ToastUtil.ToastShort(getActivity(), args[args.length - 1].toString());
			}
		}
	}

	public void showLoading() {
		setState(ListFrameState.STATE_LOADING);
		statusView.setVisibility(RelativeLayout.GONE);
	}

	/**
	 * Starts from the first page's total and is decremented for each removeVideo match, then
	 * pushed to the matching tab.
	 */
	private int totalVideoCount = 0;

	/**
	 * Removes only the first video whose title equals the given title, matching by title rather
	 * than by identity. Only video and zan lists update a tab count, and the empty state appears
	 * once the last row is gone.
	 */
	protected void removeVideo(MbdVideo mbdVideo) {
		List mTotalList = adapter.getDataList();
		if (mTotalList != null) {
			for (Iterator<MbdVideo> iterator = mTotalList.iterator(); iterator
					.hasNext();) {
				MbdVideo delMbdVideo = iterator.next();
				String strName = delMbdVideo.getTitle();
				if (strName.equals(mbdVideo.getTitle())) {
					mTotalList.remove(delMbdVideo);
					adapter.notifyDataSetChanged();

					if (this instanceof UserVideoListFragment) {
						((SelfFragment) getParentFragment()).selectTab(--totalVideoCount);
					} else if (this instanceof UserZanListFragment) {
						((SelfFragment) getParentFragment())
								.setTabProgress(--totalVideoCount);
					}
					if (adapter.getCount() == 0) {
						showEmptyState(false);
					}
					// Returning straight after the removal keeps the iterator from advancing over
					// the list it no longer matches.
					return;
				}
			}
		}
	}

	private AbsListView.LayoutParams headerLayoutParams;

	protected View headerView;

	/**
	 * Read from the KEY_IS_TA argument and false when it is absent. It selects the taller top
	 * margin and the other-user empty texts.
	 */
	protected boolean isTa;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null && args.containsKey(ShareExtraKeys.KEY_IS_TA)) {
			isTa = args.getBoolean(ShareExtraKeys.KEY_IS_TA);
			QLog.d(logTag, "isTa = " + isTa);
		}
		firstLoad = true;
		dataStore = new DataStore(getActivity());
		// The data store, request manager and margins must all exist before createStatusView,
		// setupHeader or any request runs.
		dataRequester = new RequestManager(getActivity());
		normalTopMargin = getResources().getDimensionPixelSize(R.dimen.tab_bar_height);
		taTopMargin = getResources().getDimensionPixelSize(R.dimen.profile_tab_height);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This needs listView, so it runs after super.onActivityCreated.
		setupHeader();
		// pull-to-refresh stays disabled for these lists
		listView.setCanPullRefresh(false);
	}

	/**
	 * This flag controls the tab counts, while the inherited firstLoad controls the 2000 ms
	 * delayed update; the two are reset independently.
	 */
	protected boolean isFirstLoad = true;

	public void setFirstLoad(boolean isFirstLoad) {
		this.isFirstLoad = isFirstLoad;
	}


	/** the page of SelfFragment's pager this list is (FloatHeaderPage.index) */
	int pageIndex;

	/** told when this list scrolls (the owner of the floating header) */
	private FloatHeaderListener floatHeaderListener;

	/**
	 * True while a header offset waits for the list to be laid out; applyPendingScroll then tells
	 * the header where the list is.
	 */
	boolean scrollPending = false;

	/**
	 * Passed as the position argument in scroll reports, so the header owner can tell which page
	 * scrolled.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setFloatHeaderListener(FloatHeaderListener listener) {
		this.floatHeaderListener = listener;
	}

	/**
	 * The list scrolled: the header owner moves the header along.
	 */
	@Override
	public void onFloatHeaderScroll(ViewGroup listView, int firstVisibleItem, int visibleItemCount,
			int totalItemCount, int position) {
		if (floatHeaderListener != null) {
			floatHeaderListener.onFloatHeaderScroll(listView, firstVisibleItem, visibleItemCount,
					totalItemCount, position);
		}
	}

	/**
	 * Tells the header owner where the list is now, unless an offset is still waiting.
	 */
	final void applyPendingScroll() {
		// While an offset is pending, or before the list exists, nothing is reported, so the
		// header does not jump to a stale position.
		if (scrollPending || listView == null) {
			return;
		}
		onFloatHeaderScroll(listView, listView.getFirstVisiblePosition(), listView.getChildCount(),
				listView.getCount(), pageIndex);
	}

	@Override
	protected void setTimeTag() {
		// logTag is the runtime class name, so each subclass keeps its own pull time tag.
		listView.setPullTimeTag(logTag);
	}
}
