/*
 * Each page builds a bare ListView and attaches one of two adapters held in static fields of
 * MusicSettingForMVActivity, creating it on first use so later fragment instances reuse it, then
 * reloads it. A tap writes the track into the activity's static state, clears the range, reports
 * it through setResultParams, loads it into the shared MusicPlayer and redraws the list.
 */
package com.iqiyi.share.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.iqiyi.share.model.MusicItem;
import com.iqiyi.share.system.MusicPlayer;

/**
 * 选配乐界面的一页：第 0 页为本地音乐，第 1 页为 MV 模板自带的配乐。点一首即试听并选中。
 */
public class TabFragment extends Fragment implements AdapterView.OnItemClickListener {

	static final String ARG_TAB = "tab";

	private ListView listView;

	/**
	 * The page index goes into the arguments, which the platform keeps when it recreates the
	 * fragment.
	 */
	static TabFragment create(int tab) {
		TabFragment fragment = new TabFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TAB, tab);
		fragment.setArguments(args);
		return fragment;
	}

	private int getTab() {
		// Missing arguments fall back to page 0, local music.
		return getArguments() == null ? 0 : getArguments().getInt(ARG_TAB);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(this);
		// Any page other than 0 gets the MV template adapter.
		if (getTab() == 0) {
			if (MusicSettingForMVActivity.listAdapter == null) {
				MusicSettingForMVActivity.listAdapter = new MusicListAdapter(getActivity());
			}
			listView.setAdapter(MusicSettingForMVActivity.listAdapter);
		} else {
			if (MusicSettingForMVActivity.mvAdapter == null) {
				MusicSettingForMVActivity.mvAdapter = new MvListAdapter(getActivity());
			}
			listView.setAdapter(MusicSettingForMVActivity.mvAdapter);
		}
		// Reloads on every onCreateView, so returning to a page queries its music again.
		refresh();
		return listView;
	}

	/**
	 * 重新读取这一页的音乐
	 */
	public void refresh() {
		// Does nothing while the page's adapter has not yet been created.
		if (getTab() == 0) {
			if (MusicSettingForMVActivity.listAdapter != null) {
				MusicSettingForMVActivity.listAdapter.reload();
			}
		} else if (MusicSettingForMVActivity.mvAdapter != null) {
			MusicSettingForMVActivity.mvAdapter.reload();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Positions that hold no MusicItem are ignored.
		if (!(item instanceof MusicItem)) {
			return;
		}
		MusicItem music = (MusicItem) item;
		MusicSettingForMVActivity.currentMusicPath = music.getPath();
		MusicSettingForMVActivity.musicName = music.getMusicName();
		MusicSettingForMVActivity.currentName = music.getTitle();
		// Zeroing both times turns off range looping in MusicHandler, which acts only when endTime
		// is above startTime.
		MusicSettingForMVActivity.startTime = 0;
		MusicSettingForMVActivity.endTime = 0;
		MusicSettingForMVActivity.setResultParams(false, music.getPath(), getTab());
		MusicPlayer player = MusicPlayer.getInstance(getActivity());
		player.setDataSource(music.getPath());
		// The data source is set before prepare, as MediaPlayer-style players require.
		player.prepare();
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
