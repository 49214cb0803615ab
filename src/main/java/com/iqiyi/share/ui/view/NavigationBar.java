/*
 * A three-tab bar (indices 0, 1, 2) that inflates its own layout, keeps the selected tab in
 * lastActive and moves a selector image under it. Tapping a different tab goes through setActive,
 * which moves the selector, calls OnItemClicked on the listener and highlights the button. Two
 * taps on the tab that is already active within DOUBLE_TAP_TIMEOUT call OnItemDoubleClicked
 * instead, using a flag that a delayed Handler message clears. The count setters show or hide a
 * badge on each tab.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.utils.CodeUtil;
import com.iqiyi.share.utils.DisplayUtil;

public class NavigationBar extends LinearLayout implements View.OnClickListener {

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NavigationBar(Context context) {
		this(context,null);		
	}

	private Context ctx;
	private ImageView selectorbg;

	private Button btnLocal;
	private Button btnCloud;
	private Button btnFriends;

	private TextView tvLocalNew;
	private TextView tvCloudVideosNew;
	private TextView tvFriendVideosNew;
	private boolean localNew;
	private boolean cloudVideosNew;
	private boolean friendVideosNew;

	private static final int MSG_DOUBLE_TAP_OUT = 1;
	private static final int DOUBLE_TAP_TIMEOUT = 300;
	/**
	 * Set by the first tap on the active tab, and cleared by a second tap or by MSG_DOUBLE_TAP_OUT
	 * once DOUBLE_TAP_TIMEOUT milliseconds have passed.
	 */
	private boolean isDoubleClick = false;
	
	private OnNavigationButtonClicked listener = null;

	public interface OnNavigationButtonClicked {
		public void OnItemClicked(int id, boolean changed);

		public void OnItemDoubleClicked(int id);
	}
	
	public interface OnRefreshAfterClicked{
		public void OnRefresh();
	}	
	
	/**
	 * Index of the selected tab. getButton maps 1 to cloud and 2 to friends, and sends any other
	 * value, including out-of-range ones, to local.
	 */
	private int lastActive = 0;

	private void init(Context context) {
		ctx = context;
		LayoutInflater.from(ctx).inflate(R.layout.view_navigation_bar, this,true);
		selectorbg = (ImageView) findViewById(R.id.slide_bar);
		btnLocal = (Button) findViewById(R.id.btn_local_video);
		btnCloud = (Button) findViewById(R.id.btn_my_cloud_video);
		btnFriends = (Button) findViewById(R.id.btn_friends);
		tvLocalNew = (TextView) findViewById(R.id.tv_local_new);
		tvCloudVideosNew = (TextView) findViewById(R.id.tv_local_cloud_video);
		tvFriendVideosNew = (TextView) findViewById(R.id.tv_friends_new);
		lastActive = 0;
		// Agrees with lastActive = 0, so the local tab starts highlighted; onSizeChanged later
		// places the selector under it.
		getButton(0).setSelected(true);
		btnLocal.setOnClickListener(this);
		btnCloud.setOnClickListener(this);
		btnFriends.setOnClickListener(this);		
	}

	/**
	 * Changes the selected tab without notifying the listener. It also cancels the current slide
	 * and places the selector under the new tab without animating.
	 */
	public void setDefault(int id) {
		// Clearing the animation first drops any fill-after translation, so the zero-length move
		// from id to id sets the new position.
		getButton(lastActive).setSelected(false);
		selectorbg.clearAnimation();
		lastActive = id;
		slideBar(id, id, selectorbg);
		getButton(id).setSelected(true);
	}

	public void setActive(int id) {
		// Selecting the current tab again still notifies the listener, with changed set to true;
		// switching to a different tab passes false.
		if (lastActive == id) {
			if (listener != null) {
				listener.OnItemClicked(id, true);
			}
		} else {
			getButton(lastActive).setSelected(false);
			// This has to run before lastActive is overwritten, so the slide starts from the
			// previous tab.
			slideBar(lastActive, id, selectorbg);
			lastActive = id;
			if (listener != null) {
				listener.OnItemClicked(id, false);
			}
			getButton(id).setSelected(true);
		}
	}

	private Button getButton(int id) {
		Button btn;
		switch (id) {
		case 1:
			btn = btnCloud;
			break;
		case 2:
			btn = btnFriends;
			break;
		default:
			btn = btnLocal;
			break;
		}
		return btn;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DOUBLE_TAP_OUT: {
				isDoubleClick = false;
				break;
			}
			default:
				break;
			}
		}
	};

	public void setOnNavigationBarClickedListener(
			OnNavigationButtonClicked listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// In each case, a tap on a different tab switches to it through setActive. A tap on the
		// active tab either opens the double-tap window or, if the window is open, completes the
		// double tap.
		switch (v.getId()) {
		case R.id.btn_local_video:
			if (lastActive == 0) {
				if (!isDoubleClick) {
					isDoubleClick = true;
					mHandler.sendEmptyMessageDelayed(MSG_DOUBLE_TAP_OUT,DOUBLE_TAP_TIMEOUT);
				} else {
					isDoubleClick = false;
					if (listener != null) {
						listener.OnItemDoubleClicked(0);
					}
				}
			} else {
				setActive(0);
			}
			break;
		case R.id.btn_my_cloud_video:
			if (lastActive == 1) {
				if (!isDoubleClick) {
					isDoubleClick = true;
					mHandler.sendEmptyMessageDelayed(MSG_DOUBLE_TAP_OUT,DOUBLE_TAP_TIMEOUT);
				} else {
					isDoubleClick = false;
					if (listener != null) {
						listener.OnItemDoubleClicked(1);
					}
				}
			} else {
				setActive(1);
			}
			break;
		case R.id.btn_friends:
			if (lastActive == 2) {
				if (!isDoubleClick) {
					isDoubleClick = true;
					mHandler.sendEmptyMessageDelayed(MSG_DOUBLE_TAP_OUT,DOUBLE_TAP_TIMEOUT);
				} else {
					isDoubleClick = false;
					if (listener != null) {
						listener.OnItemDoubleClicked(2);
					}
				}
			} else {
				setActive(2);
			}
			break;
		default:
			// do nothing
			break;
		}
	}
	
	/**
	 * Nothing in this class sets it to true, so slideBar always uses a zero duration and the
	 * selector jumps.
	 */
	private boolean isUseAnimation = false;
	
	/**
	 * Treats each tab as a third of the screen width and translates the selector from width*from/3
	 * to width*to/3. With a 1080-pixel screen, going from 0 to 2 moves it from 0 to 720.
	 * Fill-after keeps the selector at the end position after the animation finishes.
	 */
	private void slideBar(int from, int to, ImageView v){
		if (v != null) {
			int f1 = DisplayUtil.getScreenWidth() * from / 3;
			int f2 = DisplayUtil.getScreenWidth() * to / 3;
			long duration = 0l;
			if(isUseAnimation){
				duration = 200l;
			}
			Interpolator interpolator = AnimationUtils.loadInterpolator(
					ctx, android.R.anim.decelerate_interpolator);
			TranslateAnimation animation = new TranslateAnimation(
					f1, f2, 0, 0);
			animation.setDuration(duration);
			animation.setInterpolator(interpolator);
			animation.setFillAfter(true);
			v.startAnimation(animation);
		} 
	}
	
	/**
	 * Places the selector under the current tab again without a slide; this also gives it its
	 * first position after inflation.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		slideBar(lastActive, lastActive, selectorbg);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * A positive count shows the badge with the text from CodeUtil.getFormateCount. Zero or a
	 * negative count hides it with GONE. The flag records whether the badge is showing.
	 */
	public void setLocalNew(int numOfNew) {
		if (numOfNew > 0) {
			localNew = true;
			String formatedNum = CodeUtil.getFormateCount(numOfNew);
			tvLocalNew.setVisibility(View.VISIBLE);
			tvLocalNew.setText(formatedNum);
		} else {
			localNew = false;
			tvLocalNew.setVisibility(View.GONE);
		}
	} 

	/**
	 * Same rule as setLocalNew, applied to the cloud badge.
	 */
	public void setCloudVideosNew(int numOfNew) {
		if (numOfNew > 0) {
			cloudVideosNew = true;
			String formatedNum = CodeUtil.getFormateCount(numOfNew);
			tvCloudVideosNew.setVisibility(View.VISIBLE);
			tvCloudVideosNew.setText(formatedNum);
		} else {
			cloudVideosNew = false;
			tvCloudVideosNew.setVisibility(View.GONE);
		}
	}

	/**
	 * Same rule as setLocalNew, applied to the friends badge.
	 */
	public void setFriendVideosNew(int numOfNew) {
		if (numOfNew > 0) {
			friendVideosNew = true;
			String formatedNum = CodeUtil.getFormateCount(numOfNew);
			tvFriendVideosNew.setVisibility(View.VISIBLE);
			tvFriendVideosNew.setText(formatedNum);
		} else {
			friendVideosNew = false;
			tvFriendVideosNew.setVisibility(View.GONE);
		}
	}
}
