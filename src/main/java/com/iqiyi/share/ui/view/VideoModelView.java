/*
 * Shows a fixed-size card (250dp wide, 1.4 times as tall) for a user's video, with a coin-priced
 * unlock. setVideoModel starts an asynchronous cover load through ImageLoader. On success, the
 * bitmap becomes the background, is handed to a CoverSaveThread, and the BitmapLoadListener is
 * told this card's index. While the action button is unselected, pressing it checks the network
 * and the stored coins, plays the unlock animation, deducts the price and records the user's uid.
 * setUnlocked marks the card as unlocked by selecting the button, and after that the button opens
 * the detail screen. onLayout sets the card's own margins from index and lastIndex so the first
 * card sits centred and the others are spaced by half that margin.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.sdk.imageload.ImageLoadFailure;
import com.iqiyi.sdk.imageload.ImageLoadListener;
import com.iqiyi.sdk.imageload.ImageLoadResult;
import com.iqiyi.sdk.imageload.common.toolbox.ImageLoader;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.model.RecommendData;
import com.iqiyi.share.model.VideoModel;
import com.iqiyi.share.system.ActivityNavigator;
import com.iqiyi.share.system.TimeFormatter;

import java.util.ArrayList;

public class VideoModelView extends RelativeLayout implements View.OnClickListener, ImageLoadListener {

	public static final String TAG = VideoModelView.class.getSimpleName();
	private Context context;
	private VideoModel videoModel;

	private ImageLoader imageLoader;
	private ImageView coverView;
	/**
	 * Package-visible background image; filled by onBitmapLoadSuccess and made visible by
	 * refreshUnlockState.
	 */
	ImageView videoBg;
	private BitmapLoadListener bitmapLoadListener;
	ImageView overlayView;
	private ImageView coinView;
	private TextView actionButton;

	private TextView titleView;
	private RelativeLayout contentLayout;
	private CoinsListener coinsListener;

	/**
	 * Square size in pixels used for both loadBitmap and getCachedBitmap; 250dp from init, then
	 * set again in onMeasure.
	 */
	private int coverSize;
	private int screenWidth;
	private int index;
	/**
	 * Index of the last card; onLayout gives the card with this index a right margin as well.
	 * Defaults to 5 until setLastIndex is called.
	 */
	private int lastIndex = 5;
	/**
	 * Left margin onLayout last applied, exposed through getLeftMargin.
	 */
	private int leftMargin;

	Handler handler = new VideoModelHandler(this);
	/** 存好的封面图文件（CoverSaveThread 存好后才有） */
	String coverFile;

	public VideoModelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoModelView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Each successful load starts a new thread with that bitmap.
	 */
	private void saveVideoBitmap(Bitmap bitmap) {
		new CoverSaveThread(this, bitmap).start();
	}

	/**
	 * Equal amounts pass: price 30 with 30 stored coins returns true.
	 */
	private boolean hasEnoughCoins() {
		int coins = videoModel.getPrice();
		int own = NetworkUtils.getCoins(context);
		return own >= coins;
	}

	/**
	 * The detail screen gets only the video and user, an empty cache key and source type 5.
	 */
	private void openDetail() {
		RecommendData recommendData = new RecommendData();
		recommendData.setVideo(videoModel.getVideo());
		recommendData.setUser(videoModel.getUser());

		Intent intent = ActivityNavigator.createDetailIntent(context, recommendData, false, "",
				5);

		context.startActivity(intent);
	}

	private void playUnlockAnimation() {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.model_item_unlock);
		animation.setAnimationListener(new UnlockAnimationListener(this));
		overlayView.startAnimation(animation);
	}

	/**
	 * onClick treats actionButton's selected state as the unlocked flag. Removing the title and
	 * overlay listeners stops their play-tip toast.
	 */
	final void setUnlocked() {
		overlayView.setVisibility(View.INVISIBLE);
		coinView.setVisibility(View.VISIBLE);
		actionButton.setSelected(true);
		actionButton.setText(context.getString(R.string.model_popular_watch));
		titleView.setOnClickListener(null);
		overlayView.setOnClickListener(null);
	}

	@Override
	public void onBitmapLoadFailed(ImageLoadFailure failure) {
	}

	/**
	 * Success also notifies the listener with index, so the receiver can tell which card finished
	 * loading.
	 */
	@Override
	public void onBitmapLoadSuccess(ImageLoadResult displayResult) {
		QLog.d(TAG, "onBitmapLoadSuccess()");
		this.videoBg.setImageBitmap(displayResult.getBitmap());
		saveVideoBitmap(displayResult.getBitmap());
		if (bitmapLoadListener != null) {
			bitmapLoadListener.onBitmapLoaded(this.index);
		}
	}

	/**
	 * Stores the stored count minus the price, e.g. 100 - 30 = 70. onClick calls this only after
	 * hasEnoughCoins, so that path never stores a negative count. The listener is notified before
	 * the uid is recorded as unlocked.
	 */
	private void updateCoins() {
		int originalCoins = NetworkUtils.getCoins(context);
		int coins = videoModel.getPrice();
		int updateCoins = originalCoins - coins;
		NetworkUtils.setCoins(context, updateCoins);
		if (coinsListener != null) {
			coinsListener.onCoinsSpent(index);
		}
		NetworkUtils.addUnlockedUid(context, videoModel.getUser().getUid());
	}

	/**
	 * coverSize is set to 250dp here so a setCoverPath before the first measure still requests the
	 * final size.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_video_model, this);
		this.coverView = ((ImageView) findViewById(R.id.video_cover));
		titleView = ((TextView) findViewById(R.id.video_title));
		titleView.setOnClickListener(this);
		this.videoBg = ((ImageView) findViewById(R.id.model_bg));
		contentLayout = ((RelativeLayout) findViewById(R.id.video_content_layout));
		actionButton = ((TextView) findViewById(R.id.video_change_background_button));

		coverSize = DisplayUtil.dipToPx(this.context, 250.0F);
		screenWidth = DisplayUtil.getScreenWidth(this.context);

		overlayView = ((ImageView) findViewById(R.id.model_overlay));
		overlayView.setOnClickListener(this);
		coinView = ((ImageView) findViewById(R.id.coin));
		coinView.setOnClickListener(this);

		imageLoader = new ImageLoader(this.context);

		actionButton.setOnClickListener(this);
	}

	/**
	 * Needs videoModel set. The raw list is read as Strings, and a match with the model user's uid
	 * shows the background and unlocks. A null user skips every entry.
	 */
	public void refreshUnlockState(ArrayList unlockUserList) {
		for (String uid : (ArrayList<String>) unlockUserList) {
			if (videoModel.getUser() == null || !uid.equals(videoModel.getUser().getUid())) {
				continue;
			} else {
				videoBg.setVisibility(View.VISIBLE);
				setUnlocked();
			}
		}
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public ImageView getVideoBg() {
		return videoBg;
	}

	public Bitmap getVideoBitmap() {
		// Uses the same size and "mini" tag as setCoverPath, so it looks up the entry that load
		// produced.
		return imageLoader.getCachedBitmap(videoModel.getCoverPath(), coverSize, coverSize, "mini");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_title:
		case R.id.model_overlay:
			ToastUtil.ToastShort(context, R.string.model_video_play_tip);
			break;
		case R.id.coin:
			openDetail();
			break;
		case R.id.video_change_background_button:
			// An unselected button means locked: unlocking needs both network and enough coins,
			// and each failure shows its own short toast.
			if (!actionButton.isSelected()) {
				if(TimeFormatter.isNetworkAvailable(context)){
					if (hasEnoughCoins()) {
						playUnlockAnimation();
						updateCoins();
					} else {
						ToastUtil.ToastShort(context, context.getString(R.string.model_exchange_fail));
					}
				}else{
					ToastUtil.ToastShort(context, context.getString(R.string.network_fail));
				}
			} else {
				openDetail();
			}
			break;
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * margin = (screenWidth - measured width) / 2; e.g. 1080px screen and 750px card give 165. The
	 * first card gets left 165, middle cards left 82, and the last card left 82 and right 165. The
	 * parent is assumed to be a LinearLayout.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int margin = (screenWidth - getMeasuredWidth()) / 2;
		Log.d(TAG, "screenWidth=" + screenWidth + " margin=" + margin + " getMeasuredWidth()="
				+ getMeasuredWidth());

		ViewGroup.LayoutParams params = getLayoutParams();
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;

		if (index == 0) {
			if (linearParams == null) {
				linearParams = new LinearLayout.LayoutParams(getMeasuredWidth(), getMeasuredHeight());
				linearParams.leftMargin = margin;
			} else {
				linearParams.leftMargin = margin;
			}
		} else if (index == lastIndex) {
			if (linearParams == null) {
				linearParams = new LinearLayout.LayoutParams(getMeasuredWidth(), getMeasuredHeight());
				linearParams.rightMargin = margin;
				linearParams.leftMargin = margin / 2;
			} else {
				linearParams.rightMargin = margin;
				linearParams.leftMargin = margin / 2;
			}
		} else {
			if (linearParams == null) {
				linearParams = new LinearLayout.LayoutParams(getMeasuredWidth(), getMeasuredHeight());
				linearParams.leftMargin = margin / 2;
			} else {
				linearParams.leftMargin = margin / 2;
			}
		}
		this.setLeftMargin(linearParams.leftMargin);
		this.setLayoutParams(linearParams);
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Ignores the parent's specs: at density 3, 250dp gives 750 × 1050 px.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = DisplayUtil.dipToPx(this.context, 250.0F);
		setMeasuredDimension(width, (int) (width * 1.4F));
		coverSize = width;
	}

	public void setBitmapLoadListener(BitmapLoadListener listener) {
		this.bitmapLoadListener = listener;
	}

	public void setCoinsListener(CoinsListener listener) {
		this.coinsListener = listener;
	}

	/**
	 * A null path skips the load and keeps the previous image.
	 */
	public void setCoverPath(String cover) {
		if (cover != null) {
			imageLoader.loadBitmap(cover, this, coverSize, coverSize, "mini");
		}
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLastIndex(int lastIndex) {
		this.lastIndex = lastIndex;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	/**
	 * The model's user must be non-null, since its name is read directly.
	 */
	public void setVideoModel(VideoModel videoModel) {
		this.videoModel = videoModel;
		setCoverPath(this.videoModel.getCoverPath());
		titleView.setText(this.videoModel.getUser().getName());
	}

	public void setVisibleVideo(boolean isVisible) {
		// INVISIBLE keeps the content's space in the layout, so the card size does not change.
		contentLayout.setVisibility((isVisible) ? View.VISIBLE : View.INVISIBLE);
	}
}
