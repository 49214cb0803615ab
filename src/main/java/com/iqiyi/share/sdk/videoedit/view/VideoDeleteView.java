/*
 * Shows a draggable thumbnail over a delete area and tells a listener, on each move, whether the
 * thumbnail overlaps that area. The caller supplies the bitmap with setDragImage and the distance
 * from the screen top with setTopHeight, then calls moveDragImage with each new position.
 * moveDragImage clamps the image to the screen and tests its box against the delete layout's
 * on-screen rect. On release the caller plays animateIntoIcon, which shrinks the image into the
 * delete icon, or animateBackTo, which slides it to a given point. Each animation ends in a
 * DeleteAnimationListener tagged with its kind.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.sdk.videoedit.AnimRes;
import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;

public class VideoDeleteView extends RelativeLayout {

    private Context context;
    private LayoutInflater inflater;

    private View middleView, bottomView,deleteLayout;
    private TextView titleView;
    private ImageView iconView;

    private ImageView imageView;
    private Rect deleteRect, iconRect, imageRect;
    /**
     * Distance from the screen top to this view's top, used to turn global rect values into this
     * view's coordinates; it is 0 until setTopHeight is called.
     */
    private int topHeight;

    private Bitmap dragBitmap;
    /**
     * Thumbnail size on screen, 1.2 times the bitmap's; a 100x80 bitmap gives 120x96, truncated to
     * int.
     */
    private int imageWidth, imageHeight;

    DeleteListener deleteListener;

    public VideoDeleteView(Context context) {
        super(context);
        init(context);
    }

    public VideoDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoDeleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.vw_video_delete, this);

        middleView = findViewById(IdRes.vw_delete_middle);
        bottomView = findViewById(IdRes.vw_delete_bottom);
        deleteLayout=findViewById(IdRes.vw_delete_layout);

        titleView = (TextView) findViewById(IdRes.vw_delete_title);
        iconView = (ImageView) findViewById(IdRes.vw_delete_icon);
        imageView = (ImageView) findViewById(IdRes.vw_delete_image);

        deleteRect = new Rect();
        iconRect = new Rect();
        imageRect = new Rect();

    }

    public void positionDeleteLayout(int screenHeight, int deleteLayoutHeight) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deleteLayout.getLayoutParams();
        // The top margin is half the screen height plus the given layout height, less 46dp and
        // 26dp; the existing params object is changed in place.
        layoutParams.setMargins(0, screenHeight / 2 + deleteLayoutHeight - DensityUtil.dip2px(context, 46) - DensityUtil.dip2px(context, 26), 0, 0);
    }

    public void setDragImage(Bitmap bitmap) {

        // This view owns the bitmap it holds: the previous one is recycled when replaced, so
        // callers must not keep using it, and the new bitmap must not be null because its size is
        // read below.
        if (dragBitmap != null && !dragBitmap.isRecycled()) {
            dragBitmap.recycle();
        }

        dragBitmap = bitmap;
        imageView.setImageBitmap(dragBitmap);

        imageWidth = (int) (dragBitmap.getWidth() * 1.2);
        imageHeight = (int) (dragBitmap.getHeight() * 1.2);

    }

    public void animateIntoIcon() {//进入删除区域 icon 的动画

        imageView.getGlobalVisibleRect(imageRect);
        iconView.getGlobalVisibleRect(iconRect);

        // The target puts the image's centre on the icon's centre; for an icon at left 500 and
        // width 100 and a 120-wide image this gives 490, so from an image left of 300 the margin
        // grows by 190.
        int targetLeftMargin = iconRect.left + iconRect.width() / 2 - imageRect.width() / 2;
        int targetTopMargin = iconRect.top + iconRect.height() / 2 - imageRect.height() / 2;

        RelativeLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        int leftMargin = targetLeftMargin - imageRect.left;
        int topMargin = targetTopMargin - imageRect.top;
        params.leftMargin += leftMargin;
        params.topMargin += topMargin;

        imageView.setLayoutParams(params);

        //布局已移到目标位置，动画从原位置平移过去
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0 - leftMargin,
                0, 0,
                0, 0 - topMargin,
                0, 0);
        translateAnimation.setDuration(400);

        Animation scaleAnim = AnimationUtils.loadAnimation(context, AnimRes.scale_out);
        scaleAnim.setAnimationListener(new DeleteAnimationListener(this, DeleteAnimationListener.ANIMATION_DELETE));

        // Passing true makes both animations share the set's interpolator; only the scale
        // animation carries the listener, so the delete callback comes when it ends.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnim);

        imageView.startAnimation(animationSet);

    }

    /**
     * 把拖拽图片移到指定位置，并判断是否进入删除区域
     *
     * @param xShift 左边距
     * @param yShift 上边距
     */
    public void moveDragImage(int xShift, int yShift) {
        // Each call builds new params at the 1.2x size, which replaces any margins that
        // animateIntoIcon added.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);

        int widthMax = DensityUtil.getScreenWidth(context);
        // topHeight is subtracted because margins are measured from this view's top, not from the
        // screen top.
        int heightMax = DensityUtil.getScreenHeight(context) - topHeight;

        //处理超边界
        if (xShift < 0) {
            xShift = 0;
        } else if (xShift > widthMax - imageWidth) {
            xShift = widthMax - imageWidth;
        }

        if (yShift < 0) {
            yShift = 0;
        } else if (yShift > heightMax - imageHeight) {
            yShift = heightMax - imageHeight;
        }


        params.leftMargin = xShift;
        params.topMargin = yShift;

        Logger.debug("VideoDeleteView", "params left: " + xShift);
        Logger.debug("VideoDeleteView", "params top: " + yShift);

        imageView.setLayoutParams(params);

        //判断是否进入删除范围
        int right = xShift + imageWidth;
        int bottom = yShift + imageHeight;

        // getGlobalVisibleRect refreshes deleteRect and returns false when the delete layout is
        // not visible, which counts as outside; the callback fires on every move, not only on
        // changes, and the title and icon update only when a listener is set.
        if (deleteLayout.getGlobalVisibleRect(deleteRect) && isInDeleteArea(xShift, yShift, right, bottom)) {
            if (deleteListener != null) {
                deleteListener.onDeleteAreaChanged(true);

                setTitle(context.getString(StringRes.video_delete_title_pressed));
                setIconSelected(true);
            }
        } else {
            if (deleteListener != null) {
                deleteListener.onDeleteAreaChanged(false);

                setTitle(context.getString(StringRes.video_delete_title_normal));
                setIconSelected(false);
            }
        }
    }

    /**
     * The inputs are in this view's frame; deleteRect's top and bottom are moved into it by
     * subtracting topHeight, while its x values are used as reported. The first test needs one x
     * edge of the image inside the rect's x range and one y edge inside its y range, both
     * inclusive.
     */
    private boolean isInDeleteArea(int left, int top, int right, int bottom) {

        if (deleteRect != null) {
            if ((left >= deleteRect.left && left <= deleteRect.right) || right >= deleteRect.left && right <= deleteRect.right) {

                int deleteTop = deleteRect.top - topHeight;
                int deleteBottom = deleteRect.bottom - topHeight;

                if ((top >= deleteTop && top <= deleteBottom) || (bottom >= deleteTop && bottom <= deleteBottom)) {
                    return true;
                }
            }

            // An image wider than the rect can straddle it with neither x edge inside, so this
            // case passes when it spans the rect horizontally and overlaps it vertically.
            if ((right - left) > deleteRect.width() && left <= deleteRect.left && right >= deleteRect.right) {

                int deleteTop = deleteRect.top - topHeight;
                int deleteBottom = deleteRect.bottom - topHeight;

                if ((top >= deleteTop && top <= deleteBottom) || (bottom >= deleteTop && bottom <= deleteBottom)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void animateBackTo(int xValue, int yValue) {//抬起手松开的动画

        Rect imageRect = new Rect();
        imageView.getGlobalVisibleRect(imageRect);

        // The shift runs from the image's current on-screen left and top to the given point, so
        // xValue and yValue are screen coordinates; the layout params are not changed here.
        int xShift = xValue - imageRect.left;
        int yShift = yValue - imageRect.top;

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, xShift, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, yShift);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new DeleteAnimationListener(this, DeleteAnimationListener.ANIMATION_BACK));
        imageView.startAnimation(translateAnimation);

    }


    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIconSelected(boolean isSelected) {
        if (isSelected) {
            iconView.setImageResource(DrawableRes.video_delete_selected);
        } else {
            iconView.setImageResource(DrawableRes.video_delete_normal);
        }
    }

    public void setViewDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
