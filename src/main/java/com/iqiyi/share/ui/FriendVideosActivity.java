/*
 * Drives a friend video feed page that is marked deprecated. It adds a HomeListFragment wired to
 * homeListHandler and sets up a comment input panel with a send button. It creates a
 * CommentController on the first showComment call. Comment drafts are kept per video id so they
 * can be saved, read back or removed. The action bar button opens a dialog with two camera-model
 * choices, and the delete dialog offers one item. onActivityResult routes results by request code
 * to the preview or capture-share screens, to the list fragment, to share toasts, and finally to
 * the comment controller.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.comment.CommentController;
import com.iqiyi.share.controller.comment.OnCommentReplyListener;
import com.iqiyi.share.controller.comment.OnCommentSubmitListener;
import com.iqiyi.share.model.AlbumInfo;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.ui.adapter.FeedVideoAdapter;
import com.iqiyi.share.ui.adapter.FriendListAdapter;
import com.iqiyi.share.ui.adapter.wrapper.HeaderAdapter;
import com.iqiyi.share.ui.fragment.HomeListFragment;
import com.iqiyi.share.ui.fragment.dialog.DialogTags;
import com.iqiyi.share.ui.fragment.dialog.ItemSelectDialog;
import com.iqiyi.share.ui.view.AlbumRightView;
import com.iqiyi.share.ui.view.CustomActionView;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友视频列表页面
 * 
 * @deprecated 本页面已被弃用。
 */
@Deprecated
public class FriendVideosActivity extends BaseActivity {

	private static final String TAG = FriendVideosActivity.class
			.getSimpleName();

	/**
	 * Starts at -1 until set elsewhere. saveUnsentComment autoboxes it as the map key, so a draft
	 * saved before any video is chosen is filed under -1.
	 */
	int currentVideoId = -1;
	AlbumInfo currentVideo = null;

	RelativeLayout commentPanel;
	EditText commentInput;

	private RelativeLayout inputContainer;
	private TextView sendButton;

	private ItemSelectDialog optionsDialog;

	// 未发送评论，保存到Map中.
	// Map的Key是视频ID, Value是评论字符串
	private Map unsentComments;

	/**
	 * Null until the first showComment call; onActivityResult checks for null before forwarding
	 * results.
	 */
	CommentController commentController;

	Handler homeListHandler = new HomeListHandler(this);

	/**
	 * Posted through homeListHandler, so that toggleKeyboard(false) can cancel a show that has not
	 * run yet.
	 */
	private Runnable showKeyboardTask = new ShowKeyboardTask(this);

	private OnCommentSubmitListener commentSubmitListener = new VideoCommentSubmitListener(this);

	private OnCommentReplyListener commentReplyListener = new VideoCommentReplyListener(this);

	// --------------------------------------------------------------------
	// APIs to Handle unsent comments
	// --------------------------------------------------------------------
	String getUnsentComment(Integer videoId) {
		// The map is created lazily by saveUnsentComment, so this returns null before any save and
		// also for a video that has no draft.
		if (null != this.unsentComments) {
			return (String) this.unsentComments.get(videoId);
		} else {
			return null;
		}
	}

	/**
	 * Sends the chosen video URI as the intent data, with post_video set to false and a fixed
	 * preview_mv_from extra.
	 */
	private void openCameraPreview(Uri videoUri) {
		Intent intent = new Intent(FriendVideosActivity.this,
				PreviewActivityNew.class);
		intent.putExtra("preview_mv_from", 17);

		intent.setData(videoUri);
		intent.putExtra("post_video", false);
		startActivity(intent);
	}

	private void openCaptureShare(Uri videoUri) {
		Intent intent = new Intent(FriendVideosActivity.this,
				CaptureShareActivity.class);
		intent.setData(videoUri);
		intent.putExtra("post_video", false);
		startActivity(intent);
	}

	/**
	 * Removing an id that has no draft leaves the map unchanged, and a null map is skipped.
	 */
	void removeUnsentComment(Integer videoId) {
		if (null != this.unsentComments) {
			try {
				this.unsentComments.remove(videoId);
			} catch (UnsupportedOperationException e) {
				QLog.e(TAG, "删除未发评论失败");
			}
		}
	}

