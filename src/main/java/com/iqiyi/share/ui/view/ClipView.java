/*
 * Trim selector built from one full-width ImageView inside a horizontal LinearLayout: dragging
 * changes this layout's left and right padding, which narrows the visible bar, and the kept span
 * goes to an OnSeekListener as start and end fractions of the layout width. A touch-down picks a
 * mode from where it lands: the left handle, the right handle, or the middle, which slides the
 * whole window. The background shows the selected drawable while any padding is nonzero, and
 * restoreSavedState reapplies saved paddings without notifying the listener.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.share.R;
import com.iqiyi.share.utils.DisplayUtil;

public class ClipView extends LinearLayout {
	private Context mContext;
	private OnSeekListener mListener;
	
	private ImageView seekImage;

	private final int RES_NORMAL=R.drawable.clip_seek_bar_normal;
	private final int RES_SELECT=R.drawable.clip_seek_bar_select;

	private final int SEEK_MODE_LEFT=1;
	private final int SEEK_MODE_CENTER=2;
	private final int SEEK_MODE_RIGHT=3;

	private int seekMode = 0;
	private int minDurationPadding = 0;
	private boolean backgroundNormal = true;
	
	private int currentPaddingLeft = 0;
	private int currentPaddingRight = 0;
	
	private final int BLOCK_WIDTH= DisplayUtil.dipToPx(19.0f);
	private int firstPointX;
	 
	public ClipView(Context context) {
		super(context);
		initView(context);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setOnSeekListener(OnSeekListener listener){
		mListener=listener;
	}

	private void initView(Context context) {
		mContext = context;

		seekImage =new ImageView(mContext);
		seekImage.setBackgroundResource(RES_NORMAL);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		seekImage.setLayoutParams(lp);
		addView(seekImage, lp);

		initTouchListener();
	}

	private void initTouchListener() {
		seekImage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				int paddingLeft = getPaddingLeft();
				int paddingRight = getPaddingRight();
				// x is relative to the image, which starts at the current left padding, so it is
				// measured from the visible bar's left edge.
				int currentX=(int)event.getX();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					int pointX0=0;
					int pointX1=BLOCK_WIDTH;
					// Handle zones: with a 300 px image and BLOCK_WIDTH of 50, x in 0..50 is the
					// left handle, 251..299 the right, anything else the middle.
					int pointX2=v.getWidth()-BLOCK_WIDTH;
					int pointX3=v.getWidth();
					seekMode = getSeekMode(currentX,pointX0,pointX1,pointX2,pointX3);
					// Moves compare against this down position, not the previous move; because x
					// shifts with the image, once the padding catches up with the finger the same
					// point gives moveX 0 and the padding holds still.
					firstPointX = currentX;
					break;
				case MotionEvent.ACTION_MOVE:
					if(seekMode==SEEK_MODE_LEFT){
						int moveX=	firstPointX - currentX;
						int paddingBtn= paddingLeft - moveX;
						
						if(paddingBtn < 0){paddingBtn=0;}
						
						// Caps the left padding so the visible bar stays at least three block
						// widths wide.
						int maxWidth=getWidth()-paddingRight-BLOCK_WIDTH*3;
						if(paddingBtn > maxWidth){paddingBtn=maxWidth;}
						
						//最小长度约束
						if(paddingBtn + paddingRight < minDurationPadding){
							paddingBtn=minDurationPadding-paddingRight;
						}
						
						// Snaps small paddings to zero: with a width of 300, anything under 3 px
						// becomes 0.
						if(paddingBtn < getWidth()/100){paddingBtn=0;}
						
						currentPaddingLeft = paddingBtn;
						currentPaddingRight = paddingRight;
						setPadding(paddingBtn, 0,paddingRight, 0);
					}else if(seekMode==SEEK_MODE_RIGHT){
						// Distance from the finger to the layout's right edge: width 300, left
						// padding 0 and x 250 give right padding 50.
						int paddingBtn=getWidth()-paddingLeft-currentX;
						if(paddingBtn < 0){paddingBtn=0;}
						
						int maxWidth=getWidth()-paddingLeft-BLOCK_WIDTH*3;
						if(paddingBtn > maxWidth){paddingBtn=maxWidth;}
						
						//最小长度约束
						if(paddingBtn + paddingLeft < minDurationPadding){
							paddingBtn=minDurationPadding-paddingLeft;
						}
						
						if(paddingBtn < getWidth()/100){paddingBtn=0;}
						
						currentPaddingLeft = paddingLeft;
						currentPaddingRight = paddingBtn;
						setPadding(paddingLeft, 0,paddingBtn, 0);
					}else{
						// Middle drag shifts both paddings by the same amount so their sum stays
						// fixed; at an edge the clamped side goes to 0 and the other takes the
						// whole sum, e.g. left 10, right 40, moveX 15 gives 0 and 50.
						int moveX=	firstPointX - currentX;
						int paddingL = paddingLeft - moveX;
						int paddingR = paddingRight + moveX;
						
						if(paddingL < 0){
							paddingL=0;
							paddingR=paddingLeft + paddingRight;
						}
						if(paddingR < 0){
							paddingR=0;
							paddingL=paddingLeft + paddingRight;
						}
						
						currentPaddingLeft = paddingL;
						currentPaddingRight = paddingR;
						setPadding(paddingL, 0,paddingR, 0);
					}
					
					// Middle drags keep the padding sum fixed, so they cannot switch between
					// all-zero and nonzero; the backgroundNormal flag stops the same drawable
					// being set on every move.
					if(seekMode != SEEK_MODE_CENTER){
						if(currentPaddingLeft==0&&currentPaddingRight==0 && !backgroundNormal){
							seekImage.setBackgroundResource(RES_NORMAL);
							backgroundNormal = true;
						}
						
						if((currentPaddingLeft !=0|| currentPaddingRight != 0)&&backgroundNormal){
							seekImage.setBackgroundResource(RES_SELECT);
							backgroundNormal = false;
						}
					}

					// Fractions of the layout width: width 300, left 30, right 60 give 0.1 and
					// 0.8.
					double start=currentPaddingLeft*1.0/getWidth();
					double end=(getWidth()-currentPaddingRight) *1.0/getWidth();
					if(mListener!=null)mListener.onSeeking(start, end);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Uses the paddings stored by the last move or restore, so a tap with no move
					// reports the previous span.
					double startRatio =  currentPaddingLeft * 1.0 / getWidth();
					double endRatio = (getWidth() - currentPaddingRight) * 1.0 / getWidth();
					
					if(mListener != null) {
						mListener.onSeekEnd(startRatio, endRatio);
					}
					
					break;
				}

				return true;
			}
		});
	}

	public void restoreSavedState(int left,int right) {
		currentPaddingLeft = left;
		currentPaddingRight = right;
		if (currentPaddingLeft == 0 && currentPaddingRight == 0) {
			seekImage.setBackgroundResource(RES_NORMAL);
			backgroundNormal = true;
			setPadding(currentPaddingLeft, 0, currentPaddingRight, 0);
		}else{
			if (currentPaddingLeft != 0 || currentPaddingRight != 0) {
				seekImage.setBackgroundResource(RES_SELECT);
				backgroundNormal = false;
			}
			setPadding(currentPaddingLeft, 0, currentPaddingRight, 0);
		}
	}

	public int getCurrentPaddingLeft() {
		return currentPaddingLeft;
	}

	public int getCurrentPaddingRight() {
		return currentPaddingRight;
	}

	private int getSeekMode(int value,int x0,int x1,int x2,int x3){
		if(x0<=value&&value<=x1){
			return SEEK_MODE_LEFT;
		}else if(x2<value&&value<x3){
			return SEEK_MODE_RIGHT;
		}else{
			return SEEK_MODE_CENTER;
		}
	}
	
	public static interface OnSeekListener{
		void onSeeking(double startRatio,double endRatio);
		
		void onSeekEnd(double startRatio,double endRatio);
	}
}
