/*
 * Hosts the clip-cutting strip. It inflates a layout with a time label, an index marker, a cut
 * button and a horizontal EditCutScrollView whose content holds one EditCutView. Scroll callbacks
 * keep the scroll offset in currentPosition and report it as a progress percentage to the
 * EditCutListener. The cut button and long-press release report the cut list through onCutChanged.
 * Long-press events from EditCutView are shifted into layout coordinates and passed on to the
 * CutLongPressListener. loadVideo gives the cut view its data, and playbackSpeed scales the times
 * shown and returned.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;

import java.util.List;

/**
 * 裁剪界面 Layout
 */
public class EditCutLayout extends RelativeLayout implements View.OnClickListener, EditCutScrollListener, ThumbLongPressListener {

	private static final String logTag = EditCutLayout.class.getSimpleName();
	private CutLongPressListener longPressListener;	//长按状态监听
	private Context context;						//上下文
	private EditCutScrollView scrollView;			//支持平滑滚动的 ScrollView
	private LinearLayout contentLayout;				//内容容纳
	private EditCutView cutView;					//裁剪视图
	private EditCutListener cutListener;			//裁剪状态监听
	private TextView timeText;						//选择时间显示
	private ImageView indexImage;					//裁剪指示器
	private ImageView cutButton;					//裁剪按钮
	private LayoutInflater inflater;
	/**
	 * Divisor for shown and returned times; starts at 1 and loadVideo turns 0 into 1, so it is
	 * never zero.
	 */
	private float playbackSpeed = 1.0f;
	/**
	 * Scroll distance gathered since the cut view was last told to finish; reset once it passes 20
	 * px.
	 */
	private int movedDistance = 0;
	/**
	 * Last known scroll offset in pixels; cut marks are added here.
	 */
	private int currentPosition;					//当前定位点
	
	/**
	 * Set by onLongPressStart only when the position lies in a left- or right-aligned selection;
	 * reset to NON by onCutReleased and onLongPressEnd.
	 */
	private LongPressState pressState = LongPressState.LONG_PRESS_STATE_NON;	//长按状态值
	private boolean canScroll = true;							//是否可以滚动 可以滚动,否则 toast
	
	public EditCutLayout(Context context) {
		super(context);
		init(context);
	}

	public EditCutLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public EditCutLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.inflater.inflate(LayoutRes.vw_edit_cut_layout, this);
		
		this.timeText = (TextView) this.findViewById(IdRes.vw_edit_cut_time);
		
		this.scrollView = (EditCutScrollView) findViewById(IdRes.vw_edit_cut_scroll);
		this.scrollView.setOnEditCutScrollListener(this);

		//设置 contentLayout 的左右边距各为半个屏幕大小
		this.contentLayout = (LinearLayout) findViewById(IdRes.vw_edit_cut_content);
		// Half a screen of padding on each side lets the content scroll half a screen past either
		// end; the long-press handlers add the same half width back when converting x.
		int padding = DensityUtil.getScreenWidth(context) / 2;
		this.contentLayout.setPadding(padding, 0, padding, 0);
		
