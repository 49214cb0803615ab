/*
 * Shows a screen of tutorial videos. On create it requests a sample-video list, then fills three
 * option thumbnails and a stack of description lines, and it may start one video named by an
 * intent extra. Picking an option sets selectedIndex, borders that thumbnail and sends the
 * option's URL in a validation request. The URL returned to RequestCallback is handed to the
 * player fragment. The fragment calls back through FullScreenCallback to show a play confirmation,
 * set the orientation or switch fullscreen, which hides or restores the rest of the layout. A Home
 * or recent-apps broadcast stops the player and closes the screen.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.android.iqiyi.sdk.http.BaseResult;
import com.android.iqiyi.sdk.http.HttpRequestCallBack;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.request.VideoRequestFactory;
import com.iqiyi.share.controller.net.api.FollowListController;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.model.SampleVideo;
import com.iqiyi.share.model.SampleVideoChild;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.system.NetworkMonitor;
import com.iqiyi.share.ui.fragment.FullScreenCallback;
import com.iqiyi.share.ui.fragment.TutorialVideoPlayerFragment;
import com.iqiyi.share.ui.fragment.dialog.AlertDialogFragment;
import com.iqiyi.share.ui.view.RoundedImageView;
import com.iqiyi.share.ui.view.SquareLayout;
import com.iqiyi.share.ui.view.TutorialCustomHeaderView;

import java.util.ArrayList;
import java.util.List;

public class BrowseTutorialVideoActivity extends BaseActivity implements
		OnClickListener, FullScreenCallback {

	private static final String TAG = BrowseTutorialVideoActivity.class
			.getSimpleName();

	/*
	 * Header
	 */
	private TutorialCustomHeaderView headerView;
	/**
	 * Read from the need_video_camera extra, which defaults to true; it decides whether the header
	 * shows its left button.
	 */
	private boolean needVideoCamera;

	/*
	 * Title
	 */
	private RelativeLayout headerLayout;
	private TextView titleView;
	private RelativeLayout titleContainer;

	/**
	 * One description line per video child, in response order. It stays null until a sample-video
	 * response with at least one child arrives, and refreshContent draws no lines while it is
	 * null.
	 */
	String[] titles;

	/*
	 * Options
	 */
	private RoundedImageView[] thumbnails;

	/**
	 * Zero-based index into videoUrls and thumbnails of the option to play. It is set by option
	 * clicks, or by refreshContent from requestedVideo.
	 */
	private int selectedIndex;

	private SquareLayout firstOption;
	private SquareLayout secondOption;
	public SquareLayout thirdOption;
	private LinearLayout controlsLayout;
	private View footerView;

	/*
	 * Content
	 */
	String videoTitle;
	/**
	 * Value of the paly_video_one extra, or null when the extra is absent. refreshContent compares
	 * it with "1", "2" and "3" and also parses it as a one-based option number.
	 */
	private String requestedVideo;
	/**
	 * Title passed to the player by refreshContent. It stays null unless requestedVideo is "1",
	 * "2" or "3".
	 */
	private String selectedTitle;

	/*
	 * Multimedia
	 */
	private boolean isFullscreen = false;

	/**
	 * Found through the frame_player id. Several methods look it up again when it is null before
	 * using it.
	 */
	TutorialVideoPlayerFragment playerFragment;

	/*
	 * Network
	 */
	private RequestManager requestManager;
	/**
	 * Created by ensureRequests and shared by the sample-video and validation requests, which it
	 * tells apart by request key.
	 */
	private RequestCallback requestCallback;
	/**
	 * Video URLs kept at the same index as their titles and thumbnailUrls entries, appended by the
	 * sample-video response.
	 */
	ArrayList videoUrls = new ArrayList();
	ArrayList thumbnailUrls = new ArrayList();

	/**
	 * Option title string ids, indexed like thumbnails: index 0 is the first option.
	 */
	private int[] optionTitleIds = { R.string.option_first_title,
			R.string.option_second_title, R.string.option_third_title };

	/*
	 * Dialogs
	 */
	private AlertDialogFragment alertDialog;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver homePressReceiver = new HomePressReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_tutorial_video);
		// initViews must run first. registerReceivers calls setListener on the player fragment
		// found there, and the response handled after requestSampleVideo writes into these views.
		initViews();
		registerReceivers();
		requestSampleVideo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		QLog.e(TAG, "----------------onResume");
		// This only warns. The screen still loads and the request is still sent.
		if (NetworkMonitor.isDisconnected()) {
			ToastUtil.ToastLong(this, R.string.connection_error);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (homePressReceiver != null) {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered. Any failure here is logged and not rethrown.
			try {
				unregisterReceiver(homePressReceiver);
			} catch (Exception e) {
				QLog.e(TAG,
						"unregisterReceiver homePressReceiver failure :"
								+ e.getCause());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In fullscreen, Back only returns the player to normal mode. The key is consumed there
		// and not passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isFullscreen) {
			if (playerFragment != null) {
				playerFragment.switchScreenMode(false);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected ComponentName getActivityComponent() {
		return getComponentName();
	}

	/**
	 * Reverses enterFullscreen: it restores the window flags and shows the header, title,
	 * description, controls and footer again.
	 */
	private void exitFullscreen(Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (headerView != null) {
			headerView.setVisibility(View.VISIBLE);
		}
		headerLayout.setVisibility(View.VISIBLE);
		titleContainer.setVisibility(View.VISIBLE);
		controlsLayout.setVisibility(View.VISIBLE);
		footerView.setVisibility(View.VISIBLE);

	}

	private void requestVideoRedirection(String serverPath,
			RequestCallback callback) {
		HttpRequest request = VideoRequestFactory.createRedirectionRequest(serverPath);
		if (requestManager == null) {
			requestManager = new RequestManager(this);
		}
		requestManager.startRequest(
				DataRequestType.DATA_REQUEST_TYPE_VIDEO_REDIRECTION, request,
				callback);
	}

	/**
	 * Gives the selected thumbnail a 2dp border and every other thumbnail none. For example,
	 * selected 1 borders thumbnails[1] only, and an index outside 0..2 clears all borders.
	 */
	private void setSelectedBorder(int selected) {
		for (int i = 0; i < thumbnails.length; i++) {
			thumbnails[i]
					.setBorderWidth(selected == i ? DisplayUtil.dipToPx(
							getApplicationContext(), 2.0F) : 0.0F);
		}
	}

	/**
	 * Sets the fullscreen and no-limits window flags and hides every other part of the layout, so
	 * the player fills the window.
	 */
	private void enterFullscreen(Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		if (headerView != null) {
			headerView.setVisibility(View.GONE);
		}
		headerLayout.setVisibility(View.GONE);
		titleContainer.setVisibility(View.GONE);
		controlsLayout.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	/**
	 * Resets the player's play icon before the error appears as a short toast.
	 */
	private void showError(String error) {
		if (playerFragment != null) {
			playerFragment.resetPlayIcon();
		}
		ToastUtil.ToastShort(BrowseTutorialVideoActivity.this, error);
	}

	/**
	 * The success handler in RequestCallback plays the URL the server returns, not this one. A
	 * null or empty URL sends nothing and shows no error.
	 */
	private void validateVideo(String url) {
		if (url == null || "".equals(url)) {
			return;
		}
		// Makes sure requestCallback is non-null before it is passed below.
		ensureRequests();
		HttpRequest request = VideoRequestFactory
				.createValidationRequest(BrowseTutorialVideoActivity.this, url, "");
		if (requestManager == null) {
			requestManager = new RequestManager(this);
		}
		requestManager.executeRequest(DataRequestType.DATA_REQUEST_TYPE_GET_VIDEO_VALIDATION,
				request, requestCallback);
	}

	private void initViews() {
		/*
		 * Header
		 */
		headerView = (TutorialCustomHeaderView) findViewById(R.id.tutorial_custom_header);

		needVideoCamera = getIntent().getBooleanExtra("need_video_camera",
				true);
		if (needVideoCamera) {
			setupHeader(getString(R.string.title_instructional_video), true);
		} else {
			setupHeader(getString(R.string.title_instructional_video), false);
		}
		// The custom header view stands in for the action bar, so the action bar is hidden.
		getActionBar().hide();

		requestedVideo = getIntent().getStringExtra("paly_video_one");

		// There are exactly three thumbnails. setSelectedBorder and refreshContent use this
		// length, and refreshContent applies URLs only when the response has three children.
		thumbnails = new RoundedImageView[3];
		thumbnails[0] = (RoundedImageView) findViewById(R.id.thumbnail1);
		thumbnails[1] = (RoundedImageView) findViewById(R.id.thumbnail2);
		thumbnails[2] = (RoundedImageView) findViewById(R.id.thumbnail3);

		for (int i = 0; i < thumbnails.length; i++) {
			RoundedImageView theThumb = thumbnails[i];
			theThumb.setDefaultImageResId(R.drawable.camera_placeholder);
			// A null URL keeps the placeholder showing until refreshContent sets real URLs.
			theThumb.setImageUrl(null);
		}
		/*
		 * Title
		 */
		headerLayout = (RelativeLayout) findViewById(R.id.tutorial_header_layout);
		titleView = (TextView) findViewById(R.id.tutorial_title);
		titleContainer = (RelativeLayout) findViewById(R.id.video_description_layout);

		/*
		 * Options
		 */

		firstOption = (SquareLayout) findViewById(R.id.option_one);
		firstOption.setOnClickListener(this);
		secondOption = (SquareLayout) findViewById(R.id.option_two);
		secondOption.setOnClickListener(this);
		thirdOption = (SquareLayout) findViewById(R.id.option_three);
		thirdOption.setOnClickListener(this);

		controlsLayout = (LinearLayout) findViewById(R.id.tutorial_controls_layout);

		footerView = findViewById(R.id.tutorial_footer);

		/*
		 * Player
		 */
		if (playerFragment == null) {
			playerFragment = (TutorialVideoPlayerFragment) getSupportFragmentManager()
					.findFragmentById(R.id.frame_player);
		}
	}

	/**
	 * Opens the settings screen and stops the player; this screen itself is not finished.
	 */
	final void openSettings() {
		Intent openSettings = ActivityNavigator.getSettingsIntent(getApplicationContext(),
				true);
		startActivity(openSettings);
		if (playerFragment != null) {
			playerFragment.stopPlayer();
		}
	}

	/**
	 * ACTION_CLOSE_SYSTEM_DIALOGS arrives with a reason extra when Home or recent apps is pressed.
	 * This method also makes this activity the player's FullScreenCallback.
	 */
	private void registerReceivers() {
		IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homePressReceiver, homeFilter);

		playerFragment.setListener(this);
	}

	/**
	 * The response comes back to RequestCallback under a key that starts with the
	 * DATA_REQUEST_TYPE_SAMPLE_VIDEO name.
	 */
	private void requestSampleVideo() {
		ensureRequests();
		HttpRequest request = FollowListController.createSampleVideoRequest(this);
		requestManager.startRequest(
				DataRequestType.DATA_REQUEST_TYPE_SAMPLE_VIDEO, request,
				requestCallback);
	}

	private void ensureRequests() {
		if (requestManager == null) {
			requestManager = new RequestManager(this);
		}
		if (requestCallback == null) {
			requestCallback = new RequestCallback(this);
		}
	}

	/**
	 * Runs after the sample-video response. It writes the description lines, sets thumbnail URLs,
	 * marks the requested option, and plays it when requestedVideo names one.
	 */
	final void refreshContent() {
		/*
		 * Title
		 */
		if (titles != null && titles.length > 0) {
			titleView.setText(videoTitle);
			// Old lines are removed first, so a repeated call does not stack duplicates.
			titleContainer.removeAllViews();
			for (int i = 0; i < titles.length; i++) {
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				titleParams.topMargin = 10;
				titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				TextView title = new TextView(BrowseTutorialVideoActivity.this);
				// Ids start at 1, so each line has a distinct positive id for the BELOW rule. With
				// three titles the ids are 1, 2 and 3, and the line with id 2 sits below the line
				// with id 1.
				title.setId(i + 1);
				title.setTextColor(this.getResources().getColor(
						R.color.tutorial_description_text));
				title.setTextSize(13.0F);
				title.setText(titles[i]);
				if (i > 0) {
					titleParams.addRule(RelativeLayout.BELOW, titleContainer
							.getChildAt(i - 1).getId());
				}
				titleContainer.addView(title, titleParams);
			}
		}

		/*
		 * Thumbnails
		 */

		if (thumbnailUrls != null && thumbnailUrls.size() == thumbnails.length) {
			for (int i = 0; i < thumbnails.length; i++) {
				String theUrl = (String) thumbnailUrls.get(i);
				thumbnails[i].setImageUrl(theUrl);
			}
		}
		// Any value other than "1", "2" or "3" leaves the borders and selectedTitle unchanged.
		if (requestedVideo != null && !"".equals(requestedVideo)) {
			if ("1".equals(requestedVideo)) {
				setSelectedBorder(0);
				selectedTitle = getString(optionTitleIds[0]);
			}
			if ("2".equals(requestedVideo)) {
				setSelectedBorder(1);
				selectedTitle = getString(optionTitleIds[1]);
			}
			if ("3".equals(requestedVideo)) {
				setSelectedBorder(2);
				selectedTitle = getString(optionTitleIds[2]);
			}
		}
		if (playerFragment == null) {
			playerFragment = (TutorialVideoPlayerFragment) getSupportFragmentManager()
					.findFragmentById(R.id.frame_player);
		}

		// setTitle receives null when no option was requested.
		playerFragment.setTitle(selectedTitle);

		if (requestedVideo != null) {
			// requestedVideo is read as a decimal number. For example, "2" gives position 1,
			// which selects the second option. "0", a negative value or a non-number plays nothing.
			int position;
			try {
				position = Integer.parseInt(requestedVideo);
			} catch (NumberFormatException e) {
				position = 0;
			}
			position--;
			if (position >= 0) {
				selectedIndex = position;
				playSelectedVideo();
			}
		}
	}

	final void playSelectedVideo() {
		if (playerFragment == null) {
			playerFragment = (TutorialVideoPlayerFragment) getSupportFragmentManager()
					.findFragmentById(R.id.frame_player);
		}
		// If videoUrls is not filled yet, or holds fewer URLs than the option index needs, a
		// connection error is shown instead.
		if (videoUrls != null && selectedIndex < videoUrls.size()) {
			// selectedIndex is below videoUrls.size() here. URLs are stored in the same order as
			// the options.
			String playUrl = (String) videoUrls.get(selectedIndex);
			validateVideo(playUrl);
		} else {
			showError(getString(R.string.connection_error));
		}

	}

	/**
	 * Builds the fullscreen confirmation dialog. Any earlier dialog under the same tag is removed
	 * in the same transaction so only one shows, and the transaction is added to the back stack.
	 */
	private void showPlayDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("alert_dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		alertDialog = new AlertDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("key_hide_title", true);
		alertDialog.setArguments(bundle);
		alertDialog
				.setMessage(getResources().getString(R.string.play_fullscreen));
		alertDialog.setNegativeButton("取消", new CancelClickListener(this));
		alertDialog.setPositiveButton("播放", new PlayClickListener(this));
		if (!alertDialog.isAdded()) {
			alertDialog.show(ft, "alert_dialog");
		}
	}

	/**
	 * Only a visible dialog is dismissed. A dialog that is not visible stays referenced by
	 * alertDialog.
	 */
	final void dismissPlayDialog() {
		if (alertDialog != null && alertDialog.isVisible()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	// ------- Listener implementation ------- //

	@Override
	public void showPlayConfirm() {
		// The player fragment calls this, and the dialog asks first instead of switching straight
		// to fullscreen.
		showPlayDialog();
	}

	@Override
	public void requestOrientation(int orientation) {
		// Passes the player's requested orientation straight to the activity.
		setRequestedOrientation(orientation);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		QLog.d(TAG, "click id is " + viewId);

		// Each option sets the player title, selectedIndex and border before playSelectedVideo
		// reads selectedIndex.
		switch (viewId) {
		case R.id.option_one: {
			playerFragment.setTitle(getString(R.string.option_first_title));
			selectedIndex = 0;
			setSelectedBorder(selectedIndex);
			playSelectedVideo();
			break;
		}
		case R.id.option_two: {
			playerFragment.setTitle(getString(R.string.option_second_title));
			selectedIndex = 1;
			setSelectedBorder(selectedIndex);
			playSelectedVideo();
			break;
		}
		case R.id.option_three: {
			playerFragment.setTitle(getString(R.string.option_third_title));
			selectedIndex = 2;
			setSelectedBorder(selectedIndex);
			playSelectedVideo();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onFullScreenChanged(boolean fullscreen, int orientation) {
		// isFullscreen is kept here so that onKeyDown knows whether Back should leave fullscreen.
		// The player resumes after a delay once the window and layout have changed.
		Window window = getWindow();
		if (!fullscreen) {
			isFullscreen = false;
			exitFullscreen(window);
		} else {
			isFullscreen = true;
			enterFullscreen(window);
		}
		if (playerFragment != null) {
			playerFragment.resumeAfterDelay();
		}
	}

	@Override
	public void onDownloadUrl(String localPath, boolean isLandscape) {

	}

	/**
	 * @param title
	 *            Titulo del activity
	 */
	protected void setupHeader(String title, boolean showLeft) {
		this.headerView.setHeader(title,
				this.getResources().getColor(R.color.blue_text), showLeft);

		// The right button closes this screen, and the left button reopens it through
		// LeftClickListener.
		View rightButton = headerView.getRightView();
		rightButton.setOnClickListener(new RightClickListener(
				BrowseTutorialVideoActivity.this));

		View leftButton = headerView.getLeftView();
		leftButton.setOnClickListener(new LeftClickListener(
				BrowseTutorialVideoActivity.this));
	}

	/**
	 * Acts when the close-system-dialogs broadcast gives reason homekey (case-insensitive) or
	 * recentapps (exact match). For either, it stops the player and then finishes the activity;
	 * any other reason, or none, is ignored.
	 */
	private class HomePressReceiver extends BroadcastReceiver {

		private Activity activity;

		public HomePressReceiver(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			if (reason != null) {
				// home key
				if (reason.equalsIgnoreCase("homekey")) {
					if (playerFragment != null) {
						playerFragment.stopPlayer();
					}
					activity.finish();
				} else if (reason.equals("recentapps")) {
					// long home key
					if (playerFragment != null) {
						playerFragment.stopPlayer();
					}
					activity.finish();
				}
			}

		}

	}

	/**
	 * Receives both request types and routes each result to the matching screen update.
	 */
	private class RequestCallback implements HttpRequestCallBack {

		private Activity activity;

		public RequestCallback(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(BaseResult result) {

			QLog.w(
					TAG,
					"Request failed: " + result.getErrorCode() + " - "
							+ result.getResultObject());
			// A failure of either request shows the result's display message and resets the play
			// icon.
			showError(result.getErrorDesplayMessage());
		}

		@Override
		public void onFinalResponse(BaseResult result) {
			QLog.v(TAG, "Request: " + result.getRequestKey());

			catchVideoResponse(result);
		}

		private void catchVideoResponse(BaseResult result) {
			QLog.d(TAG, "triggerd:" + (result.getResponse() instanceof String)
					+ "");
			// Request keys begin with the request type's enum name, so a prefix match tells which
			// request finished.
			if (result.getRequestKey().startsWith(
					DataRequestType.DATA_REQUEST_TYPE_SAMPLE_VIDEO.name())) {
				if (result.getErrorType() == BaseResult.ERROR_TYPE_SUCESS) {
					SampleVideo resultInfo = (SampleVideo) result.getResultObject();
					videoTitle = resultInfo.getDesc();
					QLog.d(TAG,
							"Description : " + videoTitle + "," + resultInfo);

					List<SampleVideoChild> tmpVideos = (List<SampleVideoChild>) resultInfo
							.getVideoChildren();

					// An empty or missing child list leaves titles null and the URL lists
					// unchanged, but refreshContent still runs.
					if (tmpVideos != null && tmpVideos.size() > 0) {
						titles = new String[tmpVideos.size()];
						for (int i = 0; i < tmpVideos.size(); i++) {
							SampleVideoChild videoItem = tmpVideos
									.get(i);
							titles[i] = videoItem.getDesc();
							// Each child adds one entry to both lists, at the same index as its
							// title.
							videoUrls.add(videoItem.getVideoUrl());
							thumbnailUrls.add(videoItem.getImgUrl());
						}
					}
					refreshContent();
				} else {
					showError(getString(R.string.connection_error));
				}
				return;
			}
			if (result.getRequestKey().startsWith(
					DataRequestType.DATA_REQUEST_TYPE_GET_VIDEO_VALIDATION.name())) {
				if (result.getErrorType() == BaseResult.ERROR_TYPE_SUCESS) {
					// The string form of the result object is the URL the player is started with.
					String videoUrl = result.getResultObject().toString();
					playerFragment.startPlayer(videoUrl);
				} else {
					playerFragment.resetPlayIcon();
					showError(getString(R.string.connection_error));
				}
			}
		}
	}

	/**
	 * Closes this screen.
	 */
	private class RightClickListener implements OnClickListener {
		private Activity activity;

		public RightClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * activity is this activity, so this starts a new instance of the same class. It then stops
	 * the player and finishes the current instance.
	 */
	private class LeftClickListener implements OnClickListener {

		private Activity activity;

		public LeftClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent openIntent = new Intent(BrowseTutorialVideoActivity.this,
					activity.getClass());
			startActivity(openIntent);
			if (playerFragment != null) {
				playerFragment.stopPlayer();
			}
			BrowseTutorialVideoActivity.this.finish();
		}
	}

	/**
	 * Positive dialog button: asks the player to go fullscreen, then dismisses the dialog.
	 */
	private class PlayClickListener implements OnClickListener {

		private Activity activity;

		public PlayClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switchScreenMode(true);
			dismissPlayDialog();
		}

		/**
		 * switch screen mode.
		 */
		protected void switchScreenMode(boolean fullscreen) {
			if (playerFragment != null) {
				playerFragment.switchScreenMode(fullscreen);
			}
		}
	}

	/**
	 * Negative dialog button: only dismisses the dialog.
	 */
	private class CancelClickListener implements OnClickListener {

		private Activity activity;

		public CancelClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			dismissPlayDialog();
		}
	}
}
