/*
 * Comment input bar of the video detail page. Tapping the input makes it focusable and shows the
 * send button and soft keyboard. Tapping send checks login, emptiness and a 100-character limit,
 * then finishComment calls submitComment. submitComment sends an add-comment request for
 * recommendData's video and shows the comment at once in the host DetailActivity's comment list,
 * after which the input is reset. A reply target set through setReplyTarget changes the hint and
 * prefixes the locally shown text with the replied user's nickname.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.iqiyi.sdk.common.toolbox.StringUtils;
import com.iqiyi.share.utils.ToastUtil;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.request.RequestFactory;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.model.ReplyTarget;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.NetworkMonitor;
import com.iqiyi.share.system.NetStatuesReceiver.NetStatues;
import com.iqiyi.share.ui.BaseActivity;
import com.iqiyi.share.ui.DetailActivity;

import java.net.URLEncoder;

public class DetailCommentEditFragment extends BaseFragment implements View.OnClickListener {
	
	public final static String TAG = DetailCommentEditFragment.class.getSimpleName();
	
	BaseActivity activity;
	EditText commentInput;
	private RecommendData recommendData;
	private View rootView;
	/**
	 * Mirrors the last setKeyboardVisible or setInputActive call and is read by isInputActive.
	 */
	private boolean inputActive;
	private ReplyTarget replyTarget = null;
	private TextView sendButton;
	private Handler handler = new Handler();
	/**
	 * Kept as one instance so setKeyboardVisible(false) can cancel a show that is still queued.
	 */
	private Runnable keyboardRunnable = new ShowKeyboardTask(this);
	private RecommendCallback requestCallback = new CommentListener(this);
	private RequestManager requestManager;
	
	final void showInput() {
		showSendButton(true);
		setKeyboardVisible(true);
	}
	
	private void submitComment(String content) {
		// Offline: the user only gets a toast and a hidden keyboard; nothing is sent or shown.
		if (NetworkMonitor.getNetworkType() == NetStatues.UNAVAILABLE) {
			ToastUtil.ToastShort(getActivity(),R.string.network_unavailable);
			setKeyboardVisible(false);
		} else if (!TextUtils.isEmpty(content)) {
			if (null == recommendData) {
				setKeyboardVisible(false);
				return;
			}
			if (null == activity) {
				return;
			}
			
			if(null == requestManager){
				requestManager = new RequestManager(activity);
			}
			// Replying: the server gets the raw text, but the list shows it prefixed with the
			// reply format and the target's nickname, unless the target is the current user. E.g.
			// replying to nickname N with "hi" shows the formatted N followed by ":hi".
			if(null != replyTarget && null != replyTarget.getUser()){
				final String replyToUserId = replyTarget.getUser().getUid();
				final String currentUserId = LoginChecker.getInstance(getActivity()).getUserInfo().getUid();
				// 回复他人时在显示的评论前加上回复对象
				String displayContent = content;
				if(!currentUserId.equalsIgnoreCase(replyToUserId)){
					displayContent = String.format(getActivity().getString(R.string.comment_reply_format), replyTarget.getUser().getNickname())+":"+content;
				}
				// The one-argument URLEncoder.encode uses the platform default charset.
				final HttpRequest request = RequestFactory.createAddCommentRequest(activity, recommendData.getVideo().getTvId(), URLEncoder.encode(content));
				if(null != request){
					requestManager.sendRequest(DataRequestType.DATA_REQUEST_TYPE_ADD_COMMENT, request, requestCallback);
				}
				// Only the local display uses the prefixed text; the request above already holds
				// the raw content.
				content = displayContent;
			}else{
				final HttpRequest request = RequestFactory.createAddCommentRequest(activity, recommendData.getVideo().getTvId(), URLEncoder.encode(content));
				if(null != request){
					requestManager.sendRequest(DataRequestType.DATA_REQUEST_TYPE_ADD_COMMENT, request, requestCallback);
				}
			}
			DetailCommentListFragment detailCommentListFragment;
			if(null != activity){
				// The comment appears in the list immediately, without waiting for the request's
				// callback.
				detailCommentListFragment = (DetailCommentListFragment)((DetailActivity)activity).getCommentListFragment();
				if(null != detailCommentListFragment){
					detailCommentListFragment.showNewComment(content);
				}
				setKeyboardVisible(false);
			}
		}
	}

	private void finishComment(String content) {
		submitComment(content);
		// Offline or without data nothing was sent, so the typed text and reply target are kept.
		if (NetworkMonitor.getNetworkType() == NetStatues.UNAVAILABLE || null == recommendData) {
			return;
		}
		replyTarget = null;
		commentInput.setText("");
		commentInput.setHint(R.string.comment_input_hint);
		showSendButton(false);
		clearInputFocus();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_detail_comment_edit, container, false);
		sendButton = (TextView)rootView.findViewById(R.id.btn_send);
		commentInput = (EditText)rootView.findViewById(R.id.comment_input);
		commentInput.setOnFocusChangeListener(new FocusListener(this));
		sendButton.setOnClickListener(this);
		commentInput.setOnClickListener(this);
		return rootView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 769) {
			if (null == getActivity()) {
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
			} 
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host is a BaseActivity.
		this.activity = (BaseActivity)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Posts DelayedShowKeyboard to run 500 ms after creation.
		new Handler().postDelayed(new DelayedShowKeyboard(this), 500);
	}

	public void setRecommendData(RecommendData data) {
		// Data given before onCreateView is dropped; bindData stores it unconditionally.
		if (null != rootView) {
			recommendData = data;
		}
	}
	

	public void showSendButton(boolean show) {
		sendButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	public boolean isInputActive() {
		return inputActive;
	}

	public void clearInputFocus() {
		commentInput.clearFocus();
		// Once the input is unfocusable, its tap is handled in onClick, which restores
		// focusability before showing the input.
		commentInput.setFocusable(false);
		commentInput.setFocusableInTouchMode(false);
	}

	public void setKeyboardVisible(boolean visible) {
		inputActive = visible;
		if(visible){
			commentInput.requestFocus();
			// The keyboard task is posted to the handler, so it runs after requestFocus on a later
			// main-loop turn.
			handler.post(keyboardRunnable);
		}else{
			handler.removeCallbacks(keyboardRunnable);
			// Needs an attached activity, because getActivity() is dereferenced here.
			InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(null != inputMethodManager){
				inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			}
		}
		
	}
	
	public Boolean isInputEmpty() {
		// True only when no text is typed and the hint is not the reply hint that setReplyTarget
		// writes, so a pending reply counts as non-empty.
		return commentInput.getText().toString().equals("") && !commentInput.getHint().toString().contains("\u56DE\u590D: ");
	}

	public void resetReply() {
		replyTarget = null;
		commentInput.setText("");
		commentInput.setHint(R.string.comment_input_hint);
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		this.activity = null;
	}
	
	public void setInputActive(boolean b) {
		inputActive = b;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		final UserInfo userInfo = LoginChecker.getInstance(getActivity()).getUserInfo();
		switch (id) {
		case R.id.comment_input:
			// clearInputFocus left the input unfocusable; that is restored before the input is
			// shown.
			if (!commentInput.hasFocusable()) {
				commentInput.requestFocus();
				commentInput.setFocusable(true);
				commentInput.setFocusableInTouchMode(true);
			}
			showInput();
			break;
		case R.id.btn_send:
			// Not logged in: the player is paused and login is requested with code 1012; the
			// comment is not sent.
			boolean islogin = LoginChecker.getInstance(this.activity).isLoggedIn();
			if(!islogin){
				if(null != activity){
					((DetailActivity)activity).pausePlayer();
				}
				activity.requestLogin(1012);
				break;
			}
			String content = commentInput.getText().toString();
			// Rejected when empty after StringUtils.trimEnter or longer than 100 characters, e.g.
			// 101; the text stays in the input.
			if (TextUtils.isEmpty(StringUtils.trimEnter(content))) {
				ToastUtil.ToastShort(getActivity(), R.string.comment_empty);
				return;
			} else if (content.length() > 100) {
				ToastUtil.ToastShort(getActivity(), getString(R.string.comment_too_long));
				return;
			}
			finishComment(content);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows data's video: comments written now go to it.
	 */
	public void bindData(RecommendData data) {
		recommendData = data;
	}

	/**
	 * Starts a reply to target's comment: the input names its author and opens.
	 */
	public void setReplyTarget(ReplyTarget target) {
		replyTarget = target;
		// The target is stored even without a view; the hint and input only change once
		// commentInput exists and the target has a user.
		if (target != null && target.getUser() != null && commentInput != null) {
			commentInput.setHint("\u56DE\u590D: " + target.getUser().getNick());
			commentInput.setFocusable(true);
			commentInput.setFocusableInTouchMode(true);
			showInput();
		}
	}
}
