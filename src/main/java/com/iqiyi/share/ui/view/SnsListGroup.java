/*
 * Shows whether the Sina, QQ and Renren accounts are bound in a settings list, and lets the user
 * bind or unbind one by tapping its row. The constructor inflates the layout, reads the current
 * SnsBindInfoModel from the SnsBindObservable singleton and renders it through updateUI. updateUI
 * also caches the three bound flags that onClick later reads. A tap on a bound row posts a handler
 * message that opens a confirm dialog; confirming shows a wait dialog and sends an unbind request
 * through TaskManager, whose callbacks dismiss that dialog. A tap on an unbound row hands off to
 * SnsEntryController.requestAuth.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.http.HttpTag;
import com.iqiyi.share.controller.http.delegate.HttpDataDelegate;
import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.controller.observer.observable.SnsBindObservable;
import com.iqiyi.share.controller.sns.SnsController;
import com.iqiyi.share.controller.sns.SnsEntryController;
import com.iqiyi.share.model.SnsBindInfoModel;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;

/**
 * 社交账号管理自定义控件。
 *
 */
public class SnsListGroup extends LinearLayout implements View.OnClickListener {
	
	private final String TAG = "SnsListGroup";
	private Context context = null;
	/**
	 * Written only by updateUI and read by onClick to choose between unbinding and binding, so
	 * they are only as current as the last updateUI call.
	 */
	private boolean isSinaBinded = false, isRenrenBinded = false, isQqBinded = false;
	
	private RelativeLayout bindSinaLayout, bindQqLayout, bindRenrenLayout;
	private ImageView bindSinaView, bindQqView, bindRenrenView;
	private TextView bindSinaTextView, bindQqTextView, bindRenrenTextView;
	
	/**
	 * These codes are both handler message ids and the alertType passed to onShowAlertDialog,
	 * whose positive-button listener switches on them again to pick the unbind request code.
	 */
	private final int MSG_ALERT_SINA_UNBIND = 401, MSG_ALERT_QQ_UNBIND = 402, MSG_ALERT_RENREN_UNBIND = 403;
	/**
	 * Built lazily on the first showWaitDialog call and reused after that; dismissWaitDialog
	 * tolerates it still being null.
	 */
	private CustomDialog waitDialog = null;
	private SnsEntryController mSnsEntryController;
	
	/**
	 * Selects the branch in goToBindSnsActivity; the request codes sent to the controllers there
	 * are string literals, not this index.
	 */
	public enum SnsType {
		SINA(1), QQ(2), RENREN(3);
		public int index;
		
		private SnsType(int index) {
			this.index = index;
		}
	}
	
	/**
	 * The no-argument Handler is bound to the looper of the thread that builds this view, so the
	 * confirm dialog opens on a later pass of that loop, after onClick has returned.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_ALERT_SINA_UNBIND:
			case MSG_ALERT_QQ_UNBIND:
			case MSG_ALERT_RENREN_UNBIND:
				onShowAlertDialog(msg.what);
				break;
			}
		}
	};
	
	public SnsListGroup(Context context) {
		super(context);
		this.context = context;
		init(context);
	}
	
	public SnsListGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	/**
	 * Order matters: the views must be looked up before updateUI, which writes to every one of
	 * them. mSnsEntryController is created last, which is fine because only click handling uses
	 * it.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_group_snslist, this, true);
		bindSinaLayout = (RelativeLayout) this.findViewById(R.id.layout_setting_account_sina);
		bindQqLayout = (RelativeLayout) this.findViewById(R.id.layout_setting_account_qq);
		bindRenrenLayout = (RelativeLayout) this.findViewById(R.id.layout_setting_account_renren);
		
		bindSinaView = (ImageView) this.findViewById(R.id.setting_account_icon_sina);
		bindQqView = (ImageView) this.findViewById(R.id.setting_account_icon_qq);
		bindRenrenView = (ImageView) this.findViewById(R.id.setting_account_icon_renren);
		
		bindSinaTextView = (TextView) this.findViewById(R.id.setting_label_sina_nick);
		bindQqTextView = (TextView) this.findViewById(R.id.setting_label_qq_nick);
		bindRenrenTextView = (TextView) this.findViewById(R.id.setting_label_renren_nick);
		
		// updateUI calls methods on this model without a null check, so the observable must
		// already hold a model when the view is built.
		SnsBindInfoModel mSnsBindInfoModel = SnsBindObservable.getInstance().getData();
		
		updateUI(mSnsBindInfoModel);
		
		initListeners();
		
		mSnsEntryController = new SnsEntryController(context);
	}
	
	/**
	 * 初始化事件监听
	 */
	private void initListeners() {
		bindSinaLayout.setOnClickListener(this);
		bindQqLayout.setOnClickListener(this);
		bindRenrenLayout.setOnClickListener(this);
	}
	