	/**
	 * Showing is deferred through the handler, so it runs after the current message. Hiding first
	 * drops any pending show, so a queued show cannot reopen the keyboard after the hide.
	 */
	void toggleKeyboard(boolean show) {
		if (show) {
			this.homeListHandler.post(this.showKeyboardTask);
		} else {
			this.homeListHandler.removeCallbacks(this.showKeyboardTask);

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getSystemService may return null, and the check skips the hide in that case.
			if (imm != null) {
				imm.hideSoftInputFromWindow(this.commentInput.getWindowToken(),
						0);
			}
		}
	}

	/**
	 * Holds one draft per video. For example, a second save for video 7 replaces the first, and an
	 * empty input is stored as "" rather than removed.
	 */
	final void saveUnsentComment() {
		if (null == this.unsentComments) {
			this.unsentComments = new HashMap();
		}

		this.unsentComments.put(this.currentVideoId, this.commentInput
				.getText().toString());

		QLog.p("记录未发送的评论, curVideoId = " + this.currentVideoId
				+ ", Text = " + this.commentInput.getText().toString()
				+ ", commentMapListSize = " + this.unsentComments.size());
	}

	// --------------------------------------------------------------------
	// UI Operation APIs
	// --------------------------------------------------------------------
	private void initViews() {
		this.setupActionBar(this.getString(R.string.friend_url_title));

		// The list fragment is added in its own transaction. commit is asynchronous, but the views
		// looked up below belong to the activity layout, not the fragment.
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

		HomeListFragment homeFragment = new HomeListFragment();
		homeFragment.setHandler(this.homeListHandler);
		ft.add(R.id.fragment_list, homeFragment, "homeList");

		ft.commit();

		this.commentPanel = (RelativeLayout) this
				.findViewById(R.id.comment_panel_container);

		this.inputContainer = (RelativeLayout) this.findViewById(R.id.input);

		this.inputContainer.addOnLayoutChangeListener(new InputLayoutChangeListener(this));

		this.commentInput = (EditText) this.findViewById(R.id.comment);

		this.sendButton = (TextView) this.findViewById(R.id.send);
		this.sendButton.setOnClickListener(new SendCommentClickListener(this));
	}

	final void showVideoOptions() {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

		// Any earlier dialog under DialogTags.TAG is removed in the same transaction, so only one
		// options dialog is shown. addToBackStack lets Back undo the dialog.
		Fragment prev = this.getSupportFragmentManager().findFragmentByTag(
				DialogTags.TAG);
		if (prev != null) {
			ft.remove(prev);
		}

		ft.addToBackStack(null);

		this.optionsDialog = new ItemSelectDialog();
		// Each item's number is passed back with the choice to CameraModelSelectListener.
		this.optionsDialog.addItem(
				this.getString(R.string.camera_model_standard),
				515);
		this.optionsDialog
				.addItem(this.getString(R.string.camera_model_advanced),
						516);

		this.optionsDialog.setListener(new CameraModelSelectListener(this));

		this.optionsDialog.show(ft, DialogTags.TAG);
	}

	final void dismissVideoOptions() {
		// A dialog that is no longer visible is not dismissed, and its reference is kept.
		if (null != this.optionsDialog && this.optionsDialog.isVisible()) {
			this.optionsDialog.dismiss();
			this.optionsDialog = null;
		}
	}

	final void pickVideo() {
		// Uses the application context and request code 3001, whose result onActivityResult turns
		// into a preview or capture-share launch. captureVideo starts the same kind of intent
		// without asking for a result.
		Intent intentPickLocalVideo = IntentFactory
				.createCaptureIntent(this
						.getApplicationContext());
		startActivityForResult(intentPickLocalVideo,
				3001);
	}

	final void captureVideo() {
		Intent intentCapturePhotoFromDevice = IntentFactory
				.createCaptureIntent(this);
		startActivity(intentCapturePhotoFromDevice);
	}

	@Override
	protected ActionBar setupActionBar(String title) {
		ActionBar actionBar = super.createActionBar(
				this.getString(R.string.action_back), title);

		CustomActionView customView = (CustomActionView) actionBar
				.getCustomView();

		AlbumRightView rightView = new AlbumRightView(this);
		rightView.getButton().setText(R.string.add_video);
		rightView.getButton().setOnClickListener(new AddVideoClickListener(this));

		customView.setRightView(rightView);

		return actionBar;
	}

