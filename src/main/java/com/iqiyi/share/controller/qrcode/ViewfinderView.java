package com.iqiyi.share.controller.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.share.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation.
 */
public final class ViewfinderView extends View {

	private final int maskColor;
    	
	/**
	 * Distance in pixels of the scan line below the frame's top edge. It grows by scanLineStep on
	 * each draw.
	 */
	private int scanLineOffset;
	private int scanLineStep;
	

	private Bitmap cornerBitmap;
	private Bitmap scanLineBitmap;

	private Context context;

	private final Paint paint;

	private int dotCount;
	private Collection resultPoints;
    /**
     * This constructor is used when the class is built from an XML resource.
     *
     * @param context The Context in which we are running
     * @param attrs   The AttributeSet from which to get the view's attributes
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = 0x77000000;
        scanLineOffset = 0;
		scanLineStep = 5;
		
		cornerBitmap = null;
		scanLineBitmap = null;
		this.context = context;
		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint();
		dotCount = 0;
		resultPoints = new HashSet<com.google.zxing.ResultPoint>(5);
    }

    public void refresh() {
        invalidate();
    }

    public void addResultPoint(com.google.zxing.ResultPoint point) {
    	resultPoints.add(point);
    }

 // call it after setContentView call this method to re-load resources.
 	@Override
 	protected void onAttachedToWindow() {
 		super.onAttachedToWindow();
 		// The bitmaps are decoded on every attach and recycled on detach, so onDraw must accept
 		// them being null or recycled.
 		cornerBitmap = BitmapFactory.decodeResource(getResources(),
 				R.drawable.camera_scan_border);
 		scanLineBitmap = BitmapFactory.decodeResource(getResources(),
 				R.drawable.camera_scan_line);
 	}

 	@Override
 	protected void onDetachedFromWindow() {
 		super.onDetachedFromWindow();
 		if (null != cornerBitmap) {
 			cornerBitmap.recycle();
 			cornerBitmap = null;
 		}

 		if (null != scanLineBitmap) {
 			scanLineBitmap.recycle();
 			scanLineBitmap = null;
 		}
 	}

  
	// load the rectangle and scan light image,
	// draw them.
	@Override
	public void onDraw(Canvas canvas) {
		// Without a framing rect nothing is drawn, and no further redraw is scheduled because the
		// delayed invalidate at the end is skipped.
		Rect frame = CameraManager.get().getFramingRect();
		if (null == frame) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// creates mask around the rectangle border.
		paint.setColor(maskColor);
		// Four rectangles cover everything outside the frame: above, left, right and below. The +1
		// on the right and bottom keeps the frame's edge pixels unmasked.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width,
				frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		// draw the rectangle border image.
		if (null != cornerBitmap && !cornerBitmap.isRecycled()) {
			canvas.drawBitmap(cornerBitmap, frame.left, frame.top, paint);
		}

		// draw the scan line.
		if (null != scanLineBitmap && !scanLineBitmap.isRecycled()) {
			canvas.drawBitmap(scanLineBitmap, frame.left, frame.top
					+ scanLineOffset, paint);
			// With a step of 5 and a frame 300 px tall, the line moves through 0, 5 … 300 and then
			// restarts at 0. That is 61 draws, about 1.2 s at the 20 ms redraw interval.
			if (scanLineOffset >= frame.bottom - frame.top) {
				scanLineOffset = 0;
			} else {
				scanLineOffset = scanLineOffset + scanLineStep;
			}
		}
		paint.setColor(0xFF909090);

		paint.setTextSize(context.getResources().getDimension(
				R.dimen.tips_text_size));
		float modifyBottom = context.getResources().getDimension(
				R.dimen.tips_bottom_modify);
		String tips2 = context.getResources().getString(
				R.string.lotus_scan_tips2);
		Rect lineBounds = new Rect();
		paint.getTextBounds(tips2, 0, 1, lineBounds);

		// Each tip is centred horizontally on the canvas, and the lower tip sits two
		// tips_bottom_modify below the frame.
		float startPointBottomX = (width - paint.measureText(tips2)) / 2;
		canvas.drawText(tips2, startPointBottomX, frame.bottom + modifyBottom
				* 2, paint);
		Paint paint1 = new Paint();
		paint1.setColor(0xFFFFFFFF);
		paint1.setTextSize(context.getResources().getDimension(
				R.dimen.shader_text_size));
		float topModify = context.getResources().getDimension(
				R.dimen.shader_text_top_modify);
		String tips1 = context.getResources().getString(
				R.string.lotus_scan_tips1);
		Rect lineBounds1 = new Rect();
		paint1.getTextBounds(tips1, 0, 1, lineBounds1);
		float startPointTopX = (width - paint1.measureText(tips1)) / 2;
		canvas.drawText(tips1, startPointTopX, topModify, paint1);

		// Request another update at the animation interval, but only repaint
		// the
		// laser line,
		// not the entire viewfinder mask.
		

		postInvalidateDelayed(20L, frame.left, frame.top,
				frame.right, frame.bottom);
	}

}
