/*
 * Shows the decoded bitmap scaled to fit and centred, with a crop frame the user drags or resizes
 * by its corners. onSizeChanged sets the scale, the image rectangle and the starting frame. On
 * touch down, onTouchEvent picks a drag mode with hitTest, then calls move or resize on each move.
 * onDraw shades the image outside the frame. Both rectangles are in view coordinates; getCropRect
 * turns the frame back into bitmap pixels for CropImage, whose busy flag blocks touches while it
 * saves.
 */
package com.iqiyi.share.controller.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * CropImage 的图片和裁剪框：图片居中完整显示，框外变暗。拖框内移动框，拖框的四角改变大小（有宽高比时
 * 保持宽高比）；框总在图片之内。
 */
class CropFrameView extends View {

	private static final int DRAG_NONE = 0;
	private static final int DRAG_MOVE = 1;
	private static final int DRAG_LEFT_TOP = 2;
	private static final int DRAG_RIGHT_TOP = 3;
	private static final int DRAG_LEFT_BOTTOM = 4;
	private static final int DRAG_RIGHT_BOTTOM = 5;

	private final CropImage activity;
	private final Bitmap bitmap;
	/** 宽高比，0 为任意 */
	private final float aspect;
	private final Paint shadePaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float touchSlop;
	private final float minSize;
	/** 图片显示的区域（视图坐标） */
	private final RectF imageRect = new RectF();
	/** 裁剪框（视图坐标），还没有布局时为空 */
	private final RectF frame = new RectF();
	private float scale = 1f;
	private int dragMode = DRAG_NONE;
	private float lastX;
	private float lastY;

	CropFrameView(CropImage activity, Bitmap bitmap, int aspectX, int aspectY) {
		super(activity);
		this.activity = activity;
		this.bitmap = bitmap;
		// Both parts must be positive for a fixed ratio; e.g. aspectX 16 and aspectY 9 give about
		// 1.78, while a zero or negative part leaves the frame free.
		aspect = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 0f;
		shadePaint.setColor(0x99000000);
		framePaint.setColor(0xffffffff);
		framePaint.setStyle(Paint.Style.STROKE);
		float density = activity.getResources().getDisplayMetrics().density;
		framePaint.setStrokeWidth(2 * density);
		// The corner grab distance is 24dp, and the frame can't shrink below twice that on a side.
		touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		minSize = 2 * touchSlop;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero size would make the scale zero and the frame empty, so the last layout is kept.
		if (w == 0 || h == 0) {
			return;
		}
		// Fit scale example: a view 1000x800 and a bitmap 2000x1000 give min(0.5, 0.8) = 0.5, an
		// image 1000x500 placed at (0, 150, 1000, 650).
		scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		float width = bitmap.getWidth() * scale;
		float height = bitmap.getHeight() * scale;
		imageRect.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
		// 开始时为图片中间最大的框的 80%
		float frameWidth = width * 0.8f;
		float frameHeight = height * 0.8f;
		// With aspect 1 the 800x400 frame is too wide (2 > 1), so its width drops to 400, giving
		// (300, 200, 700, 600) around the image centre.
		if (aspect > 0) {
			if (frameWidth / frameHeight > aspect) {
				frameWidth = frameHeight * aspect;
			} else {
				frameHeight = frameWidth / aspect;
			}
		}
		frame.set(imageRect.centerX() - frameWidth / 2, imageRect.centerY() - frameHeight / 2,
				imageRect.centerX() + frameWidth / 2, imageRect.centerY() + frameHeight / 2);
	}

