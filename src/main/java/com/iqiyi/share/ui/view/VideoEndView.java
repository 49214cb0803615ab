/*
 * Shows the end-of-playback panel: up to two recommended video covers, a restart control and a
 * toggleable "up" control. The caller calls inflateLayout first and then bind, because bind looks
 * up the inflated children by id and attaches click listeners to them. Every click goes through
 * onClick. A cover opens the detail screen for its recommendation, and restart and up changes are
 * passed to the listeners the host sets. The stored context is cast to DetailActivity for login
 * requests, source-type checks and finishing, so those paths need that activity as host.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.sdk.imageload.RequestImageView;
import com.iqiyi.share.R;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.system.TimeFormatter;
import com.iqiyi.share.ui.DetailActivity;

import java.util.List;

public class VideoEndView extends RelativeLayout implements View.OnClickListener {

	private final String TAG = VideoEndView.class.getSimpleName();
	/**
	 * Filled by assignRecommends; stays null when fewer than one (for firstVideo) or two (for
	 * secondVideo) recommendations are given.
	 */
	private RecommendData firstVideo;

	private RelativeLayout container;
	private ImageView upIcon;
	private TextView upLabel;
	private RequestImageView firstImage;
	private RequestImageView secondImage;

	private ImageView restartIcon;
	private TextView restartLabel;

	/**
	 * Current up state; set by bind, setIsUp and toggleUp, and shown through the icon chosen in
	 * updateUpIcon.
	 */
	private boolean isUp = false;
	private RecommendData secondVideo;
	private RestartListener restartListener;
	private UpChangeListener upChangeListener;
	private Context context;

	public VideoEndView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public VideoEndView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public VideoEndView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Resolves the children of the inflated layout, syncs the icon with isUp, then loads covers
	 * only for slots that have both a recommendation and a video; an empty slot keeps whatever
	 * image the layout gives it.
	 */
	private void bindViews() {
		container = (RelativeLayout) findViewById(R.id.video_end_view_container);
		upIcon = (ImageView) findViewById(R.id.video_end_view_up_icon);
		upLabel = (TextView) findViewById(R.id.video_end_view_up_text);

		restartIcon = (ImageView) findViewById(R.id.video_end_view_restart_icon);
		restartLabel = (TextView) findViewById(R.id.video_end_view_restart_text);

		firstImage = (RequestImageView) findViewById(R.id.video_end_view_first_img);
		secondImage = (RequestImageView) findViewById(R.id.video_end_view_second_img);

		updateUpIcon();
		if (firstVideo != null && null != firstVideo.getVideo()) {
			firstImage.setImageUrl(firstVideo.getVideo().getCoverUrl());
		}
		if (secondVideo != null && null != secondVideo.getVideo()) {
			secondImage.setImageUrl(secondVideo.getVideo().getCoverUrl());
		}
	}

	/**
	 * Passes 11 as the source type, the same value isInDetailMode compares against, and the
	 * clicked image's cache key.
	 */
	private void startDetail(RecommendData recommendData, String cacheKey) {
		Intent intent = ActivityNavigator.createDetailIntent(context, recommendData, false, cacheKey,
				11);
		context.startActivity(intent);
	}

	/**
	 * Keeps at most the first two entries, cast to RecommendData: a list of 5 gives items 0 and 1,
	 * size 1 gives only the first, and null or empty clears both slots.
	 */
	private void assignRecommends(List recommends) {
		if (recommends != null)
			switch (recommends.size()) {
			case 2:
				firstVideo = (RecommendData) recommends.get(0);
				secondVideo = (RecommendData) recommends.get(1);
				break;
			case 0:
				firstVideo = null;
				secondVideo = null;
				break;
			case 1:
				firstVideo = (RecommendData) recommends.get(0);
				secondVideo = null;
				break;
			default:
				firstVideo = (RecommendData) recommends.get(0);
				secondVideo = (RecommendData) recommends.get(1);
				break;
			}
		else {
			firstVideo = null;
			secondVideo = null;
		}

	}

	/**
	 * The container is registered too, but onClick has no case for its id, so taps on it are
	 * consumed without action.
	 */
	private void setClickListeners() {
		container.setOnClickListener(this);
		upIcon.setOnClickListener(this);
		upLabel.setOnClickListener(this);

		restartIcon.setOnClickListener(this);
		restartLabel.setOnClickListener(this);

		firstImage.setOnClickListener(this);
		secondImage.setOnClickListener(this);
	}

	/**
	 * Only a logged-in user can flip the state; the icon is swapped directly and the listener gets
	 * the new value. Otherwise DetailActivity is asked for a login with request code 1013 and isUp
	 * is unchanged.
	 */
	private void toggleUp() {
		if(LoginChecker.getInstance(context).isLoggedIn()){
			if (isUp) {
				isUp = false;
				upIcon.setImageResource(R.drawable.about_feedback);
			} else {
				isUp = true;
				upIcon.setImageResource(R.drawable.about_share);
			}
			if (upChangeListener != null) {
				upChangeListener.onUpChanged(isUp);
			}
		}else{
			((DetailActivity) context).requestLogin(1013);
		}
	}

	private void restart() {
		if (restartListener != null) {
			restartListener.onRestart();
		}
	}

	/**
	 * The null check lets setIsUp run before bind has resolved the icon; bindViews applies the
	 * stored state later.
	 */
	private void updateUpIcon() {
		if (upIcon != null) {
			if (isUp) {
				upIcon.setImageResource(R.drawable.about_share);
			} else {
				upIcon.setImageResource(R.drawable.about_feedback);
			}
		}
	}

	private boolean isInDetailMode() {
		// 11 is the source type passed when a recommended video is opened
		return ((DetailActivity) context).getFromType() == 11;
	}

	/**
	 * Attaching the inflated layout to this view makes its views children, which is what
	 * bindViews' findViewById calls rely on.
	 */
	public void inflateLayout(boolean isVip) {
		if (isVip) {
			LayoutInflater.from(getContext()).inflate(R.layout.view_full_video_end, this, true);
		} else {
			LayoutInflater.from(getContext()).inflate(R.layout.view_dlna_video_end, this, true);
		}
	}

	public void bind(boolean isUp, List recommends) {
		// State is stored before bindViews because bindViews reads isUp and both recommendation
		// slots.
		this.isUp = isUp;
		assignRecommends(recommends);

		bindViews();
		setClickListeners();
	}

	/**
	 * Cover clicks launch the detail screen and, when the current screen was itself opened with
	 * source type 11, finish it after the launch. An empty slot shows a short toast. Both up
	 * controls check the network first and show the network-failure toast instead of toggling.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.video_end_view_restart_text:
			restart();
			break;
		case R.id.video_end_view_restart_icon:
			restart();
			break;
		case R.id.video_end_view_first_img:
			if (firstVideo != null) {
				startDetail(firstVideo, ((RequestImageView) view).getCacheKey());
				if (isInDetailMode()) {
					((DetailActivity) context).finish();
				}
			} else {
				ToastUtil.ToastShort(context, "推荐视频不存在");
			}
			break;
		case R.id.video_end_view_second_img:
			if (secondVideo != null) {
				startDetail(secondVideo, ((RequestImageView) view).getCacheKey());
				if (isInDetailMode()) {
					((DetailActivity) context).finish();
				}
			} else {
				ToastUtil.ToastShort(context, "推荐视频不存在");
			}
			break;
		case R.id.video_end_view_up_icon:
			if (TimeFormatter.isNetworkAvailable(context)) {
				toggleUp();
			} else {
				ToastUtil.ToastLong(context, context.getString(R.string.network_fail));
			}
			break;
		case R.id.video_end_view_up_text:
			if (TimeFormatter.isNetworkAvailable(context)) {
				toggleUp();
			} else {
				ToastUtil.ToastLong(context, context.getString(R.string.network_fail));
			}
		}
	}

	public void setIsUp(boolean isUp) {
		// Only a real change redraws the icon; no listener is notified here, unlike toggleUp.
		if (this.isUp != isUp) {
			this.isUp = isUp;
			updateUpIcon();
		}
	}

	public void setVideoEndViewRestartListener(RestartListener listener) {
		this.restartListener = listener;
	}

	public void setVideoEndViewUpChangeListener(UpChangeListener listener) {
		this.upChangeListener = listener;
	}

	/**
	 * The ended video's cover, shown behind the panel when its layout has a cover view.
	 */
	public void setCoverUrl(String coverUrl) {
		View cover = findViewById(R.id.video_end_view_cover);
		// instanceof is also false when the layout has no cover view and findViewById returns
		// null, so that layout silently skips the cover.
		if (cover instanceof RequestImageView) {
			((RequestImageView) cover).setImageUrl(coverUrl);
		}
	}
}
