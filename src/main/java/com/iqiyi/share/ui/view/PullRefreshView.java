package com.iqiyi.share.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、底部加载更多的列表。
 * The optional parts are chosen with setHasHeader (pull-to-refresh head), setHasLogin (login
 * prompt) and setHasFooter (load-more bar) and are added by initView, which must run once after
 * those setters. Headers the caller adds before initView stay above them.
 */
public class PullRefreshView extends ListView implements AbsListView.OnScrollListener {

	/** 手指移动距离与头部下拉距离之比 */
	private static final int PULL_RATIO = 3;

	/** 保存各列表上次刷新时间的文件，键为 setPullTimeTag 设置的标签 */
	private static final String SP_FILE_NAME = "pull_refresh_time";

	private static final int FOOT_HIDE = 0;
	private static final int FOOT_ADD_MORE = 1;
	private static final int FOOT_AUTO_LOADING = 2;
	private static final int FOOT_LOADING = 3;
	private static final int FOOT_ERROR = 4;

	private boolean hasHeader = false;
	private boolean hasLogin = false;
	private boolean hasFooter = false;
	private boolean canPullRefresh = true;
	private boolean inited = false;

	private PullHeadView headView;
	private HeaderLoginView loginView;
	private LoadAndRetryBar footView;
	private LinearLayout playHeadLayout;

	private OnRefreshListener refreshListener;
	private OnClickFootViewListener footViewListener;
	private OnScrollListener scrollListener;

	private String pullTimeTag;
	private long lastRefreshTime = 0;

	private int footState = FOOT_HIDE;

	/** 当前手势是否从列表顶部开始记录下拉 */
	private boolean recording = false;
	private int startY;

