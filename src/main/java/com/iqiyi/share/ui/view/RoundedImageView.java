/*
 * An image view that shows its image, and optionally its background, through RoundedDrawable
 * wrappers styled with a corner radius, border, oval or circle shape and scale type. Every image
 * setter wraps the new drawable and calls refreshDrawable. When mutateBackground is on, loadImage
 * wraps and styles the background too. Each style setter updates its field and then restyles both
 * drawables. The view itself scales with FIT_XY, because scaling is left to the drawable. onDraw
 * paints a gender badge in the bottom-right corner when sex is non-zero.
 */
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

public class RoundedImageView extends RequestImageView
{
  /**
   * The integer from android:scaleType is used as an index here, so this order must match that
   * attribute's enum. For example, 6 selects CENTER_CROP.
   */
  private static final ImageView.ScaleType[] SCALE_TYPES = { ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE };
  private boolean bigGender = false;
  private Drawable backgroundDrawable;
  private float borderWidth = 0.0F;
  /**
   * The ARGB int 0xFF000000, opaque black. This is also the fallback whenever null colours are
   * given.
   */
  private ColorStateList borderColors = ColorStateList.valueOf(-16777216);
  private boolean circle = false;
  private float cornerRadius = 0.0F;
  private Drawable imageDrawable;
  private int imageResId;
  private boolean mutateBackground = false;
  private boolean oval = false;
  private ImageView.ScaleType scaleType;
  /**
   * 0 draws no badge, 2 draws the female badge, and any other value draws the male badge. setSex
   * maps caller values onto these.
   */
  private int sex;

  public RoundedImageView(Context context)
  {
    super(context);
  }

