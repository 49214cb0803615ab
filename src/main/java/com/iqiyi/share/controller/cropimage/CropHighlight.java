/*
 * Keeps one crop rectangle in image coordinates and its on-screen copy in drawRect, which update
 * computes through matrix. getHit turns a touch position into a bit mask of nearby edges or MOVE.
 * handleMotion turns a finger step into image units and moves or grows the rectangle, and draw
 * paints it. After each change the rectangle is pulled inside imageRect, drawRect is refreshed and
 * the host view is invalidated, so matrix must be set before update runs.
 */
package com.iqiyi.share.controller.cropimage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * 图片上的一个裁剪框。cropRect 为图片坐标中的框，matrix 把它映射到控件上（drawRect）。触到的部位
 * （getHit）：GROW_NONE（1）在框外，MOVE（32）在框内，其余为贴近的边（可以相加，如左上角）。框外的部分
 * 画暗，有焦点时框线更亮。
 */
public class CropHighlight {

	/**
	 * The edge values are single bits so they combine, e.g. LEFT plus TOP is 10; NONE and MOVE are
	 * returned alone.
	 */
	public static final int GROW_NONE = 1;
	public static final int GROW_LEFT_EDGE = 2;
	public static final int GROW_RIGHT_EDGE = 4;
	public static final int GROW_TOP_EDGE = 8;
	public static final int GROW_BOTTOM_EDGE = 16;
	public static final int MOVE = 32;

	/** 多近算触到边（像素） */
	private static final float HYSTERESIS = 20f;
	/** 框的最小边长（图片像素） */
	private static final float MIN_SIZE = 25f;

	Matrix matrix = new Matrix();
	Rect drawRect = new Rect();
	RectF cropRect = new RectF();
	boolean focused;

	private final View view;
	private RectF imageRect = new RectF();
	private boolean hidden;
	private boolean maintainAspect;
	private float aspect = 1f;
	private CropMode mode = CropMode.None;
	private final Paint focusPaint = new Paint();
	private final Paint noFocusPaint = new Paint();
	private final Paint outlinePaint = new Paint();

	public CropHighlight(View view) {
		this.view = view;
		focusPaint.setARGB(125, 50, 50, 50);
		noFocusPaint.setARGB(125, 50, 50, 50);
		outlinePaint.setStrokeWidth(3f);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
	}

	public boolean hasFocus() {
		return focused;
	}

	public void setFocus(boolean focused) {
		this.focused = focused;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setMode(CropMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			view.invalidate();
		}
	}

	/**
	 * 框的位置（控件坐标）按 matrix 重新算
	 */
	public void update() {
		// A copy is mapped so that cropRect stays in image coordinates.
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		drawRect = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	/**
	 * 控件上 (x, y) 处触到了框的哪个部位
	 */
	public int getHit(float x, float y) {
		Rect r = drawRect;
		// A side only counts near the frame's own span, so a touch far along the line of an edge
		// doesn't grab it.
		boolean verticalCheck = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
		boolean horizontalCheck = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
		int edges = 0;
		if (Math.abs(r.left - x) < HYSTERESIS && verticalCheck) {
			edges |= GROW_LEFT_EDGE;
		}
		if (Math.abs(r.right - x) < HYSTERESIS && verticalCheck) {
			edges |= GROW_RIGHT_EDGE;
		}
		if (Math.abs(r.top - y) < HYSTERESIS && horizontalCheck) {
			edges |= GROW_TOP_EDGE;
		}
		if (Math.abs(r.bottom - y) < HYSTERESIS && horizontalCheck) {
			edges |= GROW_BOTTOM_EDGE;
		}
		if (edges == 0) {
			// This runs only when no edge matched: inside the frame means move, outside means no
			// hit.
			edges = r.contains((int) x, (int) y) ? MOVE : GROW_NONE;
		}
		return edges;
	}

	/**
	 * 手指在控件上移动了 (dx, dy)：edge 为 MOVE 时移动框，为边时拖动那几条边
	 */
	public void handleMotion(int edge, float dx, float dy) {
		// A zero-size drawRect would divide by zero in the scales below.
		if (edge == GROW_NONE || drawRect.width() == 0 || drawRect.height() == 0) {
			return;
		}
		// View-to-image ratio: a crop 200 pixels wide drawn 100 wide gives xScale 2, so a 10-pixel
		// finger step becomes 20 image pixels.
		float xScale = cropRect.width() / drawRect.width();
		float yScale = cropRect.height() / drawRect.height();
		if (edge == MOVE) {
			moveBy(dx * xScale, dy * yScale);
			return;
		}
		// The part of a finger step that runs along a dragged edge is dropped, so dragging only
		// the right edge changes only the width.
		if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
			dx = 0;
		}
		if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
			dy = 0;
		}
		// growBy grows both sides about the centre, so a step outward on the left or top edge is
		// negative and must be flipped. For example, dx -10 on the left edge becomes +10 times
		// xScale.
		growBy(((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1) * dx * xScale,
				((edge & GROW_TOP_EDGE) != 0 ? -1 : 1) * dy * yScale);
	}