	/**
	 * 更新UI显示
	 * @param mSnsBindInfoModel
	 */
	public void updateUI(SnsBindInfoModel mSnsBindInfoModel) {
		QLog.p("SnsListGroup更新UI状态");
		isSinaBinded = mSnsBindInfoModel.isSinaBinded();
		isRenrenBinded = mSnsBindInfoModel.isRenrenBinded();
		isQqBinded = mSnsBindInfoModel.isQQBinded();
		// icon更新
		bindSinaView.setImageResource(isSinaBinded ? R.drawable.small_icon_sina : R.drawable.small_sina_disable);
		bindQqView.setImageResource(isQqBinded ? R.drawable.small_icon_qq : R.drawable.small_qq_disable);
		bindRenrenView.setImageResource(isRenrenBinded ? R.drawable.small_icon_renren : R.drawable.small_renren_disable);
		// username更新
		String unbindString = getResources().getString(R.string.account_unbind);
		int nickColor = getResources().getColor(R.color.text_green);
		int unbindColor = getResources().getColor(R.color.text_light_gray);
		
		bindSinaTextView.setText(isSinaBinded ? mSnsBindInfoModel.getSinaUserNick() : unbindString);
		bindSinaTextView.setTextColor(isSinaBinded ? nickColor : unbindColor);
		
		bindQqTextView.setText(isQqBinded ? mSnsBindInfoModel.getQqUserNick() : unbindString);
		bindQqTextView.setTextColor(isQqBinded ? nickColor : unbindColor);
		
		bindRenrenTextView.setText(isRenrenBinded ? mSnsBindInfoModel.getRenrenUserNick() : unbindString);
		bindRenrenTextView.setTextColor(isRenrenBinded ? nickColor : unbindColor);
	}

	@Override
	public void onClick(View v) {
		// Rows are matched by view id, so the ids in layout_group_snslist must match the three
		// cases here.
		switch(v.getId()) {
		case R.id.layout_setting_account_sina:
			QLog.p("SnsListGroup，点击了新浪微博");
			if(isSinaBinded) { // 已绑定-》提示解绑
				// The confirm dialog is posted through mHandler rather than shown directly from
				// this click callback.
				mHandler.sendEmptyMessage(MSG_ALERT_SINA_UNBIND);
			} else { // 未绑定-》绑定
				goToBindSnsActivity(SnsType.SINA);
			}
			break;
		case R.id.layout_setting_account_qq:
			QLog.p("SnsListGroup，点击了QQ");
			if(isQqBinded) {
				mHandler.sendEmptyMessage(MSG_ALERT_QQ_UNBIND);
			} else {
				goToBindSnsActivity(SnsType.QQ);
			}
			break;
		case R.id.layout_setting_account_renren:
			QLog.p("SnsListGroup，点击了人人");
			if(isRenrenBinded) {
				mHandler.sendEmptyMessage(MSG_ALERT_RENREN_UNBIND);
			} else {
				goToBindSnsActivity(SnsType.RENREN);
			}
			break;
		}
	}
	
	/**
	 * 显示等待对话框
	 */
	private void showWaitDialog() {
		if(waitDialog == null) {
			waitDialog = new CustomDialog.Builder(context).setProgressBar(R.string.unbind_processing).create();
			waitDialog.setCancelable(false);
		}
		waitDialog.show();
	}
	
