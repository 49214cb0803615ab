/*
 * Crop image view that keeps a list of crop highlights aligned with the image's pan and zoom and
 * draws them over it. The hosting CropImage's pickingHighlight flag chooses how touches act. In
 * picking mode, the highlight under the finger gains focus, and lifting the finger commits it,
 * hides the others and zooms to it. In editing mode, touching a highlight's edge or interior grows
 * or moves it, re-clamped on each move. The context must be a CropImage, because onTouchEvent
 * casts it.
 */
package com.iqiyi.share.controller.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {
	ArrayList highlights = new ArrayList();
	CropHighlight activeHighlight = null;
	/**
	 * Hit code from getHit, passed to handleMotion on each move.
	 */
	int activeHandle;
	private Context cropContext;

	/**
	 * Previous touch point, so moves pass per-event deltas.
	 */
	float lastTouchX;
	float lastTouchY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cropContext = context;
	}

	/**
	 * Clears focus on every highlight first. Then only the first hit in list order gains focus, so
	 * an earlier entry wins where highlights overlap.
	 */
	private void selectHighlight(MotionEvent event) {
		for (int j = 0; j < highlights.size(); ++j) {
			CropHighlight hl = (CropHighlight) highlights.get(j);
			hl.setFocus(false);
			hl.update();
		}
		for (int j = 0; j < highlights.size(); ++j) {
			CropHighlight hl = (CropHighlight) highlights.get(j);
			int handle = hl.getHit(event.getX(), event.getY());
			// 1: the touch is outside this highlight
			if (handle == CropHighlight.GROW_NONE) {
				continue;
			}

			if (!hl.hasFocus()) {
				hl.setFocus(true);
				hl.update();
			}
			break;
		}
		invalidate();

	}

	/**
	 * Pans the image so the drawn rect stays inside the bounds, and the left and top checks take
	 * precedence. Example: boundLeft 0 with rect.left -20 gives deltaX 20. With left inside,
	 * boundRight 480 and rect.right 500 give deltaX -20.
	 */
	private void clampHighlight(CropHighlight hl){
	    Rect rect = hl.drawRect;

	    int deltaX = Math.max(0, boundLeft - rect.left);
	    deltaX = deltaX != 0 ? deltaX : Math.min(0, boundRight - rect.right);

	    int deltaY = Math.max(0, boundTop - rect.top);
	    deltaY = deltaY != 0 ? deltaY : Math.min(0, boundBottom - rect.bottom);

	    if (deltaX!=0 || deltaY!=0) {
	        panBy(deltaX, deltaY);
	    }
	}

	/**
	 * Scales so the highlight fills 60% of the view. Example: view 1000x800, rect 250x400, scale 1
	 * gives min(600/250, 480/400) = 1.2. The change is 0.2/1.2 ≈ 0.17, which is over 0.1, so it
	 * animates over 300 ms around the crop center mapped to screen coordinates. The scale never
	 * drops below 1.
	 */
	private void zoomToHighlight(CropHighlight hl){
	    Rect rect = hl.drawRect;

	    float deltaWidthImage = (float)rect.width();
	    float deltaHeightImage = (float)rect.height();

	    float mh = 0.6f*getWidth();
	    float m = 0.6f*getHeight();

		float newScale = Math.min(mh/(deltaWidthImage), m/(deltaHeightImage)) * getScale();
	    newScale = Math.max(1, newScale);

		if (Math.abs(newScale -getScale()) / newScale >.1) {
		    float []coordinates = new float[] {
	                                hl.cropRect.centerX(),
	                                hl.cropRect.centerY() };
	        getImageMatrix().mapPoints(coordinates);
	        zoomToAnimated(newScale, coordinates[0], coordinates[1], 300);
		}
		clampHighlight(hl);
	}

	@Override
	protected void postTranslate(float dx, float dy) {
	    // The same translation goes into each highlight's matrix, so they stay attached to the
	    // image.
	    super.postTranslate(dx, dy);
	    for (int i = 0; i < highlights.size(); ++i) {
	        CropHighlight hl = (CropHighlight)highlights.get(i);
	        hl.matrix.postTranslate(dx, dy);
			hl.update();
	    }
	}

	@Override
	protected void zoomTo(float scale, float centerX, float centerY) {
	    super.zoomTo(scale, centerX, centerY);
	    for (CropHighlight hl : (ArrayList<CropHighlight>) highlights) {
			// This copies the whole image matrix rather than a delta, which also discards earlier
			// per-highlight translations.
			hl.matrix.set(getImageMatrix());
	        hl.update();
	    }
	}

	public void addHighlight(CropHighlight hl) {
		highlights.add(hl);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int j = 0; j < highlights.size(); ++j) {
			((CropHighlight) highlights.get(j)).draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);
		// Highlights are re-synced only once a cached bitmap exists, and focused ones are zoomed
		// to.
		if (ImageCache.getBitmap() != null) {
			for (CropHighlight hl : (ArrayList<CropHighlight>) highlights) {
				hl.matrix.set(getImageMatrix());
				hl.update();
				if (hl.focused) {
					zoomToHighlight(hl);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CropImage cropImage = (CropImage) cropContext;
		// While the host is busy, touches are not consumed.
		if (cropImage.busy) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			if (cropImage.pickingHighlight) {
				selectHighlight(event);
				break;
			}

			// The first highlight hit becomes active: a MOVE hit moves the box, and any other hit
			// grows it.
			for (int i = 0; i < highlights.size(); ++i) {
				CropHighlight hl = (CropHighlight) highlights.get(i);

				int edge = hl.getHit(event.getX(), event.getY());
				// 1: outside the highlight, 32: inside it (move the whole box)
				if (edge != CropHighlight.GROW_NONE) {
					activeHandle = edge;
					activeHighlight = hl;
					lastTouchX = event.getX();
					lastTouchY = event.getY();

					activeHighlight
							.setMode(edge == CropHighlight.MOVE ? CropMode.Move
									: CropMode.Grow);

					break;
				}
			}

			break;

		case MotionEvent.ACTION_UP:

			if (cropImage.pickingHighlight) {
				// The first focused highlight is committed. The early return skips the recentering
				// below.
				for (int i = 0; i < highlights.size(); ++i) {
					CropHighlight hl = (CropHighlight) highlights.get(i);
					if (hl.hasFocus()) {
						cropImage.selectedHighlight = hl;
						for (int j = 0; j < highlights.size(); ++j) {
							if (j != i) {
								((CropHighlight) highlights.get(j)).setHidden(true);
							}
						}
						zoomToHighlight(hl);
						cropImage.pickingHighlight = false;

						return true;
					}
				}

			} else if (activeHighlight != null) {
				zoomToHighlight(activeHighlight);
				activeHighlight.setMode(CropMode.None);
			}

			activeHighlight = null;

			break;

		case MotionEvent.ACTION_MOVE:

			if (cropImage.pickingHighlight) {
				selectHighlight(event);
				break;
			}

			if (activeHighlight != null) {
				// Applies the delta since the last event, then re-clamps so the box stays inside
				// the bounds.
				activeHighlight.handleMotion(activeHandle,
						event.getX() - lastTouchX, event.getY()
								- lastTouchY);

				lastTouchX = event.getX();
				lastTouchY = event.getY();
				clampHighlight(activeHighlight);
			}

		}

		// Recenters after every lift, but during a drag only when the image is exactly unzoomed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			center(true, true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (getScale() == 1F) {
				center(true, true);
			}
			break;
		}

		return true;
	}
}
