package com.iqiyi.share.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.sdk.imageload.RequestImageView;
import com.iqiyi.share.R;
import com.iqiyi.share.model.MbdVideo;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.system.ImageUrlBuilder;

import java.util.List;

/**
 * A feed of videos (RecommendData rows) under which the user's just finished uploads (UploadItem
 * rows) appear at the top. A tap on a video opens its detail screen; in edit mode the uploads show
 * a delete mark. In tag mode (a tag's video list) the uploader is not shown.
 */
public class UploadListAdapter extends ItemListAdapter<Object> {

	/** opening types of the detail screen */
	private static final int FROM_RECOMMEND = 1;
	private static final int FROM_TAG = 5;

	private final Context context;
	private final LayoutInflater inflater;
	private boolean tagMode = false;
	private boolean playing = false;
	private boolean editable = false;

	public UploadListAdapter(Context context) {
		super(Object.class);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setTagMode(boolean tagMode) {
		this.tagMode = tagMode;
		notifyDataSetChanged();
	}

	/**
	 * Whether a video of the list plays inline; false stops it.
	 */
	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		notifyDataSetChanged();
	}

	/**
	 * The rows (RecommendData and UploadItem), live: changes to it show after
	 * notifyDataSetChanged.
	 */
	public List getItems() {
		return items;
	}

	/**
	 * Shows a finished upload at the top.
	 */
	public void addItem(UploadItem item) {
		items.add(0, item);
		notifyDataSetChanged();
	}

	/**
	 * Appends a page of videos; first replaces the videos shown so far (the uploads stay).
	 */
	public void addPage(List page, boolean first) {
		if (first) {
			for (int i = items.size() - 1; i >= 0; i--) {
				if (items.get(i) instanceof RecommendData) {
					items.remove(i);
				}
			}
		}
		if (page != null) {
			items.addAll(page);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_upload_video, parent, false);
		}
		RequestImageView cover = (RequestImageView) view.findViewById(R.id.upload_video_cover);
		TextView title = (TextView) view.findViewById(R.id.upload_video_title);
		TextView nick = (TextView) view.findViewById(R.id.upload_video_nick);
		ImageView delete = (ImageView) view.findViewById(R.id.upload_video_delete);
		Object item = items.get(position);
		if (item instanceof RecommendData) {
			final RecommendData data = (RecommendData) item;
			MbdVideo video = data.getVideo();
			cover.setImageUrl(video == null ? null : ImageUrlBuilder.build(video.getImageWidth(),
					video.getImageHeight(), video.getImageUrl()));
			title.setText(video == null ? "" : video.getDescription());
			nick.setVisibility(tagMode ? View.GONE : View.VISIBLE);
			nick.setText(data.getUser() == null ? "" : data.getUser().getNick());
			delete.setVisibility(View.GONE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(ActivityNavigator.createDetailIntent(context, data, false,
							null, tagMode ? FROM_TAG : FROM_RECOMMEND));
				}
			});
		} else {
			UploadItem upload = (UploadItem) item;
			String picture = TextUtils.isEmpty(upload.getPicPath()) ? upload.getVideoPath()
					: upload.getPicPath();
			cover.setImageUrl(picture);
			title.setText(upload.getTitle());
			nick.setVisibility(View.GONE);
			delete.setVisibility(editable ? View.VISIBLE : View.GONE);
			view.setOnClickListener(null);
		}
		return view;
	}
}
