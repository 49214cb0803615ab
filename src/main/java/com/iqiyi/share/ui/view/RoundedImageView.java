package com.iqiyi.share.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.iqiyi.sdk.imageload.RequestImageView;
import com.iqiyi.share.R;

/**
 * An image view that wraps its image, and optionally its background, in RoundedDrawable for
 * corners, border, oval or circle. It also draws a gender badge.
 */
public class RoundedImageView extends RequestImageView
{
  /**
   * Order must match the XML enum values, because the attribute value is used directly as an index
   * here.
   */
  private static final ImageView.ScaleType[] SCALE_TYPES = { ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE };
  private boolean bigGender = false;
  private Drawable backgroundDrawable;
  private float borderWidth = 0.0F;
  /**
   * -16777216 is opaque black (0xFF000000). It is the fallback whenever no border color is given.
   */
  private ColorStateList borderColors = ColorStateList.valueOf(-16777216);
  private boolean circle = false;
  private float cornerRadius = 0.0F;
  private Drawable imageDrawable;
  private int imageResId;
  private boolean mutateBackground = false;
  private boolean oval = false;
  private ImageView.ScaleType scaleType;
  private int sex;

  public RoundedImageView(Context paramContext)
  {
    super(paramContext);
  }

  public RoundedImageView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  /**
   * Only this path reads attributes. The one-argument constructor leaves scaleType null and the
   * radius and border at 0.
   */
  public RoundedImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.RoundedImageView, paramInt, 0);
    // -1 means the attribute is absent, which falls back to FIT_CENTER.
    paramInt = localTypedArray.getInt(0, -1);
    if (paramInt >= 0)
      setScaleType(SCALE_TYPES[paramInt]);
    else
      setScaleType(ImageView.ScaleType.FIT_CENTER);
    // Absent or negative dimensions are clamped to 0 below.
    this.cornerRadius = localTypedArray.getDimensionPixelSize(1, -1);
    this.borderWidth = localTypedArray.getDimensionPixelSize(2, -1);
    // The raw value is stored as is, not through setSex's mapping. 0 means no badge.
    this.sex = localTypedArray.getInt(7, 0);
    if (this.cornerRadius < 0.0F)
      this.cornerRadius = 0.0F;
    if (this.borderWidth < 0.0F)
      this.borderWidth = 0.0F;
    this.borderColors = localTypedArray.getColorStateList(3);
    if (this.borderColors == null)
      this.borderColors = ColorStateList.valueOf(-16777216);
    this.mutateBackground = localTypedArray.getBoolean(4, false);
    this.oval = localTypedArray.getBoolean(5, false);
    this.circle = localTypedArray.getBoolean(6, false);
    refreshDrawable();
    loadImage(true);
    super.setBackgroundDrawable(this.backgroundDrawable);
    localTypedArray.recycle();
  }

  /**
   * Returns a RoundedDrawable wrap of the resource, or of null when the id is 0 or the lookup
   * failed. A failed id is reset to 0 so that setImageResource with the same id tries again.
   */
  private Drawable loadDrawableFromResource()
  {
    Drawable localDrawable = null;
    Resources localResources = getResources();
    if (localResources != null)
    {
      if (this.imageResId != 0)
      {
        try
        {
          localDrawable = localResources.getDrawable(this.imageResId);
        }
        catch (Exception localException)
        {
          Log.w("RoundedImageView", "Unable to find resource: " + this.imageResId, localException);
          this.imageResId = 0;
        }
      }
      localDrawable = RoundedDrawable.fromDrawable(localDrawable);
    }
    return localDrawable;
  }

  /**
   * Recurses into LayerDrawable layers so that each rounded layer gets styled. Other drawable
   * types are left untouched.
   */
  private void applyStyle(Drawable paramDrawable)
  {
    if (paramDrawable != null)
    {
      if ((paramDrawable instanceof RoundedDrawable))
      {
        ((RoundedDrawable)paramDrawable).setScaleType(this.scaleType).setCornerRadius(this.cornerRadius).setBorderWidth(this.borderWidth).setBorderColors(this.borderColors).setOval(this.oval).setCircle(this.circle);
        return;
      }
      if ((paramDrawable instanceof LayerDrawable))
      {
        LayerDrawable localLayerDrawable = (LayerDrawable)paramDrawable;
        int j = localLayerDrawable.getNumberOfLayers();
        for (int i = 0; i < j; i++)
          applyStyle(localLayerDrawable.getDrawable(i));
      }
    }
  }

  /**
   * true re-wraps the background; false only restyles the existing wrapper. Nothing happens unless
   * mutateBackground is set.
   */
  private void loadImage(boolean paramBoolean)
  {
    if (this.mutateBackground)
    {
      if (paramBoolean)
        this.backgroundDrawable = RoundedDrawable.fromDrawable(this.backgroundDrawable);
      applyStyle(this.backgroundDrawable);
    }
  }

  private void refreshDrawable()
  {
    applyStyle(this.imageDrawable);
  }

  /**
   * Redraws so that the border color follows state changes.
   */
  protected void drawableStateChanged()
  {
    super.drawableStateChanged();
    invalidate();
  }

  public int getBorderColor()
  {
    return this.borderColors.getDefaultColor();
  }

  public ColorStateList getBorderColors()
  {
    return this.borderColors;
  }

  public float getBorderWidth()
  {
    return this.borderWidth;
  }

  public float getCornerRadius()
  {
    return this.cornerRadius;
  }

  /**
   * An image (a loaded network image, a bitmap or a resource) is shown.
   */
  public boolean isImageLoaded()
  {
    return this.imageDrawable != null;
  }

  public ImageView.ScaleType getScaleType()
  {
    return this.scaleType;
  }

  protected void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    // Sex 2 and any other non-zero value use different bitmaps. The bitmap is decoded on every
    // draw.
    if (this.sex != 0)
    {
      // gender badge drawn in the bottom-right corner
      Bitmap localBitmap;
      if (this.bigGender)
      {
        if (this.sex == 2)
          localBitmap = BitmapFactory.decodeResource(getResources(), 2130837749);
        else
          localBitmap = BitmapFactory.decodeResource(getResources(), 2130837750);
      }
      else if (this.sex == 2)
        localBitmap = BitmapFactory.decodeResource(getResources(), 2130837716);
      else
        localBitmap = BitmapFactory.decodeResource(getResources(), 2130837846);
      int j = localBitmap.getWidth();
      int k = localBitmap.getHeight();
      if ((j > 0) && (k > 0))
      {
        Matrix localMatrix = new Matrix();
        if (this.bigGender)
          localMatrix.postTranslate(getWidth() - j - this.borderWidth, getHeight() - k - this.borderWidth);
        else
          localMatrix.postTranslate(getWidth() - j, getHeight() - k);
        paramCanvas.drawBitmap(localBitmap, localMatrix, null);
      }
    }
  }

  @Deprecated
  public void setBackgroundDrawable(Drawable paramDrawable)
  {
    this.backgroundDrawable = paramDrawable;
    loadImage(true);
    super.setBackgroundDrawable(this.backgroundDrawable);
  }

  public void setBigGenderIcon(boolean paramBoolean)
  {
    this.bigGender = paramBoolean;
  }

  public void setBorderColor(int paramInt)
  {
    setBorderColor(ColorStateList.valueOf(paramInt));
  }

  public void setBorderColor(ColorStateList paramColorStateList)
  {
    // borderColors is never null, so this comparison cannot throw. A null argument resets the
    // color to black. Redraw only when a border is visible.
    if (!this.borderColors.equals(paramColorStateList))
    {
      this.borderColors = paramColorStateList == null ? ColorStateList.valueOf(-16777216) : paramColorStateList;
      refreshDrawable();
      loadImage(false);
      if (this.borderWidth > 0.0F)
        invalidate();
    }
  }

  public void setBorderWidth(float paramFloat)
  {
    if (this.borderWidth != paramFloat)
    {
      this.borderWidth = paramFloat;
      refreshDrawable();
      loadImage(false);
      invalidate();
    }
  }

  public void setBorderWidth(int paramInt)
  {
    setBorderWidth(getResources().getDimension(paramInt));
  }

  public void setCircle(boolean paramBoolean)
  {
    this.circle = paramBoolean;
    refreshDrawable();
    loadImage(false);
    invalidate();
  }

  public void setCornerRadius(float paramFloat)
  {
    if (this.cornerRadius != paramFloat)
    {
      this.cornerRadius = paramFloat;
      refreshDrawable();
      loadImage(false);
    }
  }

  public void setCornerRadius(int paramInt)
  {
    setCornerRadius(getResources().getDimension(paramInt));
  }

  /**
   * Clearing imageResId makes a later setImageResource with the earlier id load again.
   */
  public void setImageBitmap(Bitmap paramBitmap)
  {
    this.imageResId = 0;
    this.imageDrawable = RoundedDrawable.fromBitmap(paramBitmap);
    refreshDrawable();
    super.setImageDrawable(this.imageDrawable);
  }

  public void setImageDrawable(Drawable paramDrawable)
  {
    this.imageResId = 0;
    this.imageDrawable = RoundedDrawable.fromDrawable(paramDrawable);
    refreshDrawable();
    super.setImageDrawable(this.imageDrawable);
  }

  public void setImageResource(int paramInt)
  {
    if (this.imageResId != paramInt)
    {
      this.imageResId = paramInt;
      this.imageDrawable = loadDrawableFromResource();
      refreshDrawable();
      super.setImageDrawable(this.imageDrawable);
    }
  }

  /**
   * Lets the superclass decode the URI, then wraps the result through setImageDrawable.
   */
  public void setImageURI(Uri paramUri)
  {
    super.setImageURI(paramUri);
    setImageDrawable(getDrawable());
  }

  public void setMutateBackground(boolean paramBoolean)
  {
    if (this.mutateBackground != paramBoolean)
    {
      this.mutateBackground = paramBoolean;
      loadImage(true);
      super.setBackgroundDrawable(this.backgroundDrawable);
      invalidate();
    }
  }

  public void setOval(boolean paramBoolean)
  {
    this.oval = paramBoolean;
    refreshDrawable();
    loadImage(false);
    invalidate();
  }

  public void setScaleType(ImageView.ScaleType paramScaleType)
  {
    assert (paramScaleType != null);
    if (this.scaleType != paramScaleType)
    {
      this.scaleType = paramScaleType;
      // scaling is done by the rounded drawable, so the view itself just stretches
      switch (paramScaleType)
      {
      case CENTER:
      case CENTER_CROP:
      case CENTER_INSIDE:
      case FIT_CENTER:
      case FIT_START:
      case FIT_END:
      case FIT_XY:
        super.setScaleType(ImageView.ScaleType.FIT_XY);
        break;
      // MATRIX is passed through. All other types become FIT_XY on the view, and the drawable
      // applies the real type.
      default:
        super.setScaleType(paramScaleType);
        break;
      }
      refreshDrawable();
      loadImage(false);
      invalidate();
    }
  }

  /**
   * Maps -1 to 0 (no badge), 0 to 2 and 1 to 1. Any other value leaves sex unchanged.
   */
  public void setSex(int paramInt)
  {
    if (paramInt == -1)
      this.sex = 0;
    else if (paramInt == 0)
      this.sex = 2;
    else if (paramInt == 1)
      this.sex = 1;
    invalidate();
  }
}