	public PullRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The foot bar exists from the start so getFootView never returns null; it is only attached
	 * to the list by initView when hasFooter is set.
	 */
	private void init(Context context) {
		footView = new LoadAndRetryBar(context);
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onFootViewClicked();
			}
		});
		super.setOnScrollListener(this);
	}

	public void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	public void setHasLogin(boolean hasLogin) {
		this.hasLogin = hasLogin;
	}

	public void setHasFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
	}

	/**
	 * Adds the parts chosen by the setters: the pull head first, then the login prompt (hidden
	 * until showLogin(true)), and the load-more bar as the footer (hidden until
	 * setFootViewAddMore). Later calls do nothing.
	 */
	public void initView() {
		if (inited) {
			return;
		}
		inited = true;
		if (hasHeader) {
			headView = new PullHeadView(getContext());
			addHeaderView(headView, null, false);
			headView.setUpdateTime(getUpdateTimeText());
		}
		if (hasLogin) {
			loginView = new HeaderLoginView(getContext());
			addHeaderView(loginView, null, false);
			loginView.showHeader(false);
		}
		if (hasFooter) {
			addFooterView(footView, null, false);
		}
		footState = FOOT_HIDE;
		footView.dismiss();
	}

	public LoadAndRetryBar getFootView() {
		return footView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnClickFootViewListener(OnClickFootViewListener listener) {
		this.footViewListener = listener;
	}

	/**
	 * The list listens to its own scrolling for automatic loading, so an outside listener is kept
	 * here and called after it.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.scrollListener = l;
	}

	/**
	 * false 时关闭下拉刷新，正在进行的下拉随之收起
	 */
	public void setCanPullRefresh(boolean canPullRefresh) {
		this.canPullRefresh = canPullRefresh;
		if (!canPullRefresh && headView != null
				&& headView.getState() != PullHeadView.STATE_REFRESHING) {
			headView.setState(PullHeadView.STATE_DONE);
		}
		recording = false;
	}

	/**
	 * 设置保存刷新时间用的标签，同一标签的列表共用上次刷新时间
	 */
	public void setPullTimeTag(String tag) {
		this.pullTimeTag = tag;
		if (!TextUtils.isEmpty(tag)) {
			SharedPreferences sp = getContext().getSharedPreferences(SP_FILE_NAME,
					Context.MODE_PRIVATE);
			lastRefreshTime = sp.getLong(tag, 0);
		}
		if (headView != null) {
			headView.setUpdateTime(getUpdateTimeText());
		}
	}

	/**
	 * 显示或隐藏登录提示头，只在 setHasLogin(true) 并 initView 后有效
	 */
	public void showLogin(boolean show) {
		if (loginView != null) {
			loginView.showHeader(show);
		}
	}

	/**
	 * Puts view in the play head container at the top of the list, replacing the one there. The
	 * container is added as a header the first time; null only empties it.
	 */
	public void setPlayHeadView(View view) {
		if (playHeadLayout == null) {
			playHeadLayout = new LinearLayout(getContext());
			playHeadLayout.setOrientation(LinearLayout.VERTICAL);
			addHeaderView(playHeadLayout, null, false);
		}
		playHeadLayout.removeAllViews();
		if (view != null) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			playHeadLayout.addView(view);
		}
	}

	/**
	 * Starts a refresh as if the user had pulled: the head shows the refreshing state (when there
	 * is one), the list goes to the top and the refresh listener is called.
	 */
	public void refresh() {
		if (headView != null) {
			headView.setState(PullHeadView.STATE_REFRESHING);
		}
		setSelection(0);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Shows the refreshing state for a load the page started itself; unlike refresh() the refresh
	 * listener is not called and the list keeps its position.
	 */
	public void startRefreshing() {
		if (headView != null) {
			headView.setState(PullHeadView.STATE_REFRESHING);
		}
	}

	/**
	 * Ends a refresh: the head folds up. Only a successful refresh is recorded as the last update
	 * time.
	 */
	public void onRefreshComplete(boolean success) {
		if (success) {
			lastRefreshTime = System.currentTimeMillis();
			if (!TextUtils.isEmpty(pullTimeTag)) {
				SharedPreferences sp = getContext().getSharedPreferences(SP_FILE_NAME,
						Context.MODE_PRIVATE);
				sp.edit().putLong(pullTimeTag, lastRefreshTime).commit();
			}
		}
		if (headView != null) {
			headView.setState(PullHeadView.STATE_DONE);
			headView.setUpdateTime(getUpdateTimeText());
		}
	}

	/**
	 * Footer after a page has loaded. An error shows the retry text, no more data hides the bar,
	 * and otherwise the bar offers the next page: loading it on its own when autoLoading is set
	 * once the bar scrolls into view, or on a tap. Does nothing without a footer.
	 */
	public void setFootViewAddMore(boolean autoLoading, boolean hasMore, boolean isError) {
		if (!hasFooter) {
			return;
		}
		if (isError) {
			footState = FOOT_ERROR;
			footView.setErrorMsg();
		} else if (!hasMore) {
			footState = FOOT_HIDE;
			footView.dismiss();
		} else if (autoLoading) {
			footState = FOOT_AUTO_LOADING;
			footView.showLoadingBar();
			post(new Runnable() {

				@Override
				public void run() {
					checkAutoLoading();
				}
			});
		} else {
			footState = FOOT_ADD_MORE;
			footView.showManualMessage();
		}
	}

	/**
	 * A tap asks for the next page only when the bar offers it (load more or retry); while a page
	 * is loading or the bar is hidden it does nothing.
	 */
	private void onFootViewClicked() {
		if (footState == FOOT_ADD_MORE || footState == FOOT_ERROR) {
			startLoadMore();
		}
	}

	private void startLoadMore() {
		footState = FOOT_LOADING;
		footView.showLoadingBar();
		if (footViewListener != null) {
			footViewListener.onClickFootView();
		}
	}

	/**
	 * In automatic mode the next page is requested once the footer is on screen.
	 */
	private void checkAutoLoading() {
		if (footState != FOOT_AUTO_LOADING || !hasFooter || getAdapter() == null) {
			return;
		}
		int count = getAdapter().getCount();
		if (count > 0 && getLastVisiblePosition() >= count - 1) {
			startLoadMore();
		}
	}

	/**
	 * True when the first row is shown from its top, so a downward drag can only pull the head.
	 */
	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
	}

	private String getUpdateTimeText() {
		if (lastRefreshTime <= 0) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return "最后更新：" + format.format(new Date(lastRefreshTime));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headView == null || !canPullRefresh) {
			return super.onTouchEvent(ev);
		}
		int state = headView.getState();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (isAtTop()) {
				recording = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) ev.getY();
			// A drag that began lower in the list starts counting when it reaches the top.
			if (!recording && isAtTop()) {
				recording = true;
				startY = y;
			}
			if (!recording || state == PullHeadView.STATE_REFRESHING) {
				break;
			}
			int pull = (y - startY) / PULL_RATIO;
			int headHeight = headView.getHeadHeight();
			if (state == PullHeadView.STATE_RELEASE_TO_REFRESH) {
				setSelection(0);
				if (pull <= 0) {
					headView.setState(PullHeadView.STATE_DONE);
				} else if (pull < headHeight) {
					headView.setState(PullHeadView.STATE_PULL_TO_REFRESH);
				}
			} else if (state == PullHeadView.STATE_PULL_TO_REFRESH) {
				setSelection(0);
				if (pull <= 0) {
					headView.setState(PullHeadView.STATE_DONE);
				} else if (pull >= headHeight) {
					headView.setState(PullHeadView.STATE_RELEASE_TO_REFRESH);
				}
			} else if (state == PullHeadView.STATE_DONE && pull > 0) {
				headView.setState(PullHeadView.STATE_PULL_TO_REFRESH);
			}
			state = headView.getState();
			if (state == PullHeadView.STATE_PULL_TO_REFRESH
					|| state == PullHeadView.STATE_RELEASE_TO_REFRESH) {
				headView.setVisibleHeight(pull);
				// While the head is being pulled the list itself does not scroll.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			if (state == PullHeadView.STATE_PULL_TO_REFRESH
					|| state == PullHeadView.STATE_RELEASE_TO_REFRESH) {
				if (state == PullHeadView.STATE_PULL_TO_REFRESH) {
					headView.setState(PullHeadView.STATE_DONE);
				} else {
					headView.setState(PullHeadView.STATE_REFRESHING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				// The list saw no movement of this gesture, so it is told the gesture was
				// cancelled rather than letting the release count as a tap on a row.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (footState == FOOT_AUTO_LOADING && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			post(new Runnable() {

				@Override
				public void run() {
					checkAutoLoading();
				}
			});
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉并松手后调用，应开始重新加载列表，结束时调用 onRefreshComplete
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 点击（或自动触发）底部加载更多时调用，应请求下一页，结束时调用 setFootViewAddMore
	 */
	public interface OnClickFootViewListener {
		public void onClickFootView();
	}
}
