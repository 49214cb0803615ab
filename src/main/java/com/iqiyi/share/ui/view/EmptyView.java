/*
 * Empty-state panel that inflates layout_empty into itself and offers setters for its icon,
 * message text, message colour and size, tips text and background. A click on its action button
 * builds an intent with ActivityNavigator.createIntent and starts it from the context the view was
 * created with. setShowTips shows or hides the tips text and the button together.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.system.ActivityNavigator;

public class EmptyView extends LinearLayout implements View.OnClickListener {

	private Button actionButton;
	private TextView tipsText;
	private ImageView iconView;
	private TextView msgText;
	
	private Context context;

	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		// Both shorter constructors chain here, so init runs exactly once, with defStyle 0.
		this(context, attrs, 0);
	}

	public EmptyView(Context context) {
		this(context, null);
	}

	private void init(Context ctx) {
		context = ctx;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_empty, this, true);

		actionButton = (Button) findViewById(R.id.btn_action);
		actionButton.setOnClickListener(this);
		tipsText = (TextView) findViewById(R.id.tv_empty_tips);
		iconView = (ImageView) findViewById(R.id.iv_empty_icon);
		msgText = (TextView) findViewById(R.id.tv_empty_msg);
	}

	@Override
	public void onClick(View v) {
		// Only the action button registers this listener, so the clicked view is not checked.
		Intent intent = ActivityNavigator.createIntent(context, false);
		context.startActivity(intent);
	}
	
	public void setEmptyTipsText(String text) {
		tipsText.setText(text);
	}

	public void setEmptyIcon(int resId) {
		iconView.setImageResource(resId);
	}

	/**
	 * 空白时的说明文字
	 */
	public void setMsg(int resId) {
		msgText.setText(resId);
	}

	public void setMsgColor(int color) {
		msgText.setTextColor(color);
	}

	/**
	 * @param size 字号（sp）
	 */
	public void setMsgSize(int size) {
		// The size is read as scaled pixels, so it follows the user's font scale.
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/**
	 * 是否显示提示文字和按钮
	 */
	public void setShowTips(boolean show) {
		// GONE also frees the space the two views took, unlike INVISIBLE.
		int visibility = show ? View.VISIBLE : View.GONE;
		tipsText.setVisibility(visibility);
		actionButton.setVisibility(visibility);
	}

	public void setLayoutBackground(int color) {
		setBackgroundColor(color);
	}
}
