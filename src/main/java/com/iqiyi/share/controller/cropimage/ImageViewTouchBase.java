/*
 * Draws its bitmap through the product of two matrices: baseMatrix fits the whole image into the
 * view, and suppMatrix holds the user's pan and zoom on top. setImageBitmap and each layout size
 * change recompute the base fit, while pan and zoom change only suppMatrix. Every change ends by
 * pushing getImageViewMatrix to the ImageView. center then pulls the mapped image back so it fills
 * the view or is centred in it.
 */
package com.iqiyi.share.controller.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可以平移和缩放的图片：图片先按比例放进控件（基础矩阵），再叠加用户的平移和缩放（附加矩阵）。
 * boundLeft/Top/Right/Bottom 为控件中可以放内容的区域（去掉内边距），子类用它把内容保持在区域内。
 */
public class ImageViewTouchBase extends ImageView {

	private static final float MAX_ZOOM = 4f;

	protected final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private final Handler handler = new Handler(Looper.getMainLooper());

	protected Bitmap bitmapDisplayed;
	protected int boundLeft;
	protected int boundTop;
	protected int boundRight;
	protected int boundBottom;

	public ImageViewTouchBase(Context context) {
		super(context);
		// The MATRIX scale type makes the ImageView draw with the matrix set here rather than its
		// own fit.
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * 显示 bitmap，回到没有平移和缩放的状态
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		bitmapDisplayed = bitmap;
		super.setImageBitmap(bitmap);
		// The pan and zoom are reset first, so a new image starts unzoomed.
		suppMatrix.reset();
		fitBase();
		setImageMatrix(getImageViewMatrix());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		boundLeft = getPaddingLeft();
		boundTop = getPaddingTop();
		// The bounds are view-local; e.g. a view 500 wide with 10 pixels of right padding gives
		// boundRight 490.
		boundRight = right - left - getPaddingRight();
		boundBottom = bottom - top - getPaddingBottom();
		// Only a real layout change refits the image, so a plain relayout keeps the current pan
		// and zoom.
		if (changed && bitmapDisplayed != null) {
			fitBase();
			setImageMatrix(getImageViewMatrix());
		}
	}

	/**
	 * 用户附加的缩放倍数（1 为没有缩放）
	 */
	protected float getScale() {
		suppMatrix.getValues(values);
		// Reading only MSCALE_X works because zooms here are uniform.
		return values[Matrix.MSCALE_X];
	}

	protected Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		// The user's matrix is applied after the base fit, so pan values are in view pixels.
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	protected void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	/**
	 * 平移 (dx, dy) 像素
	 */
	protected void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 以 (centerX, centerY) 为中心缩放到 scale 倍（不超过 4 倍），然后居中
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.min(scale, MAX_ZOOM);
		// The relative factor takes the current zoom to the target; e.g. going from zoom 2 to 3
		// posts a 1.5 scale about the given point.
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	/**
	 * 在 durationMs 毫秒内逐步缩放到 scale 倍
	 */
	protected void zoomToAnimated(final float scale, final float centerX, final float centerY, final int durationMs) {
		final float start = getScale();
		// Zoom changes linearly per millisecond: from 1 to 3 over 200 ms is 0.01 per ms, so after
		// 100 ms the zoom is 2.
		final float step = (scale - start) / Math.max(1, durationMs);
		final long startTime = SystemClock.uptimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				zoomTo(start + step * elapsed, centerX, centerY);
				if (elapsed < durationMs) {
					// The runnable reposts itself until the duration has passed; its last run uses
					// exactly durationMs and lands on the target.
					handler.post(this);
				}
			}
		});
	}

	/**
	 * 图片比控件小的方向上居中，大的方向上不留空边
	 */
	protected void center(boolean horizontal, boolean vertical) {
		if (bitmapDisplayed == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmapDisplayed.getWidth(), bitmapDisplayed.getHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = 0;
		float dy = 0;
		int width = getWidth();
		int height = getHeight();
		if (vertical) {
			// A side smaller than the view is centred; a larger side is shifted only to close a
			// gap at one edge, e.g. a top at 20 moves up by 20.
			if (rect.height() < height) {
				dy = (height - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < height) {
				dy = height - rect.bottom;
			}
		}
		if (horizontal) {
			if (rect.width() < width) {
				dx = (width - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < width) {
				dx = width - rect.right;
			}
		}
		if (dx != 0 || dy != 0) {
			postTranslate(dx, dy);
			setImageMatrix(getImageViewMatrix());
		}
	}

	/**
	 * 基础矩阵：把整张图按比例放进控件并居中
	 */
	private void fitBase() {
		baseMatrix.reset();
		// Without a size the base stays the identity until the next layout.
		if (bitmapDisplayed == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Example: a view 1080x1920 and a bitmap 2000x1000 give scale 0.54 and an image 1080x540,
		// moved down by (1920-540)/2 = 690.
		float scale = Math.min((float) getWidth() / bitmapDisplayed.getWidth(),
				(float) getHeight() / bitmapDisplayed.getHeight());
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((getWidth() - bitmapDisplayed.getWidth() * scale) / 2,
				(getHeight() - bitmapDisplayed.getHeight() * scale) / 2);
	}
}
