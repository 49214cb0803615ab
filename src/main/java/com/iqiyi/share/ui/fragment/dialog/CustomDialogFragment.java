/*
 * Places a caller-supplied content view under a title inside a dialog. setContentView and setText
 * return this, so they can be chained before the dialog is shown. Tapping the title reports the
 * chosen province and city to selectListener, but only when the content is a LocationSelectView
 * with both of them chosen.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.android.iqiyi.sdk.common.toolbox.StringUtils;
import com.iqiyi.share.R;
import com.iqiyi.share.model.City;
import com.iqiyi.share.model.Province;
import com.iqiyi.share.ui.view.wheel.LocationSelectView;

public class CustomDialogFragment extends BaseDialogFragment implements
		OnClickListener {

	public static final String TAG = CustomDialogFragment.class.getSimpleName();

	private View contentView;
	private String text;
	private LocationSelectListener selectListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_custom_dialog, container,
				false);
		TextView titleView = (TextView) v.findViewById(R.id.dialog_title);
		titleView.setOnClickListener(this);
		// The title is made visible only when text is not blank; otherwise the layout's own
		// visibility stays.
		if (StringUtils.isNotBlank(text)) {
			titleView.setText(text);
			titleView.setVisibility(View.VISIBLE);
		}
		LinearLayout contentLayout = (LinearLayout) v
				.findViewById(R.id.content_layout);
		if (contentView != null) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// A view can have only one parent, so it is detached from any earlier parent first;
			// otherwise addView would throw IllegalStateException, for example when the dialog
			// view is rebuilt.
			if (contentView.getParent() instanceof ViewGroup) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			contentLayout.addView(contentView, params);
			contentLayout.setVisibility(View.VISIBLE);
		}
		return v;
	}

	/**
	 * Stored only; the view is placed when onCreateView next runs.
	 */
	public CustomDialogFragment setContentView(View contentView) {
		this.contentView = contentView;
		return this;
	}

	public CustomDialogFragment setText(String text) {
		this.text = text;
		return this;
	}

	public void setSelectListener(LocationSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.dialog_title:

			// Nothing is reported without a content view, or when the content view is not a
			// LocationSelectView.
			if (contentView != null) {
				if (contentView instanceof LocationSelectView) {
					Province province = ((LocationSelectView) contentView)
							.getCurProvince();
					City city = ((LocationSelectView) contentView).getCurCity();
					// If either the province or the city is missing, the tap is ignored and no
					// partial choice is sent.
					if (province == null || city == null) {
						return;
					}
					// The dialog is not dismissed here; after the report it is left to the
					// listener.
					selectListener.onLocationSelected(province, city);
				}
			}else {
				return;
			}
			break;
		default:
			break;
		}
	}

}
