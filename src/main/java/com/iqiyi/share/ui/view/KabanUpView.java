/*
 * Draws a bitmap rotated about the point (0, 60dp) and animates it from -30 to 0 degrees while
 * playing. Every onDraw calls invalidate, so the view redraws continuously. The
 * AnimationToggleListener is told false on every draw while stopped, and told true once when the
 * animation reaches its end. onDraw calls the callback, so setCallBack must be called before the
 * first draw.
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

public class KabanUpView extends View {
	private int frame;
	private Bitmap bitmap;
	private boolean playing = false;
	/**
	 * This is true while the end of the animation is still unreported. It is cleared after
	 * reporting and reset by setPlay(false).
	 */
	private boolean hasNotified = true;
	/**
	 * This holds the time of the last frame advance. A frame advances when more than 1 ms has
	 * passed.
	 */
	private long startTime;
	private AnimationToggleListener callBack;

	public KabanUpView(Context context) {
		super(context);
		init();
	}

	public KabanUpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KabanUpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kaban_up);
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long end = System.currentTimeMillis();
		if (playing) {
			long drawTime = end - startTime;
			if (drawTime > 1) {
				startTime = end;
				// The frame stops at 10, which holds the final pose.
				if (frame < 10) {
					frame++;
				}
			}
			if (frame < 10) {
				// The angle is frame * 3 - 30: frame 0 gives -30 and frame 9 gives -3. Frame 10
				// and later are drawn at 0.
				canvas.rotate(frame * 3 - 30, 0, DisplayUtil.dipToPx(getContext(), 60.0F));
				canvas.drawBitmap(bitmap, 0, DisplayUtil.dipToPx(getContext(), 60.0F), null);
				invalidate();
			} else {
				if (hasNotified) {
					hasNotified = false;
					callBack.onPlayStateChanged(true);
				}
				canvas.rotate(0, 0, DisplayUtil.dipToPx(getContext(), 60.0F));
				canvas.drawBitmap(bitmap, 0, DisplayUtil.dipToPx(getContext(), 60.0F), null);
				invalidate();
			}
		} else {
			// This is reported on every draw while stopped, not only once.
			callBack.onPlayStateChanged(false);
			canvas.rotate(-30, 0, DisplayUtil.dipToPx(getContext(), 60.0F));
			canvas.drawBitmap(bitmap, 0, DisplayUtil.dipToPx(getContext(), 60.0F), null);
			invalidate();
		}
	}

	public void setCallBack(AnimationToggleListener callBack) {
		this.callBack = callBack;
	}

	public void setPlay(boolean play) {
		playing = play;
		// Stopping rewinds to frame 0 and re-arms the single end notification for the next play.
		if (!play) {
			frame = 0;
			hasNotified = true;
		}
	}
}
