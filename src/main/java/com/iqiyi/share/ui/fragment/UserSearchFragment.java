/*
 * Shows a user search box with a result list below it, and requires a logged-in user. Typing or
 * focusing keeps the soft keyboard up. The submit button trims the query, and if it is not empty
 * and no search is flagged as running, it shows the loading state and sends a follow-list request
 * whose response goes to a SearchResultCallback. showResults later fills the list from userResult,
 * or shows the empty state. When no user is logged in on resume, the login screen opens with
 * request code 258, and any non-OK result from it finishes the host activity.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.share.utils.QLog;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.request.FollowManager;
import com.iqiyi.share.controller.net.api.FollowListController;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.model.UserSearchResult;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.ui.adapter.UserListAdapter;
import com.iqiyi.share.ui.view.ListFrameLayout;
import com.iqiyi.share.ui.view.ListFrameState;
import com.iqiyi.share.ui.view.PullRefreshView;

/**
 * 用户搜索
 * 
 */
public class UserSearchFragment extends Fragment implements OnClickListener {
	public static final String TAG = UserSearchFragment.class.getSimpleName();
	private View rootView;
	private Activity parentActivity;
	private RequestManager requestManager;
	private EditText searchInput;
	ImageView clearButton;
	private TextView searchButton;
	private View resultContainer;
	TextView resultCountText;
	private PullRefreshView pullRefresh;
	ListFrameLayout listFrame;
	private SearchResultCallback searchCallback;
	/**
	 * When true, search() ignores submits entirely, so no second request is sent and the loading
	 * state is not re-entered.
	 */
	private boolean searching = false;
	/**
	 * Released in onDestroyView only if it was ever assigned.
	 */
	private FollowManager followManager;
	/**
	 * Read by showResults; a null value is replaced by an empty result there, so the no-result
	 * branch is shown instead of failing.
	 */
	UserSearchResult userResult;
	UserListAdapter userAdapter;
	protected int page = -1;
	protected int pageSize = 20;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView = inflater.inflate(R.layout.fragment_user_search, container,
				false);
		// The root's click listener only makes it consume taps; onClick sends its id to the
		// default branch, which does nothing.
		rootView.setOnClickListener(this);
		searchInput = (EditText) rootView.findViewById(R.id.search_input);
		clearButton = (ImageView) rootView.findViewById(R.id.search_clear);
		searchButton = (TextView) rootView.findViewById(R.id.search_submit);
		// Every edit, including the clear button's setText(null), calls onQueryChanged, which only
		// re-shows the keyboard.
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onQueryChanged(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		listFrame = (ListFrameLayout) rootView.findViewById(R.id.list_frame);
		pullRefresh = listFrame.getPullRefreshView();
		resultContainer = rootView.findViewById(R.id.search_result_container);
		resultCountText = (TextView) rootView
				.findViewById(R.id.search_result_count);
		// The result area stays hidden until a search starts or showResults runs.
		resultContainer.setVisibility(View.GONE);
		// Created once here but attached to the pull-refresh list only when showResults has at
		// least one user.
		userAdapter = new UserListAdapter(getActivity());
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// 258: 登录请求
		if (requestCode == 258) {
			// Only reached for the login request sent by requestLogin; anything but RESULT_OK,
			// including backing out, closes the screen.
			if (resultCode != Activity.RESULT_OK) {
				closeWithResult();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here and cleared in onDetach(). Every method that uses it checks for null first.
		parentActivity = getActivity();
	}

	/**
	 * The keyword is not inspected here; each change just refocuses the input and asks for the
	 * soft keyboard.
	 */
	public void onQueryChanged(String keyword) {
		toggleKeyboard(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// By this point onCreate has set parentActivity and onCreateView has set searchInput,
		// which toggleKeyboard needs.
		toggleKeyboard(true);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// From here on, toggleKeyboard, search, closeWithResult and requestLogin do nothing except
		// log.
		parentActivity = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides the keyboard through searchInput's window token before the manager is released.
		toggleKeyboard(false);
		if (followManager != null) {
			followManager.release();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.search_clear:
			searchInput.setText(null);
			break;
		case R.id.search_submit:
			// The raw text is passed on; search() does the trimming and the empty check.
			String qs = searchInput.getText().toString();
			search(qs);
			break;
		default:
			break;
		}
	}

	/**
	 * Lazily creates the request manager and callback once; later searches reuse both instances.
	 */
	private void ensureHelpers() {
		if (requestManager == null) {
			requestManager = new RequestManager(getActivity());
		}
		if (searchCallback == null) {
			searchCallback = new SearchResultCallback(this);
		}
	}

	/**
	 * Uses the application context's input method service; with show true, the input is made
	 * focusable and focused first so showSoftInput has a target view, and with false, the window
	 * token of searchInput is used to hide.
	 */
	private void toggleKeyboard(boolean show) {
		if (parentActivity != null) {
			InputMethodManager inputMgr = (InputMethodManager) parentActivity
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			if (show) {
				searchInput.setFocusable(true);
				searchInput.setFocusableInTouchMode(true);
				searchInput.requestFocus();
				searchInput.requestFocusFromTouch();
				inputMgr.showSoftInput(searchInput, 0);
			} else {
				inputMgr.hideSoftInputFromWindow(searchInput.getWindowToken(),
						0);
			}
		}
	}

	/**
	 * Example: three users give a count text containing 3, the list state, adapter data set and
	 * attached, and the keyboard hidden; a null or empty user list gives the no-result text and
	 * the empty state.
	 */
	final void showResults() {
		if (userResult == null) {
			userResult = new UserSearchResult();
		}
		resultContainer.setVisibility(View.VISIBLE);
		boolean hasResult = true;

		if (userResult != null && userResult.getUsers() != null
				&& !userResult.getUsers().isEmpty()) {
			hasResult = true;
		} else {
			hasResult = false;
		}

		if (hasResult) {
			String resultCountMessage = "搜索到"
					+ String.valueOf(userResult.getUsers().size()) + "位啪啪奇用户";
			resultCountText.setVisibility(View.VISIBLE);
			resultCountText.setText(resultCountMessage);
			listFrame.setState(ListFrameState.STATE_LIST);
			// The false flag is passed through to the adapter unchanged with the new user list.
			userAdapter.setData(userResult.getUsers(), false);
			pullRefresh.setAdapter(userAdapter);
			toggleKeyboard(false);
		} else {
			resultCountText.setVisibility(View.VISIBLE);
			resultCountText.setText(R.string.text_search_success_no_result);
			listFrame.setState(ListFrameState.STATE_EMPTY);
		}
	}

	/**
	 * Example: "  ab " becomes "ab" and is searched; "   " trims to "" and a null stays null, and
	 * TextUtils.isEmpty treats both as empty, so only the toast is shown.
	 */
	private void search(String keyword) {
		if (parentActivity != null) {
			if (keyword != null) {
				keyword = keyword.trim();
			}
			if (TextUtils.isEmpty(keyword)) {
				Toast.makeText(parentActivity, R.string.text_search_nothing,
						Toast.LENGTH_SHORT).show();
			} else {
				if (!searching) {
					resultContainer.setVisibility(View.VISIBLE);
					listFrame.setState(ListFrameState.STATE_LOADING);
					toggleKeyboard(false);
					requestFollowList(keyword);
				}
			}
		}
	}

	private void closeWithResult() {
		if (parentActivity != null) {
			// Whether the keyboard is shown or hidden on leaving is decided by
			// ActivityNavigator.shouldShowKeyboard, then the host activity finishes.
			toggleKeyboard(ActivityNavigator.shouldShowKeyboard(parentActivity
					.getApplicationContext()));
			parentActivity.finish();
		} else {
			QLog.d(TAG, "parentActivity == null");
		}
	}

	/**
	 * Builds the request from the logged-in user's uid with the fixed arguments 5 and 10, and
	 * routes the response to searchCallback.
	 */
	private void requestFollowList(String keyword) {
		ensureHelpers();
		UserInfo user = LoginChecker.getInstance(getActivity()).getUserInfo();
		HttpRequest request = FollowListController.buildFollowListRequest(getActivity(),
				user.getUid(), 5, 10);
		requestManager.sendRequest(
				DataRequestType.DATA_REQUEST_TYPE_GET_OTHER_FOLLOW_LIST,
				request, searchCallback);
	}

	private void requestLogin() {
		if (parentActivity != null) {
			Intent intent = ActivityNavigator.getLoginIntent(parentActivity
					.getApplicationContext());
			// 258 is the request code that onActivityResult checks.
			startActivityForResult(intent, 258);
		} else {
			QLog.d(TAG, "parentActivity == null");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Statistics reporting runs only in non-debuggable builds; onPause mirrors the same check
		// so the resume and pause calls stay paired.
		if (!Application.getInstance().isDebuggable()) {
			com.tencent.stat.StatService.onResume(getActivity());
		}
		UserInfo user = LoginChecker.getInstance(getActivity()).getUserInfo();
		// Runs on every resume, so the toast and login screen reappear each time the screen
		// returns while no user is logged in.
		if (user == null) {
			Toast.makeText(parentActivity.getApplicationContext(),
					R.string.hint_login_for_feature, Toast.LENGTH_SHORT).show();
			requestLogin();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!Application.getInstance().isDebuggable()) {
			com.tencent.stat.StatService.onPause(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
