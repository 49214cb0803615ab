/*
 * A footer or loading bar that switches among three panels. The spinner row (layout) shows a
 * loading caption, the short row (shortLayout) shows an icon with a message, and loading is a
 * centred loading panel. Each show method makes the root visible and sets the panels so that one
 * of them shows. dismiss hides only the root, so the panels keep their last settings until the
 * next show call. The named aliases near the end each delegate to one of these methods.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.R;

public class LoadAndRetryBar extends RelativeLayout {

	private Context mContext = null;

	private TextView loadingTile = null;
	private RelativeLayout thisView;

	private ProgressBar loadingBar;

	private LinearLayout layout;
	private LinearLayout shortLayout;
	private ImageView shortIcon;
	private TextView shortText;

	private View loading;
	private TextView loadingText;

	public LoadAndRetryBar(Context context) {
		super(context);
		mContext = context;
		this.initView();
	}

	public LoadAndRetryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.initView();
	}

	public void initView() {
		// 初始化自定义普通loading
		LayoutInflater.from(mContext).inflate(R.layout.view_loading_bar, this, true);

		loadingBar = (ProgressBar) findViewById(R.id.loading_progress);
		loadingTile = (TextView) findViewById(R.id.loading_textview);
		thisView = (RelativeLayout) findViewById(R.id.loading_and_retry_bar);
		layout = (LinearLayout) findViewById(R.id.layout);

		shortLayout = (LinearLayout) findViewById(R.id.layout_short);
		shortIcon = (ImageView) findViewById(R.id.iv_textview_short);
		shortText = (TextView) findViewById(R.id.loading_textview_short);

		loading = findViewById(R.id.ll_loading);
		loadingText = (TextView) findViewById(R.id.tv_listview_loading);

		// An empty listener makes the centred panel clickable, so taps on it are consumed here
		// instead of reaching views behind it.
		loading.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// DO NOTHING!!!

			}
		});

	}

	/**
	 * Error state: the short row shows the error icon, a fixed retry message and the error colour.
	 */
	public void setErrorMsg() {
		thisView.setVisibility(View.VISIBLE);
		layout.setVisibility(View.GONE);

		shortLayout.setVisibility(View.VISIBLE);
		shortIcon.setImageResource(R.drawable.footer_bar_add_error);
		shortText.setText("加载失败，点击重新加载");
		shortText.setTextColor(mContext.getResources().getColor(R.color.loading_error_color));
		loading.setVisibility(View.GONE);
	}

	public void showManualMessage() {
		thisView.setVisibility(View.VISIBLE);
		layout.setVisibility(View.GONE);

		shortLayout.setVisibility(View.VISIBLE);
		shortIcon.setImageResource(R.drawable.footer_bar_addmore);
		shortText.setText("点击加载更多");
		shortText.setTextColor(mContext.getResources().getColor(R.color.loading_more_color));
		loading.setVisibility(View.GONE);
	}

	/**
	 * Only the spinner row shows; shortLayout and the centred panel are both hidden.
	 */
	public void showLoadingBar() {
		thisView.setVisibility(View.VISIBLE);
		layout.setVisibility(View.VISIBLE);

		shortLayout.setVisibility(View.GONE);
		loadingTile.setText("加载中...");
		loading.setVisibility(View.GONE);

	}

	/**
	 * Does not set an icon, so the short row keeps whichever image the previous error or load-more
	 * call set. A null info throws on trim.
	 */
	public void showNoIndicatorBar(String info) {
		thisView.setVisibility(View.VISIBLE);
		layout.setVisibility(View.GONE);

		shortLayout.setVisibility(View.VISIBLE);
		shortText.setText(info.trim());
		shortText.setTextColor(mContext.getResources().getColor(R.color.loading_more_color));
		loading.setVisibility(View.GONE);
	}

	/**
	 * The child panels keep their visibility, so showing the bar again depends on a show method
	 * resetting them.
	 */
	public void dismiss() {
		thisView.setVisibility(View.GONE);
	}

	/**
	 * The listener goes on loadingTile, the caption inside the spinner row, not on the short row.
	 */
	public void setRetryButtonOnClickListener(OnClickListener clickListener) {
		loadingTile.setOnClickListener(clickListener);
	}

	public void showCenterLoading(int height) {
		thisView.setVisibility(View.VISIBLE);
		layout.setVisibility(View.GONE);
		shortLayout.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		// Enforces a minimum of 300 px: 120 becomes 300, and 450 stays 450. The value is written
		// into the panel's existing layout params.
		int loadingHeight = (height < 300) ? 300 : height;
		loading.getLayoutParams().height = loadingHeight;
	}

	/**
	 * Leaves the panel's height at whatever the last sized call set.
	 */
	public void showCenterLoading() {
		thisView.setVisibility(View.VISIBLE);
		layout.setVisibility(View.GONE);
		shortLayout.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
	}


	/**
	 * Same as showLoadingBar.
	 */
	public void showLoading() {
		showLoadingBar();
	}

	/**
	 * Same as showLoadingBar: the next page loads by itself.
	 */
	public void showAutoLoading() {
		showLoadingBar();
	}

	/**
	 * Same as showManualMessage: a tap loads the next page.
	 */
	public void showClickToLoad() {
		showManualMessage();
	}

	/**
	 * Same as showManualMessage.
	 */
	public void showLoadMore() {
		showManualMessage();
	}

	/**
	 * Same as setErrorMsg: the page failed, a tap tries again.
	 */
	public void showLoadError() {
		setErrorMsg();
	}

	/**
	 * Says that there are no further pages.
	 */
	public void showNoMore() {
		// Goes through showNoIndicatorBar, so the icon left by the previous state remains.
		showNoIndicatorBar("没有更多了");
	}

	/**
	 * Same as showNoMore.
	 */
	public void showNoMoreData() {
		showNoMore();
	}
}
