/*
 * A horizontally scrolling strip with one VideoModelView card per VideoModel, all held in a single
 * LinearLayout child. setVideoList builds the cards, and setSelection smoothly scrolls so the
 * chosen card sits centred, then tells the ItemChangeListener the index and that card's bitmap.
 * onBitmapLoaded sends the same notice again when the current card's bitmap arrives later. Each
 * touch goes first to the scroll view and then to a CameraTouchHandler. reset clears the cards and
 * selection state so the strip can be filled again.
 */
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

public class RegistrationHorizontal extends HorizontalScrollView
  implements View.OnLayoutChangeListener, BitmapLoadListener {
	public static final String TAG = RegistrationHorizontal.class
			.getSimpleName();
	private CameraEventListener cameraListener;
	Context context;
	/**
	 * Written only by setSelection and reset. onBitmapLoaded compares against it.
	 */
	int currentIndex;
	MotionEvent downEvent;
	private LinearLayout itemContainer;
	private ItemChangeListener itemChangeListener;
	private CameraTouchHandler touchHandler;
	/**
	 * Starts at -1, and reset sets it back to -1, so the first setSelection always notifies the
	 * listener, even for index 0.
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
		this.itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		setHorizontalScrollBarEnabled(false);
		this.cameraListener = new HorizontalCameraListener(this);
		this.touchHandler = new CameraTouchHandler(context, this.cameraListener);
		
    // Read once, when the view is built. setSelection centres cards against this width, not the
    // view's own width.
    this.screenWidth = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	/**
	 * Casts every child of the container to VideoModelView, so the container must hold only cards.
	 */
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

	@Override
	public void onBitmapLoaded(int index) {
		// Loads from any other card are ignored, so only the selected card can update the
		// listener.
		if ((this.currentIndex == index)) {
			if (itemChangeListener != null) {
				itemChangeListener.onItemChanged(index, ((VideoModelView) itemContainer
						.getChildAt(index)).getVideoBitmap());
			}
		}
	}

	/**
	 * The unlock list is fetched once and applied to every card. The container becomes this view's
	 * only child after the loop. HorizontalScrollView accepts a single child, so a second call
	 * without reset fails.
	 */
	public void setVideoList(List videoList) {
		QLog.d(TAG, "videoList.size()=" + videoList.size());
		ArrayList unlockList = NetworkUtils.getUnlockList(this.context);
		for (int i = 0;; i++) {
			if (i >= videoList.size()) {
				addView(this.itemContainer);
				// Removed again in onLayoutChange after its first callback, so cards re-layout
				// just once after being added.
				this.itemContainer.addOnLayoutChangeListener(this);
				return;
			}
			VideoModelView videoModelView = new VideoModelView(
					this.context);
			videoModelView.setVideoModel((VideoModel) videoList.get(i));
			videoModelView.setIndex(i);
			videoModelView.setBitmapLoadListener(this);
			// The context must be a RegistrationActivity, or this cast throws.
			videoModelView.setCoinsListener((RegistrationActivity) this.context);
			videoModelView.refreshUnlockState(unlockList);
			this.itemContainer.addView(videoModelView);
			videoModelView.setBitmapLoadListener(this);
			videoModelView.setVisibleVideo(true);
			videoModelView.setLastIndex(videoList.size() - 1);
		}
	}

	/**
	 * On the container's first layout change, asks each card to lay out again and then unregisters
	 * itself.
	 */
	public void onLayoutChange(View v, int left, int top,
			int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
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
	public boolean onTouchEvent(MotionEvent event) {
		QLog.d(TAG, "" + event.getAction());
		// The first event this view receives has its action rewritten to ACTION_DOWN before the
		// scroll view and the touch handler see it. The field is not cleared by reset.
		if (this.downEvent == null) {
			this.downEvent = event;
			this.downEvent.setAction(MotionEvent.ACTION_DOWN);
		}
		// The scroll view handles the event before the camera touch handler. The return value
		// comes only from the scroll view.
		boolean handled = super.onTouchEvent(event);
		this.touchHandler.onTouch(this, event);
		return handled;
	}

	/**
	 * 去掉所有卡片，回到没有选中的状态；之后可以再 setCards
	 */
	public void reset() {
		// The listener is removed first so that clearing the views doesn't trigger the re-layout
		// pass.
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

	public void setItemChangeListener(ItemChangeListener listener) {
		this.itemChangeListener = listener;
	}

	/**
	 * Indices at or above the card count are ignored and leave the selection unchanged. Index 0
	 * scrolls to the very start instead of being centred.
	 */
	public void setSelection(int index) {
		if (index < this.itemContainer.getChildCount()) {
			this.currentIndex = index;
			VideoModelView selectedView = (VideoModelView) this.itemContainer
					.getChildAt(index);
			VideoModelView firstView = (VideoModelView) this.itemContainer
					.getChildAt(0);
			if (index == 0) {
				smoothScrollTo(0, 0);
			} else {
				Log.d(TAG, "screenwidth=" + screenWidth);
				Log.d(TAG, "videoModelView w=" + selectedView.getWidth());
				// Uses the selected card's measured width for every card, so cards need to be
				// measured before a non-zero selection scrolls correctly.
				int itemWidth = selectedView.getMeasuredWidth();
				int leftMargin = selectedView.getLeftMargin();
				// offset that centers the selected item on screen
				int offset = (int) (1.0F * (this.screenWidth - itemWidth - leftMargin * 2) / 2.0F);
				// This assumes every item has the same width and margin. For example, screen 1080,
				// width 300, margin 20: offset = (1080-300-40)/2 = 370, and index 2 scrolls to
				// 20+300-370+320 = 270.
				int nextXValue = firstView.getLeftMargin() + itemWidth - offset
						+ (itemWidth + selectedView.getLeftMargin())
						* (index - 1);

				smoothScrollTo(nextXValue, 0);
			}
			// Reselecting the same index scrolls again but doesn't notify. If the bitmap isn't
			// ready yet, onBitmapLoaded notifies again for this index once it is.
			if ((this.itemChangeListener != null)
					&& (index != this.previousIndex)) {
				this.itemChangeListener.onItemChanged(index,
						selectedView.getVideoBitmap());
			}
			this.previousIndex = index;
		}
	}
}
