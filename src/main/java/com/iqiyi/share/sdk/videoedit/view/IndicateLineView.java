/*
 * Draws a time track: a grey background bar, a curve of points that map time to x and a vertical
 * ratio to y, and a bar bitmap marking the play position. setDuration has to run before play or
 * crop calls, because the time-to-pixel scales and the default 201-point sine curve are derived
 * from duration, which is zero until then. pointList holds the curve in ascending time order.
 * setCropInfo rebuilds it from crop data keyed by time, updateFromPlayTime flattens its tail, and
 * getCenterCropArray turns it back into crop data. setPlayProgress moves the bar and reports the
 * curve's normalized height at that time to the CropPlayListener.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.video.mediaplayer.MvModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IndicateLineView extends View {
    private static final String LOG_TAG = IndicateLineView.class.getSimpleName();

    private Context context;
    private Paint curvePaint;
    private Path curvePath;
    private PathEffect pathEffect;
    private Paint backgroundPaint;
    private Rect backgroundRect;
    private Rect playBarRect;
    /**
     * Play bar image; its height sets the measured view height and the vertical span of
     * backgroundRect and playBarRect.
     */
    private Bitmap barBitmap;
    /**
     * Screen width rather than a measured width; onMeasure reports it as the view's width.
     */
    private int viewWidth;
    // 热区宽度
    private int usableWidth;

    private boolean curveFlag = false;
    /**
     * CurvePoint entries in ascending position; onDraw strokes them in list order and findPointAt
     * searches them.
     */
    private List pointList;

    /**
     * Last play fraction passed to updatePlayPosition; multiplied by duration it gives a time.
     */
    private float currentProgress = 0.0f;

    // 每个像素点代表的秒
    private float secondsPerPixel = 0.0f;

    // 时间和像素点的关系，1 s = pixelsPerUnit px
    private float pixelsPerUnit = 0.0f;

    // 中心点数据
    private SparseArray cropInfoArray;

    // 正弦函数的频率
    private float cycleCount;

    private int barHeight;

    // 视频时长
    private int duration;

    private CropPlayListener cropPlayListener;

    public IndicateLineView(Context context) {
        super(context);
        initView(context);
    }

    public IndicateLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IndicateLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 将坐标数据转换为中心轨迹数据
     */
    private SparseArray toCropInfo(List pointDatas) {
        // Each point's y is normalized against backgroundRect, where 0 is the top edge and 1 the
        // bottom, with no clamping, and x is dropped. The key is the position truncated to int, so
        // points at 3.2 and 3.7 both land on key 3 and the later one in the list wins. The other
        // CropInfo arguments are fixed at 0.0, 1.0 and 1.0.
        SparseArray result = null;
        if (pointDatas != null && !pointDatas.isEmpty()) {
            result = new SparseArray();
            for (CurvePoint p : (List<CurvePoint>) pointDatas) {
                float[] coordinate = p.coordinates;
                float yPosition = (coordinate[1]-backgroundRect.top)/backgroundRect.height();
                MvModel.CropInfo cropInfo = new MvModel.CropInfo(0.0, yPosition,  1.0, 1.0);
                result.put((int) p.position, cropInfo);
            }
        }
        return result;
    }

    /**
     * 中心轨迹数据转化为曲线坐标
     */
    private List toPointList(SparseArray pointData) {
        List result = null;
        if (pointData != null && pointData.size() != 0) {
            result = new ArrayList();
            // Pixels per time unit across usableWidth; for example 600 px over a duration of 60
            // gives 10 px. It needs a nonzero duration from setDuration.
            float barWidth = (float)usableWidth/ duration;

            CurvePoint minPoint = null;
            CurvePoint maxPoint = null;

            // 创建中心轨迹点
            for (int i = 0; i < pointData.size(); i++) {
                CurvePoint cp = new CurvePoint(this);
                cp.position =  pointData.keyAt(i);
                MvModel.CropInfo cropInfo = (MvModel.CropInfo)pointData.valueAt(i);
                float yPosition =  (float)cropInfo.cropY;
                float xMaxPosition = getPaddingLeft() + duration * barWidth;
                // x is capped at the right end of the usable span, so keys past duration sit on
                // the edge.
                float x = Math.min(cp.position * barWidth + getPaddingLeft(), xMaxPosition);
                // cropY is read as a fraction of backgroundRect's height, the inverse of
                // toCropInfo.
                float y = backgroundRect.top + yPosition * backgroundRect.height();
                cp.coordinates = new float[] {x, y};
                result.add(cp);

                if (minPoint == null) {
                    minPoint = cp;
                } else {
                    if (minPoint.position > cp.position) {
                        minPoint = cp;
                    }
                }

                if (maxPoint == null){
                    maxPoint = cp;
                } else {
                    if (maxPoint.position < cp.position) {
                        maxPoint = cp;
                    }
                }
            }

            // Pads the curve with flat points so it runs from 0 to duration. step is the key span
            // divided by the entry count, which is positive because setCropInfo only calls this
            // with more than one distinct key. For keys 10 to 40 in 4 entries with duration 60,
            // step is 7.5, so points are added at 47.5 and 55, an end point at 60, and 2.5 and 0
            // at the front.
            if (minPoint != null && maxPoint != null) {
                // 向后扩充
                float maxPosition = duration;
                float xMaxPosition = getPaddingLeft() + duration * barWidth;
                float step = (maxPoint.position-minPoint.position) / pointData.size();
                float pos = maxPoint.position + step;
                while (pos < maxPosition) {
                    CurvePoint cp = new CurvePoint(this);
                    cp.position = pos;
                    cp.coordinates = new float[] {cp.position * barWidth + getPaddingLeft(), maxPoint.coordinates[1]};
                    pos += step;
                    result.add(cp);
                    // Adds the end point at exactly duration, at the right edge, once pos first
                    // reaches or passes it.
                    if (pos >= maxPosition) {
                        CurvePoint endPoint = new CurvePoint(this);
                        endPoint.position = maxPosition;
                        endPoint.coordinates = new float[] {xMaxPosition, maxPoint.coordinates[1]};
                        result.add(endPoint);
                    }
                }
                // 向前扩充
                pos = minPoint.position - step;
                while (pos >= 0) {
                    CurvePoint cp = new CurvePoint(this);
                    cp.position = pos;
                    cp.coordinates = new float[] {cp.position * barWidth + getPaddingLeft(), minPoint.coordinates[1]};
                    pos -= step;
                    result.add(0, cp);
                }
                // The loop above always leaves pos below zero, so a point at time 0 on the left
                // padding edge is prepended.
                if (pos <= 0) {
                    CurvePoint cp = new CurvePoint(this);
                    cp.position = 0.0f;
                    cp.coordinates = new float[] {getPaddingLeft(), minPoint.coordinates[1]};
                    result.add(0, cp);
                }
            }
        }
        return result;
    }

    private void initView(Context context) {
        this.context = context;

        // Curve
        curvePaint = new Paint();
        curvePaint.setColor(0xff959595);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setDither(true);
        curvePaint.setAntiAlias(true);
        curvePaint.setStrokeCap(Paint.Cap.ROUND);
        curvePaint.setStrokeJoin(Paint.Join.ROUND);
        // Curve stroke is 2dp; this local is unrelated to the per-unit width in toPointList.
        int barWidth = DensityUtil.dipToPx(this.context, 2f);
        curvePaint.setStrokeWidth(barWidth);
        pathEffect = new CornerPathEffect(4f);
        curvePaint.setPathEffect(pathEffect);
        curvePath = new Path();

        // Background
        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xff46474b);
        backgroundRect = new Rect();
        playBarRect = new Rect();

        barBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableRes.indicate_line_bar);
        barHeight = barBitmap.getHeight();

        // The rects are computed once here from the constructor-time padding, so later padding
        // changes do not move them.
        viewWidth = DensityUtil.getScreenWidth(this.context);
        // Background starts 1dp left of the padding and is inset 5dp from the top and bottom of
        // the bitmap's height.
        backgroundRect.left = getPaddingLeft() - DensityUtil.dipToPx(this.context, 1f);
        backgroundRect.top = getPaddingTop()+DensityUtil.dipToPx(this.context, 5f);
        backgroundRect.right = viewWidth - getPaddingRight();
        backgroundRect.bottom = getPaddingTop()+barHeight-DensityUtil.dipToPx(this.context, 5f);

        // Every time-to-x mapping for the curve spans usableWidth, which is the background width
        // minus 2dp.
        usableWidth = backgroundRect.width()-DensityUtil.dipToPx(this.context, 2f);

        cropInfoArray = new SparseArray();
        pointList = new ArrayList();

        // duration and pixelsPerUnit are still zero here, so the bar sits at the left padding and
        // findPointAt only logs.
        updatePlayPosition(0.0f);
        invalidate();
    }

    /**
     * position is a fraction of duration. The bar's scale is playRangeWidth, which is usableWidth
     * minus the bitmap width, so the bar never runs past the right end. With usableWidth 600, a 20
     * px bitmap, duration 60 and position 0.5: pixelsPerUnit is about 9.67, time is 30, and left
     * is 290 plus the left padding.
     */
    private void updatePlayPosition(float position ) {
        this.currentProgress = position;

        int playRangeWidth = usableWidth-barBitmap.getWidth();
        float nextTime = position * duration;
        float left = pixelsPerUnit * nextTime + getPaddingLeft();
        if (left < 0) {
            left = 0f;
        }
        if (left > getPaddingLeft() + playRangeWidth) {
            left = getPaddingLeft() + playRangeWidth;
        }

        playBarRect.left = (int) left;
        playBarRect.top = getPaddingTop();
        playBarRect.right = (int)(left + barBitmap.getWidth());
        playBarRect.bottom = getPaddingTop()+barHeight;

        // The curve height at this time is normalized and clamped to 0..1 before it is sent; if no
        // point is found, nothing is sent.
        CurvePoint currentPoint = findPointAt(nextTime);
        if (currentPoint == null) {
            Logger.log(LOG_TAG, "current point == null");
        } else {
            float yPosition = (currentPoint.coordinates[1] - backgroundRect.top) / backgroundRect.height();
            if (yPosition < 0) {
                yPosition = 0;
            }
            if (yPosition > 1.0) {
                yPosition = 1;
            }

            if (cropPlayListener != null) {
                cropPlayListener.updatePosition(yPosition);
            }
        }
    }

    /**
     * Maps a time and a height ratio into view pixels: ratio 0 is the top of backgroundRect and 1
     * the bottom.
     */
    private float[] toCoordinates(float time, float ratio) {
        float x = ((float)usableWidth/ duration) * time + getPaddingLeft();
        float y = backgroundRect.height() * ratio + backgroundRect.top;
        return new float[]{
            x, y
        };
    }
    /**
     * Samples a full-height sine wave centred on backgroundRect: y is top + h/2 + h/2·sin(phase +
     * π/180).
     */
    private float[] curvePoint(float time){
        float[] point = new float[2];
        float po = phaseAngle(time);
        float angle = po + (float) Math.PI / 180f;
        float sinValue = (float) Math.sin(angle);
        float x = (((float)usableWidth/ duration) * time + getPaddingLeft());
        float y = (backgroundRect.height()*sinValue/2f + backgroundRect.height()/2f + backgroundRect.top);
        point[0] = x;
        point[1] = y;
        return point;
    }
    /**
     * cycleCount is reset to 2 on each call, giving two full periods over duration; with duration
     * 60, time 15 gives π.
     */
    private float phaseAngle(float time){
        cycleCount = 2;
        double radian = cycleCount * 2.0f * Math.PI / duration;
        return (float) (radian * time);
    }

    /**
     * Scans every point. An exact position match is returned, and with duplicates the last one
     * wins. Otherwise it keeps the nearest point on each side and returns that point if only one
     * side exists. With both sides it returns a new point at the plain midpoint of their
     * coordinates, not weighted by time. It returns null for an empty list.
     */
    private CurvePoint findPointAt(float time) {
        CurvePoint resultPoint = null;
        float leftDist = Float.MAX_VALUE;
        float rightDist = Float.MAX_VALUE;
        CurvePoint leftPoint = null;
        CurvePoint rightPoint = null;
        if (pointList == null || pointList.isEmpty()) {
            Logger.log(LOG_TAG, "mPointDataList == null");
        } else {
            for (int i = 0; i < pointList.size(); i++) {
                CurvePoint curvePoint = (CurvePoint)pointList.get(i);
                if (curvePoint.position < time) {
                    if ((time - curvePoint.position) < leftDist) {
                        leftDist = (time - curvePoint.position);
                        leftPoint = curvePoint;
                    }
                } else if (curvePoint.position == time) {
                    resultPoint = curvePoint;
                } else if (curvePoint.position > time) {
                    if ((curvePoint.position - time) < rightDist) {
                        rightDist = (curvePoint.position - time);
                        rightPoint = curvePoint;
                    }
                }
            }
            if (resultPoint == null) {
                if (leftPoint != null && rightPoint == null) {
                    resultPoint = leftPoint;
                } else if (rightPoint != null && leftPoint == null) {
                    resultPoint = rightPoint;
                } else {
                    resultPoint = new CurvePoint(this);
                    resultPoint.position = time;
                    float x = (leftPoint.coordinates[0] + rightPoint.coordinates[0]) / 2f;
                    float y = (leftPoint.coordinates[1] + rightPoint.coordinates[1]) / 2f;
                    resultPoint.coordinates = new float[]{
                        x, y
                    };
                }
            }
        }
        return resultPoint;
    }

    /**
     * 设置播放位置
     */
    public void setPlayProgress(float position) {
        updatePlayPosition(position);
        invalidate();
    }

    /**
     * 将播放时间之后的点设为指定比例
     */
    public void updateFromPlayTime(float progress, float ratio) {
        // progress is a fraction of duration; points at or after that time keep their x and move
        // to the given height ratio.
        float playTime = progress * duration;
        Logger.log(LOG_TAG, "play time = " + playTime);
        setCurveFlag(true);

        for (Iterator iterator = pointList.iterator(); iterator.hasNext();) {
            CurvePoint curvePoint = (CurvePoint)iterator.next();
            if (curvePoint.position >= playTime) {
                curvePoint.coordinates = toCoordinates(curvePoint.position, ratio);
            }
        }

        invalidate();
    }

    public Rect getBackgroundRect() {
        return backgroundRect;
    }

    /**
     * Rebuilt from the current pointList on each call, so it includes edits made by
     * updateFromPlayTime.
     */
    public SparseArray getCenterCropArray() {
        return toCropInfo(pointList);
    }

    public Rect getPlayBarRect() {
        return playBarRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawRect(backgroundRect, backgroundPaint);
        // The path is rebuilt on every draw. The first point is a moveTo, and each later point i
        // becomes the control for a quad ending at point i+1. The curve therefore runs from point
        // 0 to point 2 with point 1 only bending it, and draws nothing with fewer than two points.
        curvePath.reset();

        if (pointList != null) {

            for (int i = 0; i < pointList.size() - 1; i++) {

                CurvePoint pointData = (CurvePoint)pointList.get(i);
                CurvePoint pointData2 = (CurvePoint)pointList.get(i+1);
                float[] coords = pointData.coordinates;
                float[] nextCoords = pointData2.coordinates;

                if (coords != null && nextCoords != null)
                {
                    if (i == 0)
                        curvePath.moveTo(coords[0], coords[1]);
                    else
                        curvePath.quadTo(coords[0], coords[1], nextCoords[0], nextCoords[1]);
                }
            }

            canvas.drawPath(curvePath, curvePaint);
        }
        // The bar bitmap is drawn last so it sits on top of the curve.
        canvas.drawBitmap(this.barBitmap, playBarRect.left, playBarRect.top, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and always reports screen width by bitmap height.
        this.setMeasuredDimension(viewWidth, barHeight);
    }

    /**
     * With one or no entries, the array is stored but the curve is kept. Otherwise the curve is
     * replaced through toPointList, which needs duration to be set already.
     */
    public void setCropInfo(SparseArray pointDataSparseArray) {
        this.cropInfoArray = pointDataSparseArray;

        if (cropInfoArray.size() > 1) {
            if (pointList == null) {
                pointList = new ArrayList();
            }
            pointList.clear();
            pointList = this.toPointList(pointDataSparseArray);

            invalidate();
        }
    }

    public void setCurveFlag(boolean curveFlag) {
        this.curveFlag = curveFlag;
    }

    /**
     * Sets the bar's pixels per time unit and replaces any curve with 201 sine samples spaced
     * duration/200 apart, so both 0 and duration are included; duration 60 gives a step of 0.3.
     * The bar is not moved until the next setPlayProgress.
     */
    public void setDuration(int duration) {
        this.duration = duration;

        int playRangeWidth = usableWidth-barBitmap.getWidth();
        this.pixelsPerUnit = (float)playRangeWidth / this.duration;
        this.secondsPerPixel = (float)duration / playRangeWidth;

        if (this.pointList != null) {
            pointList.clear();
        }

        float step = (float)this.duration / 200;
        for( int i = 0; i < 201; i++ ) {
            float x = i * step;
            float[] pos = curvePoint(x);
            CurvePoint cp = new CurvePoint(this);
            cp.position = x;
            cp.coordinates = pos;
            pointList.add(cp);
        }

        invalidate();
    }

    public void setOnCropPlayListener(CropPlayListener listener) {
        this.cropPlayListener = listener;
    }
}
