/*
 * Shows a bottom share panel for one video. The caller supplies RecommendData and options before
 * showing. SecondShareView reports the chosen target to onShareTypeSelected, which dismisses the
 * panel and, when online, runs one routine per target. Each routine records shareType, passes the
 * video's share param to the shared WxApiManager, builds a link from the tv and album ids, and
 * shows a general failure toast when that link is empty. Results, confirm, cancel and dismiss
 * events from the share layer are forwarded to the finish and action listeners.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.share.send.ShareSender;
import com.iqiyi.share.controller.share.send.ShareViewListener;
import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.system.NetworkMonitor;
import com.iqiyi.share.system.ShareExtraKeys;
import com.iqiyi.share.ui.WeiboShareActivity;
import com.iqiyi.share.ui.view.SecondShareItemListener;
import com.iqiyi.share.ui.view.SecondShareView;
import com.iqiyi.share.wxapi.WxApiManager;

import java.util.ArrayList;

/**
 * 二次分享页
 *
 */
public class SecondShareDialog extends BaseDialogFragment implements
		ShareViewListener, SecondShareItemListener {

	private boolean autoDismiss = true;
	/**
	 * Applied in onCreateDialog; false stops outside taps from closing the panel.
	 */
	private boolean canceledOnTouchOutside = false;
	private Activity activity;
	private RecommendData recommendData;
	/**
	 * Filled from recommendData in setRecommendData. Every share routine reads it, so that setter
	 * must run before a target is picked.
	 */
	private MbdVideo video;
	private ShareActionListener actionListener;
	private ShareType shareType = ShareType.SHARE_WEIBO;
	private String shareTitle;
	/**
	 * Handed to SecondShareView.setPanelVisible when the view is created, so set it before
	 * showing.
	 */
	private boolean showTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Window features must be requested before the dialog's content is set, which happens
		// after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setWindowAnimations(R.style.commonShareDialogAnimstyle);
		SecondShareView shareView = new SecondShareView(getActivity());
		shareView.setPanelVisible(showTitle);
		shareView.setOnSecondShareItemSelectedListener(this);
		return shareView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dismiss() runs before each share routine, so the activity is captured here rather than
		// looked up at share time.
		this.activity = getActivity();
	}

	public void setRecommendData(RecommendData data) {
		this.recommendData = data;
		// A null data fails here, since getVideo() is called on it at once.
		this.video = recommendData.getVideo();
	}

	public void setActionListener(ShareActionListener listener) {
		this.actionListener = listener;
	}

	@Override
	public void onShareResult(int state) {
		// Only state 0 notifies shareFinishListener; other states are ignored.
		if (state == 0 && shareFinishListener != null) {
			shareFinishListener.finishUI();
		}
	}

	@Override
	public void onShareCanceled() {
	}

	@Override
	public void onShareTypeSelected(ShareType type) {
		// The panel closes first in every case. When offline, only a network failure toast is
		// shown.
		dismiss();
		if (NetworkMonitor.isOffline()) {
			if (activity != null) {
				ToastUtil.ToastShort(activity, R.string.share_fail_network);
			}
		} else {
			if (type == ShareType.SHARE_WEIBO) {// 微博
				shareToWeibo();
			} else if (type == ShareType.SHARE_QZONE) {// QQ空间
				// SHARE_QZONE is handled by shareToWx(), which sends through ShareSender rather
				// than WxApiManager.share.
				shareToWx();
			} else if (type == ShareType.SHARE_WXFRIENDS) {// 微信好友
				shareToWxFriends();
			} else if (type == ShareType.SHARE_WX) {// 微信朋友圈
				shareToWxFriendsCircle();
			} else if (type == ShareType.SHARE_CLIP) {// 复制链接
				copyShareLink();
			}

		}
	}

	/**
	 * Opens WeiboShareActivity with title and link extras, or shows a general failure toast when
	 * the built link is empty.
	 */
	public void shareToWeibo() {
		shareType = ShareType.SHARE_WEIBO;
		// 微博分享
		Intent intent = new Intent(activity, WeiboShareActivity.class);
		intent.putExtra(ShareExtraKeys.TITLE, video.getTitle());
		// Every routine sets the share param on the shared WxApiManager before building the link,
		// always in this order.
		WxApiManager.getInstance(activity).setShareParam(video.getShareParam());
		String tvIdStr = WxApiManager.getInstance(activity).buildShareLink(video.getTvId(),
				video.getAlbumId());
		if (TextUtils.isEmpty(tvIdStr)) {
			ToastUtil.ToastShort(activity, R.string.share_fail_general);
		} else {
			intent.putExtra(ShareExtraKeys.LINK, tvIdStr);
			activity.startActivity(intent);
		}
	}

	private void shareToWx() {
		shareType = ShareType.SHARE_QZONE;
		ShareSender sender = new ShareSender(activity);

		ArrayList<String> thumbUrls = new ArrayList<String>();
		thumbUrls.add(video.getImageUrl());

		WxApiManager.getInstance(activity).setShareParam(video.getShareParam());
		String tvIdStr = WxApiManager.getInstance(activity).buildShareLink(video.getTvId(),
				video.getAlbumId());
		if (TextUtils.isEmpty(tvIdStr)) {
			ToastUtil.ToastShort(activity, R.string.share_fail_general);
		} else {
			// Sends the title, a null second argument, a one-entry thumbnail list and the built
			// link.
			sender.share(video.getTitle(), null, thumbUrls, tvIdStr);
		}
	}

	private void shareToWxFriends() {
		shareType = ShareType.SHARE_WXFRIENDS;
		// Checks run in order: not installed, then not supported. Either one shows a toast and
		// returns before any link is built.
		if (!WxApiManager.getInstance(activity).isWxInstalled()) {
			Toast.makeText(activity, R.string.wx_not_found, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (!WxApiManager.getInstance(activity).isWxSupported()) {
			Toast.makeText(activity, R.string.wx_unsupported,
					Toast.LENGTH_SHORT).show();
			return;
		}

		WxApiManager.getInstance(activity).setShareParam(video.getShareParam());
		String tvIdStr = WxApiManager.getInstance(activity).buildShareLink(video.getTvId(),
				video.getAlbumId());
		if (TextUtils.isEmpty(tvIdStr)) {
			ToastUtil.ToastShort(activity, R.string.share_fail_general);
		} else {
			// The boolean here is true, and in shareToWxFriendsCircle it is false; otherwise the
			// two send calls are the same.
			WxApiManager.getInstance(activity).share(video.getTitle(), tvIdStr, shareTitle,
					true, "video");
		}
	}

	private void shareToWxFriendsCircle() {
		shareType = ShareType.SHARE_WX;

		// Unlike shareToWxFriends, only installation is checked here.
		if (!WxApiManager.getInstance(activity).isWxInstalled()) {
			Toast.makeText(activity, R.string.wx_not_found, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		WxApiManager.getInstance(activity).setShareParam(video.getShareParam());
		String tvIdStr = WxApiManager.getInstance(activity).buildShareLink(video.getTvId(),
				video.getAlbumId());
		if (TextUtils.isEmpty(tvIdStr)) {
			ToastUtil.ToastShort(activity, R.string.share_fail_general);
		} else {
			WxApiManager.getInstance(activity).share(video.getTitle(), tvIdStr, shareTitle,
					false, "video");
		}
	}

	private void copyShareLink() {
		shareType = ShareType.SHARE_CLIP;
		Context appContext = activity.getApplicationContext();
		ClipboardManager clipboard = (ClipboardManager) appContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		WxApiManager.getInstance(activity).setShareParam(video.getShareParam());
		String tvIdStr = WxApiManager.getInstance(activity).buildShareLink(video.getTvId(),
				video.getAlbumId());
		// On success the clip is labelled with the app name, holds the link, and a copy-success
		// toast follows.
		if (TextUtils.isEmpty(tvIdStr)) {
			ToastUtil.ToastShort(activity, R.string.share_fail_general);
		} else {
			clipboard.setPrimaryClip(ClipData.newPlainText(appContext
					.getResources().getString(R.string.app_name), tvIdStr));
			ToastUtil.ToastShort(activity, R.string.copy_share_link_succ);

		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		return dialog;
	}

	@Override
	public void onCancelClick() {
		// Cancel only closes the panel; onConfirmClick closes it and then notifies actionListener.
		dismiss();
	}

	@Override
	public void onConfirmClick() {
		dismiss();
		if (actionListener != null) {
			actionListener.onConfirm();
		}
	}

	@Override
	public void onDismissed() {
		// Forwarded whenever the share view reports a dismissal, if an action listener is set.
		if (actionListener != null) {
			actionListener.onDismiss();
		}
	}

	@Override
	public void onStart() {

		super.onStart();

		// Runs on each start: anchors the window at the bottom and sets its width to the display
		// width, keeping its current height attribute.
		Window window = getDialog().getWindow();
		window.setGravity(Gravity.BOTTOM);

		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		window.setLayout(dm.widthPixels,
				getDialog().getWindow().getAttributes().height);
	}

	private ShareFinishListener shareFinishListener;

	/**
	 * Told once a share has been sent.
	 */
	public void setShareFinishListener(ShareFinishListener listener) {
		this.shareFinishListener = listener;
	}

	/**
	 * Same as setShowTitle: with the bottom panel (title and action views) shown.
	 */
	public void setShowBottom(boolean show) {
		setShowTitle(show);
	}

	public void setShowTitle(boolean isShow) {
		this.showTitle = isShow;
	}
	
	/**
	 * Passed as the third argument to WxApiManager.share in both WeChat routines; it stays null if
	 * never set.
	 */
	public void setShareTitle(String title) {
		this.shareTitle = title;

	}

}
