/*
 * Shows an image file centered in the view and rotated in steps of 90 degrees. setImageFile and
 * setDegree only change state; onDraw then decodes the bitmap for the current angle at the view's
 * size through BitmapUtils.decodeRotatedBitmap, caches it and draws it centered. recycleBitmaps
 * frees every cached bitmap and clears the references.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import com.iqiyi.share.controller.image.BitmapUtils;

/**
 * 图片编辑视图
 */
public class ImageEditorView extends View {
	/**
	 * These offsets are recomputed on every draw to center the current bitmap.
	 */
	private float offsetX;
	private float offsetY;
	/**
	 * setDegree keeps this at 0, 90, 180 or 270, so onDraw always finds a matching cache slot.
	 */
	private int degree = 0;

	private String imagePath;

	private Bitmap currentBitmap;

	/**
	 * One bitmap is cached per angle. It is decoded on the first draw at that angle and kept until
	 * recycleBitmaps or until a different image file is set.
	 */
	private Bitmap bitmap0;
	private Bitmap bitmap90;
	private Bitmap bitmap180;
	private Bitmap bitmap270;

	public ImageEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ImageEditorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ImageEditorView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
	}

	/**
	 * 释放内存
	 */
	public void recycleBitmaps(){
		// Every non-null bitmap that is not yet recycled is recycled, then all references are
		// dropped so later draws decode again.
		if(currentBitmap!=null && !currentBitmap.isRecycled()){
			currentBitmap.recycle();
		}
		if(bitmap0!=null && !bitmap0.isRecycled()){
			bitmap0.recycle();
		}
		if(bitmap90!=null && !bitmap90.isRecycled()){
			bitmap90.recycle();
		}
		if(bitmap180!=null && !bitmap180.isRecycled()){
			bitmap180.recycle();
		}
		if(bitmap270!=null && !bitmap270.isRecycled()){
			bitmap270.recycle();
		}
		clearBitmaps();
	}

	/**
	 * The references are dropped without recycling. setImageFile uses this when the path changes,
	 * so the next draw decodes the new file.
	 */
	private void clearBitmaps() {
		currentBitmap = null;
		bitmap0 = null;
		bitmap90 = null;
		bitmap180 = null;
		bitmap270 = null;
	}
	
	public Bitmap getBitmap() {
		return currentBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The view's current size is passed to the decoder as the bounds for the decoded bitmap.
		int width = getWidth();
		int height = getHeight();

		// 0.文件路径为空，或文件路径为"",直接反回
		if (imagePath == null || "".equalsIgnoreCase(imagePath)) {
			return;
		}

		// 1.显示0度角的图片
		if (bitmap0 == null && degree == 0) {
			// Only the slot for the current angle is decoded, and only on the first draw at that
			// angle.
			bitmap0 = BitmapUtils.decodeRotatedBitmap(imagePath, width, height, degree);
		}

		// 2. 显示90度角的图片
		if (bitmap90 == null && degree == 90) {
			bitmap90 = BitmapUtils.decodeRotatedBitmap(imagePath, width, height, degree);
		}

		// 3. 显示180度角的图片
		if (bitmap180 == null && degree == 180) {
			bitmap180 = BitmapUtils.decodeRotatedBitmap(imagePath, width, height, degree);
		}

		// 4. 显示270度角的图片
		if (bitmap270 == null && degree == 270) {
			bitmap270 = BitmapUtils.decodeRotatedBitmap(imagePath, width, height, degree);
		}

		// 5.选择当前角度的值
		if (degree == 0) {
			currentBitmap = bitmap0;
		} else if (degree == 90) {
			currentBitmap = bitmap90;
		} else if (degree == 180) {
			currentBitmap = bitmap180;
		} else if (degree == 270) {
			currentBitmap = bitmap270;
		}

		// 6.居中显示图片，原点位置
		offsetX = (width - currentBitmap.getWidth()) / 2f;
		offsetY = (height - currentBitmap.getHeight()) / 2f;
		canvas.drawBitmap(currentBitmap, offsetX, offsetY, null);
	}

	/**
	 * 设置旋转 角度
	 * 
	 * @param val 0 表示逆时针旋转 90 度，其他值表示顺时针旋转 90 度
	 */
	public void setDegree(int val) {
		// 1.计算角度degree
		if (val == 0) {
			// Adding 270 and wrapping at 360 turns 90 degrees counterclockwise. Example: 0 becomes
			// 270, and 90 becomes 0.
			this.degree = (this.degree + 90 * 3) % 360;
		} else {
			// Example: 270 becomes (270 + 90) % 360 = 0.
			this.degree = (this.degree + 90) % 360;
		}
	}

	public void setImageFile(String filePath) {
		if (filePath == null || "".equals(filePath)) {
			return;
		}
		// With the same path, the cached bitmaps are kept.
		if (!filePath.equals(this.imagePath)) {
			clearBitmaps();
		}
		this.imagePath = filePath;
	}
}