	private void moveBy(float dx, float dy) {
		Rect invalid = new Rect(drawRect);
		cropRect.offset(dx, dy);
		if (!imageRect.isEmpty()) {
			// After the offset, the frame is pushed back inside the image, first from the left and
			// top, then from the right and bottom.
			cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
			cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
					Math.min(0, imageRect.bottom - cropRect.bottom));
		}
		update();
		invalid.union(drawRect);
		invalid.inset(-10, -10);
		view.invalidate();
	}

	private void growBy(float dx, float dy) {
		// With a fixed ratio the changed axis drives the other one; x wins when both changed.
		if (maintainAspect) {
			if (dx != 0) {
				dy = dx / aspect;
			} else if (dy != 0) {
				dx = dy * aspect;
			}
		}
		RectF r = new RectF(cropRect);
		// The width grows by 2·dx, so growth is capped to the room left; e.g. an image 500 wide
		// and a frame 400 wide turn dx 80 into 50.
		if (dx > 0 && r.width() + 2 * dx > imageRect.width()) {
			dx = (imageRect.width() - r.width()) / 2;
			if (maintainAspect) {
				dy = dx / aspect;
			}
		}
		if (dy > 0 && r.height() + 2 * dy > imageRect.height()) {
			dy = (imageRect.height() - r.height()) / 2;
			if (maintainAspect) {
				dx = dy * aspect;
			}
		}
		// inset with negative values enlarges the rectangle on both sides.
		r.inset(-dx, -dy);
		// A frame shrunk below 25 image pixels is widened back evenly; with a ratio, the minimum
		// height is 25 divided by it.
		if (r.width() < MIN_SIZE) {
			r.inset(-(MIN_SIZE - r.width()) / 2, 0);
		}
		float minHeight = maintainAspect ? MIN_SIZE / aspect : MIN_SIZE;
		if (r.height() < minHeight) {
			r.inset(0, -(minHeight - r.height()) / 2);
		}
		// Growing about the centre can cross one side of the image, so the frame is shifted back
		// rather than cut.
		if (r.left < imageRect.left) {
			r.offset(imageRect.left - r.left, 0);
		} else if (r.right > imageRect.right) {
			r.offset(-(r.right - imageRect.right), 0);
		}
		if (r.top < imageRect.top) {
			r.offset(0, imageRect.top - r.top);
		} else if (r.bottom > imageRect.bottom) {
			r.offset(0, -(r.bottom - imageRect.bottom));
		}
		cropRect.set(r);
		update();
		view.invalidate();
	}

	/**
	 * 框在图片中的位置（整数像素）
	 */
	public Rect getCropRect() {
		// Edges are truncated, not rounded.
		return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
	}

	public void draw(Canvas canvas) {
		if (hidden) {
			return;
		}
		canvas.save();
		Path path = new Path();
		// An unfocused frame gets only a black outline.
		if (!focused) {
			outlinePaint.setColor(Color.BLACK);
			canvas.drawRect(drawRect, outlinePaint);
		} else {
			Rect viewDrawingRect = new Rect();
			view.getDrawingRect(viewDrawingRect);
			path.addRect(new RectF(drawRect), Path.Direction.CW);
			outlinePaint.setColor(0xFFFF8A00);
			// Clipping out the frame lets one rectangle shade the whole view except the frame;
			// restoring drops the clip so that the orange outline isn't cut.
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawRect(viewDrawingRect, mode == CropMode.None ? noFocusPaint : focusPaint);
			canvas.restore();
			canvas.save();
			canvas.drawPath(path, outlinePaint);
		}
		canvas.restore();
	}
}
