/*
 * Draws a one-row video crop bar: a start handle and an end handle, a green bar between them, dark
 * masks outside them and an optional play-position marker, and turns touches into crop and
 * playback times for a CropListener. Pixel positions inside cropRangeRect map onto times with
 * pixelToTime and timeToPixel, which use timeOffset, totalDuration and timeScale, so setRange must
 * supply the time range before the pixel-to-time conversions give usable times. A touch goes
 * through three stages. ACTION_DOWN picks a handle or the marker. ACTION_MOVE drags it, clamped so
 * the handles stay at least 500 ms (scaled) apart, and reports "changing" callbacks. ACTION_UP or
 * ACTION_CANCEL reports the final times. dragCrop moves the selected handle by a time delta
 * instead of a touch, through the same clamping and callbacks.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;

public class EditVideoCropNoImageView extends View implements View.OnTouchListener {
    private static final String logTag = EditVideoCropNoImageView.class.getSimpleName();
    // crop range bar
    private Rect barRect;
    // bitmap of start crop part
    private Bitmap leftCropNormal;
    // bitmap of end crop part
    private Bitmap rightCropNormal;
    // bitmap of start crop part when selected
    private Bitmap leftCropSelected;
    // bitmap of end crop part when selected
    private Bitmap rightCropSelected;
    // bitmap of frame index
    private Bitmap playBarBitmap;
    // bitmap of green background
    private Bitmap greenBackground;

    // rect to draw crop position
    private Rect startCropRect;
    // rect to draw crop position
    private Rect endCropRect;
    // rect of playbar
    private Rect playBarRect;
    // area which can be select
    private Rect cropRangeRect;
    // area which can be played
    private Rect playRangeRect;
    /**
     * Area inside the view padding, inset by a 2 dp border; the handles are pinned against its
     * left and right edges.
     */
    private Rect trimBounds;
    /**
     * Reused on every draw for the dark areas outside the two handles, to avoid allocating in
     * onDraw.
     */
    private Rect leftMaskRect;
    private Rect rightMaskRect;

    private Paint greenPaint;
    private Paint maskPaint;

    /**
     * Absolute times in ms, including timeOffset; callers subtract timeOffset before calling
     * timeToPixel.
     */
    private long cropStartTime;
    private long cropEndTime;

    // in ms
    private long cropDuration;
    private long totalDuration;
    /**
     * Time in ms shown at cropRangeRect.left; pixelToTime adds it back to every result.
     */
    private long timeOffset;
    private long endOffset;
    /**
     * Divisor applied to time differences before they are reported, and multiplier for the minimum
     * crop gap in pixels.
     */
    private float timeScale = 1;

    private int viewWidth;
    private int viewHeight;

    /**
     * Set at the press of a handle; while set, ACTION_MOVE events are consumed without moving
     * anything, and the final crop callback on release is skipped.
     */
    boolean moveLocked = false;
    private boolean playBarDragging = false;
    private boolean cropDragging = false;
    /**
     * Assigned together with endSelected in every shown place, so exactly one of the two handles
     * is selected; the start handle starts out selected.
     */
    private boolean startSelected = true;
    private boolean endSelected = false;
    private boolean previewEnabled = true;

    private CropHandler cropHandler;
    private CropListener cropListener;
    private Context context;

    /**
     * Marker left edge recorded at the press of a handle; updatePlayBarPosition uses it to let a
     * marker that was pushed aside follow the handle back.
     */
    private int savedPlayBarLeft = 0;

    public EditVideoCropNoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EditVideoCropNoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public EditVideoCropNoImageView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Clamps pos into cropRangeRect, then scales its distance from the left edge to totalDuration.
     * Example: left 100, width 1000, totalDuration 60000, timeOffset 0 and pos 350 give 250 / 1000
     * * 60000 = 15000 ms.
     */
    private int pixelToTime(int pos) {
        if (pos < cropRangeRect.left) {
            pos = cropRangeRect.left;
        } else if (pos > cropRangeRect.right) {
            pos = cropRangeRect.right;
        }

        float pixelDistance = pos - cropRangeRect.left;
        return (int) (timeOffset + (int) (pixelDistance * 1.0F / cropRangeRect.width()
                * totalDuration));
    }

    /**
     * Writes the bounds into r, or allocates a new Rect when r is null, so layoutRects can serve
     * both the first layout and later layouts.
     */
    private Rect updateRect(Rect r, int left, int top, int right, int bottom) {
        if (r == null) {
            r = new Rect(left, top, right, bottom);
        } else {
            r.left = left;
            r.top = top;
            r.right = right;
            r.bottom = bottom;
        }

        return r;
    }

    /**
     * Decodes all handle and marker bitmaps up front; the view height and the layout sizes all
     * come from the left handle bitmap.
     */
    private void initViews(Context context) {
        this.context = context;
        leftCropNormal = BitmapFactory.decodeResource(getResources(), DrawableRes.left_crop_normal);
        leftCropSelected = BitmapFactory.decodeResource(getResources(),
                DrawableRes.left_crop_selected);
        rightCropNormal = BitmapFactory.decodeResource(getResources(),
                DrawableRes.right_crop_normal);
        rightCropSelected = BitmapFactory.decodeResource(getResources(),
                DrawableRes.right_crop_selected);
        playBarBitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.frame_index);
        greenBackground = BitmapFactory.decodeResource(getResources(), DrawableRes.edit_green_bg);
        greenPaint = new Paint();
        greenPaint.setColor(0xff00c662);

        maskPaint = new Paint();
        maskPaint.setColor(0xff16161a);
        leftMaskRect = new Rect();
        rightMaskRect = new Rect();

        // The width is the full screen width rather than the measured width, and onMeasure reports
        // these two values unchanged.
        viewWidth = DensityUtil.getScreenWidth(this.context);
        viewHeight = leftCropNormal.getHeight();

        // Must run before any hit test or drawing, because those read the rects built here.
        layoutRects();
        setOnTouchListener(this);

        cropHandler = new CropHandler(this);
    }

    /**
     * Hit box is the start handle widened by 10 dp on each side, clipped to 0 and
     * trimBounds.right; vertical bounds are strict, so a touch on the top or bottom edge misses.
     */
    private boolean isInStartHandle(int x, int y) {
        int touchableRangeOffset = DensityUtil.dip2px(context, 10F);
        int minX = Math.max(startCropRect.left - touchableRangeOffset, 0);
        int maxX = Math
                .min(startCropRect.right + touchableRangeOffset, trimBounds.right);
        boolean yes = (x > minX) && (x < maxX);
        yes = yes && (y > startCropRect.top && y < startCropRect.bottom);
        return yes;
    }

    /**
     * Converts a time span relative to timeOffset into pixels. It first clamps the span to
     * 0..totalDuration (the divide and multiply by timeScale cancel apart from truncation).
     * Example: width 1000, totalDuration 60000, distance 15000 gives 250 px; 70000 is clamped and
     * gives 1000 px.
     */
    private int distanceToWidth(float distance) {
        distance = distance / timeScale;
        if (distance < 0) {
            distance = 0;
        } else if (distance > (long) (totalDuration / timeScale)) {
            distance = (long) (totalDuration / timeScale);
        }
        float pixelDistance = 1.0F * distance * timeScale;
        int width = (int) (pixelDistance / totalDuration * cropRangeRect.width());
        Logger.log(logTag, "move crop width: " + width);
        return width;
    }

    /**
     * Expects a time already relative to timeOffset; the result is an x coordinate inside
     * cropRangeRect.
     */
    private int timeToPixel(long time) {
        return cropRangeRect.left + distanceToWidth(time);
    }

    /**
     * The selected handle is moved first, because updateBarBounds reads the new handle edges.
     */
    private void moveCropHandle(int x) {
        moveSelectedHandle(x);
        updateBarBounds();
    }

    /**
     * Same test as isInStartHandle, but with a narrower 5 dp margin.
     */
    private boolean isInEndHandle(int x, int y) {
        int touchableRangeOffset = DensityUtil.dip2px(context, 5F);
        int minX = Math.max(endCropRect.left - touchableRangeOffset, 0);
        int maxX = Math.min(endCropRect.right + touchableRangeOffset, trimBounds.right);
        boolean yes = (x > minX) && (x < maxX);
        yes = yes && (y > endCropRect.top && y < endCropRect.bottom);
        return yes;
    }

    /**
     * The start handle spans from paddingLeft to trimBounds.left plus the bitmap width, so it is 2
     * dp wider than the bitmap. The times are mapped between the two handles' inner edges, which
     * gives cropRangeRect.
     */
    private void layoutRects() {
        int borderWidth = DensityUtil.dip2px(context, 2);

        trimBounds = updateRect(trimBounds,
                getPaddingLeft() + borderWidth,
                getPaddingTop() + borderWidth, viewWidth - getPaddingRight() - borderWidth,
                leftCropNormal.getHeight() - borderWidth);

        startCropRect = updateRect(startCropRect,
                getPaddingLeft(), getPaddingTop(), trimBounds.left + leftCropNormal.getWidth(),
                leftCropNormal.getHeight());

        endCropRect = updateRect(endCropRect, trimBounds.right - rightCropNormal.getWidth(),
                getPaddingTop(), trimBounds.right,
                rightCropNormal.getHeight());

        cropRangeRect = updateRect(cropRangeRect, startCropRect.right,
                trimBounds.top, endCropRect.left, trimBounds.bottom);

        barRect = updateRect(barRect, trimBounds.left,
                trimBounds.top, trimBounds.right, trimBounds.bottom);

        // The marker starts at the start handle's inner edge and runs down to the bottom of the
        // trim area.
        playBarRect = updateRect(playBarRect, startCropRect.right, startCropRect.top,
                startCropRect.right + playBarBitmap.getWidth(), trimBounds.bottom);

        playRangeRect = updateRect(playRangeRect, startCropRect.right,
                trimBounds.top, endCropRect.left, trimBounds.bottom);
    }

    /**
     * x is the handle's inner edge: the right edge of the start handle or the left edge of the end
     * handle, matching the edges that pixelToTime reads.
     */
    private void moveSelectedHandle(int x) {
        if (startSelected) {
            int width = startCropRect.width();
            startCropRect.right = x;
            startCropRect.left = x - width;
        } else {
            int width = endCropRect.width();
            endCropRect.left = x;
            endCropRect.right = x + width;
        }
        updatePlayBarPosition();
    }

    /**
     * The 5 dp widened hit area is clipped to the outer edges of the two handles, so the marker
     * can't be grabbed outside the selection.
     */
    private boolean isInPlayBar(int x, int y) {
        int touchableRangeOffset = DensityUtil.dip2px(context, 5F);
        int minX = Math.max(playBarRect.left - touchableRangeOffset,
                startCropRect.left);
        int maxX = Math
                .min(playBarRect.left + playBarBitmap.getWidth() + touchableRangeOffset,
                        endCropRect.right);
        boolean yes = (x > minX) && (x < maxX);
        yes = yes && (y > playBarRect.top && y < playBarRect.bottom);
        return yes;
    }

    /**
     * Posts message 257 to cropHandler after 100 ms; endPress removes it again if the finger lifts
     * first.
     */
    private void beginPress() {
        moveLocked = true;
        cropHandler.sendEmptyMessageDelayed(257, 100L);
    }

    /**
     * Only the horizontal position changes; the marker keeps its width and vertical bounds.
     */
    private void movePlayBar(int x) {
        playBarRect.left = x;
        playBarRect.right = playBarRect.left + playBarBitmap.getWidth();
    }

    private void endPress() {
        moveLocked = false;
        cropHandler.removeMessages(257);
    }

    /**
     * The green bar spans from the outer edge of one handle to the outer edge of the other, inset
     * by the 2 dp border.
     */
    private void updateBarBounds() {
        int borderWidth = DensityUtil.dip2px(context, 2);
        barRect.left = startCropRect.left + borderWidth;
        barRect.right = endCropRect.right - borderWidth;
    }

    /**
     * If the start handle reaches the marker, it pushes the marker right. A marker that was pushed
     * past savedPlayBarLeft follows the handle back to the left. The end handle does the mirror
     * image, aligning the marker's right edge with the end handle's left edge.
     */
    private void updatePlayBarPosition() {
        Logger.log(logTag, "crop right playbar fix position: " + savedPlayBarLeft);
        if (startSelected) {
            if (startCropRect.right >= playBarRect.left) {
                playBarRect.left = startCropRect.right;
                playBarRect.right = startCropRect.right + playBarBitmap.getWidth();
            } else if (playBarRect.left > savedPlayBarLeft) {
                playBarRect.left = startCropRect.right;
                playBarRect.right = startCropRect.right + playBarBitmap.getWidth();
            }
        } else if (endSelected) {
            Logger.log(logTag, "crop right: " + endCropRect.left);
            Logger.log(logTag, "crop right play bar: " + playBarRect.right);
            if (endCropRect.left <= playBarRect.left + playBarBitmap.getWidth()) {
                playBarRect.right = endCropRect.left;
                playBarRect.left = endCropRect.left - playBarBitmap.getWidth();
            } else if (playBarRect.left < savedPlayBarLeft) {
                playBarRect.right = endCropRect.left;
                playBarRect.left = endCropRect.left - playBarBitmap.getWidth();
            }
        }
    }
    
    /**
     * Pixels equal to 500 ms, scaled by timeScale. Example: width 1000 and totalDuration 60000
     * give 1000 * 500 / 60000 = 8.33, so 8 px at scale 1.
     */
    private int getMinCropDistance(){
        // minimum crop length in ms
        int minCropDuration = 500;
        float pixelDuration = (float) (cropRangeRect.width() * minCropDuration) / totalDuration;
        return (int) (pixelDuration * timeScale);
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    // position in ms time position
    public void setPlayBarTime(long pos) {
        // pos is an absolute time; removing timeOffset makes it relative to the left edge of the
        // crop range.
        int left = timeToPixel(pos - timeOffset);
        int right = left + playBarBitmap.getWidth();
        playBarRect = updateRect(playBarRect, left, playBarRect.top,
                right, playBarRect.bottom);
        invalidate();
    }

    /**
     * 
     * @param start crop start time
     * @param end crop end time
     * @param offset
     * The offset from the start for the crop selection panel time
     * @param offsetEnd end offset of the crop selection panel time
     * @param totalTime the total time covered by the crop selection panel
     */
    public void setRange(long start, long end, long offset,
            long offsetEnd, long totalTime) {
        cropStartTime = start;
        cropEndTime = end;
        timeOffset = offset;
        endOffset = offsetEnd;
        cropDuration = cropEndTime - cropStartTime;
        totalDuration = totalTime;

        // The start handle's right edge sits at the start time and the end handle's left edge sits
        // at the end time; both handles keep the start handle's width.
        int startRight = timeToPixel(cropStartTime - timeOffset);
        int left = startRight - startCropRect.width();

        int end1 = timeToPixel(cropEndTime - timeOffset);
        int right = end1 + startCropRect.width();

        startCropRect = updateRect(startCropRect, left, startCropRect.top,
                startRight, startCropRect.bottom);
        endCropRect = updateRect(endCropRect, end1, endCropRect.top,
                right, endCropRect.bottom);
        // Resets the marker to the new crop start.
        playBarRect.left = startCropRect.right;
        playBarRect.right = playBarRect.left + playBarBitmap.getWidth();

        updateBarBounds();
        invalidate();
    }

    public boolean isStartSelected() {
        return startSelected;
    }

    /**
     * 
     * @param deltaX
     * @return an array of long
     * the time offset information about the crop bar
     * 
     * [0]: the change of the dragged handle's time, divided by the time scale
     * [1]: the time between crop start and crop end
     */
    public long[] dragCrop(float deltaX, boolean checkMinCrop) {
        // deltaX is a time delta in ms. It is multiplied by timeScale and converted to pixels
        // across the crop range.
        int offset = (int) (deltaX * timeScale * 1.0F / totalDuration * cropRangeRect.width());
        long[] timeDragOffset = new long[2];
        long oldStart ;
        long oldEnd ;
        int minCrop = getMinCropDistance();

        if (startSelected) {
            long time = cropEndTime;
            int mostRightSide = timeToPixel(time - timeOffset);
            int width = startCropRect.width();
            // If the gap to the end is already under the minimum, the start handle snaps back to
            // keep the gap, and the drag delta is ignored.
            if (startCropRect.right + minCrop > mostRightSide) {
                startCropRect.right = mostRightSide - minCrop;
                startCropRect.left = startCropRect.right - width;
            } else if (startCropRect.right + offset < trimBounds.left + width) {
                // set to the most left side
                startCropRect.right = trimBounds.left + width;
                startCropRect.left = trimBounds.left;
            } else {
                // set to others, keeping the minimum gap to the end
                startCropRect.right = Math.min(startCropRect.right + offset, mostRightSide - minCrop);
                startCropRect.left = startCropRect.right - width;
            }

            oldStart = cropStartTime;
            // The handle time is read back from pixels, so the reported delta reflects the
            // clamping above.
            cropStartTime = pixelToTime(startCropRect.right);

            timeDragOffset[0] = (long) ((cropStartTime - oldStart) / timeScale);
            timeDragOffset[1] = cropEndTime - cropStartTime;
        } else {
            if (endSelected) {
                long time = cropStartTime;
                int mostLeftSide = timeToPixel(time - timeOffset);
                int width = endCropRect.width();
                // The end handle is stopped at trimBounds.right, then kept at least minCrop pixels
                // from the start handle.
                if (endCropRect.right + offset > trimBounds.right) {
                    endCropRect.right = trimBounds.right;
                    endCropRect.left = endCropRect.right - width;
                } else if (endCropRect.left + offset < mostLeftSide + minCrop) {
                    endCropRect.left = mostLeftSide + minCrop;
                    endCropRect.right = endCropRect.left + width;
                } else {
                    endCropRect.left = endCropRect.left + offset;
                    endCropRect.right = endCropRect.left + width;
                }

                oldEnd = cropEndTime;
                cropEndTime = pixelToTime(endCropRect.left);

                timeDragOffset[0] = (long) ((cropEndTime - oldEnd) / timeScale);
                timeDragOffset[1] = cropEndTime - cropStartTime;
            }
        }

        updateBarBounds();
        // Must follow the handle move, because the marker is pushed aside by the handle's new
        // edge.
        updatePlayBarPosition();

        // Each handle time is recomputed from its final pixel edge before the "changing" callback.
        if (cropListener != null) {
            if (startSelected) {
                cropStartTime = pixelToTime(startCropRect.right);
                cropListener.onCropStartChanging(cropStartTime, cropEndTime);
            } else if (endSelected) {
                cropEndTime = pixelToTime(endCropRect.left);
                cropListener.onCropEndChanging(cropStartTime, cropEndTime);
            }
        }
        invalidate();
        return timeDragOffset;
    }

    /**
     * Lets a caller set the reference point that updatePlayBarPosition uses, in place of the one
     * taken on a touch press.
     */
    public void savePlayBarPosition() {
        if (playBarRect != null) {
            savedPlayBarLeft = playBarRect.left;
        }
    }

    public long[] getCropStartAndEndTimes() {
        return new long[] {
                cropStartTime, cropEndTime
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing order matters: first the green bar, then the masks, which cover any green beyond
        // the handles, then the handles on top.
        canvas.drawRect(barRect, greenPaint);
        leftMaskRect.left = 0;
        leftMaskRect.top = barRect.top;
        leftMaskRect.right = startCropRect.left;
        leftMaskRect.bottom = barRect.bottom;

        rightMaskRect.left = endCropRect.right;
        rightMaskRect.top = barRect.top;
        // The right mask runs to the screen width, which matches viewWidth as set in initViews.
        rightMaskRect.right = DensityUtil.getScreenWidth(context);
        rightMaskRect.bottom = barRect.bottom;

        canvas.drawRect(leftMaskRect, maskPaint);
        canvas.drawRect(rightMaskRect, maskPaint);

        canvas.drawBitmap(leftCropNormal, startCropRect.left, startCropRect.top, null);
        canvas.drawBitmap(rightCropNormal, endCropRect.left, endCropRect.top, null);

        // The selected bitmap is drawn over the normal one at the same position, so only the
        // active handle looks selected.
        if (startSelected) {
            canvas.drawBitmap(leftCropSelected, startCropRect.left, startCropRect.top, null);
        } else if (endSelected) {
            canvas.drawBitmap(rightCropSelected, endCropRect.left, endCropRect.top, null);
        }

        if (previewEnabled) {
            canvas.drawBitmap(playBarBitmap, playBarRect.left,
                    playBarRect.top, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs: the view always takes the screen width and the left
        // handle's height.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // The start handle is tested before the end handle and the marker, so it wins where their
        // hit areas overlap.
        if (action == MotionEvent.ACTION_DOWN) {
            boolean tInStartHandle = isInStartHandle(x, y);
            if (tInStartHandle) {
                cropDragging = true;
                startSelected = true;
                endSelected = false;
                beginPress();

                savedPlayBarLeft = playBarRect.left;
                return true;
            }

            boolean tInEndHandle = isInEndHandle(x, y);
            if (tInEndHandle) {
                cropDragging = true;
                startSelected = false;
                endSelected = true;
                beginPress();
                savedPlayBarLeft = playBarRect.left;
                return true;
            }

            boolean tInPlayBar = isInPlayBar(x, y);
            if (tInPlayBar) {
                Logger.log(logTag, "isInPlayBar");
                playBarDragging = true;
                return true;
            }
        }

        if (action == MotionEvent.ACTION_MOVE) {

            // A held press on a handle swallows move events until moveLocked is cleared.
            if (moveLocked) {
                return true;
            }

            if (cropDragging) {
                if (startSelected) {
                    // Keeps the start handle's inner edge at least minWidth pixels left of the end
                    // time and no further left than the crop range. Example: end at 600 px and
                    // minWidth 8 clamp x to 592.
                    int mostRightSide = timeToPixel(cropEndTime - timeOffset);
                    int minWidth = getMinCropDistance();
                    if (x > mostRightSide) {
                        x = mostRightSide;
                    }
                    if (x > mostRightSide - minWidth) {
                        x = mostRightSide - minWidth;
                    }
                    if (x < cropRangeRect.left) {
                        x = cropRangeRect.left;
                    }

                    if (cropListener != null) {
                    }
                } else {
                    if (endSelected) {
                        // Mirror clamp for the end handle: at least minWidth right of the start
                        // time and no further right than cropRangeRect.right.
                        int mostLeftSide = timeToPixel(cropStartTime - timeOffset);
                        int minWidth = getMinCropDistance();
                        if (x < mostLeftSide) {
                            x = mostLeftSide;
                        }
                        if (x < mostLeftSide + minWidth) {
                            x = mostLeftSide + minWidth;
                        }

                        if (x > cropRangeRect.right) {
                            x = cropRangeRect.right;
                        }
                    }
                }
                Logger.log(logTag, "action move x: " + x);
                moveCropHandle(x);

                if (cropListener != null) {
                    if (startSelected) {
                        cropStartTime = pixelToTime(startCropRect.right);
                        cropListener.onCropStartChanging(cropStartTime, cropEndTime);
                    } else if (endSelected) {
                        cropEndTime = pixelToTime(endCropRect.left);
                        cropListener.onCropEndChanging(cropStartTime, cropEndTime);
                    }
                }

                invalidate();
                return true;
            } else if (playBarDragging) {
                // The marker's left edge is limited to the span between the two handles' inner
                // edges.
                if (x < startCropRect.right) {
                    x = startCropRect.right;
                }
                if (x > endCropRect.left) {
                    x = endCropRect.left;
                }

                movePlayBar(x);

                if (cropListener != null) {
                    // The reported playback time is the time at the marker's left edge.
                    int cropRightTime = pixelToTime(playBarRect.left);
                    int startTimePixel = timeToPixel((long) startCropRect.right);
                    int endTimePixel = timeToPixel(endCropRect.left);
                    double cropRightPercent;
                    cropRightPercent = (double) ((cropRightTime - startTimePixel) * 100)
                            / (endTimePixel - startTimePixel);
                    cropListener.onPlayBarMoving(cropRightTime);
                }

                invalidate();
                return true;
            }
        } else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {

            // Warns when the scaled crop length is 500 ms or less; this runs on every release,
            // including after a marker drag.
            if ((int) ((cropEndTime - cropStartTime)/timeScale) <= 500){
                Toast.makeText(context, StringRes.min_crop_time, Toast.LENGTH_SHORT).show();
            }

            // Final crop times are reported only for a handle drag that finished while moveLocked
            // was clear.
            if (cropListener != null && !moveLocked && !playBarDragging) {
                if (startSelected) {
                    cropStartTime = pixelToTime(startCropRect.right);
                    cropListener.onCropStartChanged(cropStartTime, cropEndTime);
                } else if (endSelected) {
                    cropEndTime = pixelToTime(endCropRect.left);
                    cropListener.onCropEndChanged(cropStartTime, cropEndTime);
                }
            }

            if (playBarDragging && cropListener != null) {
                int cropRightTime = pixelToTime(playBarRect.left);
                int startTimePixel = timeToPixel((long) startCropRect.right);
                int endTimePixel = timeToPixel(endCropRect.left);
                double cropRightPercent;
                cropRightPercent = (double) ((cropRightTime - startTimePixel) * 100)
                        / (endTimePixel - startTimePixel);
                cropListener.onPlayBarReleased(cropRightTime);
            }

            // Clears the lock and the pending message 257 before the flags reset, so the next
            // press starts fresh.
            endPress();
            cropDragging = false;
            invalidate();
            playBarDragging = false;
            return true;
        }

        // Other actions, such as a press outside every hit area, are left unconsumed, so the
        // view's own touch handling gets them.
        invalidate();
        return false;
    }

    public void setCropListener(CropListener cropListener) {
        this.cropListener = cropListener;
    }

    /**
     * Only hides or shows the marker; its position is still updated while hidden.
     */
    public void setPreviewState(boolean visible) {
        previewEnabled = visible;
        invalidate();
    }
}