  public RoundedImageView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public RoundedImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
    int scaleTypeIndex = typedArray.getInt(R.styleable.RoundedImageView_android_scaleType, -1);
    if (scaleTypeIndex >= 0)
      setScaleType(SCALE_TYPES[scaleTypeIndex]);
    else
      setScaleType(ImageView.ScaleType.FIT_CENTER);
    // Missing dimensions come back as -1 and are clamped to 0 below.
    this.cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius, -1);
    this.borderWidth = typedArray.getDimensionPixelSize(R.styleable.RoundedImageView_riv_border_width, -1);
    this.sex = typedArray.getInt(R.styleable.RoundedImageView_riv_sex, 0);
    if (this.cornerRadius < 0.0F)
      this.cornerRadius = 0.0F;
    if (this.borderWidth < 0.0F)
      this.borderWidth = 0.0F;
    this.borderColors = typedArray.getColorStateList(R.styleable.RoundedImageView_riv_border_color);
    if (this.borderColors == null)
      this.borderColors = ColorStateList.valueOf(-16777216);
    this.mutateBackground = typedArray.getBoolean(R.styleable.RoundedImageView_riv_mutate_background, false);
    this.oval = typedArray.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
    this.circle = typedArray.getBoolean(R.styleable.RoundedImageView_riv_circle, false);
    refreshDrawable();
    // Runs before the background is handed to the superclass, so the superclass receives the
    // wrapped version when mutateBackground is on.
    loadImage(true);
    super.setBackgroundDrawable(this.backgroundDrawable);
    typedArray.recycle();
  }

  /**
   * If the lookup fails, imageResId is reset to 0 so the same id can be tried again. The result,
   * null included, is passed through RoundedDrawable.fromDrawable. The method returns null only
   * when there are no resources.
   */
  private Drawable loadDrawableFromResource()
  {
    Drawable drawable = null;
    Resources resources = getResources();
    if (resources != null)
    {
      if (this.imageResId != 0)
      {
        try
        {
          drawable = resources.getDrawable(this.imageResId);
        }
        catch (Exception e)
        {
          Log.w("RoundedImageView", "Unable to find resource: " + this.imageResId, e);
          this.imageResId = 0;
        }
      }
      drawable = RoundedDrawable.fromDrawable(drawable);
    }
    return drawable;
  }

  /**
   * Applies the current fields to a RoundedDrawable, or recursively to each layer of a
   * LayerDrawable. Any other drawable type is left unstyled.
   */
  private void applyStyle(Drawable drawable)
  {
    if (drawable != null)
    {
      if ((drawable instanceof RoundedDrawable))
      {
        ((RoundedDrawable)drawable).setScaleType(this.scaleType).setCornerRadius(this.cornerRadius).setBorderWidth(this.borderWidth).setBorderColors(this.borderColors).setOval(this.oval).setCircle(this.circle);
        return;
      }
      if ((drawable instanceof LayerDrawable))
      {
        LayerDrawable layerDrawable = (LayerDrawable)drawable;
        int count = layerDrawable.getNumberOfLayers();
        for (int i = 0; i < count; i++)
          applyStyle(layerDrawable.getDrawable(i));
      }
    }
  }

  /**
   * Does nothing unless mutateBackground is on. Pass true to wrap a new or newly enabled
   * background, or false to restyle the wrapper already in place.
   */
  private void loadImage(boolean rewrap)
  {
    if (this.mutateBackground)
    {
      if (rewrap)
        this.backgroundDrawable = RoundedDrawable.fromDrawable(this.backgroundDrawable);
      applyStyle(this.backgroundDrawable);
    }
  }

  private void refreshDrawable()
  {
    applyStyle(this.imageDrawable);
  }

  /**
   * Redraws so that a border colour depending on state follows presses and focus.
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

  /**
   * The badge bitmap is decoded again on every draw. The big badge is moved inward by the border
   * width. For example, a 100×100 view with a 24px badge and a border of 2 puts it at (74,74),
   * against (76,76) for the small badge.
   */
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (this.sex != 0)
    {
      // gender badge drawn in the bottom-right corner
      Bitmap badge;
      if (this.bigGender)
      {
        if (this.sex == 2)
          badge = BitmapFactory.decodeResource(getResources(), R.drawable.gender_badge_female_big);
        else
          badge = BitmapFactory.decodeResource(getResources(), R.drawable.gender_badge_male_big);
      }
      else if (this.sex == 2)
        badge = BitmapFactory.decodeResource(getResources(), R.drawable.gender_badge_female);
      else
        badge = BitmapFactory.decodeResource(getResources(), R.drawable.gender_badge_male);
      int badgeWidth = badge.getWidth();
      int badgeHeight = badge.getHeight();
      if ((badgeWidth > 0) && (badgeHeight > 0))
      {
        Matrix matrix = new Matrix();
        if (this.bigGender)
          matrix.postTranslate(getWidth() - badgeWidth - this.borderWidth, getHeight() - badgeHeight - this.borderWidth);
        else
          matrix.postTranslate(getWidth() - badgeWidth, getHeight() - badgeHeight);
        canvas.drawBitmap(badge, matrix, null);
      }
    }
  }

  @Deprecated
  public void setBackgroundDrawable(Drawable background)
  {
    this.backgroundDrawable = background;
    loadImage(true);
    super.setBackgroundDrawable(this.backgroundDrawable);
  }

  public void setBigGenderIcon(boolean bigGender)
  {
    this.bigGender = bigGender;
  }

  public void setBorderColor(int color)
  {
    setBorderColor(ColorStateList.valueOf(color));
  }

  public void setBorderColor(ColorStateList colors)
  {
    // Same colours are ignored, and null becomes black. A redraw is forced only when the border is
    // visible.
    if (!this.borderColors.equals(colors))
    {
      this.borderColors = colors == null ? ColorStateList.valueOf(-16777216) : colors;
      refreshDrawable();
      loadImage(false);
      if (this.borderWidth > 0.0F)
        invalidate();
    }
  }

  /**
   * Passing an int literal picks the resource-id overload below, not this one. The same holds for
   * setCornerRadius.
   */
  public void setBorderWidth(float width)
  {
    if (this.borderWidth != width)
    {
      this.borderWidth = width;
      refreshDrawable();
      loadImage(false);
      invalidate();
    }
  }

  public void setBorderWidth(int resId)
  {
    setBorderWidth(getResources().getDimension(resId));
  }

  public void setCircle(boolean circle)
  {
    this.circle = circle;
    refreshDrawable();
    loadImage(false);
    invalidate();
  }

  public void setCornerRadius(float radius)
  {
    if (this.cornerRadius != radius)
    {
      this.cornerRadius = radius;
      refreshDrawable();
      loadImage(false);
    }
  }

  public void setCornerRadius(int resId)
  {
    setCornerRadius(getResources().getDimension(resId));
  }

  public void setImageBitmap(Bitmap bitmap)
  {
    // Resetting the id lets a later setImageResource with a previously used id load again instead
    // of being skipped.
    this.imageResId = 0;
    this.imageDrawable = RoundedDrawable.fromBitmap(bitmap);
    refreshDrawable();
    super.setImageDrawable(this.imageDrawable);
  }

  public void setImageDrawable(Drawable drawable)
  {
    this.imageResId = 0;
    this.imageDrawable = RoundedDrawable.fromDrawable(drawable);
    refreshDrawable();
    super.setImageDrawable(this.imageDrawable);
  }

  public void setImageResource(int resId)
  {
    // A repeated id is skipped, so the existing drawable keeps its style without a reload.
    if (this.imageResId != resId)
    {
      this.imageResId = resId;
      this.imageDrawable = loadDrawableFromResource();
      refreshDrawable();
      super.setImageDrawable(this.imageDrawable);
    }
  }

  public void setImageURI(Uri uri)
  {
    // ImageView decodes the URI, then the resulting drawable is rewrapped and styled through
    // setImageDrawable.
    super.setImageURI(uri);
    setImageDrawable(getDrawable());
  }

  public void setMutateBackground(boolean mutate)
  {
    if (this.mutateBackground != mutate)
    {
      this.mutateBackground = mutate;
      // Toggling this wraps the background again, so a newly enabled background is styled, or the
      // superclass gets the current background back.
      loadImage(true);
      super.setBackgroundDrawable(this.backgroundDrawable);
      invalidate();
    }
  }

  public void setOval(boolean oval)
  {
    this.oval = oval;
    refreshDrawable();
    loadImage(false);
    invalidate();
  }

  public void setScaleType(ImageView.ScaleType scaleType)
  {
    // The assert is checked only when assertions are enabled. Otherwise a null scale type fails at
    // the switch below.
    assert (scaleType != null);
    if (this.scaleType != scaleType)
    {
      this.scaleType = scaleType;
      // scaling is done by the rounded drawable, so the view itself just stretches
      switch (scaleType)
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
      // Only MATRIX reaches this branch, so it is passed straight to ImageView.
      default:
        super.setScaleType(scaleType);
        break;
      }
      refreshDrawable();
      loadImage(false);
      invalidate();
    }
  }

  /**
   * Maps -1 to no badge, 0 to female (2) and 1 to male (1). Any other value leaves the current
   * badge unchanged, but the view still redraws.
   */
  public void setSex(int gender)
  {
    if (gender == -1)
      this.sex = 0;
    else if (gender == 0)
      this.sex = 2;
    else if (gender == 1)
      this.sex = 1;
    invalidate();
  }
}
