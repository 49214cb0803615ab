package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.share.camera.view.RotateImageView;

/**
 * A RotateImageView that draws its image stretched to a given size before turning it, so a
 * frame turned by 90 degrees can be shown at the size it has on its side. Without a target size
 * it draws like RotateImageView.
 */
public class RotateScaleImageView extends RotateImageView {
	private int targetWidth = 0;
	private int targetHeight = 0;
	private final Rect originalBounds = new Rect();
	private final Rect appliedBounds = new Rect();
	private Drawable scaledDrawable = null;

	public RotateScaleImageView(Context context) {
		super(context);
	}

	public RotateScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Size of the image before it is turned, in pixels. Values of 0 or less clear it.
	 */
	public void setTargetSize(int width, int height) {
		if (width <= 0 || height <= 0) {
			targetWidth = 0;
			targetHeight = 0;
			Drawable drawable = getDrawable();
			if (drawable != null && drawable == scaledDrawable && drawable.getBounds().equals(appliedBounds)) {
				drawable.setBounds(originalBounds);
			}
			scaledDrawable = null;
		} else {
			targetWidth = width;
			targetHeight = height;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// RotateImageView draws the drawable at its bounds around the view's centre, so setting
		// the bounds sets the drawn size.
		if (drawable != null && targetWidth > 0 && targetHeight > 0) {
			if (drawable != scaledDrawable || !drawable.getBounds().equals(appliedBounds)) {
				originalBounds.set(drawable.getBounds());
				scaledDrawable = drawable;
			}
			appliedBounds.set(0, 0, targetWidth, targetHeight);
			drawable.setBounds(appliedBounds);
		}
		super.onDraw(canvas);
	}
}
