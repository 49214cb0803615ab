/*
 * Linear layout that inflates the transfer panel layout into itself on construction. It looks up
 * the two horizontal scroll views from that layout once, the top and the bottom one, and exposes
 * them through getters for callers to fill and scroll.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;

public class TransferPanelView extends LinearLayout {

	@SuppressWarnings("unused")
	private static final String TAG = TransferPanelView.class.getSimpleName();

	private Context context;
	private HorizontalScrollView topScrollView;
	private HorizontalScrollView bottomScrollView;

	public TransferPanelView(Context context) {
		super(context);
		init(context);
	}

	public TransferPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TransferPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The lookups must run after inflation. If the layout lacks either id, findViewById returns
	 * null and so does the matching getter.
	 */
	private void init(Context context) {
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutRes.vw_effect_transfer_panel, this, true);

		bottomScrollView = (HorizontalScrollView) findViewById(IdRes.vw_effect_transfer_bottom);
		topScrollView = (HorizontalScrollView) findViewById(IdRes.vw_effect_transfer_top);
	}

	public HorizontalScrollView getTransferBottomView() {
		return bottomScrollView;
	}

	public HorizontalScrollView getTransferTopView() {
		return topScrollView;
	}
}
