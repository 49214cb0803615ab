/*
 * A side index bar built in code: a SeekBarView pinned to the right edge of a FrameLayout and fed
 * with section letters and their first positions. The sections may arrive before or after the view
 * exists, so they are kept in fields. They are handed to the bar by whichever of setSections or
 * onCreateView runs second. A touched letter reaches onLetterChanged, which passes the position on
 * to the listener if one is set.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.share.ui.view.OnIndexSelectedListener;
import com.iqiyi.share.ui.view.OnLetterChangedListener;
import com.iqiyi.share.ui.view.SeekBarView;

import java.util.List;

/**
 * 好友列表右侧的快速索引栏：竖排的字母，触到一个字母时把这个字母的第一位好友的位置告诉
 * OnIndexSelectedListener。
 */
public class FriendIndexFragment extends Fragment implements OnLetterChangedListener {

	private OnIndexSelectedListener listener;
	/**
	 * Defaults to wrap content; a width set after onCreateView does not change a bar that already
	 * exists.
	 */
	private int seekBarWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private SeekBarView seekBar;
	private List letters;
	private List positions;

	public void setOnIndexSelectedListener(OnIndexSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * 索引栏的宽度（像素），在显示之前设置
	 */
	public void setSeekBarWidth(int width) {
		this.seekBarWidth = width;
	}

	/**
	 * 字母和每个字母的第一位好友的位置（两个列表一一对应）
	 */
	public void setSections(List letters, List positions) {
		this.letters = letters;
		this.positions = positions;
		// Both lists are needed; if either is null the bar keeps its previous data.
		if (seekBar != null && letters != null && positions != null) {
			seekBar.setData(letters, positions);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		seekBar = new SeekBarView(getActivity());
		seekBar.setOnTouchingLetterChangedListener(this);
		root.addView(seekBar, new FrameLayout.LayoutParams(seekBarWidth, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.RIGHT));
		if (letters != null && positions != null) {
			seekBar.setData(letters, positions);
		}
		return root;
	}

	@Override
	public void onLetterChanged(int position) {
		if (listener != null) {
			listener.setSelectedPosition(position);
		}
	}
}
