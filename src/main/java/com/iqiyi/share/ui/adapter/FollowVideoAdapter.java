package com.iqiyi.share.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.iqiyi.sdk.imageload.RequestImageView;
import com.iqiyi.share.R;
import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.ImageUrlBuilder;
import com.iqiyi.share.system.TimeFormatter;

/**
 * The following feed (RecommendData rows): the cover, title and uploader of each video, and which
 * row is the highlighted (playing) one. A tap on a row goes to the item listener.
 */
public class FollowVideoAdapter extends ItemListAdapter<RecommendData> {

	private final Context context;
	private final LayoutInflater inflater;
	private final VideoListItemListener itemListener;
	private Activity activity;

	/** the row shown as playing, null when none */
	public RecommendData currentPlayingItem;
	/** the list showing this adapter, known once it asked for a row */
	public AbsListView listView;

	public FollowVideoAdapter(Context context, VideoListItemListener itemListener) {
		super(RecommendData.class);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemListener = itemListener;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Ends the highlight of item (when it is the playing row); refresh redraws the rows.
	 */
	public void stopPlayback(RecommendData item, boolean refresh) {
		if (item != null && item == currentPlayingItem) {
			currentPlayingItem = null;
			if (refresh) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Ends any highlight, e.g. before the feed is loaded again.
	 */
	public void resetPlayback() {
		stopPlayback(currentPlayingItem, true);
	}

	/**
	 * The row holding video, null when it is not listed.
	 */
	public RecommendData findItem(MbdVideo video) {
		for (RecommendData item : items) {
			if (item.getVideo() == video) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void clear() {
		currentPlayingItem = null;
		super.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (parent instanceof AbsListView) {
			listView = (AbsListView) parent;
		}
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_follow_video, parent, false);
		}
		final RecommendData item = items.get(position);
		MbdVideo video = item.getVideo();
		UserInfo user = item.getUser();
		RequestImageView cover = (RequestImageView) view.findViewById(R.id.follow_video_cover);
		TextView title = (TextView) view.findViewById(R.id.follow_video_title);
		TextView nick = (TextView) view.findViewById(R.id.follow_video_nick);
		TextView time = (TextView) view.findViewById(R.id.follow_video_time);
		if (video != null) {
			cover.setImageUrl(ImageUrlBuilder.build(video.getImageWidth(), video.getImageHeight(),
					video.getImageUrl()));
			title.setText(video.getDescription());
			time.setText(TimeFormatter.formatTime(context, video.getCreateTime()));
		}
		nick.setText(user == null ? "" : user.getNick());
		view.setSelected(item == currentPlayingItem);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPlayingItem = item;
				if (itemListener != null && item.getVideo() != null) {
					itemListener.openVideo(item.getVideo());
				}
			}
		});
		return view;
	}
}
