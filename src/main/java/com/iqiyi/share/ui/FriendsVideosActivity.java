/*
 * Shows a fragment's list of cloud videos under a title bar whose right button, which opens the
 * friends screen, is visible only while a user is logged in. The activity registers with the
 * unread-count and login observables in onCreate and removes itself in onDestroy, and their
 * callbacks update the title bar. A single share popup is placed beside a list item's share
 * button, scrolling the fragment's list so it fits, and that button stays disabled until shortly
 * after the popup closes. A long-click dialog offers delete and a public/private toggle, and each
 * choice sends a request and updates the adapter in place; deletes also rewrite the per-user cache
 * file.
 */
package com.iqiyi.share.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.UnReadMessageCountObserver;
import com.iqiyi.share.controller.observer.UserLoginObserver;
import com.iqiyi.share.controller.observer.observable.UnReadMessageCountObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.CloudVideoList;
import com.iqiyi.share.model.CloudVideoModel;
import com.iqiyi.share.model.UnReadMessageCount;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.ui.adapter.CloudVideoAdapter;
import com.iqiyi.share.ui.fragment.FriendsVideosFragment;
import com.iqiyi.share.ui.view.AbsFrameLayout;
import com.iqiyi.share.ui.view.CustomDialog;
import com.iqiyi.share.ui.view.LinearListView;
import com.iqiyi.share.ui.view.SharePopView;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.VideoUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendsVideosActivity extends FragmentActivity implements
		UnReadMessageCountObserver, UserLoginObserver {
	private TitleBar titlBar;
	private String title = "朋友圈";
	private PopupWindow sharePop;
	private SharePopView shareView;
	public static final String KEY_EXTRA_VIDEO = "key_extra_video";
	private static final int MSG_IMAGE_BTN_ENABLE = 201;
	/**
	 * Item whose share button the popup currently belongs to; set in showPopView and read by the
	 * handler to re-enable that button.
	 */
	private CloudVideoAdapter.VideoViewHolder holder;
	public static final int SHOW_DIALOG_VIDEO_LONG_CLICK = 306;

	private String delete_video;
	private String public_video;
	private String private_video;
	private String cancel;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_IMAGE_BTN_ENABLE:
				// Null until the popup has been shown once.
				if(holder != null)
				holder.share.setEnabled(true);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendvideos);
		initViews();
		// Registrations on these singletons are undone in onDestroy; otherwise they would keep
		// calling back into a destroyed activity.
		UnReadMessageCountObservable.getInstance().registerObserver(this);
		UserLoginObservable.getInstance().registerObserver(this);
		initPopView();
		initListeners();
	}

	private void initViews() {
		titlBar = (TitleBar) findViewById(R.id.titlebar);
		changTitleBarStatus();
	}

	private void initListeners() {
		titlBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titlBar.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendsVideosActivity.this,
						MyFriendsActiviy.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads the current login and unread state straight from the observables, so the title bar is
	 * correct before any update callback arrives.
	 */
	private void changTitleBarStatus() {
		boolean isLogin = UserLoginObservable.getInstance().getData() != null
				&& UserLoginObservable.getInstance().getData().isLogin() ? true
				: false;
		titlBar.setTitleView(title, R.drawable.btn_titlebar_capture,
				R.drawable.btn_titlebar_friend);
		if (isLogin) {
			titlBar.getRightButton().setVisibility(View.VISIBLE);
			UnReadMessageCount count = UnReadMessageCountObservable
					.getInstance().getData();
			if (count != null) {
				titlBar.setFriendNewCount(count.getFriendsMessageCount());
			}
		} else {
			titlBar.getRightButton().setVisibility(View.GONE);
		}
	}

	private void initPopView() {
		shareView = new SharePopView(this);
		sharePop = new PopupWindow(shareView, shareView.getViewWidth(),
				shareView.getViewHeight());
		sharePop.setOutsideTouchable(true);
		// PopupWindow needs a background for the outside-touch setting above to dismiss it.
		sharePop.setBackgroundDrawable(new BitmapDrawable());
		sharePop.setAnimationStyle(R.style.PopupAnimation);
		sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The button is re-enabled 50 ms after dismissal rather than at once, so the touch
				// that dismissed the popup is not also taken as a new tap on the button.
				handler.sendEmptyMessageDelayed(MSG_IMAGE_BTN_ENABLE, 50);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UnReadMessageCountObservable.getInstance().removeObserver(this);
		UserLoginObservable.getInstance().removeObserver(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup and consumes the key; only otherwise does the default
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && sharePop.isShowing()) {
			sharePop.dismiss();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Toggles the popup; parent must be the list item view whose tag is a VideoViewHolder and an
	 * ancestor of its share button.
	 */
	public void showPopView(View parent) {
		if (sharePop.isShowing()) {
			sharePop.dismiss();
		} else {
			holder = (CloudVideoAdapter.VideoViewHolder) parent.getTag();
			shareView.setCloudeVideoModel(holder.model, sharePop);
			int offset = 0;
			View v = holder.share;
			// The loop also adds parent's own top, so offset ends up as the button's top in the
			// coordinates of the list that holds the item.
			offset = holder.share.getTop();
			// sum the tops up to the list item to get the share button's position inside it
			while (!v.equals(parent)) {
				v = (View) v.getParent();
				offset = offset + v.getTop();
			}
			FriendsVideosFragment fragment = (FriendsVideosFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment);
			// A negative offset means the button sits above the list's top edge; scroll up until
			// the popup's top lands 5dp inside the list. Example: offset -30, button 40px, popup
			// 100px, 5dp = 10px gives -30 + 20 - 50 - 10 = -70.
			if (offset < 0) {
				offset = offset + holder.share.getHeight() / 2
						- shareView.getViewHeight() / 2
						- DisplayUtil.dipToPx(5);
				fragment.getListView().smoothScrollBy(offset, 500);
			} else {
				// Here offset becomes the popup's bottom edge, centred on the button; if that
				// passes the list's height, scroll down by the overflow plus 5dp. Example: 700 +
				// 20 + 50 = 770 against a 750px list scrolls 30px with 5dp = 10px.
				offset = offset + holder.share.getHeight() / 2
						+ shareView.getViewHeight() / 2;
				if (offset > fragment.getListView().getHeight()) {
					offset = offset - fragment.getListView().getHeight()
							+ DisplayUtil.dipToPx(5);
					fragment.getListView().smoothScrollBy(offset, 500);
				}
			}
			shareView.setIconBackground();
			// The x shift puts the popup left of the button. The y shift, with popup height 100px
			// and 40dp = 80px, is -(100 - 10) = -90, which centres the popup on an 80px-tall
			// button.
			sharePop.showAsDropDown(holder.share, -shareView.getViewWidth(),
					-(shareView.getViewHeight() - (shareView.getViewHeight() - DisplayUtil
							.dipToPx(40)) / 2));
			// Stays disabled while the popup is open; the dismiss listener re-enables it via the
			// handler.
			holder.share.setEnabled(false);
		}
	}

	@Override
	public void updatedUnReadMessageCount(UnReadMessageCount count) {
		if (count != null) {
			titlBar.setFriendNewCount(count.getFriendsMessageCount());
		}
	}

	@Override
	public void updateUserLogin(UserLoginModel mUserLoginModel) {
		if (mUserLoginModel != null) {
			if (!mUserLoginModel.isLogin()) {
				titlBar.hideFriendNewCount();
				titlBar.getRightButton().setVisibility(View.GONE);
			} else {
				titlBar.getRightButton().setVisibility(View.VISIBLE);
			}
		}
	}

	public void goTop() {
		FriendsVideosFragment fragment = (FriendsVideosFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment);
		fragment.goTop();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		CustomDialog dialog = null;
		switch (id) {
		case SHOW_DIALOG_VIDEO_LONG_CLICK: {
			delete_video = getResources().getString(R.string.delete_video);
			public_video = getResources().getString(R.string.public_video);
			private_video = getResources().getString(R.string.private_video);
			cancel = getResources().getString(R.string.cancel);
			final CloudVideoModel video = (CloudVideoModel) args
					.getSerializable(KEY_EXTRA_VIDEO);
			UserLoginModel userLoginModel = UserLoginObservable.getInstance()
					.getData();
			final String[] ss;
			// A logged-in user with a published video gets a visibility toggle plus delete. "3" is
			// the status setVideoPrivate writes, so a video in that state is offered public; any
			// other state is offered private.
			if (userLoginModel != null && userLoginModel.isLogin()
					&& video.getFileStatus() == Tools.VIDEO_STATUS_PUBLISHED) {
				if (video.getOpenStatus().equals("3")) {
					ss = new String[] { public_video, delete_video };
				} else {
					ss = new String[] { private_video, delete_video };
				}
			} else {
				ss = new String[] { delete_video };
			}
			dialog = new CustomDialog.Builder(this).setTitle("选项")
					.setItems(ss, new LinearListView.OnLinearListViewClickListener() {
						@Override
						public void onClick(View v, int which) {
							// Items are matched by their label text, so the three labels must
							// differ.
							if (ss[which].equals(delete_video)) {
								deleteVideo(video);
							} else if (ss[which].equals(public_video)) {
								setVideoPublic(video);
							} else if (ss[which].equals(private_video)) {
								setVideoPrivate(video);
							}
							// Managed dialogs are cached by the activity, so removing it makes the
							// next showDialog build a fresh one with the new video.
							removeDialog(SHOW_DIALOG_VIDEO_LONG_CLICK);
						}
					}).setNegativeButton(cancel, null).setCancelable(true)
					.create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					removeDialog(SHOW_DIALOG_VIDEO_LONG_CLICK);
				}
			});
			dialog.setCanceledOnTouchOutside(true);
		}
			break;

		default:
			break;
		}
		return dialog;
	}

	private void deleteVideo(CloudVideoModel video) {
		// The token stays null when no user is logged in, and the request is still sent.
		String access_token = null;
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance()
				.getData();
		if (mUserLoginModel != null && mUserLoginModel.isLogin()) {
			access_token = mUserLoginModel.getBaseUserInfoModel()
					.getAccessToken();
		}
		HttpDataParam httpParam = DataRequest.deleteVideo(access_token,
				video.getFildId());
		// The request is sent with a null callback, and the video is removed from the local list
		// right away, whatever the server later answers.
		TaskManager.startDataRequest(httpParam, null);

		FriendsVideosFragment fragment = (FriendsVideosFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment);
		CloudVideoAdapter adapter = (CloudVideoAdapter) fragment.getAdapter();
		adapter.getVideoData().remove((video));
		adapter.updateData();
		adapter.notifyDataSetChanged();
		// With items left, the list state and its end-of-list footer are shown; with none, the
		// empty state is shown.
		if (adapter.getCount() > 0) {
			fragment.showState(AbsFrameLayout.State.STATE_LIST);
			fragment.showLayoutEndState(adapter.getCount(), false,
					adapter.isHasMore(), null);
		} else {
			fragment.showState(AbsFrameLayout.State.STATE_EMPTY);
		}

		if (adapter != null) {
			updataCache(adapter);
		}
	}

	/**
	 * Rewrites only an existing cache file for the logged-in user, from the adapter's current
	 * list; an empty list deletes the file instead.
	 */
	private void updataCache(CloudVideoAdapter adapter) {
		UserLoginModel userLoginModel = UserLoginObservable.getInstance()
				.getData();
		if (userLoginModel != null && userLoginModel.isLogin()) {
			String filePath = Tools.getCloudVideosPath(userLoginModel
					.getBaseUserInfoModel().getUid());
			if (FileUtil.exists(filePath)) {
				CloudVideoList cache = (CloudVideoList) FileUtil
						.readSerObjectFromFile(filePath);
				List<CloudVideoModel> newList = adapter.getVideoData();
				if (newList != null && newList.size() != 0) {
					// only the first 20 videos are kept in the cache
					if (newList.size() > 20) {
						newList = newList.subList(0,
								20);
						// A subList is only a view of the adapter's list and not Serializable, so
						// it is copied before being written to the file.
						ArrayList<CloudVideoModel> arrayList = new ArrayList<CloudVideoModel>(
								newList);
						cache.setCloudVideoList(arrayList);
					} else {
						cache.setCloudVideoList(newList);
					}
					FileUtil.writeSerObjectToFile(cache, filePath);
				} else {
					FileUtil.deleteFile(filePath);
				}
			}
		}
	}
	
	/**
	 * The server request is made only when logged in, but the local status "1" is set and the list
	 * redrawn either way.
	 */
	public void setVideoPublic(CloudVideoModel video){
		if (UserLoginObservable.getInstance().getData() != null && UserLoginObservable.getInstance().getData().isLogin()) {
			VideoUtil.changeVideoAuth(UserLoginObservable.getInstance().getData().getBaseUserInfoModel().getAccessToken(), video.getFildId(), "1");
		}
		video.setOpenStatus("1");
		FriendsVideosFragment fragment = (FriendsVideosFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment);
		CloudVideoAdapter adapter = (CloudVideoAdapter) fragment.getAdapter();
		adapter.notifyDataSetChanged();
	}

	/**
	 * The counterpart of setVideoPublic: it writes status "3" locally and, when logged in, asks
	 * the server for the same change.
	 */
	public void setVideoPrivate(CloudVideoModel video){
		if (UserLoginObservable.getInstance().getData() != null && UserLoginObservable.getInstance().getData().isLogin()) {
			VideoUtil.changeVideoAuth(UserLoginObservable.getInstance().getData().getBaseUserInfoModel().getAccessToken(), video.getFildId(), "3");
		}
		video.setOpenStatus("3");
		FriendsVideosFragment fragment = (FriendsVideosFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment);
		CloudVideoAdapter adapter = (CloudVideoAdapter) fragment.getAdapter();
		adapter.notifyDataSetChanged();
	}
}
