/*
 * Draws a horizontal row of dotCount dot bitmaps and uses the selected bitmap for the dot at
 * currentDotIndex. initView loads both bitmaps once at construction and takes the dot size and
 * spacing from the normal bitmap. onMeasure sizes the view to fit the row plus padding unless the
 * parent fixes the size exactly. onDraw places each dot from the same size values.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.share.R;

/**
 * 实现选中与未选中点
 */
public class DotIndicator extends View {

	/**
	 * 点数量
	 */
	private int dotCount = 3;
	/**
	 * 当前选中位置
	 */
	private int currentDotIndex = 0;

	/**
	 * Both bitmaps are drawn at the same positions, but only the normal bitmap's size is used for
	 * layout.
	 */
	private Bitmap normalBitmap;
	private Bitmap selectedBitmap;
	/**
	 * The gap between dots equals one dot width, so each dot starts one dot width after the
	 * previous one ends.
	 */
	private int dotSpacing;
	private int dotWidth;
	private int dotHeight;

	private Context context;

	public DotIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public DotIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		normalBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_dot_small_normal);
		selectedBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon_dot_small_selected);
		dotWidth = normalBitmap.getWidth();
		dotHeight = normalBitmap.getHeight();
		dotSpacing = dotWidth;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 1;

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// The extra 1 pixel is added on top of the dot height and vertical padding.
			result = dotHeight + getPaddingTop() + getPaddingBottom() + 1;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 1;

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Example: with 3 dots, a width of 10, a spacing of 10 and no padding, this gives 30 +
			// 20 + 1 = 51.
			result = getPaddingLeft() + getPaddingRight() + (dotCount * dotWidth) + ((dotCount - 1) * dotSpacing) + 1;// 设定宽度
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	public int getCurrentDotIndex() {
		return currentDotIndex;
	}

	public int getDotCount() {
		return dotCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// If currentDotIndex is outside 0 to dotCount - 1, no index matches and every dot is drawn
		// as normal.
		for (int i = 0; i < dotCount; i++) {
			if (i == currentDotIndex) {
				// Dot i is drawn at x = paddingLeft + i * (width + spacing). With a width of 10,
				// that is 0, 20 and 40 for three dots.
				canvas.drawBitmap(selectedBitmap, getPaddingLeft() + i * (dotWidth + dotSpacing), getPaddingTop(), null);
			} else {
				canvas.drawBitmap(normalBitmap, getPaddingLeft() + i * (dotWidth + dotSpacing), getPaddingTop(), null);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	/**
	 * 设置当前选中点
	 * 
	 * @param currentDotIndex
	 */
	public void setCurrentDotIndex(int currentDotIndex) {
		// invalidate triggers onDraw, so the new selection shows on the next frame.
		this.currentDotIndex = currentDotIndex;
		invalidate();
	}

	/**
	 * 设置点数量
	 * 
	 * @param dotCount
	 */
	public void setDotCount(int dotCount) {
		// measureWidth and onDraw both read this value.
		this.dotCount = dotCount;
	}
}
