/*
 * Top padding alone decides how much of the head shows: setVisibleHeight sets it to the wanted
 * height minus the full height measured in init. setState drives the arrow animation and, through
 * updateViews, the arrow, progress and text. It applies only the two fixed heights for refreshing
 * and done; heights while pulling are set by the caller. The view keeps just its state and
 * headHeight, and takes the pulled distance from outside.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.share.R;

/**
 * 下拉刷新的列表头：箭头、刷新进度、提示文字和上次刷新时间。
 * 头部通过负的顶部 padding 收起，PullRefreshView 按手指下拉的距离调整可见高度。
 */
public class PullHeadView extends LinearLayout {

	/** 收起，不可见 */
	public static final int STATE_DONE = 0;
	/** 正在下拉，距离还不够，松手后收起 */
	public static final int STATE_PULL_TO_REFRESH = 1;
	/** 下拉距离已够，松手即刷新 */
	public static final int STATE_RELEASE_TO_REFRESH = 2;
	/** 正在刷新，整个头部可见 */
	public static final int STATE_REFRESHING = 3;

	/**
	 * Length in ms of each half-turn of the arrow.
	 */
	private static final int ARROW_ANIMATION_DURATION = 250;

	private Context mContext;

	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView tipsText;
	private TextView timeText;

	private RotateAnimation upAnimation;
	private RotateAnimation downAnimation;

	/**
	 * Starts at STATE_DONE, matching the views and padding set up by init.
	 */
	private int state = STATE_DONE;
	/**
	 * Measured once in init and not updated on later layouts.
	 */
	private int headHeight;

	public PullHeadView(Context context) {
		super(context);
		mContext = context;
		this.init();
	}

	public PullHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// Inflated with attach true, so the views found below are children of this layout.
		LayoutInflater.from(mContext).inflate(R.layout.view_pull_list_item_head, this, true);
		arrowImage = (ImageView) findViewById(R.id.imageview_refresh);
		progressBar = (ProgressBar) findViewById(R.id.pb_refresh);
		tipsText = (TextView) findViewById(R.id.tv_pull_to_refresh_text);
		timeText = (TextView) findViewById(R.id.tv_pull_to_refresh_time);

		// The arrow flips about its centre: up goes from 0 to -180 degrees, down from -180 back to
		// 0. fillAfter keeps the end angle, so the arrow stays turned after the animation
		// finishes.
		upAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		upAnimation.setInterpolator(new LinearInterpolator());
		upAnimation.setDuration(ARROW_ANIMATION_DURATION);
		upAnimation.setFillAfter(true);

		downAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		downAnimation.setInterpolator(new LinearInterpolator());
		downAnimation.setDuration(ARROW_ANIMATION_DURATION);
		downAnimation.setFillAfter(true);

		// The full height is measured once while the view is still unconstrained; the hidden
		// state is that height as a negative top padding.
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = getMeasuredHeight();
		// Views and padding start in the done state, so the head is hidden.
		updateViews(STATE_DONE);
		setVisibleHeight(0);
	}

	/**
	 * 头部完全展开时的高度（像素）
	 */
	public int getHeadHeight() {
		return headHeight;
	}

	public int getState() {
		return state;
	}

	/**
	 * Shows height pixels of the head, counted from its bottom. 0 hides it and headHeight shows it
	 * whole; a larger value leaves space above it, as when the list is pulled further.
	 */
	public void setVisibleHeight(int height) {
		// Example: headHeight 120 and height 50 give top padding -70, showing the bottom 50 px;
		// height 150 gives +30 of space above.
		setPadding(getPaddingLeft(), height - headHeight, getPaddingRight(), getPaddingBottom());
	}

	/**
	 * Switching between pull and release turns the arrow; refreshing shows the whole head and
	 * done hides it.
	 */
	public void setState(int newState) {
		// Repeating the current state returns early, so an arrow animation already running is not
		// restarted.
		if (newState == state) {
			return;
		}
		int oldState = state;
		state = newState;
		// Clears any kept rotation; done and refreshing leave the arrow at its start angle.
		arrowImage.clearAnimation();
		if (newState == STATE_RELEASE_TO_REFRESH) {
			arrowImage.startAnimation(upAnimation);
		} else if (newState == STATE_PULL_TO_REFRESH && oldState == STATE_RELEASE_TO_REFRESH) {
			arrowImage.startAnimation(downAnimation);
		}
		updateViews(newState);
		// Only refreshing and done set a height here; in the two pull states the height follows
		// the drag.
		if (newState == STATE_REFRESHING) {
			setVisibleHeight(headHeight);
		} else if (newState == STATE_DONE) {
			setVisibleHeight(0);
		}
	}

	private void updateViews(int newState) {
		switch (newState) {
		case STATE_PULL_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setText(R.string.pull_to_refresh);
			break;
		case STATE_RELEASE_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setText(R.string.release_to_refresh);
			break;
		case STATE_REFRESHING:
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsText.setText("正在刷新...");
			break;
		// Done shows the same views as pull-to-refresh; it is the padding set in setState that
		// hides the head.
		case STATE_DONE:
		default:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setText(R.string.pull_to_refresh);
			break;
		}
	}

	/**
	 * 设置上次刷新时间的文字，为空时隐藏
	 */
	public void setUpdateTime(String time) {
		if (time == null || time.length() == 0) {
			timeText.setVisibility(View.GONE);
		} else {
			timeText.setText(time);
			timeText.setVisibility(View.VISIBLE);
		}
	}
}