	@Override
	protected ComponentName getActivityComponent() {
		return this.getComponentName();
	}

	// --------------------------------------------------------------------
	// APIs to Handle Comments
	// --------------------------------------------------------------------
	public void showComment(AlbumInfo videoInfo, String text) {
		// The controller is built once and bound to inputContainer with both listeners. Later
		// calls only reset its video and text before showing it.
		if (null == this.commentController) {
			this.commentController = new CommentController(this,
					this.inputContainer);
			this.commentController.setOnCommentSubmitListener(this.commentSubmitListener);
			this.commentController.setOnCommentReplyListener(this.commentReplyListener);
		}

		this.commentController.setVideo(videoInfo);
		this.commentController.setText(text);
		this.commentController.show();
	}

	// --------------------------------------------------------------------
	// APIs to Handle Delete Dialog
	// --------------------------------------------------------------------
	public void showDeleteOptions() {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

		Fragment prev = this.getSupportFragmentManager().findFragmentByTag(
				DialogTags.TAG);
		if (prev != null) {
			ft.remove(prev);
		}

		ft.addToBackStack(null);

		this.optionsDialog = new ItemSelectDialog();
		this.optionsDialog.addItem(this.getString(R.string.delete_menu_item),
				517);
		this.optionsDialog.setListener(new DeleteOptionSelectListener(this));

		this.optionsDialog.show(ft, DialogTags.TAG);
	}

	// --------------------------------------------------------------------
	// Life Cycle of Activity
	// --------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Within RESULT_OK, 3001 opens a screen for the returned URI and 1001 is passed to the
		// "homeList" fragment if it is present. Other codes fall through to the checks below.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 3001) {
				if (null != data && null != data.getData()) {
					Uri videoUri = data.getData();

					String model = data
							.getStringExtra("extra_camera_model");
					// Calling equals on the literal is null-safe, so a missing extra_camera_model
					// opens capture-share.
					if ("camera_model_standard"
							.equals(model)) {
						this.openCameraPreview(videoUri);
					} else {
						this.openCaptureShare(videoUri);
					}
				}
			} else if (requestCode == 1001) {
				HomeListFragment f = (HomeListFragment) this
						.getSupportFragmentManager().findFragmentByTag("homeList");

				if (null != f) {
					f.onActivityResult(requestCode, resultCode, data);
				}
			}
		}

		// Checked outside the RESULT_OK block, because the failure code 513 also needs a toast.
		if (requestCode == 769) {
			if (resultCode == Activity.RESULT_OK) {
				ToastUtil.ToastShort(this, R.string.share_success);
			} else if (resultCode == 513) {
				ToastUtil.ToastShort(this, R.string.share_fail);
			}
		}

		// Every result with non-null data reaches the controller, including results already
		// handled above.
		if (null != this.commentController && null != data) {
			this.commentController.getResultHandler()
					.handleActivityResult(requestCode, resultCode,
							data);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QLog.getTraceInfo();

		this.setContentView(R.layout.activity_album);

		this.initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Any visible options dialog is dismissed after the base class's onDestroy.
		this.dismissVideoOptions();
	}

	@Override
	protected void onPause() {
		super.onPause();
		FragmentManager fm = this.getSupportFragmentManager();

		// The adapter may be a HeaderAdapter wrapping the FeedVideoAdapter, and it is unwrapped
		// before pausing. Otherwise it is cast directly to FeedVideoAdapter.
		if (fm.findFragmentById(R.id.fragment_list) != null) {
			HomeListFragment f = (HomeListFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.fragment_list);

			FriendListAdapter adapter = f.getAdapter();

			if (adapter instanceof HeaderAdapter) {
				FeedVideoAdapter videoAdapter = (FeedVideoAdapter) ((HeaderAdapter) adapter)
						.getWrappedAdapter();
				videoAdapter.pause();
			} else {
				FeedVideoAdapter videoAdapter = (FeedVideoAdapter) f.getAdapter();
				videoAdapter.pause();
			}
		}
	}

}
