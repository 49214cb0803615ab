/*
 * Holds the friends' video list and draws each entry as a cover image, a description and a nick.
 * setVideos either replaces the list or appends to it, and then redraws. A null list adds nothing,
 * so without append it only clears the rows. The paused flag is only recorded here for callers to
 * read.
 */
package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.sdk.imageload.RequestImageView;
import com.iqiyi.share.R;
import com.iqiyi.share.model.CloudVideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends' videos (CloudVideoModel rows): cover, description and the friend's nick name.
 */
public class FeedVideoAdapter extends FriendListAdapter {

	private final LayoutInflater inflater;
	private final List<CloudVideoModel> videos = new ArrayList<CloudVideoModel>();
	private boolean paused = false;

	public FeedVideoAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setVideos(List<CloudVideoModel> list, boolean append) {
		// Without append the old rows are dropped first; for example, 10 rows plus a new list of 5
		// give 5 rows, while with append they give 15.
		if (!append) {
			videos.clear();
		}
		if (list != null) {
			videos.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * The screen went to the background: nothing of the list keeps playing.
	 */
	public void pause() {
		paused = true;
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is refilled from the current entry, and every field is set on each call.
		if (view == null) {
			view = inflater.inflate(R.layout.item_friend_video, parent, false);
		}
		CloudVideoModel video = videos.get(position);
		RequestImageView cover = (RequestImageView) view.findViewById(R.id.friend_video_cover);
		TextView description = (TextView) view.findViewById(R.id.friend_video_desc);
		TextView nick = (TextView) view.findViewById(R.id.friend_video_nick);
		cover.setImageUrl(video.getImgUrl());
		description.setText(video.getDescription());
		nick.setText(video.getUserNick());
		return view;
	}
}
