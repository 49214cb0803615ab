/*
 * Fills a shape with a bitmap through a BitmapShader, so drawing a rectangle, rounded rectangle or
 * oval paints the image clipped to it, optionally stroked with a border whose colour follows the
 * drawable state. fromBitmap and fromDrawable wrap existing images. Setters return this for
 * chaining. Those that move the image (scale type, border width, circle) and every bounds change
 * rerun updateShaderMatrix, which rebuilds drawableRect, borderRect and the shader's local matrix
 * that draw then uses; corner radius and oval only redraw.
 */
package com.iqiyi.share.ui.view;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

/**
 * 把一张位图画成圆角矩形、椭圆或圆形（居中的最大的圆），可带边框；位图按 scaleType 放进这个形状
 * （RoundedImageView 用它画图片和背景）。
 */
public class RoundedDrawable extends Drawable {

	private final Bitmap bitmap;
	private final int bitmapWidth;
	private final int bitmapHeight;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * CLAMP repeats the edge pixels wherever drawableRect reaches past the placed bitmap.
	 */
	private final BitmapShader shader;
	/**
	 * Maps bitmap pixels to canvas coordinates; rebuilt only in updateShaderMatrix.
	 */
	private final Matrix shaderMatrix = new Matrix();
	/** 图片画在其中的区域（边框以内） */
	private final RectF drawableRect = new RectF();
	/** 边框线的中线所在的区域 */
	private final RectF borderRect = new RectF();

	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	private float cornerRadius = 0f;
	private float borderWidth = 0f;
	private ColorStateList borderColors = ColorStateList.valueOf(0xff000000);
	private boolean oval = false;
	private boolean circle = false;

