/*
 * Draws a horizontal zoom slider and maps the cursor's position on it to a zoom index from 0 to
 * maxZooms. The slider has a minus icon on the left, a plus icon on the right, a stretched
 * nine-patch track between them and a draggable cursor. Geometry is fixed at init from the screen
 * width and dip sizes. layoutRects places the icons and track, and setCursorX rebuilds the
 * cursor's draw and touch rectangles on every move. Touches pass from onTouch to handleTouch,
 * which starts a drag only inside the touch rectangle and moves the cursor through the clamping
 * moveCursor. setDegree rotates only the two icons, at 270 degrees per second.
 */
package com.android.share.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.android.share.camera.listener.ActionDownListener;

/**
 * 视频/拍照拉伸控件
 */
public class ZoomControl extends View implements View.OnTouchListener {
    private Bitmap reductionBitmap;
    private Bitmap increaseBitmap;
    private Bitmap cursorBitmap;
    private Bitmap backgroundBitmap;

    private Rect reductionRect;
    private Rect increaseRect;
    private Rect backgroundRect;
    private Rect cursorRect;
    private Rect touchRect;

    private ActionDownListener actionDownListener = null;
    private ZoomControllerListener zoomListener;

    /**
     * These bound the cursor center's travel in view pixels, half a cursor width inside each end
     * of the track.
     */
    private int minCursorX;
    private int maxCursorX;
    /**
     * This is the cursor's center x; getCurrentPx and getZoomIndex measure it from minCursorX.
     */
    private int cursorX;
    private int screenWidth;
    private int height;
    private int margin;
    private int spacing;
    private int maxZooms;
    /**
     * This is the horizontal gap between the finger and the cursor center. It is captured when a
     * drag starts and cleared when the drag ends.
     */
    private int touchOffset = 0;

    /**
     * This is true while a drag that began inside touchRect is in progress.
     */
    private boolean pressed = false;

    private int currentDegree = 0; // 当前旋转角度
    private int startDegree = 0; // 开始旋转角度
    private int targetDegree = 0; // 目标旋转角度
    private boolean clockwise = false; // 顺时针还是逆时针旋转
    private long startTime = 0; // 开始旋转时间
    private long endTime = 0; // 结束旋转时间

    public ZoomControl(Context context) {
        super(context);
        init(context);
    }

    public ZoomControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOnTouchListener(this);
        screenWidth = DisplayUtil.getScreenWidth(context);
        // The control is 46 dp tall and as wide as the screen; onMeasure reports these fixed
        // sizes.
        height = DisplayUtil.dipToPx(context, 46f);
        margin = DisplayUtil.dipToPx(context, 10f);
        spacing = DisplayUtil.dipToPx(context, 10f);

        reductionBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableRes.zoom_symbol_reduction);
        increaseBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableRes.zoom_symbol_increases);
        cursorBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableRes.zoom_cursor);
        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableRes.zoom_backgroud);

        // The bitmaps must be decoded before this call because layoutRects reads their widths.
        layoutRects();
    }

    private void drawNinePatch(Canvas canvas, Bitmap bitmap, Rect rect) {
        // The chunk stored in the decoded bitmap marks which regions stretch, so the track can
        // fill any width.
        NinePatch patch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
        patch.draw(canvas, rect);
    }

    private void layoutRects() {
        // Vertically centered
        int width = reductionBitmap.getWidth();
        int left = margin;
        // The icons are centered vertically; for example, a height of 46 and a width of 30 give
        // top 8 and bottom 38.
        int top = (height - width) / 2;
        int right = left + width;
        int bottom = top + width;
        reductionRect = new Rect(left, top, right, bottom);

        right = screenWidth - margin;
        left = right - width;
        increaseRect = new Rect(left, top, right, bottom);

        // The track sits between the icons and is mirrored about the screen center. For example,
        // screen 1080, margin 30, icon 60 and spacing 30 give left 120 and right 960.
        left = margin + width + spacing;
        right = screenWidth - left;
        top = 0;
        bottom = height;
        backgroundRect = new Rect(left, top, right, bottom);

        minCursorX = backgroundRect.left + cursorBitmap.getWidth() / 2;
        maxCursorX = backgroundRect.right - cursorBitmap.getWidth() / 2;

        // Every layout puts the cursor at the minimum end, so reset returns the slider to index 0.
        setCursorX(minCursorX);
    }

    private void setCursorX(int x) {
        cursorX = x;

        int width = cursorBitmap.getWidth();
        int left = x - cursorBitmap.getWidth() / 2;
        int top = (height - width) / 2;
        int right = left + width;
        int bottom = top + width;

        cursorRect = new Rect(left, top, right, bottom);

        // The touch area pads the cursor by its top gap on every side, so it spans the full
        // control height. For example, top 8 grows a 30 px cursor to a 46 px square.
        int padding = cursorRect.top;
        left = cursorRect.left - padding;
        top = cursorRect.top - padding;
        right = cursorRect.right + padding;
        bottom = cursorRect.bottom + padding;

        touchRect = new Rect(left, top, right, bottom);
    }

    private void moveCursor(int x) {
        // The cursor is clamped to the track so that the zoom index stays within 0 to maxZooms.
        if (x < minCursorX) {
            x = minCursorX;
        }

        if (x > maxCursorX) {
            x = maxCursorX;
        }

        setCursorX(x);
        // Changes are reported here only during a drag, with the index of the new position.
        if (pressed && zoomListener != null) {
            zoomListener.onZoomChanged(getZoomIndex(), false);
        }
        invalidate();
    }

    /**
     * To initial zoom layout state and background parameters
     */
    public void reset() {
        layoutRects();
        pressed = false;
        invalidate();
    }

    public void setZoomPosition(int position) {
        // position is in pixels from the minimum end and is clamped to the cursor's travel before
        // being mapped.
        int diff = maxCursorX - minCursorX;
        if (position < 0) {
            position = 0;
        } else if (position > diff) {
            position = diff;
        }
        // For example, a travel of 800, position 200 and maxZooms 10 give round(2.5) = 3.
        int index = Math.round(1.0f * position / diff * maxZooms);
        if (index < 0) {
            index = 0;
        } else if (index > maxZooms) {
            index = maxZooms;
        }

        // Unlike moveCursor, this reports the index even when no drag is in progress.
        if (zoomListener != null) {
            zoomListener.onZoomChanged(index, false);
        }

        setCursorX(minCursorX + position);
        invalidate();
    }

    public boolean handleTouch(int action, int x, int y) {
        boolean handled = false;

        if (!pressed) {
            // While no drag is active, an event counts only if it lands in touchRect; any other
            // event returns false without moving the cursor.
            if (touchRect.contains(x, y)) {
                pressed = true;

                // touchRect is centered on the cursor, so this is roughly cursorX - x. For
                // example, a touch at 490 on a cursor at 500 gives 10, so the cursor does not jump
                // under the finger.
                touchOffset = touchRect.right - x - touchRect.width() / 2;
            } else {
                return handled;
            }
        }

        // The offset is applied to every event of the drag, including the first.
        x += touchOffset;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (actionDownListener != null) {
                    actionDownListener.onActionDown();
                }
                moveCursor(x);
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is treated like a release. The final position is applied and reported while
            // pressed is still true, and then the drag state is cleared.
            case MotionEvent.ACTION_UP:
                if (actionDownListener != null) {
                    actionDownListener.onActionUp();
                }
                moveCursor(x);
                pressed = false;
                touchOffset = 0;
                break;
            default:
                moveCursor(x);
                break;
        }

        // This returns true while a drag continues and false once UP or CANCEL ends it.
        handled = pressed;
        return handled;
    }

    public int getCurrentPx() {
        // This is the cursor's distance in pixels from the minimum end, the same unit that
        // setZoomPosition accepts.
        return cursorX - minCursorX;
    }

    /**
     * 通过游标位置来算出应该返回多少倍率
     */
    public int getZoomIndex() {
        int diff = maxCursorX - minCursorX;
        // For example, a cursor 400 px past minCursorX on an 800 px travel with maxZooms 10 gives
        // 5.
        return Math.round(1.0f * (cursorX - minCursorX) / diff * maxZooms);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentDegree != targetDegree) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < endTime) {
                int deltaTime = (int) (time - startTime);
                // At 270 degrees per second, 100 ms elapsed gives 27 degrees.
                int delta = 270 * deltaTime / 1000;
                if (!clockwise) {
                    delta = -delta;
                }
                currentDegree = startDegree + delta;
                // The angle is wrapped into [0, 360); for example, -27 becomes 333.
                currentDegree = currentDegree >= 0 ? currentDegree % 360 : currentDegree % 360 + 360;
                invalidate();
            } else {
                currentDegree = targetDegree;
            }
        }

        canvas.save();
        // Each icon turns about its own center, and the height is taken from the width because the
        // icon rects are square.
        canvas.rotate(-currentDegree, reductionRect.left + reductionRect.width() / 2, reductionRect.top + reductionRect.width() / 2);
        canvas.drawBitmap(reductionBitmap, reductionRect.left, reductionRect.top, null);
        canvas.restore();

        canvas.save();
        canvas.rotate(-currentDegree, increaseRect.left + increaseRect.width() / 2, increaseRect.top + increaseRect.width() / 2);
        canvas.drawBitmap(increaseBitmap, increaseRect.left, increaseRect.top, null);
        canvas.restore();

        // The track and cursor are drawn last and without rotation, so they stay upright over the
        // icons' area.
        drawNinePatch(canvas, backgroundBitmap, backgroundRect);
        canvas.drawBitmap(cursorBitmap, cursorRect.left, cursorRect.top, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored and the fixed screen-width by 46 dp size is always used.
        setMeasuredDimension(screenWidth, height);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        handleTouch(motionEvent.getAction(), (int) motionEvent.getX(), (int) motionEvent.getY());
        // Returning true consumes every event, including ones handleTouch ignores, so this view
        // keeps receiving the rest of the gesture.
        return true;
    }

    public void setActionDownListener(ActionDownListener actionDownListener) {
        this.actionDownListener = actionDownListener;
    }

    public void setDegree(int degree) {
        degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
        if (degree != targetDegree) {
            targetDegree = degree;
            startDegree = currentDegree;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            int diff = targetDegree - currentDegree;
            // For example, going from 300 to 30 gives -270, which becomes 90 here, a clockwise
            // turn.
            diff = diff >= 0 ? diff : 360 + diff; // make it in range [0, 359]
            // Make it in range [-179, 180]. That's the shorted distance between the
            // two angles
            diff = diff > 180 ? diff - 360 : diff;

            clockwise = diff >= 0;
            // A 90 degree turn takes 90 * 1000 / 270 = 333 ms.
            endTime = startTime + Math.abs(diff) * 1000 / 270;
            invalidate();
        }
    }

    /**
     * Until this is set, maxZooms stays 0 and every computed index is 0.
     */
    public void setMaxZooms(int maxZooms) {
        this.maxZooms = maxZooms;
    }

    public void setZoomControllerListener(ZoomControllerListener zoomListener) {
        this.zoomListener = zoomListener;
    }
}
