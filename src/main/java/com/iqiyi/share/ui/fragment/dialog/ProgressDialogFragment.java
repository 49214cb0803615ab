/*
 * Shows a dialog with a message, a percentage label and a progress bar, plus a cancel button only
 * for TYPE_EXPORT. Each setter stores its value and updates the view if one exists. onCreateView
 * restores saved values and reapplies the fields, so setters called before showing still take
 * effect. Cancel taps go to a CancelClickListener built around this fragment.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.iqiyi.sdk.common.toolbox.StringUtils;
import com.iqiyi.share.R;

/**
 * Dialog: progress panel</br>
 *
 */
public class ProgressDialogFragment extends BaseDialogFragment {

	/** 只显示进度 */
	public static final int TYPE_PLAIN = 0;
	/** 导出视频：显示进度和取消按钮 */
	public static final int TYPE_EXPORT = 768;

	// 布局
	private TextView messageView;
	/** 百分比 */
	private TextView percentView;
	/** 进度 */
	private ProgressBar progressBar;
	/** 取消按钮 */
	private TextView cancelView;

	/** 子消息 */
	private TextView subMessageView;

	/** 消息 */
	private String message;
	/** 进度 */
	private int progress = 0;
	/** 取消按钮按下回调 */
	View.OnClickListener cancelCallback;
	/** 对话框的种类，TYPE_EXPORT 显示取消按钮 */
	private int type = TYPE_PLAIN;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (savedInstanceState != null) {// 还原 Dialog
			message = savedInstanceState.getString("_mMessage");

			progress = savedInstanceState.getInt("_mProgress");
			type = savedInstanceState.getInt("_mType", TYPE_PLAIN);
		}

		View rootView = inflater.inflate(R.layout.layout_progress_dialog_bar,
				container, false);

		messageView = (TextView) rootView.findViewById(R.id.message);
		percentView = (TextView) rootView.findViewById(R.id.percent);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		cancelView = (TextView) rootView.findViewById(R.id.button_cancel);
		// The button_ok view serves as the sub-message line and starts hidden.
		subMessageView = (TextView) rootView.findViewById(R.id.button_ok);
		subMessageView.setVisibility(View.GONE);

		if (StringUtils.isNotBlank(message)) {
			messageView.setText(message);
		}

		// Pushes the stored value into the new views; a restored 40 shows "40%" and sets the bar
		// to 40.
		setProgress(progress);

		// 点击取消按钮
		cancelView.setOnClickListener(new CancelClickListener(this));
		// Any type other than TYPE_EXPORT, including TYPE_PLAIN, hides the cancel button.
		cancelView.setVisibility(type == TYPE_EXPORT ? View.VISIBLE : View.GONE);

		return rootView;
	}

	public void setCancelCallback(View.OnClickListener cancelCallback) {
		this.cancelCallback = cancelCallback;
	}

	/** 同 setCancelCallback */
	public void setListener(View.OnClickListener listener) {
		setCancelCallback(listener);
	}

	/**
	 * TYPE_EXPORT（导出）显示取消按钮，其他种类不显示。在显示之前设置。
	 */
	public void setType(int type) {
		// Before the view exists, only the field changes; onCreateView applies it later.
		this.type = type;
		if (cancelView != null) {
			cancelView.setVisibility(type == TYPE_EXPORT ? View.VISIBLE : View.GONE);
		}
	}

	public void setMessage(String message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(this.message);
		}
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// 显示百分比
		String showPercent = String.format("%d%%", this.progress);
		if (percentView != null) {
			percentView.setText(showPercent);
		}
		// 显示进度
		if (progressBar != null) {
			progressBar.setProgress(this.progress);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// 显式为对话框恢复所需要的数据，需要保存在outstate中
		outState.putString("_mMessage", message);
		// Keys must match those read in onCreateView; a missing _mType falls back to TYPE_PLAIN.
		outState.putInt("_mProgress", progress);
		outState.putInt("_mType", type);
		super.onSaveInstanceState(outState);
	}

}
