/*
 * A pull-to-refresh container whose child 0 is the header built in initHeaderViews and whose child
 * 1 is the content. Touches go through dispatchTouchEvent to a GestureDetector. onScroll halves
 * vertical drags and passes them to moveContent, which keeps offsetY at zero or below (its size is
 * how far the content is pulled down) and steps a state machine. On lift, onTouchRelease starts a
 * PullDownScroller toward zero or toward the trigger height. updateViews shifts the header and
 * content to match offsetY and refreshes the hint text. UpdateHandle.onUpdate fires when a
 * non-drag move arrives in the release-back state, and finishRefresh ends the refresh.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新容器，第一个子视图为刷新头，第二个子视图为内容视图。
 */
public class PlayerPullDownView extends FrameLayout implements GestureDetector.OnGestureListener,
		Animation.AnimationListener {
	/**
	 * 显示更新时间的时候的时间格式
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * When true, dispatchTouchEvent swallows every event before the gesture detector or the
	 * children see it.
	 */
	boolean consumeTouch;

	private boolean showUpdateTime = true;
	private Date lastUpdateTime;
	/**
	 * 内容视图底部低于该偏移加58dp时，不再允许下拉
	 */
	private int headerOffset;
	/**
	 * Pulling starts only while the content's bottom minus 58 dp is not below this value, so a
	 * larger offset stops new pulls sooner.
	 */
	public void setHeaderOffset(int headerOffset) {
		this.headerOffset = headerOffset;
	}

	/**
	 * 是否显示旋转的loading动画
	 */
	private boolean showLoadingView = true;

	// 为true时不响应下拉滚动
	private Boolean horizontalOnly = false;
	public void setHorizontalOnly(Boolean horizontalOnly) {
		this.horizontalOnly = horizontalOnly;
	}

	/**
	 * Cleared by the first updateViews call.
	 */
	private boolean firstLayout = true;

	/** 背景动画持续时间 */
	private int animDuration = 500;
	/** 当前状态下整体的偏移距离 */
	private int offsetY;
	/** Fractional part of gesture deltas not yet applied to offsetY */
	private float offsetRemainder;
	/**
	 * 下拉环境为触发刷新的高度
	 */
	public int triggerDistance;

	/**
	 * 下拉刷新头部的高度
	 */
	public int headerHeight;

	/** 手势动作监听器 */
	private GestureDetector gestureDetector = new GestureDetector(this);

	/**
	 * Started by animateToLoading and animateToHeader with a distance and a duration.
	 */
	private PullDownScroller scroller = new PullDownScroller(this);

	/**
	 * 旋转loading控件
	 */
	private PullDownLoadingView loadingView;

	/**
	 * 显示文字提示
	 */
	protected TextView statusText;

	/**
	 * 指示箭头
	 */
	private ImageView arrowView;

	private View hintView;

	/**
	 * 刷新头
	 */
	private View headerView;

	/**
	 * 可用状态，如果该变量为false的话，不处理下拉，直接分发触摸事件。
	 */
	private boolean enabled = true;

	/**
	 * 头部可用状态
	 */
	private boolean headerEnabled = true;

	/**
	 * 没经过释放的更新，如果用户持续滑动，将取消该次更新
	 */
	private final static int STATE_REFRESHING_WITHOUT_RELEASE = 6;
	/**
	 * 释放刷新中
	 */
	private final static int STATE_REFRESHING_WITH_RELEASE = 7;
	/**
	 * 正常状态
	 */
	private final static int STATE_NORMAL = 1;
	/**
	 * 下拉状态
	 */
	private final static int STATE_PULL_DOWN = 2;
	/**
	 * 下拉后恢复状态
	 */
	private final static int STATE_PULL_DOWN_BACK = 3;
	/**
	 * 释放状态
	 */
	private final static int STATE_RELEASE = 4;
	/**
	 * 释放后恢复状态
	 */
	private final static int STATE_RELEASE_BACK = 5;

	/** 当前状态 */
	private int state = STATE_NORMAL;

	/**
	 * 下拉标题
	 */
	private String pullDownText;

	/**
	 * 释放标题
	 */
	private String releaseText;

	/**
	 * loading标题
	 */
	private String loadingText;

	private Handler handler;

	public PlayerPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes();
		// The header is added here, before any children declared in XML, so it is child 0 and the
		// first XML child becomes the content at index 1.
		initHeaderViews();
	}

	public PlayerPullDownView(Context context) {
		super(context);
		initAttributes();
		initHeaderViews();
	}
	
	/**
	 * 更新滚动的视图
	 * @return Return true if this method eat the event.
	 */
	final boolean moveContent(float cy, boolean checkTrigger) {
		// While refreshing before release, further pulls (cy < 0) are consumed without moving
		// anything. The first drag move that is not a pull moves the state on to refreshing with
		// release.
		if (state == STATE_REFRESHING_WITHOUT_RELEASE) {
			if (cy < 0)
				return true;
			if (checkTrigger) {
				state = STATE_REFRESHING_WITH_RELEASE;
			}
		}

		// Once refreshing and pulled at least triggerDistance, further pulls are consumed and the
		// content moves no lower.
		if (state == STATE_REFRESHING_WITH_RELEASE && cy < 0 && -offsetY >= triggerDistance) {
			/* 在正式开始刷新过程中，如果要继续下移，那么没必要再更新offsetY和状态 */
			return true;
		}

		// Fractional deltas carry over between drag moves. For example, offsetY -10, remainder 0.4
		// and cy -0.7 give a target of -10.3, so offsetY becomes -10 (the cast truncates toward
		// zero) and the remainder -0.3. Non-drag moves drop the remainder.
		float targetY = offsetY + offsetRemainder + cy;
		offsetY = (int) targetY;
		offsetRemainder = checkTrigger ? targetY - offsetY : 0f;
		// offsetY never becomes positive, so the content is never pushed above its rest position.
		if (offsetY > 0) {
			offsetY = 0;
			offsetRemainder = 0f;
		}

		// Non-drag moves only finish transitions. Release-back becomes refreshing and calls
		// onUpdate once; the back and refreshing states return to normal when the offset reaches
		// zero.
		if (!checkTrigger) {
			if (state == STATE_RELEASE_BACK) {
				state = STATE_REFRESHING_WITHOUT_RELEASE;
				if (updateHandle != null) {
					updateHandle.onUpdate();
				}
			} else if (state == STATE_REFRESHING_WITHOUT_RELEASE && offsetY == 0) {
				state = STATE_NORMAL;
			} else if (state == STATE_PULL_DOWN_BACK && offsetY == 0) {
				state = STATE_NORMAL;
			} else if (state == STATE_REFRESHING_WITH_RELEASE && offsetY == 0) {
				state = STATE_NORMAL;
			}
			invalidate();
		} else {
			// Drag moves choose pull-down or release by comparing |offsetY| with triggerDistance,
			// showing the arrow and hiding the loading view.
			switch (state) {
			case STATE_NORMAL:
				if (offsetY < 0) {
					state = STATE_PULL_DOWN;
					loadingView.setVisibility(View.GONE);
					arrowView.setVisibility(View.VISIBLE);
				}
				break;
			case STATE_PULL_DOWN:
				if (Math.abs(offsetY) >= triggerDistance) {
					state = STATE_RELEASE;
					loadingView.setVisibility(View.GONE);
					arrowView.setVisibility(View.VISIBLE);
				} else if (offsetY == 0) {
					state = STATE_NORMAL;
				}
				break;
			case STATE_RELEASE:
				if (Math.abs(offsetY) < triggerDistance) {
					state = STATE_PULL_DOWN;
					loadingView.setVisibility(View.GONE);
					arrowView.setVisibility(View.VISIBLE);
				}
				break;
			case STATE_PULL_DOWN_BACK:
			case STATE_RELEASE_BACK:
				// Dragging again during a back animation resumes pull-down or release, depending
				// on distance.
				if (checkTrigger) {
					if (Math.abs(offsetY) >= triggerDistance) {
						state = STATE_RELEASE;
						loadingView.setVisibility(View.GONE);
						arrowView.setVisibility(View.VISIBLE);
					} else if (Math.abs(offsetY) < triggerDistance) {
						state = STATE_PULL_DOWN;
						loadingView.setVisibility(View.GONE);
						arrowView.setVisibility(View.VISIBLE);
					} else if (offsetY == 0) {
						state = STATE_NORMAL;
					}
				} else {
					if (offsetY == 0) {
						state = STATE_NORMAL;
					}
				}
				invalidate();
				break;
			case STATE_REFRESHING_WITHOUT_RELEASE:
				if (offsetY == 0) {
					state = STATE_NORMAL;
				}
				invalidate();
				break;
			}
		}
		return true;
	}

	private void initAttributes() {
		handler = new Handler();

		// The trigger distance and the header height both equal header_visible_height in pixels.
		triggerDistance = getResources().getDimensionPixelSize(R.dimen.header_visible_height);
		headerHeight = triggerDistance;

		setDrawingCacheEnabled(false);
		setBackgroundDrawable(null);
		setClipChildren(false);

		gestureDetector.setIsLongpressEnabled(true);

		pullDownText = getResources().getString(R.string.pull_down_to_refresh);
		releaseText = getResources().getString(R.string.release_to_refresh);
		loadingText = getResources().getString(R.string.loading_text);
	}

	/**
	 * Returns false when nothing is pulled, so the event reaches the children as usual. A pull
	 * short of the trigger animates back to zero. A pull that reached the release state animates
	 * to the loading position instead. A pull-down at or past the trigger that never became
	 * release keeps its state and still animates back.
	 */
	private boolean onTouchRelease() {
		if (offsetY >= 0)
			return false;
		switch (state) {
		case STATE_NORMAL:
			break;
		case STATE_PULL_DOWN:
		case STATE_PULL_DOWN_BACK:
			if (Math.abs(offsetY) < triggerDistance) {
				state = STATE_PULL_DOWN_BACK;
			}
			animateToHeader();
			break;
		case STATE_RELEASE:
		case STATE_RELEASE_BACK:
			state = STATE_RELEASE_BACK;
			animateToLoading();
			break;
		}
		return true;
	}

	/**
	 * 动画到刷新中的位置
	 */
	private void animateToLoading() {
		// The distance runs from the current offset to the trigger height. For example, offsetY
		// -250 with triggerDistance 150 gives 100 px over 300 ms.
		scroller.startScroll(-offsetY - triggerDistance, 300);
	}

	private void animateToHeader() {
		// The distance -offsetY goes all the way back to zero. The duration resets to 500 after
		// each use, so a custom value applies only once.
		scroller.startScroll(-offsetY, animDuration);
		animDuration = 500; // 恢复默认时长
	}

	/**
	 * 获取内容视图
	 */
	protected View getContentView() {
		return getChildAt(1);
	}
	
	/**
	 * Shifts the content so its top equals -offsetY and the header so it sits headerHeight above
	 * the content. Each shift is computed from the current top, so repeated calls do not add up.
	 * For example, offsetY -120 with a content top of 80 shifts by 40 to 120. Outside the normal
	 * state, the listener gets the content top from before the shift.
	 */
	final void updateViews() {
		View header = headerView;
		View content = getContentView();
		// The first call stamps the current time, so the hint shows a time even before
		// finishRefresh; a null passed to finishRefresh is replaced the same way.
		if (lastUpdateTime == null) {
			lastUpdateTime = new Date();
		}
		// Nothing is moved on this first call. The release-back state makes the next non-drag
		// moveContent call start a refresh and call onUpdate.
		if (firstLayout) {
			firstLayout = false;
			//首次布局时直接进入刷新状态
			state = STATE_RELEASE_BACK;
			return;
		}
		switch (state) {
		case STATE_NORMAL:
			// Normal state hides the header, snaps the content back to top 0, and reports the
			// negative of the old top.
			if (header.getVisibility() != View.GONE)
				header.setVisibility(View.GONE);
			if (dragScrollListener != null) {
				dragScrollListener.onDragScroll(-content.getTop());
			}
			content.offsetTopAndBottom(-content.getTop());
			break;
		case STATE_PULL_DOWN:
		case STATE_PULL_DOWN_BACK: {
			int contentTop = content.getTop();
			content.offsetTopAndBottom(-offsetY - contentTop);
			if (header.getVisibility() != View.VISIBLE) {
				header.setVisibility(View.VISIBLE);
			}
			int offset = header.getTop();
			header.offsetTopAndBottom(-headerHeight - offsetY - offset);
			if (dragScrollListener != null) {
				dragScrollListener.onDragScroll(contentTop);
			}
			String text;
			// Two-line hint made of the status text plus the last update time formatted as
			// month-day hour:minute.
			if (showUpdateTime) {
				text = pullDownText + "\n" + getContext().getString(R.string.last_update_text) + ":"
						+ dateFormat.format(lastUpdateTime);
			} else {
				text = pullDownText;
			}
			statusText.setText(text);
		}
			break;
		case STATE_RELEASE:
		case STATE_RELEASE_BACK: {
			int contentTop = content.getTop();
			content.offsetTopAndBottom(-offsetY - contentTop);
			if (header.getVisibility() != View.VISIBLE) {
				header.setVisibility(View.VISIBLE);
			}

			int offset = header.getTop();
			header.offsetTopAndBottom(-headerHeight - offsetY - offset);
			String text;
			if (showUpdateTime) {
				text = releaseText + "\n" + getContext().getString(R.string.last_update_text) + ":"
						+  dateFormat.format(lastUpdateTime);
			} else {
				text = releaseText;
			}
			
			if (dragScrollListener != null) {
				dragScrollListener.onDragScroll(contentTop);
			}
			statusText.setText(text);
		}
			break;
		case STATE_REFRESHING_WITHOUT_RELEASE:
		case STATE_REFRESHING_WITH_RELEASE: {
			int contentTop = content.getTop();
			
			content.offsetTopAndBottom(-offsetY - contentTop);

			int offset = header.getTop();

			// The spinner shows only when showLoadingView is set; the arrow is always hidden while
			// refreshing.
			if (loadingView.getVisibility() != View.VISIBLE && showLoadingView) {
				loadingView.setVisibility(View.VISIBLE);
			}
			if (arrowView.getVisibility() != View.GONE) {
				arrowView.setVisibility(View.GONE);
			}

			String text;
			if (showUpdateTime) {
				text = loadingText + "\n" + getContext().getString(R.string.last_update_text) + ":"
						+ dateFormat.format(lastUpdateTime);
			} else {
				text = loadingText;
			}
			statusText.setText(text);

			header.offsetTopAndBottom(-headerHeight - offsetY - offset);
			
			if (dragScrollListener != null) {
				dragScrollListener.onDragScroll(contentTop);
			}
			if (header.getVisibility() != View.VISIBLE) {
				header.setVisibility(View.VISIBLE);
			}
		}
			break;
		}
		invalidate();
	}

	/**
	 * 记录更新时间并结束刷新，有偏移时动画回到原位
	 */
	public void finishRefresh(Date updateTime) {
		// Stores the time for the next hint. With an offset, it animates back and leaves the state
		// unchanged until moves reach zero; without one, it switches to normal at once.
		this.lastUpdateTime = updateTime;
		if (offsetY != 0) {
			animateToHeader();
		} else {
			state = STATE_NORMAL;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When disabled, the view behaves like a plain FrameLayout.
		if (!enabled) {
			return super.dispatchTouchEvent(ev);
		}
		// consumeTouch为true时直接吃掉触摸事件
		if (consumeTouch) {
			return true;
		}
		// Every event goes through the detector first, which may call onScroll and move the
		// content. Up and cancel then replace its result with onTouchRelease.
		boolean consume = gestureDetector.onTouchEvent(ev);
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP) {
			consume = onTouchRelease();
		} else if (action == MotionEvent.ACTION_CANCEL) {
			consume = onTouchRelease();
		}
		// While refreshing, children always get events unchanged, so the content stays usable
		// during loading.
		if (state == STATE_REFRESHING_WITHOUT_RELEASE || state == STATE_REFRESHING_WITH_RELEASE) {
			updateViews();
			return super.dispatchTouchEvent(ev);
		}
		// Events pass through when they are unhandled and no pull is in progress, or whenever the
		// content is back at top 0.
		if ((!consume && state != STATE_PULL_DOWN && state != STATE_RELEASE && state != STATE_RELEASE_BACK
				&& state != STATE_PULL_DOWN_BACK) || getContentView().getTop() == 0) {
			updateViews();
			// 继续分发
			return super.dispatchTouchEvent(ev);
		}
		// 下拉过程中，向子视图发送取消事件
		ev.setAction(MotionEvent.ACTION_CANCEL);
		// The event object is modified in place, so children get a cancel and drop any press or
		// scroll they started, while this view reports the event as handled.
		super.dispatchTouchEvent(ev);
		updateViews();
		return true;
	}

	/** 下拉刷新的事件监听 */
	private UpdateHandle updateHandle;

	/**
	 * Only one handle is kept; a new call replaces it.
	 */
	public void setUpdateHandle(UpdateHandle handle) {
		this.updateHandle = handle;
	}

	private OnDragScrollListener dragScrollListener;

	/**
	 * Set up a callback to be called when the user drag scroll viewPager.
	 */
	public void setOnDragScrollListener(OnDragScrollListener listener) {
		this.dragScrollListener = listener;
	}

	/**
	 * 初始化下拉刷新头
	 */
	protected void initHeaderViews() {
		// statusText and hintView are looked up through this view, which at this point contains
		// only the header.
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_down_header_view_highlite, null);
		headerView.setVisibility(View.VISIBLE);
		addView(headerView);
		FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		loadingView = (PullDownLoadingView) headerView.findViewById(R.id.season_pull_refresh_loading_view);
		arrowView = (ImageView) headerView.findViewById(R.id.season_pull_down_to_refresh_arrow_icon);
		statusText = (TextView) findViewById(R.id.season_pull_refresh_status_text_view);

		hintView = findViewById(R.id.season_pull_refresh_hint_view);

	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false makes the detector report a down event as unhandled, so dispatch passes
		// it to the children.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The header fills the headerHeight band just above the content, whose top is -offsetY.
		// For example, headerHeight 150 and offsetY -60 put the header at -90 to 60 and the
		// content top at 60. Only children 0 and 1 are laid out.
		headerView.layout(0, -headerHeight - offsetY, getMeasuredWidth(), -offsetY);
		getContentView().layout(0, -offsetY, getMeasuredWidth(), getMeasuredHeight() - offsetY);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// 水平滑动或禁止下拉时不产生竖直偏移
		if (horizontalOnly || Math.abs(distanceX) > Math.abs(distanceY)) {
			distanceY = 0f;
		}
		// Halving adds resistance: a 100 px finger drag moves the content 50 px.
		distanceY *= 0.5;
		
		//判断内容底部是否已经超过允许的位置
		boolean disableRecycle = getContentView().getBottom() - DisplayUtil.dipToPx(getContext(), 58) < headerOffset;
		
		boolean consume;
		
		// A pull starts only on a downward drag (distanceY < 0) while the content bottom allows
		// it. Once pulled, every vertical move is applied, so pushing back up works too.
		if ((distanceY < 0 && (!disableRecycle)) || offsetY < 0) {
			consume = moveContent(distanceY, true);
		} else {
			System.out.println("FALSE");
			consume = false;
		}
		
		return consume;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
