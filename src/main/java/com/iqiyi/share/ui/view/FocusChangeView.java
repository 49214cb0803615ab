/*
 * Draws a semicircular zoom dial with a draggable knob and turns the knob's angle into an index
 * into a caller-supplied zoom array. A touch must first land inside the knob's hit rectangle. From
 * then on, calculateDegree turns each event into an angle clamped to the usable arc, and
 * caculateVernier moves the knob positions and hit rectangle to match. onDraw uses the shared
 * degree field both to clip the dial's overlay bitmap and to place the knob, and shows the pressed
 * bitmaps and a zoom label while isPress is set. setZooms must be called before any touch or
 * pressed draw, since getZoomIndex and getZoom read the array.
 */
package com.iqiyi.share.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.iqiyi.share.R;
import com.iqiyi.share.userinterface.OnActionTouchListener;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.DisplayUtil;

import java.text.DecimalFormat;

/**
 * 压力变焦圆盘.
 */
public class FocusChangeView extends View implements OnTouchListener {
    private ZoomControllerListener zoomControllerListener;
    private OnActionTouchListener actionDownListener = null;
    /**
     * Kept within [missingDegree, 180 - missingDegree]; the lowest value means zoom index 0.
     */
    private float degree;// 圆盘从底部开始的角度

    /**
     * The n bitmaps are drawn while isPress is false, and the p bitmaps while it is true.
     */
    private Bitmap nCircle, pCircle;// 圆形图
    private Bitmap nFocus1, pFocus1;// 图1 缩放控制图案
    private Bitmap nFocus2, pFocus2;// 图2 缩放控制图案

    private Context mContext;

    private Paint paint;// 画笔
    private Paint.FontMetrics fontMetrics;// 绘制的文本属性
    private float textHeight;// 绘制的文本高度
    private Path path;// 画布路径
    private int pCirRadius, nCirRadius;// 缩放圆盘半径
    private int picWidth, picHeight;// 图片长宽
    private int picLeft, picTop;// 绘制图片的坐标
    /**
     * centerX and radius are both half the bitmap width. nFocRadius and pFocusRadius are the
     * distances from the centre at which the normal and pressed knobs sit.
     */
    private int nFocRadius, pFocusRadius, centerX, centerY, radius;// 圆半径、圆心坐标


    private float pCirX;// 滑动圆点的左边
    private float pCirY;// 滑动圆点的上边
    private float nCirX;// 滑动圆点的左边
    private float nCirY;// 滑动圆点的上边
    private boolean isPress = false;// 控制触摸
    private boolean isTouch = false;// 是否点触在Circle上
    /**
     * Cut from each end of the 180-degree sweep, which leaves a usable arc of 172.6 degrees.
     */
    private static final float missingDegree = 3.7f;// 缺失的角度
    private Rect nCirRect;// 控制点的矩形区域
    /**
     * "#.0" keeps one decimal and drops a leading zero: 2 becomes "2.0" and 0.5 becomes ".5".
     */
    private DecimalFormat df = new DecimalFormat("#.0");// 保留一位小数
    private float[] zooms;// 滑动缩放大全部等分

    public FocusChangeView(Context context) {
        super(context);
        init(context);
    }

    public FocusChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FocusChangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化参数.
     * 
     * @param context
     */
    @SuppressLint("NewApi")
    private void init(Context context) {
        // All geometry comes from pFocus2's width plus fixed dp values, and onMeasure reports
        // pFocus2's size as the view size.
        mContext = context;
        if(!DeviceUtil.isLowerSystemVersion()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        path = new Path();
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.white));
        paint.setTextSize(DisplayUtil.dipToPx(16));
        paint.setAntiAlias(true);

        paint.setShadowLayer(2, 0, 0, getResources().getColor(R.color.focus_text_shadow_color));
        fontMetrics = paint.getFontMetrics();
        // The full line height, bottom minus top, is later used to lift the zoom label by half.
        textHeight = fontMetrics.bottom - fontMetrics.top;

