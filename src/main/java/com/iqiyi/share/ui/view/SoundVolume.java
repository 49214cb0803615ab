/*
 * Draws a volume bar as an ImageView that clips its drawable to a left-hand slice whose width
 * follows the level set by setSoundVolume. The drawable's intrinsic size is captured in
 * onFinishInflate, so the view must be inflated from XML with a drawable set. switchSilentState
 * hides the bar while silent.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.share.utils.QLog;

public class SoundVolume extends ImageView {
	/**
	 * Treated as a fraction from 0 to 1 by onDraw; larger values widen the clip past the drawable.
	 */
	private float actual = 0; // 实际声音大小

	private Rect rect;
	private int width;
	private int height;
	private boolean isSilent = false;
	private float defaultRate = 0.06F;
	
	public SoundVolume(Context context) {
		super(context);
	}
	
	public SoundVolume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoundVolume(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isSilent() {
		return isSilent;
	}
	
	public void switchSilentState() {
		isSilent = !isSilent;
		QLog.p("fyf,------改变声音状态后，在SoundVolume控件中isSilent = " + isSilent);
		setVisibility(isSilent ? View.INVISIBLE : View.VISIBLE);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These sizes are set only here, so an instance built in code without inflation keeps
		// width and height at 0 and draws nothing.
		width = getDrawable().getIntrinsicWidth();
		height = getDrawable().getIntrinsicHeight();
	}
	
	/**
	 * 设置声音大小，设置后要刷新
	 * @param decibel
	 */
	public void setSoundVolume(float decibel) {
		actual = decibel;
		invalidate();
	}
	
	/**
	 * 获取当前声音大小
	 * @return
	 */
	public float getSoundVolume() {
		return actual;
	}
	
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// The visible width is 6% plus the remaining 94% scaled by actual. For a 100 px drawable,
		// actual 0 gives 6 px, 0.5 gives 6 + 47 = 53 px, and 1 gives 100 px.
		rect = new Rect(0, 0, (int)(width*defaultRate+width*(1-defaultRate)*actual), height); // 6%-100%
		canvas.clipRect(rect);
		super.onDraw(canvas);
		
		canvas.restore();
	}

}
