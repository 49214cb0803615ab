/*
 * One cell of the timeline: its time is fixed, while the draw rect, the base rect and the pixels
 * can be replaced.
 */
package com.iqiyi.share.ui.view;

import android.graphics.Rect;

/**
 * MVVideoCropView 时间轴上的一格：视频中的时间（毫秒）、画的位置、原来的位置和这一帧的像素。
 */
class FrameSlot {

	final int time;
	private Rect drawRect;
	private Rect baseRect;
	private int[] pixels;

	FrameSlot(MVVideoCropView view, int time, Rect drawRect) {
		this.time = time;
		this.drawRect = drawRect;
		// Both fields start as the same Rect object, so until a setter replaces one of them,
		// changing that Rect in place changes both.
		this.baseRect = drawRect;
	}

	int getTime() {
		return time;
	}

	Rect getDrawRect() {
		return drawRect;
	}

	void setDrawRect(Rect drawRect) {
		this.drawRect = drawRect;
	}

	/**
	 * 展开之前的位置
	 */
	Rect getBaseRect() {
		return baseRect;
	}

	void setBaseRect(Rect baseRect) {
		this.baseRect = baseRect;
	}

	/**
	 * 缩放到格子大小的 ARGB 像素，还没有时为 null
	 */
	int[] getPixels() {
		return pixels;
	}

	void setPixels(int[] pixels) {
		this.pixels = pixels;
	}
}