	/**
	 * 裁剪框在图片上的区域（图片的像素坐标）
	 */
	Rect getCropRect() {
		// Subtract the image offset and divide by the scale: for the frame above, left (300-0)/0.5
		// = 600, top (200-150)/0.5 = 100, right 1400, bottom 900.
		Rect rect = new Rect(Math.round((frame.left - imageRect.left) / scale),
				Math.round((frame.top - imageRect.top) / scale), Math.round((frame.right - imageRect.left) / scale),
				Math.round((frame.bottom - imageRect.top) / scale));
		// Rounding can push an edge one pixel past the bitmap, so the result is clipped to its
		// bounds.
		rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return rect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, null, imageRect, null);
		// Four bands cover the image outside the frame: full-width strips above and below it, then
		// the pieces to its left and right.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
		canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
		canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored while CropImage saves, so the frame can't change after its rectangle
		// was taken.
		if (activity.busy) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragMode = hitTest(x, y);
			lastX = x;
			lastY = y;
			// Returning false for a touch away from the frame means the view gets no later events
			// of that gesture.
			return dragMode != DRAG_NONE;
		case MotionEvent.ACTION_MOVE:
			if (dragMode == DRAG_MOVE) {
				// Moves use the step since the last event; resizes use the absolute pointer
				// position.
				move(x - lastX, y - lastY);
			} else if (dragMode != DRAG_NONE) {
				resize(x, y);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragMode = DRAG_NONE;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private int hitTest(float x, float y) {
		// Only corners resize: a touch near one edge but not at a corner falls through to moving.
		// Corners are tested before the inside check, so they win.
		boolean left = Math.abs(x - frame.left) < touchSlop;
		boolean right = Math.abs(x - frame.right) < touchSlop;
		boolean top = Math.abs(y - frame.top) < touchSlop;
		boolean bottom = Math.abs(y - frame.bottom) < touchSlop;
		if (left && top) {
			return DRAG_LEFT_TOP;
		}
		if (right && top) {
			return DRAG_RIGHT_TOP;
		}
		if (left && bottom) {
			return DRAG_LEFT_BOTTOM;
		}
		if (right && bottom) {
			return DRAG_RIGHT_BOTTOM;
		}
		return frame.contains(x, y) ? DRAG_MOVE : DRAG_NONE;
	}

	private void move(float dx, float dy) {
		// Each delta is clamped between the gaps to the image edges; e.g. with frame left 300 and
		// image left 0, dx can't go below -300.
		dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
		dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
		frame.offset(dx, dy);
	}

	/**
	 * 拖着一角到 (x, y)，对角不动
	 */
	private void resize(float x, float y) {
		boolean dragLeft = dragMode == DRAG_LEFT_TOP || dragMode == DRAG_LEFT_BOTTOM;
		boolean dragTop = dragMode == DRAG_LEFT_TOP || dragMode == DRAG_RIGHT_TOP;
		float fixedX = dragLeft ? frame.right : frame.left;
		float fixedY = dragTop ? frame.bottom : frame.top;
		// The dragged corner is first clamped into the image.
		x = Math.max(imageRect.left, Math.min(imageRect.right, x));
		y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
		float width = Math.max(minSize, Math.abs(x - fixedX));
		float height = Math.max(minSize, Math.abs(y - fixedY));
		// The side that is too long for the ratio is shortened, so the frame never grows past the
		// pointer.
		if (aspect > 0) {
			if (width / height > aspect) {
				width = height * aspect;
			} else {
				height = width / aspect;
			}
		}
		// 不超出图片
		float maxWidth = dragLeft ? fixedX - imageRect.left : imageRect.right - fixedX;
		float maxHeight = dragTop ? fixedY - imageRect.top : imageRect.bottom - fixedY;
		// The room is the distance from the fixed corner to the image edge on the dragged side.
		// When one side is capped, the other follows the ratio again; e.g. aspect 2 and maxWidth
		// 300 turn a 400x200 frame into 300x150.
		if (width > maxWidth) {
			width = maxWidth;
			if (aspect > 0) {
				height = width / aspect;
			}
		}
		if (height > maxHeight) {
			height = maxHeight;
			if (aspect > 0) {
				width = height * aspect;
			}
		}
		// The frame is rebuilt from the fixed corner toward the dragged one.
		float left = dragLeft ? fixedX - width : fixedX;
		float top = dragTop ? fixedY - height : fixedY;
		frame.set(left, top, left + width, top + height);
	}
}
