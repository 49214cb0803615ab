/*
 * Shows a spinner bitmap. The bitmap is drawn unrotated while stopped and rotates clockwise about
 * its centre while running. Each running onDraw advances a frame counter at most once per 20 ms
 * and then invalidates, so the view redraws continuously until setRunning(false).
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.share.R;
import com.iqiyi.share.utils.DisplayUtil;

public class AnimRefreshImage extends View {

	private int frame = 0;
	private long lastFrameTime;
	private Bitmap bitmap;
	private boolean running = false;
	private float bitmapWidth, bitmapHeight;

	public AnimRefreshImage(Context context) {
		super(context);
		initBitmap();
	}

	public AnimRefreshImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmap();
	}

	public AnimRefreshImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmap();
	}

	private void initBitmap() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.outHeight = DisplayUtil.dipToPx(getContext(), 60);
		opts.outWidth = DisplayUtil.dipToPx(getContext(), 60);
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.refresh_spinner, opts);
		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();

		lastFrameTime = System.currentTimeMillis();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!running) {
			// The stopped state ignores frame, and frame is not reset, so running again resumes
			// from the last angle.
			canvas.drawBitmap(bitmap, 0, 0, null);
			return;
		}
		if (bitmap != null) {
			long currentFrameTime = System.currentTimeMillis();
			// Each step is 10 degrees, and 36 steps make a turn, so a full turn takes at least 36
			// × 20 = 720 ms, or longer if frames arrive more slowly.
			if (currentFrameTime - lastFrameTime > 20) {
				lastFrameTime = currentFrameTime;
				// 10度旋转一次，那就有36个
				if (frame < 35) {
					frame++;
				} else {
					frame = 0;
				}
			}

			canvas.rotate(frame * 10, bitmapWidth / 2, bitmapHeight / 2);
			canvas.drawBitmap(bitmap, 0, 0, null);

			// Requesting another draw from inside onDraw is what keeps the animation going while
			// running is true.
			invalidate();
		}
	}

	public void setRunning(boolean running) {
		this.running = running;
		invalidate();
	}

}