	/**
	 * 取消等待对话框
	 */
	public void dismissWaitDialog() {
		if(waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}
	
	/**
	 * 确认解绑
	 */
	private void onShowAlertDialog(final int alertType) {
		int msgID = R.string.setting_unbind_confirm;
		switch(alertType) {
		case MSG_ALERT_SINA_UNBIND:
			msgID = R.string.setting_unbind_sina_confirm;
			break;
		case MSG_ALERT_QQ_UNBIND:
			msgID = R.string.setting_unbind_qq_confirm;
			break;
		case MSG_ALERT_RENREN_UNBIND:
			msgID = R.string.setting_unbind_renren_confirm;
			break;
		}
		
		CustomDialog dialog = new CustomDialog.Builder(context).setTitle(R.string.dialog_title_notice).setMessage(msgID)
						.setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1.显示等待对话框
				showWaitDialog();
				// 2.请求解绑
				switch(alertType) {
				case MSG_ALERT_SINA_UNBIND:// 解除新浪绑定
					QLog.p("解除新浪微博绑定");
					// The codes "1", "2" and "4" are the same ones goToBindSnsActivity passes to
					// requestAuth for the matching service.
					requestUnbindSns("1");
					break;
				case MSG_ALERT_QQ_UNBIND:// 解除QQ绑定
					QLog.p("解除QQ绑定");
					requestUnbindSns("2");
					break;
				case MSG_ALERT_RENREN_UNBIND:// 解除人人绑定
					QLog.p("解除人人绑定");
					requestUnbindSns("4");
					break;
				}
			}
		}).setNegativeButton(R.string.cancel, null).create();
		// Non-cancelable, so the dialog closes only through one of its two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Returns false only when NetStatuesReceiver reports UNAVAILABLE. In that case it also closes
	 * any wait dialog and shows the no-network toast, so callers only need to skip their request.
	 */
	private boolean isNetworkOK() {
		boolean result = true;
		// 没网，提示网络重试
		if(NetStatuesReceiver.getNetStatues() == NetStatuesReceiver.NetStatues.UNAVAILABLE) {
			dismissWaitDialog();
			ToastUtil.ToastShort(context, R.string.http_error_nonet);
			result = false;
		}
		return result;
	}
	
	/**
	 * 跳转到绑定
	 * @param mSnsType 新浪、qq，人人
	 */
	private void goToBindSnsActivity(SnsType mSnsType) {
		// Only the Sina branch checks the network before requesting authorisation; QQ and Renren
		// call requestAuth directly.
		switch(mSnsType) {
		case SINA:
			if(isNetworkOK()) {
				mSnsEntryController.requestAuth("1");
			}
			break;
		case QQ:
			mSnsEntryController.requestAuth("2");
			break;
		case RENREN:
			mSnsEntryController.requestAuth("4");
			break;
		}
	}
	
	/**
	 * 解绑某新浪\qq\人人
	 * @param source
	 */
	private void requestUnbindSns(final String source) {
		// source is captured by the callbacks so that the success path updates the list for the
		// same service that was unbound.
		HttpDataParam httpDataParam = DataRequest.getUnbindSns(source);
		
		TaskManager.startDataRequest(httpDataParam, new HttpDataDelegate() {
			@Override
			public void onHttpRecvOK(HttpTag.HttpDataTag tag, Object result,
					Object extraInfo) {
				// 清空数据，请求数据
				SnsController.unbindUpdateSnsList(source);
				
				dismissWaitDialog();
				QLog.p("解除绑定成功");
				ToastUtil.ToastShort(context, R.string.unbind_success);
				// Web cookies are cleared only after a successful unbind; the error and cancel
				// paths leave them alone.
				SnsController.clearWebCookie(context);
			}
			
			@Override
			public void onHttpRecvError(HttpTag.HttpDataTag tag, ErrorCode retCode,
					String errorMsg, Object extraInfo) {
				// On failure the bound flags and UI are left as they were, so the row still reads
				// as bound and can be tapped again.
				dismissWaitDialog();
				QLog.p("解除绑定失败");
				ToastUtil.ToastShort(context, R.string.unbind_failed);
			}
			
			@Override
			public void onHttpRecvCancelled(HttpTag.HttpDataTag tag, Object extraInfo) {
				// Cancellation only closes the wait dialog and shows no toast.
				dismissWaitDialog();
				QLog.p("解除绑定onHttpRecvCancelled");
			}
		});
	}
}
