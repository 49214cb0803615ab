package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.iqiyi.share.utils.QLog;
import com.android.share.camera.touch.CameraEventListener;
import com.android.share.camera.touch.CameraTouchHandler;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.model.VideoModel;
import com.iqiyi.share.ui.RegistrationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of VideoModelView items inside one LinearLayout. It scrolls to the selected
 * item and reports it to ItemChangeListener.
 */
public class RegistrationHorizontal extends HorizontalScrollView
  implements View.OnLayoutChangeListener, BitmapLoadListener {
	public static final String TAG = RegistrationHorizontal.class
			.getSimpleName();
	private CameraEventListener cameraListener;
	Context context;
	int currentIndex;
	MotionEvent downEvent;
	private LinearLayout itemContainer;
	private ItemChangeListener itemChangeListener;
	private CameraTouchHandler touchHandler;
	/**
	 * Starting at -1 makes the first setSelection notify, even for index 0.
	 */
	private int previousIndex = -1;

	private int screenWidth;

	public RegistrationHorizontal(Context context) {
		super(context);
		init(context);
	}

	public RegistrationHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.itemContainer = new LinearLayout(context);
		// 0 is horizontal orientation.
		this.itemContainer.setOrientation(0);
		setHorizontalScrollBarEnabled(false);
		this.cameraListener = new HorizontalCameraListener(this);
		this.touchHandler = new CameraTouchHandler(context, this.cameraListener);
		
    // The screen width is read once here and then used to centre items.
    this.screenWidth = ((WindowManager)getContext().getSystemService("window")).getDefaultDisplay().getWidth();
	}

	public void showAllVideos() {
		int i = 0;
		while (true) {
			int j = this.itemContainer.getChildCount();
			if (i >= j) {
				return;
			}
			((VideoModelView) this.itemContainer.getChildAt(i))
					.setVisibleVideo(true);
			i++;
		}
	}

	/**
	 * Reports only for the selected item, so a bitmap that arrives late still reaches the
	 * listener.
	 */
	@Override
	public void onBitmapLoaded(int paramInt) {
		if ((this.currentIndex == paramInt)) {
			if (itemChangeListener != null) {
				itemChangeListener.onItemChanged(paramInt, ((VideoModelView) itemContainer
						.getChildAt(paramInt)).getVideoBitmap());
			}
		}
	}

	/**
	 * Call once. A second call adds the same container again, and the scroll view rejects that.
	 * The context must be a RegistrationActivity, because it is cast to the coins listener.
	 */
	public void setVideoList(List paramList) {
		QLog.d(TAG, "videoList.size()=" + paramList.size());
		ArrayList localArrayList = NetworkUtils.getUnlockList(this.context);
		for (int i = 0;; i++) {
			if (i >= paramList.size()) {
				addView(this.itemContainer);
				this.itemContainer.addOnLayoutChangeListener(this);
				return;
			}
			VideoModelView localVideoModelView = new VideoModelView(
					this.context);
			localVideoModelView.setVideoModel((VideoModel) paramList.get(i));
			localVideoModelView.setIndex(i);
			localVideoModelView.setBitmapLoadListener(this);
			localVideoModelView.setCoinsListener((RegistrationActivity) this.context);
			localVideoModelView.refreshUnlockState(localArrayList);
			this.itemContainer.addView(localVideoModelView);
			localVideoModelView.setBitmapLoadListener(this);
			localVideoModelView.setVisibleVideo(true);
			localVideoModelView.setLastIndex(paramList.size() - 1);
		}
	}

	/**
	 * On the container's first layout, asks each child to lay out again, then removes itself so
	 * this runs only once.
	 */
	public void onLayoutChange(View paramView, int paramInt1, int paramInt2,
			int paramInt3, int paramInt4, int paramInt5, int paramInt6,
			int paramInt7, int paramInt8) {
		int i = 0;
		while (true) {
			int j = this.itemContainer.getChildCount();
			if (i >= j) {
				this.itemContainer.removeOnLayoutChangeListener(this);
				return;
			}
			this.itemContainer.getChildAt(i).requestLayout();
			i++;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		QLog.d(TAG, "" + paramMotionEvent.getAction());
		// The first event seen is kept and its action is rewritten to ACTION_DOWN. Later events
		// leave it unchanged.
		if (this.downEvent == null) {
			this.downEvent = paramMotionEvent;
			this.downEvent.setAction(0);
		}
		// The scroll view handles the event before CameraTouchHandler, and its result is what gets
		// returned.
		boolean bool = super.onTouchEvent(paramMotionEvent);
		this.touchHandler.onTouch(this, paramMotionEvent);
		return bool;
	}

	/**
	 * 去掉所有卡片，回到没有选中的状态；之后可以再 setCards
	 */
	public void reset() {
		this.itemContainer.removeOnLayoutChangeListener(this);
		this.itemContainer.removeAllViews();
		removeAllViews();
		this.currentIndex = 0;
		this.previousIndex = -1;
		scrollTo(0, 0);
	}

	/**
	 * 显示 cards（VideoModel 列表）；同 setVideoList，先 reset 才能再调用
	 */
	public void setCards(List cards) {
		setVideoList(cards);
	}

	public void setItemChangeListener(ItemChangeListener paramItemChangeListener) {
		this.itemChangeListener = paramItemChangeListener;
	}

	/**
	 * Indexes at or beyond the child count are ignored.
	 */
	public void setSelection(int paramInt) {
		if (paramInt < this.itemContainer.getChildCount()) {
			this.currentIndex = paramInt;
			VideoModelView localVideoModelView1 = (VideoModelView) this.itemContainer
					.getChildAt(paramInt);
			VideoModelView localVideoModelView2 = (VideoModelView) this.itemContainer
					.getChildAt(0);
			if (paramInt == 0) {
				smoothScrollTo(0, 0);
			} else {
				Log.d(TAG, "screenwidth=" + screenWidth);
				Log.d(TAG, "videoModelView w=" + localVideoModelView1.getWidth());
				int i = localVideoModelView1.getMeasuredWidth();
				int j = localVideoModelView1.getLeftMargin();
				// offset that centers the selected item on screen
				int k = (int) (1.0F * (this.screenWidth - i - j * 2) / 2.0F);
				// This assumes every item has the same width and margin. For example, screen 1080,
				// width 300, margin 20: k = (1080-300-40)/2 = 370, and index 2 scrolls to
				// 20+300-370+320 = 270.
				int nextXValue = localVideoModelView2.getLeftMargin() + i - k
						+ (i + localVideoModelView1.getLeftMargin())
						* (paramInt - 1);

				smoothScrollTo(nextXValue, 0);
			}
			// Notifies only when the selection actually changed.
			if ((this.itemChangeListener != null)
					&& (paramInt != this.previousIndex)) {
				this.itemChangeListener.onItemChanged(paramInt,
						localVideoModelView1.getVideoBitmap());
			}
			this.previousIndex = paramInt;
		}
	}
}