	/**
	 * The bitmap must not be null and its size is read once here; until bounds are set,
	 * drawableRect is empty and draw paints nothing.
	 */
	public RoundedDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		bitmapPaint.setShader(shader);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColors.getDefaultColor());
	}

	/**
	 * 位图的 RoundedDrawable，位图为 null 时为 null
	 */
	public static Drawable fromBitmap(Bitmap bitmap) {
		return bitmap == null ? null : new RoundedDrawable(bitmap);
	}

	/**
	 * 把 drawable 换成 RoundedDrawable：LayerDrawable 换掉它的每一层；不能画成位图的（没有大小的颜色等）
	 * 原样返回
	 */
	public static Drawable fromDrawable(Drawable drawable) {
		if (drawable == null || drawable instanceof RoundedDrawable) {
			return drawable;
		}
		if (drawable instanceof LayerDrawable) {
			// setDrawableByLayerId replaces by id, and layers may share an id, so layer i briefly
			// gets an id no other layer has; only that layer is replaced, then its own id is
			// restored.
			LayerDrawable layers = (LayerDrawable) drawable;
			for (int i = 0; i < layers.getNumberOfLayers(); i++) {
				int id = layers.getId(i);
				int tempId = unusedLayerId(layers);
				layers.setId(i, tempId);
				layers.setDrawableByLayerId(tempId, fromDrawable(layers.getDrawable(i)));
				layers.setId(i, id);
			}
			return layers;
		}
		Bitmap bitmap = toBitmap(drawable);
		return bitmap == null ? drawable : new RoundedDrawable(bitmap);
	}

	/**
	 * 一个没有被任何一层使用的 id
	 */
	private static int unusedLayerId(LayerDrawable layers) {
		int id = 0;
		for (int i = 0; i < layers.getNumberOfLayers(); i++) {
			if (layers.getId(i) == id) {
				id++;
				// Restarts the scan, since i becomes 0 on the next pass; for ids {0, 1, 5} the
				// candidate goes 0, 1, 2 and 2 is returned.
				i = -1;
			}
		}
		return id;
	}

	/**
	 * A BitmapDrawable gives its own bitmap, which may be null. Others are rendered at intrinsic
	 * size into a new ARGB_8888 bitmap. Returns null when a size is 0 or negative or allocation
	 * runs out of memory.
	 */
	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Leaves the source drawable with these bounds afterwards.
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Null counts as FIT_CENTER; the matrix is rebuilt only when the type changes.
	 */
	public RoundedDrawable setScaleType(ImageView.ScaleType scaleType) {
		if (scaleType == null) {
			scaleType = ImageView.ScaleType.FIT_CENTER;
		}
		if (this.scaleType != scaleType) {
			this.scaleType = scaleType;
			updateShaderMatrix();
		}
		return this;
	}

	/**
	 * Ignored in draw while oval or circle is set.
	 */
	public RoundedDrawable setCornerRadius(float radius) {
		cornerRadius = radius;
		invalidateSelf();
		return this;
	}

	/**
	 * The border eats into the image area, so the geometry is recomputed.
	 */
	public RoundedDrawable setBorderWidth(float width) {
		borderWidth = width;
		borderPaint.setStrokeWidth(borderWidth);
		updateShaderMatrix();
		return this;
	}

	/**
	 * Null gives colour 0; the colour for the current state is applied at once.
	 */
	public RoundedDrawable setBorderColors(ColorStateList colors) {
		borderColors = colors != null ? colors : ColorStateList.valueOf(0);
		borderPaint.setColor(borderColors.getColorForState(getState(), borderColors.getDefaultColor()));
		invalidateSelf();
		return this;
	}

	public RoundedDrawable setOval(boolean oval) {
		this.oval = oval;
		invalidateSelf();
		return this;
	}

	/**
	 * 画成居中的最大的圆
	 */
	public RoundedDrawable setCircle(boolean circle) {
		this.circle = circle;
		updateShaderMatrix();
		return this;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		updateShaderMatrix();
	}

	/**
	 * 按 scaleType 算出图片的区域和位图到它的变换
	 */
	private void updateShaderMatrix() {
		// Example: bounds 0,0,200,100 as a circle with border 4 give area 50,0,150,100, borderRect
		// 52,2,148,98 and inner 54,4,146,96.
		Rect bounds = getBounds();
		RectF area = new RectF(bounds);
		if (circle) {
			float size = Math.min(area.width(), area.height());
			area.set(area.centerX() - size / 2, area.centerY() - size / 2, area.centerX() + size / 2,
					area.centerY() + size / 2);
		}
		// The stroke is centred on borderRect, so its outer edge lies on the area's edge.
		float half = borderWidth / 2;
		borderRect.set(area);
		borderRect.inset(half, half);
		RectF inner = new RectF(area);
		inner.inset(borderWidth, borderWidth);
		RectF source = new RectF(0, 0, bitmapWidth, bitmapHeight);
		shaderMatrix.reset();
		switch (scaleType) {
		// No scaling; the bitmap is centred on whole pixels and the full inner area is filled, so
		// a larger bitmap is cropped and a smaller one is edged with clamped pixels.
		case CENTER:
			drawableRect.set(inner);
			shaderMatrix.setTranslate((int) (inner.left + (inner.width() - bitmapWidth) / 2 + 0.5f),
					(int) (inner.top + (inner.height() - bitmapHeight) / 2 + 0.5f));
			break;
		case CENTER_CROP: {
			drawableRect.set(inner);
			// The larger ratio makes the bitmap cover inner: a 200x100 bitmap in a 100x100 inner
			// gets scale 1 and is shifted left by 50.
			float scale = Math.max(inner.width() / bitmapWidth, inner.height() / bitmapHeight);
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(inner.left + (inner.width() - bitmapWidth * scale) / 2,
					inner.top + (inner.height() - bitmapHeight * scale) / 2);
			break;
		}
		case CENTER_INSIDE: {
			// Never enlarges: a 50x20 bitmap in a 100x100 inner stays 50x20 with drawableRect
			// 25,40,75,60.
			float scale = Math.min(1f, Math.min(inner.width() / bitmapWidth, inner.height() / bitmapHeight));
			float width = bitmapWidth * scale;
			float height = bitmapHeight * scale;
			drawableRect.set(inner.centerX() - width / 2, inner.centerY() - height / 2,
					inner.centerX() + width / 2, inner.centerY() + height / 2);
			shaderMatrix.setRectToRect(source, drawableRect, Matrix.ScaleToFit.FILL);
			break;
		}
		case FIT_XY:
		case MATRIX:
			drawableRect.set(inner);
			shaderMatrix.setRectToRect(source, drawableRect, Matrix.ScaleToFit.FILL);
			break;
		default: {
			// FIT_CENTER, FIT_START and FIT_END keep the aspect ratio: a 200x100 bitmap in a
			// 100x100 inner gives drawableRect 0,25,100,75 for FIT_CENTER.
			Matrix.ScaleToFit fit = scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
					: scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
			Matrix fitMatrix = new Matrix();
			fitMatrix.setRectToRect(source, inner, fit);
			fitMatrix.mapRect(drawableRect, source);
			shaderMatrix.setRectToRect(source, drawableRect, Matrix.ScaleToFit.FILL);
			break;
		}
		}
		if (scaleType != ImageView.ScaleType.CENTER && scaleType != ImageView.ScaleType.CENTER_CROP
				&& scaleType != ImageView.ScaleType.FIT_XY && scaleType != ImageView.ScaleType.MATRIX) {
			// The border follows the fitted image.
			borderRect.set(drawableRect);
			// Growing by half the stroke puts the stroke's inner edge on the image.
			borderRect.inset(-half, -half);
		}
		shader.setLocalMatrix(shaderMatrix);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		// Oval or circle wins over corner radius; the circle was already squared, so drawOval
		// draws it round. The border is drawn last, over the image.
		boolean round = oval || circle;
		if (round) {
			canvas.drawOval(drawableRect, bitmapPaint);
		} else if (cornerRadius > 0) {
			canvas.drawRoundRect(drawableRect, cornerRadius, cornerRadius, bitmapPaint);
		} else {
			canvas.drawRect(drawableRect, bitmapPaint);
		}
		if (borderWidth > 0) {
			if (round) {
				canvas.drawOval(borderRect, borderPaint);
			} else if (cornerRadius > 0) {
				canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
			} else {
				canvas.drawRect(borderRect, borderPaint);
			}
		}
	}

	@Override
	public boolean isStateful() {
		// Only the border colour depends on state.
		return borderColors.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		int color = borderColors.getColorForState(state, borderColors.getDefaultColor());
		if (borderPaint.getColor() != color) {
			borderPaint.setColor(color);
			// True asks for a redraw, and only when the colour really changed.
			return true;
		}
		return super.onStateChange(state);
	}

	@Override
	public int getIntrinsicWidth() {
		// Always the bitmap's own size, whatever the scale type or border.
		return bitmapWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmapHeight;
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha and colour filter reach the image only, not the border.
		bitmapPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		bitmapPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Outside the shape nothing is drawn, so the result is never opaque.
		return PixelFormat.TRANSLUCENT;
	}
}
