/*
 * Hosts a SeekBarView with a TextView that it feeds the current letter, for a fast-index side bar.
 * The listener and the top margin are copied into the view in onCreateView, so
 * setOnLetterChangedListener only takes effect if it is called before the view is created.
 * setSections needs the view to exist, and shows the bar only when both lists are non-empty.
 */
package com.iqiyi.share.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.view.OnLetterChangedListener;
import com.iqiyi.share.ui.view.SeekBarView;

import java.util.List;

/**
 * 功能描述: 快速索引右侧滑动栏
 */
public class SeekBarFragment extends Fragment {

	public static final String TAG = SeekBarFragment.class.getSimpleName();
	/**
	 * Not reassigned in this class, so the bar gets a top margin of 0.
	 */
	private int topMargin = 0;

	private TextView letterView;
	private SeekBarView seekBarView;

	private OnLetterChangedListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_seekbar, container,
				false);

		seekBarView = (SeekBarView) view.findViewById(R.id.seek_bar);
		letterView = (TextView) view.findViewById(R.id.seek_bar_letter);

		seekBarView.setTextView(letterView);
		seekBarView.setOnTouchingLetterChangedListener(listener);

		// Assumes the bar sits in a FrameLayout, as the cast requires.
		FrameLayout.LayoutParams lvParams = (FrameLayout.LayoutParams) seekBarView
				.getLayoutParams();
		lvParams.topMargin = topMargin;
		seekBarView.setLayoutParams(lvParams);

		return view;
	}

	@SuppressWarnings("rawtypes")
	public void setSections(List sectionPos, List sectionValues) {
		// If either list is null or empty, the bar is hidden instead of receiving data.
		if (sectionPos != null && !sectionPos.isEmpty()
				&& sectionValues != null && !sectionValues.isEmpty()) {
			seekBarView.setVisibility(View.VISIBLE);
			seekBarView.setData(sectionPos, sectionValues);
		} else {
			seekBarView.setVisibility(View.GONE);
		}
	}

	public void setOnLetterChangedListener(OnLetterChangedListener listener) {
		this.listener = listener;
	}

}