		this.indexImage = (ImageView) findViewById(IdRes.vw_edit_cut_index);
		this.cutButton = (ImageView) findViewById(IdRes.vw_edit_cut_btn);
		this.cutButton.setOnClickListener(this);
		// The cut view is created in code and sends its long-press events to this layout.
		this.cutView = new EditCutView(context);
		this.cutView.setOnThumbLongPressListener(this);
		this.contentLayout.addView(this.cutView);
	}
	
	/**
	 * Scroll range minus one screen width, i.e. the content without its two half-screen paddings;
	 * e.g. a range of 3000 on a 1080 px screen gives 1920.
	 */
	private int getEffectShowRange() {
		return this.scrollView.getScrollRange() - DensityUtil.getScreenWidth(context);
	}
	
	public void invalidateCutView() {
		this.cutView.invalidate();
	}
	
	/**
	 * 将滚动条滚动到进度所标示的位置
	 * @param progress 0 to 100
	 */
	public void scrollToProgress(double progress) {
		// E.g. progress 25 over an effective range of 1920 gives offset 480; currentPosition is
		// set at once instead of waiting for scroll callbacks.
		int scrollRange = getEffectShowRange();
		double fProgress = progress / 100.0d;
		int offset = (int) (scrollRange * fProgress);
		currentPosition = offset; 
		Logger.debug(logTag, "fProgress: " + fProgress);
		Logger.debug(logTag, "offset: " + offset);
		this.scrollView.smoothScrollTo(offset, 0);
	}
	
	@Override
	public void onCutReleased(int offset) {
		// Forward press sends 0 and backward press keeps 1.0. Otherwise the position percentage is
		// sent unless the position is at least 99% of the cut view width.
		float progress = 1.0f;
		if (this.longPressListener != null) this.longPressListener.onPressReleased();
		if (this.cutListener != null) {
			// E.g. position 450 over a cut view width of 1000 with offset 0 gives 45.
			float positionProgress = currentPosition * 100 / (cutView.getTotalViewWidth() + offset);
			if (this.pressState == LongPressState.LONG_PRESS_STATE_FORWARD) {
				progress = 0;
			}
			else if (this.pressState != LongPressState.LONG_PROGRESS_STATE_BACKWARD) {
				float curposition = (float)currentPosition / (float)cutView.getTotalViewWidth();
				if (!(curposition >= 0.99)) {
					progress = positionProgress;
				}
				Logger.debug(logTag, "curposition: " + curposition);
			}
			
			cutListener.onCutChanged(cutView.getFinalCutList(), progress);
		}
		
		// Cleared after every release, so a later release without a new long press takes the
		// positional branch.
		this.pressState = LongPressState.LONG_PRESS_STATE_NON;
	}

	@Override
	public void onLongPressStart(int x, int y) {
		// Maps cut-view x into layout coordinates; e.g. x 800, half screen 540, scroll offset 600
		// gives 740. y is moved down 20 dp.
		int paddingLeft = DensityUtil.getScreenWidth(context) / 2;
		int offset = this.scrollView.getScrollOffset();
		x = paddingLeft + x - offset;
		y += DensityUtil.dipToPx(context, 20);
		if (this.longPressListener != null) this.longPressListener.onLongPressStart(x, y);
		this.timeText.setVisibility(View.INVISIBLE);
		// A position outside any selection leaves the press state unchanged.
		if (this.cutView.isInSelection(this.currentPosition)) {
			if (this.cutView.isLeftAligned()) {
				//左对齐时，向前移动剪辑点
				this.pressState = LongPressState.LONG_PRESS_STATE_FORWARD;
			}
			else if (this.cutView.isRightAligned()){
				//右对齐时，向后移动剪辑点
				this.pressState = LongPressState.LONG_PROGRESS_STATE_BACKWARD;
			}
		}
	}

	@Override
	public void onEditCutScrollChanged(int l, int t, int oldl, int oldt,
			boolean touching) {
		
		// Each time more than 20 px of scroll has gathered, the cut view's current cut is finished
		// with a zero point.
		this.movedDistance += Math.abs(l - oldl);
		if (this.movedDistance > 20) {
			this.cutView.onCutFinished(0, 0);
			this.movedDistance = 0;
		}
		
		Logger.debug(logTag, "onEditCutScrollChanged called offset: " + (l - oldl));
		Logger.debug(logTag, "current position: " + l);
		this.currentPosition = l;
		// The time label is visible only while a finger is on the scroll view and the time is
		// positive.
		if (!touching) {
			this.timeText.setVisibility(View.INVISIBLE);
		}
		else {
			long time = this.cutView.pixelToTime(l);
			if (time <= 0) {
				this.timeText.setVisibility(View.INVISIBLE);
			}
			else {
				this.timeText.setVisibility(View.VISIBLE);
				// Time in tenths of a second at playback speed, shown as +seconds with an optional
				// single decimal; e.g. 2350 at speed 1 gives 23 tenths, shown as +2.3, and 2000
				// gives +2.
				long tenths = (long) (time / 100.0d / this.playbackSpeed);
				StringBuilder sb = new StringBuilder();
				sb.append(tenths / 10);
				if (tenths % 10 > 0) {
					sb.append(".");
					sb.append(tenths % 10);
				}
				this.timeText.setText("+" + sb.toString());
			}
			
			// Reported only while touching, against the effective range; onScrollEnd divides by
			// the cut view width instead.
			double progress = (double)(this.currentPosition * 100) / getEffectShowRange();
			if (this.cutListener != null)
				this.cutListener.onProgressChanged(progress);
		}
	}

	/**
	 * 设置待裁剪信息
	 */
	public void loadVideo(String videoPath, int videoWidth, int videoHeight, 
			int scaleType, long startMs, long durationMs, float playbackSpeed) {
		if (playbackSpeed == 0.0f) {
			playbackSpeed = 1.0f;
		}
		this.playbackSpeed = playbackSpeed;
		this.cutView.setVideoData(videoPath, videoWidth, videoHeight, 
				scaleType, startMs, durationMs, playbackSpeed);
	}
	
	@Override
	public void onLongPressMove(boolean cancel, int x, int y) {
		// Same coordinate mapping as onLongPressStart.
		int paddingLeft = DensityUtil.getScreenWidth(context) / 2;
		int offset = this.scrollView.getScrollOffset();
		x = paddingLeft + x - offset;
		y += DensityUtil.dipToPx(context, 20);
		if (this.longPressListener != null) 
			this.longPressListener.onLongPressMove(cancel, x, y);
	}
	
	/**
	 * 重置滚动
	 */
	public void resetScroll() {
		// Clears the cut view's marks and scrolls back to 0; currentPosition then follows through
		// the scroll callbacks.
		if (this.cutView != null) this.cutView.clearAll();
		if (this.scrollView != null) this.scrollView.smoothScrollTo(0, 0);
	}

	@Override
	public void onLongPressDrag(int position, int alignIndexPx) {
		if (this.longPressListener != null) 
			this.longPressListener.onLongPressDrag(position, alignIndexPx);
	}

	@Override
	public void onScrollEnd() {
		// Runs on finger lift: ends the pressed and cut states, reads the offset at that moment
		// and reports progress against the total cut view width.
		this.cutView.setPressed(false);
		this.cutView.onCutFinished(0, 0);
		this.timeText.setVisibility(View.INVISIBLE);
		this.currentPosition = this.scrollView.getScrollOffset();
		double progress = (double)(this.currentPosition * 100) / cutView.getTotalViewWidth();
		
		if (this.cutListener != null)
			this.cutListener.onProgressChanged(progress);
	}
	
	/**
	 * 设置长按状态监听
	 */
	public void setOnLongPressListener(CutLongPressListener longPressListener) {
		this.longPressListener = longPressListener;
	}
	
	/**
	 * 设置编辑裁剪监听
	 */
	public void setOnEditCutListener(EditCutListener listener) {
		this.cutListener = listener;
	}
	
	@Override
	public void onLongPressEnd(int x, int y) {
		if (this.longPressListener != null) 
			this.longPressListener.onLongPressEnd(x, y);
		this.pressState = LongPressState.LONG_PRESS_STATE_NON;
	}
	
	/**
	 * 获取最终裁剪列表
	 */
	public List getCutList() {
		return this.cutView.getFinalCutList();
	}
	
	/**
	 * 获取最终裁剪区时长
	 */
	public long getFinalCutDuration() {
		// Converts cut time to playback time; e.g. 6000 at speed 2 gives 3000.
		return (long) (this.cutView.getFinalCutDuration() / playbackSpeed);
	}
	
	public Bitmap getSelectedBitmap() {
		return this.cutView.getSelectedDrawBitmap();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.vw_edit_cut_btn) {
			// The listener hears of the new mark only when addCutMark returns true.
			boolean result = this.cutView.addCutMark(currentPosition);
			if (this.cutListener != null && result) {
				double progress = (double)(currentPosition * 100) / cutView.getTotalViewWidth();
				Logger.debug(logTag, "current progress: " + progress);
				Logger.debug(logTag, "current scroll range: " + this.scrollView.getScrollRange());
				cutListener.onCutChanged(cutView.getFinalCutList(), progress);
			}
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result;
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			result = super.onInterceptTouchEvent(ev);
			Logger.debug(logTag, "cut layout on intercept down: " + result);
		}
		else if (action == MotionEvent.ACTION_MOVE) {
			// During a long press every move is intercepted, so the scroll view does not scroll
			// and the events reach onTouchEvent, which hands them to the cut view.
			if (!this.cutView.isInLongPress()) {
				if (canScroll) {
					result = super.onInterceptTouchEvent(ev);
					Logger.debug(logTag, "cut layout on intercept move: " + result);
				}
				else {
					// With scrolling disabled, each move shows the toast and is intercepted.
					Toast.makeText(this.context, StringRes.edit_player_initing, Toast.LENGTH_SHORT).show();
					result = true;
				}
			}
			else {
				result = true;
			}
		}
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Up or cancel always unpresses the cut view and finishes a running long press at the
			// lift point.
			this.cutView.setPressed(false);
			if (this.cutView.isInLongPress()) {
				this.cutView.onCutFinished((int)ev.getX(), (int)ev.getY());
			}
			result = super.onInterceptTouchEvent(ev);
			Logger.debug(logTag, "cut layout on intercept up: " + result);
		}
		else {
			result = super.onInterceptTouchEvent(ev);
		}
		
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event this layout receives goes to the cut view.
		return this.cutView.onTouchEvent(event);
	}
	
	/**
	 * 设置是否可以滚动
	 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}
	
	/**
	 * 设置 scrollView 滚动状态检查标志
	 */
	public void setCutScrollCheckState(boolean state) {
		this.scrollView.setStartCheckState(state);
	}
	
	public void setNeedDelete(boolean value) {
		this.cutView.setNeedDelete(value);
	}
}
