/*
 * A vertical zoom slider: an ImageView whose background is the track and whose image is a ball
 * cursor. The cursor's vertical offset maps linearly to an index into a caller-supplied zoom
 * array, from index 0 at the bottom to the last index at the top. Touches reach dealTouchEvent
 * through onTouch and onTouchEvent unless isRotate is set. A gesture grabs the cursor once an
 * event falls inside its rectangle; trackTouchEvent then clamps y, updates offset, reports the
 * zoom and moves the rectangle that onDraw translates to. setZooms must precede any grab, because
 * the report reads the array.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.iqiyi.share.R;
import com.iqiyi.share.userinterface.OnActionTouchListener;
import com.iqiyi.share.utils.DisplayUtil;

/**
 * 压力变焦拉杆.
 */
public class FocusSwitcher extends ImageView implements OnTouchListener {
    private ZoomControllerListener zoomControllerListener;
    private OnActionTouchListener actionDownListener = null;

    /**
     * 背景宽度.
     */
    private int backgroudWidth = DisplayUtil.dipToPx(46);

    /**
     * 背景高度.
     */
    private int backgroudHeight = DisplayUtil.dipToPx(240);

    /**
     * 游标高度.
     */
    private int drawableHeight;

    /**
     * 游标宽度.
     */
    private int drawableWidth;

    /**
     * 绘制的图片.
     */
    private Drawable drawable;

    /**
     * 边沿偏移量，竖方向圆心下最小坐标值，等于游标半径.
     */
    private int edgeOffest = DisplayUtil.dipToPx(16);

    /**
     * 游标偏移量，即游标顶部的纵坐标.
     */
    private int offset;

    /**
     * 圆形游标的位置(矩形区域).
     */
    private Rect nCirRect;

    /**
     * 滑动缩放大小均等分.
     */
    private float[] zooms;
    
    /**
     * True from the event that hit the cursor rectangle until up or cancel.
     */
    private boolean isTouch;
    
    /**
     * When true, onTouchEvent skips dealTouchEvent, so only direct calls to it move the cursor.
     */
    private boolean isRotate = false;

    public FocusSwitcher(Context context) {
        super(context);
        init();
    }

    public FocusSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnTouchListener(this);

        setImageResource(R.drawable.zoom_ball);
        setBackgroundResource(R.drawable.zoom_backgroud_without_symbol);

