/*
 * Shows a loading bitmap that rotates counter-clockwise about its centre only while running and
 * draws nothing while stopped. Each onDraw advances a frame counter at most once per 40 ms and
 * then invalidates itself, so it redraws continuously until setRunning(false).
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.R;

public class AnimRoundImage extends View {

	private int frame = 0;
	private long lastFrameTime;
	private Bitmap bitmap;
	private boolean running = false;
	private float bitmapWidth, bitmapHeight;

	public AnimRoundImage(Context context) {
		super(context);
		initBitmap();
	}

	public AnimRoundImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmap();
	}

	public AnimRoundImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmap();
	}

	private void initBitmap() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.outHeight = DisplayUtil.dipToPx(getContext(), 60);
		opts.outWidth = DisplayUtil.dipToPx(getContext(), 60);
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lodingx3, opts);
		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();

		lastFrameTime = System.currentTimeMillis();
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!running) {
			// Returning without drawing leaves the view blank, unlike the refresh spinner, which
			// still shows its bitmap.
			return;
		}
		if (bitmap != null) {
			long currentFrameTime = System.currentTimeMillis();
			// With 36 steps of 10 degrees each, a full turn takes at least 36 × 40 = 1440 ms.
			if (currentFrameTime - lastFrameTime > 40) {
				lastFrameTime = currentFrameTime;
				// 10度旋转一次，那就有36个
				if (frame < 35) {
					frame++;
				} else {
					frame = 0;
				}
			}

			// The negative angle turns the bitmap counter-clockwise; frame 3 gives -30 degrees.
			canvas.rotate(frame * -1 * 10, bitmapWidth / 2, bitmapHeight / 2);
			canvas.drawBitmap(bitmap, 0, 0, null);

			invalidate();
		}
	}

	public void setRunning(boolean running) {
		this.running = running;
		// Invalidating restarts the draw loop when running becomes true; when it becomes false,
		// the next onDraw returns early and the loop ends.
		invalidate();
	}

}