        nCircle = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.focus_circle_nomarl);
        pCircle = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.focus_circle_press);
        nFocus1 = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.focus_change_nomal1);
        nFocus2 = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.focus_change_nomal2);
        pFocus1 = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.focus_change_press1);
        pFocus2 = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.focus_change_press2);

        picWidth = pFocus2.getWidth();
        picHeight = pFocus2.getHeight();

        centerX = picWidth / 2;
        centerY = DisplayUtil.dipToPx(167);
        radius = picWidth / 2;
        nFocRadius = DisplayUtil.dipToPx(80);
        pFocusRadius = DisplayUtil.dipToPx(99);
        nCirRadius = nCircle.getWidth() / 2;
        pCirRadius = pCircle.getWidth() / 2;

        picLeft = 0;
        picTop = 0;

        // degree is still its default 0 during construction, so the knob always starts at
        // missingDegree.
        if (degree == 0) {
            degree = missingDegree;
        }

        // Must run before the first touch, because onTouch hit-tests nCirRect.
        caculateVernier();
        setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes the bitmap size.
        setMeasuredDimension(picWidth, picHeight);
    }

    /**
     * 计算滑块点触点X、Y的角度.
     * 
     * @param x
     * @param y
     */
    private void calculateDegree(float x, float y) {
        // A point below the centre is mirrored upward when it is horizontally within the knob
        // track. Otherwise it is flattened onto the centre line, which gives 0 or 180 degrees and
        // then clamps to an end of the arc.
        if (y > centerY) {
            if (x > radius - nFocRadius && x < radius + nFocRadius) {// 中心之下且在圆盘范围内，则镜像到中心之上
                y = centerY - (y - centerY);
            } else {
                y = centerY;
            }
        }
        // The angle is measured from the left horizontal. A point 100 px left of and 100 px above
        // the centre gives tan 1 and 45 degrees; the same point right of centre gives 135. When x
        // equals centerX, the division gives infinity and atan gives 90.
        double tan = (Math.abs(centerY - y) * 1.0) / (Math.abs(centerX - x) * 1.0);
        degree = (float) (Math.atan(tan) / Math.PI * 180);
        if (x > centerX) {
            degree = 180 - degree;
        }

        if (degree < missingDegree) {
            degree = missingDegree;
        } else if (degree > 180 - missingDegree) {
            degree = 180 - missingDegree;
        }

        caculateVernier();
    }

    /**
     * 重新绘制游标的位置.
     */
    private void caculateVernier() {
        // 0 degrees points left of centre and 90 points straight up. cos moves the knob centre
        // left, sin moves it up, and subtracting the knob radius turns the centre into the
        // bitmap's top-left corner. At 90 degrees, nCirX is centerX - nCirRadius and nCirY is
        // centerY - nFocRadius - nCirRadius.
        nCirX = centerX - (float) (Math.cos(degree / 180f * Math.PI) * nFocRadius) - nCirRadius;// 减去半径，保持游标中点准确
        nCirY =
                centerY - (float) (Math.sin(degree / 180f * Math.PI) * nFocRadius) - nCirRadius;// 减去半径，保持游标点中点准确

        pCirX = centerX - (float) (Math.cos(degree / 180f * Math.PI) * pFocusRadius) - pCirRadius;// 减去半径，保持游标中点准确
        pCirY =
                centerY - (float) (Math.sin(degree / 180f * Math.PI) * pFocusRadius) - pCirRadius;// 减去半径，保持游标点中点准确

        // The normal knob bitmap is grown by about 10 px on each side (the int casts truncate) to
        // make an easier touch target, and the rectangle is rebuilt on every call.
        nCirRect =
                new Rect((int) (nCirX - 10.5), (int) (nCirY - 10.5), (int) (nCirX + 2 * nCirRadius
                        + 10.5), (int) (nCirY + 2 * nCirRadius + 10.5));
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
        // Maps the angle linearly onto 0..zooms.length-1. With 5 zooms at 90 degrees, (90 - 3.7) /
        // 172.6 = 0.5 and round(4 * 0.5) = 2. missingDegree gives 0 and 180 - missingDegree gives
        // 4.
        float missRadio = (degree - missingDegree) / (180f - missingDegree * 2f);
        int sum = zooms.length - 1;
        return Math.round(sum * missRadio);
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

    /**
     * Returns the knob to index 0 and ends any gesture, so the next touch is hit-tested again.
     */
    public void reset() {
        degree = missingDegree;
        caculateVernier();
        isTouch = false;
        isPress = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The base bitmap is drawn first. The overlay is then clipped to a half-disc: addArc
        // starts at degree, measured clockwise from the positive x axis, and sweeps 180. Clipping
        // fills the arc as if closed by its chord, so the visible half turns with the knob.
        if (!isPress) {
            // 圆底图
            canvas.drawBitmap(nFocus1, picLeft, picTop, null);

            // 圆盘实现
            canvas.save();
            path.reset();
            RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY
                    + radius);
            path.addArc(rectF, degree, 180);
            canvas.clipPath(path);
            path.close();
            canvas.drawBitmap(nFocus2, picLeft, picTop, null);
            canvas.restore();

            // 游标绘制
            canvas.drawBitmap(nCircle, nCirX, nCirY, null);
        } else {
            // 圆底图
            canvas.drawBitmap(pFocus1, picLeft, picTop, null);

            // 圆盘实现
            canvas.save();
            path.reset();
            RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY
                    + radius);
            path.addArc(rectF, degree, 180);
            canvas.clipPath(path);
            path.close();

            canvas.drawBitmap(pFocus2, picLeft, picTop, null);
            canvas.restore();

            // 游标绘制
            canvas.drawBitmap(pCircle, pCirX, pCirY, null);

            // 绘制文本信息
            canvas.save();
            // The label is rotated 90 degrees about the knob's top-left corner and shifted back by
            // its own width, so on screen it runs vertically beside the knob. getZoom makes this
            // branch depend on zooms being set.
            String text = df.format(getZoom()) + "X";
            float textWidth = paint.measureText(text, 0, text.length());
            canvas.rotate(90f, pCirX, pCirY);
            canvas.drawText(text, pCirX - textWidth, pCirY - textHeight / 2, paint);
            canvas.restore();
        }

    }

    /**
     * A gesture starts only when the first event seen lands in nCirRect; otherwise the method
     * returns false and changes nothing. Once started, down sets the pressed look, move events
     * report the zoom with true, and up or cancel report a final zoom with false and clear both
     * flags.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x;
        int y;
        if (!isTouch) {// 首次触点判断
            x = (int) event.getX();
            y = (int) event.getY();
            if (!nCirRect.contains(x, y)) {
                return false;
            } else {
                isTouch = true;
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (actionDownListener != null)
                    actionDownListener.onActionDown();

                isPress = true;
                calculateDegree(event.getX(), event.getY());
                if (isTouch && zoomControllerListener != null) {
                    zoomControllerListener.onZoomChanged(getZoomIndex(), getZoom(), false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                calculateDegree(event.getX(), event.getY());
                if (isTouch && zoomControllerListener != null) {
                    zoomControllerListener.onZoomChanged(getZoomIndex(), getZoom(), false);
                }
                isPress = false;
                isTouch = false;
                break;
            default:
                calculateDegree(event.getX(), event.getY());
                if (isTouch && zoomControllerListener != null) {
                    zoomControllerListener.onZoomChanged(getZoomIndex(), getZoom(), true);
                }
                break;

        }
        invalidate();
        // Returns false after up or cancel, and true while a gesture holds the knob.
        return isTouch;
    }

    /**
     * index is the getZoomIndex value and zoom is the array entry at it; isTouch is true only for
     * events other than down, up and cancel.
     */
    public interface ZoomControllerListener {
        void onZoomChanged(int index, float zoom, boolean isTouch);
    }

    public void setZoomControllerListener(ZoomControllerListener zoomControllerListener) {
        this.zoomControllerListener = zoomControllerListener;
    }

    public ZoomControllerListener getZoomControllerListener() {
        return zoomControllerListener;
    }

    /**
     * 设置按下动作监听器.
     * 
     * @param actionDownListener
     */
    public void setActionDownListener(OnActionTouchListener actionDownListener) {
        // Called on ACTION_DOWN of a gesture that hit the knob, before the angle is updated.
        this.actionDownListener = actionDownListener;
    }

}