        // Uses the ball's intrinsic size. The cursor travels backgroudHeight - drawableHeight px
        // and starts at the bottom end, which is index 0.
        drawable = getDrawable();
        drawableHeight = drawable.getIntrinsicHeight();
        drawableWidth = drawable.getIntrinsicWidth();
        offset = backgroudHeight - drawableHeight;
        caculateVernier(offset);
    }

    /**
     * 设置缩放单元.
     * 
     * @param zooms
     */
    public void setZooms(float[] zooms) {
        this.zooms = zooms;
    }

    /**
     * 判断缩放倍数所在位置索引.
     * 
     * @return
     */
    public int getZoomIndex() {
        // offset 0 is the top and gives ratio 1, the largest index. With 200 px of travel, offset
        // 50 gives 1 - 0.25 = 0.75, and with 5 zooms round(4 * 0.75) = 3.
        float ratio = 1.0f - (offset * 1.0f / (backgroudHeight - drawableHeight));
        int sum = zooms.length - 1;
        return Math.round(sum * ratio);
    }

    /**
     * 当前位置对应的缩放倍数.
     * 
     * @return
     */
    public float getZoom() {
        int num = getZoomIndex();
        return zooms[num];
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed at 46 by 240 dp whatever the parent allows.
        setMeasuredDimension(backgroudWidth, backgroudHeight);
    }

    /**
     * view实际宽度.
     * @return
     */
    public int getViewWidth() {
        return backgroudWidth;
    }
    
    /**
     * view实际高度
     * @return
     */
    public int getViewHeight() {
        return backgroudHeight;
    }

    /**
     * 重新绘制游标的位置.
     * @param offset 移动偏移量
     */
    private void caculateVernier(int offset) {
        // The rectangle spans the ball's width from x 0 and its height from offset; the same Rect
        // is reused after the first call.
        int left = 0;
        int top = offset;
        int right = left + drawableWidth;
        int bottom = top + drawableHeight;

        if (nCirRect == null) {
            nCirRect = new Rect(left, top, right, bottom);
        } else {
            nCirRect.left = left;
            nCirRect.top = top;
            nCirRect.right = right;
            nCirRect.bottom = bottom;
        }
    }

    /**
     * 设置焦距条不透明度.
     * 
     * @param alpha 不透明度
     */
    @Deprecated
    public void setDrawableAlpha(float alpha) {
        // alpha from 0 to 1 is scaled to 0..255, so 0.5 gives 127 after truncation; it applies to
        // both the track and the ball.
        int convertAlpha = (int) (255 * alpha);
        getBackground().setAlpha(convertAlpha);
        getDrawable().setAlpha(convertAlpha);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Replaces ImageView's drawing and draws only the ball, shifted down to the cursor top;
        // the track background is still drawn by View before onDraw.
        final int count = canvas.save();
        canvas.translate(0, nCirRect.top);
        drawable.draw(canvas);
        canvas.restoreToCount(count);
    }
    
    /**
     * Coordinates are in this view's own space. While no gesture holds the cursor, an event
     * outside its rectangle returns false without any effect.
     */
    public boolean dealTouchEvent(int action, float x, float y) {
        if (!isTouch) {// 首次触点判断
            if (!nCirRect.contains((int) x, (int) y)) {
                return false;
            } else {
                isTouch = true;
            }
        }
        // default sits between the cases, but up and cancel still match their own labels. They
        // send onActionUp, apply a final move and then end the gesture.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (actionDownListener != null)
                    actionDownListener.onActionDown();
                trackTouchEvent(y);
                break;
            default:
                trackTouchEvent(y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (actionDownListener != null) {
                    actionDownListener.onActionUp();
                }
                trackTouchEvent(y);
                isTouch = false;
                break;
        }
        return isTouch;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isRotate) {
            dealTouchEvent(event.getAction(), event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clamps y to [edgeOffest, travel + edgeOffest] and subtracts edgeOffest, so the finger marks
     * the ball's centre. With 200 px of travel and an edge of 16 px, y 10 gives offset 0, y 116
     * gives 100 and y 300 gives 200.
     */
    private void trackTouchEvent(float y) {
        if (y < edgeOffest) {
            y = edgeOffest;
        }

        // 使y不大于游标的最大值
        y = y > backgroudHeight - drawableHeight + edgeOffest ? backgroudHeight - drawableHeight
                + edgeOffest : y;
        offset = (int) y - edgeOffest;// 减去半径，保持游标中点准确
        // The listener sees the new offset before the rectangle moves, and always gets false as
        // its last argument.
        if (isTouch && zoomControllerListener != null) {
            zoomControllerListener.onZoomChanged(getZoomIndex(), getZoom(), false);
        }
        caculateVernier(offset);
        invalidate();
    }

    /**
     * Returning true stops View from calling onTouchEvent a second time, and keeps every event of
     * a gesture arriving. A drag that starts off the ball grabs it as soon as a later event falls
     * inside its rectangle.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onTouchEvent(event);
        return true;
    }

    /**
     * 初始化位置.
     */
    public void reset() {
        // Moves the cursor back to the bottom, zoom index 0, and drops any held gesture.
        offset = backgroudHeight - drawableHeight;
        caculateVernier(offset);
        isTouch = false;
        invalidate();
    }

    public interface ZoomControllerListener {
        void onZoomChanged(int index, float zoom, boolean isTouch);
    }

    public void setZoomControllerListener(ZoomControllerListener zoomControllerListener) {
        this.zoomControllerListener = zoomControllerListener;
    }

    /**
     * 设置按下动作监听器.
     * 
     * @param actionDownListener
     */
    public void setActionDownListener(OnActionTouchListener actionDownListener) {
        this.actionDownListener = actionDownListener;
    }

    public boolean isRotate() {
        return isRotate;
    }

    public void setRotate(boolean isRotate) {
        this.isRotate = isRotate;
    }

}
