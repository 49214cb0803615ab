package com.iqiyi.share.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.observer.observable.SnsBindObservable;
import com.iqiyi.share.model.CloudVideoModel;
import com.iqiyi.share.model.SnsBindInfoModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.ui.ThirdPartyShareActivity;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.wxapi.WxShareUtils;

/**
 * 云端视频的分享弹出条：微信好友、新浪微博、微信朋友圈、QQ空间、人人。
 * The owner puts this view in a PopupWindow sized by getViewWidth/getViewHeight and hands both
 * the video and the window over with setCloudeVideoModel before showing it; a tap on a channel
 * closes the window and shares the video there.
 */
public class SharePopView extends LinearLayout implements View.OnClickListener {

	/** 分享渠道编号，与 ThirdPartyShareActivity 的 third_party_share_sns 一致 */
	private static final int SNS_SINA = 101;
	private static final int SNS_QZONE = 102;
	private static final int SNS_RENREN = 104;
	private static final int SNS_WX_TIMELINE = 110;

	private Context mContext;

	private TextView wxFriendView;
	private TextView weiboView;
	private TextView wxTimelineView;
	private TextView qzoneView;
	private TextView renrenView;

	private CloudVideoModel videoModel;
	private PopupWindow popupWindow;

	private int viewWidth;
	private int viewHeight;

	public SharePopView(Context context) {
		super(context);
		mContext = context;
		this.init();
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.view_share_popview, this, true);
		wxFriendView = (TextView) findViewById(R.id.tv_share_weixinpengyou);
		weiboView = (TextView) findViewById(R.id.tv_share_weibo);
		wxTimelineView = (TextView) findViewById(R.id.tv_share_pengyouquan);
		qzoneView = (TextView) findViewById(R.id.tv_share_qqkongjian);
		renrenView = (TextView) findViewById(R.id.tv_share_renren);

		wxFriendView.setOnClickListener(this);
		weiboView.setOnClickListener(this);
		wxTimelineView.setOnClickListener(this);
		qzoneView.setOnClickListener(this);
		renrenView.setOnClickListener(this);

		// The popup window is created with this size, so it is measured once here.
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	/**
	 * 设置要分享的视频和承载本视图的弹出窗口（点击分享后关闭）
	 */
	public void setCloudeVideoModel(CloudVideoModel model, PopupWindow popupWindow) {
		this.videoModel = model;
		this.popupWindow = popupWindow;
	}

	/**
	 * Sets each channel's icon before the popup shows: the coloured icon for a bound account (or
	 * an installed WeChat), the grey one otherwise. Sharing to an unbound account still works, it
	 * asks for binding first.
	 */
	public void setIconBackground() {
		boolean wxInstalled = WxShareUtils.getInstance().isWXAppInstalled();
		setIcon(wxFriendView, wxInstalled ? R.drawable.small_icon_weixin
				: R.drawable.small_weixin_disabled);
		setIcon(wxTimelineView, wxInstalled ? R.drawable.small_icon_weixin
				: R.drawable.small_weixin_disabled);

		SnsBindInfoModel bindInfo = SnsBindObservable.getInstance().getData();
		boolean sinaBinded = bindInfo != null && bindInfo.isSinaBinded();
		boolean qqBinded = bindInfo != null && bindInfo.isQQBinded();
		boolean renrenBinded = bindInfo != null && bindInfo.isRenrenBinded();
		setIcon(weiboView, sinaBinded ? R.drawable.small_icon_sina : R.drawable.small_sina_disable);
		setIcon(qzoneView, qqBinded ? R.drawable.small_icon_qzone : R.drawable.small_qzone_disable);
		setIcon(renrenView, renrenBinded ? R.drawable.small_icon_renren
				: R.drawable.small_renren_disable);
	}

	private void setIcon(TextView view, int resId) {
		view.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (videoModel == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_share_weixinpengyou:
			shareToWxFriend();
			break;
		case R.id.tv_share_pengyouquan:
			if (!WxShareUtils.getInstance().isWXAppInstalled()) {
				ToastUtil.ToastShort(mContext.getString(R.string.share_toast_weixin_install));
			} else if (!WxShareUtils.getInstance().supportWxTimeline()) {
				ToastUtil.ToastShort(mContext.getString(R.string.wx_unsupported));
			} else {
				gotoThirdPartyShare(SNS_WX_TIMELINE);
			}
			break;
		case R.id.tv_share_weibo:
			gotoThirdPartyShare(SNS_SINA);
			break;
		case R.id.tv_share_qqkongjian:
			gotoThirdPartyShare(SNS_QZONE);
			break;
		case R.id.tv_share_renren:
			gotoThirdPartyShare(SNS_RENREN);
			break;
		default:
			break;
		}
	}

	/**
	 * 直接把视频链接发给微信好友，缩略图取已缓存的视频封面
	 */
	private void shareToWxFriend() {
		String imageUrl = videoModel.getImageDealedUrl();
		// Without a cover url the share falls back to the default icon.
		Bitmap bm = TextUtils.isEmpty(imageUrl) ? null
				: TaskManager.getHttpDownloadCenterInImage(imageUrl);
		WxShareUtils.getInstance().share(videoModel.getFileName(),
				DataRequest.generateWxShareUrl(videoModel.getFildId()), bm, false);
	}

	/**
	 * 微博、QQ空间、人人和朋友圈先进入编辑分享文字的页面，未绑定的账号在那里请求绑定
	 */
	private void gotoThirdPartyShare(int sns) {
		Intent intent = new Intent(mContext, ThirdPartyShareActivity.class);
		intent.putExtra("third_party_share_video_model", videoModel);
		intent.putExtra("third_party_share_sns", sns);
		mContext.startActivity(intent);
	}
}
