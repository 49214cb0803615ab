/*
 * Shows a video as a strip of thumbnails where the user can insert cut marks, long-press a segment
 * between marks, and delete it, then turns the result into a list of EditItemModel clips.
 * setVideoData lays out thumbnail rectangles across a width proportional to the duration and asks
 * ThumbLoader for pixels, which come back through onThumbPixelsAt. addCutMark, deleteSelected and
 * the touch handling all edit the same pixel geometry: thumbList rectangles, cutMarkList
 * rectangles and totalViewWidth, which drives onMeasure. Pixel positions convert to time through
 * pxPerMs and msPerPx, fixed so that one screen width equals ten seconds.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.share.sdk.videoedit.media.thumbnail.DecodeType;
import com.iqiyi.share.sdk.videoedit.media.thumbnail.ThumbCallback;
import com.iqiyi.share.sdk.videoedit.media.thumbnail.ThumbLoader;
import com.iqiyi.share.sdk.videoedit.model.EditItemModel;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.video.mediaplayer.MvModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EditCutView extends View implements ThumbCallback {

    static final String TAG = EditCutView.class.getSimpleName();

    private Context context;
    /**
     * Thumbnail tiles in strip coordinates; tiles split at cut marks share a pixel array and
     * differ only by offset and rect.
     */
    private List thumbList;

    @SuppressWarnings("rawtypes")
    private List cutMarkList;

    @SuppressWarnings("rawtypes")
    private List selectedList;

    @SuppressWarnings("rawtypes")
    private List pendingList;

    private String sourcePath;
    private int videoWidth;
    private int videoHeight;
    /**
     * Source length in milliseconds; tile timestamps, by contrast, are kept in microseconds.
     */
    private long sourceDuration;
    /**
     * Starts as the full source duration and drops by the time span of each deleted selection.
     */
    private long finalCutDuration;
    private long startTime;
    /**
     * Stored only; no layout or time calculation reads it.
     */
    private float speed;

    private Rect outerRect;
    private Rect innerRect;
    private int borderWidth;
    /**
     * Strip width for the uncut video, i.e. duration times pxPerMs plus 2dp; getFinalCutList
     * compares against it to detect an untouched strip.
     */
    private int baseWidth;
    /**
     * Current strip width: baseWidth plus 11dp per cut mark minus every deleted span; onMeasure
     * reports exactly this.
     */
    private int totalViewWidth;
    private boolean hasCutMarks = true;

    private Paint whitePaint;
    private Paint darkPaint;
    /**
     * Holds the rotation passed to setVideoData and is handed on as the clip rotation.
     */
    private int mediaType;
    private int touchDownX, touchDownY;
    int thumbHeight;
    /**
     * Pixels per millisecond and its inverse; with a 1080px screen pxPerMs is 0.108 and msPerPx
     * about 9.26.
     */
    private float pxPerMs;
    private float msPerPx;
    private Handler handler = new ThumbHandler(this);
    /**
     * Pixel bounds of the current selection, set by updateSelection and zeroed by resetSelection;
     * onDraw darkens the cut-mark borders that touch them.
     */
    int selectionLeft;
    int selectionRight;
    boolean inLongPress;
    private Bitmap selectedBitmap = null;
    ThumbLongPressListener thumbLongPressListener;
    /**
     * Set from outside while dragging a selection; the next up or cancel event reads it, deletes
     * the selection and clears it.
     */
    private boolean needDelete = false;

    public EditCutView(Context context) {
        super(context);
        init(context);
    }

    public EditCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditCutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressWarnings("unchecked")
    private void init(Context context) {
        this.context = context;
        int screenWidth = DensityUtil.getScreenWidth(this.context);
        // One screen width is mapped to 10000 ms, so the strip scrolls beyond the screen for any
        // video longer than ten seconds.
        pxPerMs = screenWidth / 10000.0F;
        msPerPx = 10000.0F / screenWidth;
        pendingList = new ArrayList();
        // Full strip height; tiles are 71dp high so a 1dp border stays visible above and below
        // inside innerRect.
        thumbHeight = DensityUtil.dp2px(this.context, 73.0F);
        updateRects();
    }

    /**
     * Reuses the given Rect when present so repeated layout updates do not allocate; returns the
     * new one when null.
     */
    private Rect setRect(Rect rect, int left, int top, int right, int bottom) {
        if (rect == null) {
            rect = new Rect(left, top, right, bottom);
        } else {
            rect.left = left;
            rect.top = top;
            rect.right = right;
            rect.bottom = bottom;
        }
        return rect;
    }

    /**
     * Opens a gap at a new cut mark: the tile straddling the mark is cut in two and every tile at
     * or right of the mark moves right by the mark width.
     */
    @SuppressWarnings("unchecked")
    private void splitThumbsAt(Rect cutMark) {
        if (cutMark != null && thumbList != null && !thumbList.isEmpty()) {
            for (int i = 0; i < thumbList.size(); i++) {
                ThumbInfo thumb = (ThumbInfo) thumbList.get(i);
                Rect thumbRect = thumb.rect;

                // Only a tile strictly containing the mark is split; a mark exactly on a tile edge
                // just shifts that tile.
                if (cutMark.left > thumbRect.left && cutMark.left < thumbRect.right) {
                    Rect left = new Rect();
                    left.left = cutMark.left;
                    left.right = thumbRect.right;
                    left.top = thumbRect.top;
                    left.bottom = thumbRect.bottom;

                    // The original tile keeps its left part; the new tile takes the right part and
                    // is inserted right after it.
                    thumbRect.right = cutMark.left;

                    ThumbInfo rightThumb = new ThumbInfo(this);
                    rightThumb.pixels = thumb.pixels;
                    rightThumb.width = thumb.width;
                    rightThumb.height = thumb.height;
                    rightThumb.timestamp = thumb.timestamp;
                    // The right part draws from the same pixels starting this many columns in, and
                    // the same offset converts back to time. Example: tile [100,200] cut at 150
                    // gives offset +50.
                    rightThumb.offset = thumb.offset + thumbRect.width();
                    rightThumb.rect = left;
                    // The loop reaches the inserted tile next; its left equals the mark's left, so
                    // the else branch moves it right by the mark width, e.g. [150,200] becomes
                    // [161,211] for an 11px mark.
                    thumbList.add(i + 1, rightThumb);
                } else {
                    if (cutMark.left <= thumbRect.left) {
                        thumbRect.left += cutMark.width();
                        thumbRect.right += cutMark.width();
                    }
                }
            }
        }
    }

    private int calcThumbWidth(int videoWidth, int videoHeight) {
        // Tiles are 71dp tall and keep the video aspect ratio; a 16:9 video gives a width of about
        // 126dp.
        return (int) (DensityUtil.dp2px(context, 71.0F)
                * ((float) videoWidth / videoHeight));
    }

    @SuppressWarnings("unchecked")
    private void shiftCutMarks(Rect cutMark) {
        if (cutMark != null && cutMarkList != null && !cutMarkList.isEmpty()) {

            for (int i = 0; i < cutMarkList.size(); i++) {
                Rect cutItem = ((CutMarkInfo) cutMarkList.get(i)).rect;
                if (cutItem.left > cutMark.left) {
                    cutItem.left += cutMark.width();
                    cutItem.right += cutMark.width();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private boolean isTouchingCutMark(int touchDownX, int touchDownY) {
        if (cutMarkList != null && !cutMarkList.isEmpty()) {
            for (Iterator iterator = cutMarkList.iterator(); iterator.hasNext();) {
                CutMarkInfo cutMarkInfo = (CutMarkInfo) iterator.next();
                Rect rect = cutMarkInfo.rect;
                if (touchDownX >= rect.left && touchDownX <= rect.right) {
                    return true;
                }
            }
        }

        return false;
    }

    @SuppressWarnings("unchecked")
    private long timeAtPosition(int posX) {
        if (thumbList != null && !thumbList.isEmpty())
            for (Iterator iterator = thumbList.iterator(); iterator.hasNext();) {
                ThumbInfo thumbInfo = (ThumbInfo) iterator.next();
                Rect rect = thumbInfo.rect;
                if (posX == rect.left) {
                    return (thumbInfo.timestamp + (long) (thumbInfo.offset * msPerPx) * 1000) / 1000;
                }
            }
        return 0;
    }

    /**
     * Finds the segment around x: the nearest cut mark right edge at or left of x and the nearest
     * left edge at or right of x, defaulting to 0 and totalViewWidth. Example: marks [300,311] and
     * [600,611] with x 450 give a selection of [311,600]. Tiles fully inside that range become the
     * selection.
     */
    final void updateSelection(int x, int y) {

        if (thumbList != null && !thumbList.isEmpty() && cutMarkList != null && !cutMarkList.isEmpty()) {

            int finalLeft = 0;
            int finalRight = totalViewWidth;

            int diffRight = totalViewWidth - x;
            int diffLeft = x;
            for (Iterator iterator = cutMarkList.iterator(); iterator.hasNext();) {
                Rect rect = ((CutMarkInfo) iterator.next()).rect;
                int goNextLeft = x - rect.right;
                int goNextRight = rect.left - x;

                // Strict comparison keeps the first of equally near marks.
                if (goNextLeft >= 0 && diffLeft > goNextLeft) {
                    diffLeft = goNextLeft;
                    finalLeft = rect.right;
                }
                    
                if (goNextRight >= 0 && diffRight > goNextRight) {
                    diffRight = goNextRight;
                    finalRight = rect.left;
                }
            }
            selectionLeft = finalLeft;
            selectionRight = finalRight;

            if (selectedList == null) {
                selectedList = new ArrayList();
            }

            selectedList.clear();

            for (Iterator iterator = thumbList.iterator(); iterator.hasNext();) {
                ThumbInfo thumbInfo = (ThumbInfo) iterator.next();
                Rect thumbRect = thumbInfo.rect;
                if (thumbRect.left >= selectionLeft && thumbRect.right <= selectionRight) {
                    selectedList.add(thumbInfo);
                }
            }
        }
    }

    /**
     * Schedules message 257 carrying the touch point after 500 ms; cancelPendingSelect and
     * resetSelection drop it if the finger lifts first.
     */
    private void sendDelayedSelect(int eventX, int eventY) {
        Message msg = new Message();
        msg.what = 257;
        msg.arg1 = eventX;
        msg.arg2 = eventY;
        handler.sendMessageDelayed(msg, 500);
    }

    private void updateRects() {
        // Outer rect spans the whole strip, so it must be recomputed whenever totalViewWidth
        // changes.
        outerRect = setRect(outerRect, getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + totalViewWidth, getPaddingTop() + thumbHeight);

        borderWidth = DensityUtil.dp2px(context, 1.0F);
        innerRect = setRect(innerRect, outerRect.left + borderWidth,
                outerRect.top + borderWidth, outerRect.right - borderWidth,
                outerRect.bottom - borderWidth);
    }

    private void cancelPendingSelect(int eventX, int eventY) {
        if (handler != null) {
            handler.removeMessages(257);
        }
    }

    private boolean updateHasCutMarks() {

        if (cutMarkList == null || cutMarkList.isEmpty()) {
            hasCutMarks = false;
        } else {
            hasCutMarks = true;
        }

        return hasCutMarks;
    }

    @SuppressWarnings("unchecked")
    private void getThumbsImage() {
        if (thumbList != null && !thumbList.isEmpty()) {

            long entries[] = new long[thumbList.size()];
            int width = 0;
            int height = 0;
            for (int i = 0; i < thumbList.size(); i++) {
                ThumbInfo ti = (ThumbInfo) thumbList.get(i);
                width = ti.width;
                height = ti.height;
                ti.pixels = ThumbLoader.getInstance(context).getThumb(sourcePath,
                        width, height, ti.timestamp);
                if (ti.pixels == null) {
                    // Tiles already cached leave their entry at 0.
                    entries[i] = ti.timestamp;
                }
            }

            // The requested size is taken from the last tile; all tiles built by buildThumbs share
            // one size.
            ThumbLoader.getInstance(context).requestThumbs(sourcePath,
                    width, height, entries, DecodeType.DECODE_TYPE_DATA, this);

        }
    }

    /**
     * Cancels any pending delayed select and leaves long-press mode with an empty selection.
     */
    private void resetSelection() {
        handler.removeMessages(257);
        inLongPress = false;

        if (selectedList != null) {
            selectedList.clear();
        }

        selectionLeft = 0;
        selectionRight = 0;
    }

    /**
     * 删除选中的缩略图及相邻的切割点，并将其右侧的内容左移
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void deleteSelected() {

        if (selectedList != null && !selectedList.isEmpty()) {

            // left starts at the strip width and right at 0 so the loop narrows them to the
            // selection's outer edges.
            int left = totalViewWidth;
            int right = 0;
            int deleteWidth = 0;

            for (Iterator iterator = selectedList.iterator(); iterator.hasNext();) {
                ThumbInfo thumbInfo = (ThumbInfo) iterator.next();
                Rect rect = thumbInfo.rect;
                if (rect.right > right) {
                    right = rect.right;
                }

                if (rect.left < left) {
                    left = rect.left;
                }

                deleteWidth += rect.width();

                if (thumbList.contains(thumbInfo)) {
                    thumbList.remove(thumbInfo);
                }
            }

            selectedList.clear();

            // The span includes any cut marks inside it, though updateSelection only selects
            // between two marks.
            float deletedDuration = (right - left) * msPerPx;

            // The long is cast through int, so the result is truncated to whole milliseconds.
            finalCutDuration = (int) (finalCutDuration - deletedDuration);

            // Shifting and resizing happen only when cut marks exist; in practice selection needs
            // marks, since updateSelection requires a non-empty cutMarkList.
            if (cutMarkList != null && !cutMarkList.isEmpty()) {

                Rect cutRect;

                for (Iterator iterator = cutMarkList.iterator(); iterator.hasNext();) {

                    cutRect = ((CutMarkInfo) iterator.next()).rect;

                    // 刚好有个切割点在右侧，删除该切割点
                    if (cutRect.left == right) {
                        deleteWidth = deleteWidth + cutRect.width();
                        iterator.remove();
                        // 如果右侧就是视频素材最右侧，就删除左侧的切割点
                    } else if (cutRect.right == left && right == innerRect.right) {
                        deleteWidth = deleteWidth + cutRect.width();
                        iterator.remove();
                    }
                }

                // Example: deleting [311,600] with mark [600,611] removed gives deleteWidth 289+11
                // = 300, so a tile at 611 moves to 311 and closes the gap.
                Iterator listIterator = cutMarkList.listIterator();

                while (listIterator.hasNext()) {
                    int dpWidth = DensityUtil.dp2px(context, 11);
                    Rect cutmark = ((CutMarkInfo) listIterator.next()).rect;

                    // Marks and tiles at or beyond the deleted span slide left by deleteWidth,
                    // never below 0; mark width is reset to 11dp.
                    if (cutmark.left >= right) {
                        cutmark.left = Math.max(0, cutmark.left - deleteWidth);
                        cutmark.right = cutmark.left + dpWidth;
                    }
                }

                for (Iterator iterator = thumbList.iterator(); iterator.hasNext();) {
                    Rect thumbRect = ((ThumbInfo) iterator.next()).rect;
                    int width = thumbRect.width();
                    if (thumbRect.left >= right) {
                        thumbRect.left = Math.max(0, thumbRect.left - deleteWidth);
                        thumbRect.right = thumbRect.left + width;
                    }
                }

                // Shrinking the width and calling requestLayout makes onMeasure report the
                // narrower strip.
                totalViewWidth = totalViewWidth - deleteWidth;

                updateRects();
                requestLayout();
                invalidate();

                if (thumbLongPressListener != null) {
                    // The listener receives the pixel width removed, cut marks included.
                    thumbLongPressListener.onSelectionDeleted(deleteWidth);
                }

            }
        }
    }

    @Override
    public void onThumbBitmap(Bitmap bm, int width, int height, int x, int y) {
    }

    @Override
    public void onThumbBitmapAt(Bitmap bm, int posX, int posY, long timestamp) {
    }

    @Override
    public void onThumbPixels(int[] rawData, int width, int height, int originWidth, int originHeight) {
    }

    @Override
    public void onThumbPixelsAt(int[] rawData, int width, int height, int originWidth, int originHeight,
            long timestamp) {
        System.out.println("return timestamp: " + timestamp);
        // Tiles are matched by their microsecond timestamp; both halves of a split tile share a
        // timestamp, but only the first match is filled.
        for (Iterator iterator = thumbList.iterator(); iterator.hasNext();) {
            ThumbInfo ti = (ThumbInfo) iterator.next();
            if (ti.timestamp != timestamp) {
                continue;
            }
            // When the decoder returns a different size than requested, the tile's stored size and
            // rect are resized to the actual pixels so drawing uses the real stride.
            if (width != originWidth) {
                ti.width = width;
                ti.rect.right = ti.rect.left + width;
            }
            if (height != originHeight) {
                ti.height = height;
                ti.rect.bottom = ti.rect.top + height;
            }
            ti.pixels = rawData;
            break;
        }
        invalidate();
    }

    /**
     * Must run before cuts are added: it resets the strip width from the duration, builds fresh
     * tiles and starts thumbnail loading. Tiles are appended, so clearAll is needed to replace a
     * previous video.
     */
    public void setVideoData(String sourcePath, int videoWidth, int videoHeight, int videoRotation,
            long startTime, long duration, float videoSpeed) {
        this.sourcePath = sourcePath;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.mediaType = videoRotation;
        this.sourceDuration = duration;
        this.finalCutDuration = sourceDuration;
        this.startTime = startTime;
        this.speed = videoSpeed;
        // Example: a 20000 ms video on a 1080px screen gives 2160px plus 2dp.
        this.baseWidth = (int) (pxPerMs * sourceDuration + DensityUtil.dp2px(context, 2));
        this.totalViewWidth = baseWidth;

        // 为已有的视频数据设置显示
        updateRects();

        if (thumbList == null) {
            thumbList = new ArrayList();
        }

        buildThumbs();
        getThumbsImage();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void buildThumbs() {

        // Enough tiles to cover baseWidth, the last one clipped to innerRect.right.
        int thumbWidth = calcThumbWidth(videoWidth, videoHeight);
        int thumbCount = (int) Math.ceil((float) baseWidth / thumbWidth);
        float diffMs = (float) (sourceDuration * 1000) / thumbCount;

        for (int i = 0; i < thumbCount; i++) {
            ThumbInfo thumb = new ThumbInfo(this);

            // Timestamp in microseconds of the frame under the tile's left edge, capped at the
            // source end.
            long timestamp = Math.min(
                    (long) ((i * thumbWidth * msPerPx + startTime) * 1000),
                    (startTime + sourceDuration) * 1000);

            Rect rect = new Rect();
            rect.top = innerRect.top;
            rect.bottom = innerRect.bottom;
            rect.left = innerRect.left + i * thumbWidth;
            rect.right = Math.min(innerRect.left + ((i + 1) * thumbWidth), innerRect.right);

            thumb.rect = rect;
            thumb.timestamp = timestamp;
            thumb.width = thumbWidth;
            thumb.height = DensityUtil.dp2px(context, 71.0F);
            thumbList.add(thumb);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (whitePaint == null) {
            whitePaint = new Paint();
            whitePaint.setColor(Color.WHITE);
        }

        if (darkPaint == null) {
            darkPaint = new Paint();
            darkPaint.setColor(0xff26262c);
        }

        // The white outer frame appears only once at least one cut mark exists; otherwise only the
        // dark inner area shows.
        if (updateHasCutMarks()) {
            canvas.drawRect(outerRect, whitePaint);
        }

        canvas.drawRect(innerRect, darkPaint);

        if (thumbList != null) {
            for (int i = 0; i < thumbList.size(); i++) {
                ThumbInfo thumb = (ThumbInfo) thumbList.get(i);
                if (thumb.pixels != null && thumb.pixels.length > 0) {
                    int stride = thumb.width;
                    // During long press selected tiles are not drawn; their slot is filled dark
                    // and widened by 1dp each side, covering the white frame, so the selection
                    // looks lifted out. When selectedList is null every tile takes this dark
                    // branch.
                    if (inLongPress) {
                        if (selectedList != null && !selectedList.contains(thumb)) {
                            // Draws from the int pixel array starting at offset with the tile's
                            // original width as stride, which is how a split tile shows only its
                            // right-hand columns.
                            canvas.drawBitmap(thumb.pixels, thumb.offset, stride, thumb.rect.left,
                                    thumb.rect.top,
                                    thumb.rect.width(), thumb.rect.height(), false, null);
                        } else {
                            int left = DensityUtil.dp2px(context, 1);
                            Rect selection = new Rect(thumb.rect.left - left, 0,
                                    thumb.rect.right + left,
                                    thumbHeight);
                            canvas.drawRect(selection, darkPaint);
                        }
                    } else {
                        if (thumb.rect.width() > 0 && thumb.rect.height() > 0) {
                            canvas.drawBitmap(thumb.pixels, thumb.offset, stride, thumb.rect.left,
                                    thumb.rect.top,
                                    thumb.rect.width(), thumb.rect.height(), false, null);
                        }
                    }
                }
            }
        }

        if (cutMarkList != null) {
            for (int i = 0; i < cutMarkList.size(); i++) {
                CutMarkInfo cutMark = (CutMarkInfo) cutMarkList.get(i);
                int borderWidth = DensityUtil.dp2px(context, 1);

                Rect cenRect = new Rect(cutMark.rect.left + borderWidth, cutMark.rect.top,
                        cutMark.rect.right - borderWidth, cutMark.rect.bottom);

                canvas.drawRect(cutMark.rect, darkPaint);

                Rect leftBorder = new Rect(cutMark.rect.left, cutMark.rect.top, cutMark.rect.left
                        + borderWidth,
                        cutMark.rect.bottom);
                Rect rightBorder = new Rect(cutMark.rect.right - borderWidth,
                        cutMark.rect.top, cutMark.rect.right, cutMark.rect.bottom);

                // A border touching the selection edge is drawn dark so it blends into the empty
                // slot; others stay white.
                if (selectionRight == cutMark.rect.left) {
                    canvas.drawRect(leftBorder, darkPaint);
                } else {
                    canvas.drawRect(leftBorder, whitePaint);
                }

                if (selectionLeft == cutMark.rect.right) {
                    canvas.drawRect(rightBorder, darkPaint);
                } else {
                    canvas.drawRect(rightBorder, whitePaint);
                }
            }
        }

    }

    public void setOnThumbLongPressListener(ThumbLongPressListener longPressListener) {
        thumbLongPressListener = longPressListener;
    }

    @SuppressWarnings({ "rawtypes" })
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is fixed by content and ignores the parent's measure specs.
        int height = thumbHeight;
        int width = totalViewWidth;
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean onTouchEventReturn = true;
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();

        Logger.d(TAG, "motion event x: " + eventX);

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                Logger.d(TAG, "cutview move called");
                if (inLongPress) {
                    if (thumbLongPressListener != null) {
                        // The listener gets the touch point shifted back by half the selection
                        // width and half the strip height, so a dragged preview can be centred on
                        // the finger.
                        int middleX = (selectionRight - selectionLeft) / 2;
                        int middleY = thumbHeight / 2;
                        int relativeX = eventX - middleX;
                        Logger.d(TAG, "thum move moveX: " + relativeX);
                        thumbLongPressListener.onThumbMove(relativeX, eventY - middleY);
                    }
                    break;
                }
                onTouchEventReturn = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                Logger.d(TAG, "cutview cancel action: " + event.getAction());

                // A release before long press starts cancels the pending delayed select.
                if (!inLongPress) {
                    cancelPendingSelect((int) event.getX(), (int) event.getY());
                }

                if (thumbLongPressListener != null) {
                    int middleX = (selectionRight - selectionLeft) / 2;
                    int middleY = thumbHeight / 2;
                    // Reports the touch-down position, not the release position, offset the same
                    // way as during moves.
                    thumbLongPressListener.onThumbRelease(needDelete, touchDownX - middleX,
                            touchDownY - middleY);
                }

                // Deletion runs before resetSelection because it needs selectedList.
                if (needDelete) {
                    deleteSelected();
                    needDelete = false;
                }

                resetSelection();
                break;
            case MotionEvent.ACTION_DOWN:
                Logger.d(TAG, "cutview down called");
                touchDownX = eventX;
                touchDownY = eventY;
                // Pressing on a mark, or on a strip without marks, never starts a long-press
                // selection.
                if (cutMarkList != null && !cutMarkList.isEmpty()) {
                    if (isTouchingCutMark(touchDownX, touchDownY)) {
                        onTouchEventReturn = super.onTouchEvent(event);
                        break;
                    }
                    setPressed(true);
                    sendDelayedSelect(touchDownX, touchDownY);
                }
            default:
                onTouchEventReturn = super.onTouchEvent(event);
                break;
        }
        return onTouchEventReturn;
    }

    public int getTotalViewWidth() {
        return totalViewWidth;
    }

    /**
     * Converts a strip position to milliseconds measured from the right edge of the nearest cut
     * mark at or left of it, or from the strip start when there is none. Example: mark [300,311],
     * posX 411 and msPerPx 9.26 give about 926 ms; inside a mark the result is 0.
     */
    public long pixelToTime(int posX) {
        long timeAtLeftInMillis = 0;
        if (posX == 0)
            return timeAtLeftInMillis;

        if (cutMarkList != null && !cutMarkList.isEmpty()) {
            CutMarkInfo coverCutMark = null;

            int diff = this.totalViewWidth;

            for (int i = 0; i < cutMarkList.size(); i++) {
                int goNext = (posX - ((CutMarkInfo) cutMarkList.get(i)).rect.left);

                if (goNext >= 0 && goNext < diff) {
                    coverCutMark = (CutMarkInfo) cutMarkList.get(i);
                    diff = goNext;
                }
            }

            if (coverCutMark == null) {
                timeAtLeftInMillis = (long) (posX * msPerPx);
            } else {
                int left = coverCutMark.rect.left;
                int right = coverCutMark.rect.right;
                if (posX > left && posX < right) {
                    timeAtLeftInMillis = 0;
                } else {
                    timeAtLeftInMillis = (long) ((posX - right) * msPerPx);
                }
            }
        } else {
            timeAtLeftInMillis = (long) (posX * msPerPx);
        }

        return timeAtLeftInMillis;
    }

    /**
     * Sorts with the ThumbInfo comparator and treats the first and last selected tiles as the
     * outer ones; the hit area is widened by one mark width, 11dp, on each side.
     */
    public boolean isInSelection(int posX) {
        if (selectedList != null && !selectedList.isEmpty()) {
            Collections.sort(selectedList, new ThumbInfo(this));
            ThumbInfo firstSelectedThumb = (ThumbInfo) selectedList.get(0);

            int lastPos = selectedList.size();
            ThumbInfo lastSelectedThumb = (ThumbInfo) selectedList.get(lastPos - 1);

            int borderWidth = DensityUtil.dp2px(context, 11);
            return firstSelectedThumb.rect.left - borderWidth <= posX
                    && lastSelectedThumb.rect.right + borderWidth >= posX;
        } else {
            return false;
        }
    }

    public boolean isInLongPress() {
        return inLongPress;
    }

    /**
     * Ends long-press mode from outside, cancels any pending select and forwards the move values
     * to the listener before clearing the selection.
     */
    public void onCutFinished(int moveX, int moveY) {
        inLongPress = false;
        cancelPendingSelect(moveX, moveY);

        if (thumbLongPressListener != null) {
            thumbLongPressListener.onCutFinished(moveX, moveY);
        }

        resetSelection();
    }

    /**
     * True when the first selected tile starts at or before the first tile of the strip, after
     * sorting both lists with the ThumbInfo comparator.
     */
    public boolean isLeftAligned() {

        if (selectedList != null && !selectedList.isEmpty()) {
            Collections.sort(selectedList, new ThumbInfo(this));
            Collections.sort(thumbList, new ThumbInfo(this));

            ThumbInfo firstSelectedThumb = (ThumbInfo) selectedList.get(0);
            ThumbInfo leftmostThumb = (ThumbInfo) thumbList.get(0);

            return firstSelectedThumb.rect.left <= leftmostThumb.rect.left;
        } else {
            return false;
        }
    }

    /**
     * Mirror of isLeftAligned for the right end, comparing last selected tile to last tile.
     */
    public boolean isRightAligned() {

        if (selectedList != null && !selectedList.isEmpty()) {
            Collections.sort(selectedList, new ThumbInfo(this));
            Collections.sort(thumbList, new ThumbInfo(this));

            int lastSelectedPos = selectedList.size();
            int lastThumbPos = thumbList.size();

            ThumbInfo lastSelectedThumb = (ThumbInfo) selectedList.get(lastSelectedPos - 1);
            ThumbInfo rightmostThumb = (ThumbInfo) thumbList.get(lastThumbPos - 1);

            return lastSelectedThumb.rect.right >= rightmostThumb.rect.right;
        } else {
            return false;
        }
    }

    public void setInLongPress(boolean inLongPress) {
        this.inLongPress = inLongPress;
    }

    /**
     * Renders the selected tiles side by side into a new RGB_565 bitmap with a white 1dp frame,
     * capped at screen width. The bitmap returned by the previous call is recycled here, so
     * callers must not keep using it. It draws with whitePaint, which onDraw creates, so the view
     * must have drawn once first.
     */
    public Bitmap getSelectedDrawBitmap() {
        Bitmap rs = null;

        if (selectedList != null && !selectedList.isEmpty()) {

            Collections.sort(selectedList, new ThumbInfo(this));

            if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
                selectedBitmap.recycle();
            }

            int bitmapHeight = thumbHeight;
            int bitmapWidth = 0;
            int borderWidth = DensityUtil.dp2px(context, 1);

            for (Iterator iterator = selectedList.iterator(); iterator.hasNext();) {
                ThumbInfo thumb = (ThumbInfo) iterator.next();
                bitmapWidth = bitmapWidth + thumb.rect.width();
            }

            bitmapWidth = bitmapWidth + borderWidth * 2;

            // 不能超过屏幕宽度
            int maxWidth = DensityUtil.getScreenWidth(context);
            bitmapWidth = Math.min(maxWidth, bitmapWidth);

            Rect borderRect = new Rect();
            borderRect.left = 0;
            borderRect.right = bitmapWidth;
            borderRect.top = 0;
            borderRect.bottom = thumbHeight;

            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawRect(borderRect, whitePaint);

            Rect rect;
            int left = borderWidth;
            Paint paint = null;
            ThumbInfo selected;
            ThumbInfo firstSelected;

            for (int i = 0; i < selectedList.size(); i++) {

                // Tiles without pixels fall back to the first selected tile's pixels, read at
                // their own offset.
                firstSelected = (ThumbInfo) selectedList.get(0);
                selected = (ThumbInfo) selectedList.get(i);
                rect = selected.rect;

                // Once the cap is reached, the remaining tiles are left out.
                if (left >= bitmapWidth) {
                    break;
                } else if (left + rect.width() > bitmapWidth) {
                }

                Rect offset = new Rect();
                offset.left = left;
                offset.right = left + rect.width();
                // Tile top is innerRect.top, 1dp, which leaves the top of the white frame visible.
                offset.top = rect.top;
                offset.bottom = rect.bottom;

                if (selected != null && selected.pixels != null) {
                    canvas.drawBitmap(selected.pixels, selected.offset, selected.width,
                            offset.left, offset.top, offset.width(), offset.height(),
                            false, paint);
                } else if (selected.pixels == null && firstSelected != null
                        && firstSelected.pixels != null) {
                    canvas.drawBitmap(firstSelected.pixels, selected.offset, firstSelected.width,
                            offset.left, offset.top, offset.width(), offset.height(),
                            false, paint);
                }

                left = left + rect.width();
            }

            selectedBitmap = bitmap;
            rs = selectedBitmap;
        }

        return rs;
    }

    public boolean addCutMark(int posX) {

        if (cutMarkList == null) {
            cutMarkList = new ArrayList();
        }

        if (posX == 0) {
            return false;
        }

        if (posX == outerRect.right) {
            return false;
        }

        if (cutMarkList != null && !cutMarkList.isEmpty()) {
            for (Iterator iterator = cutMarkList.iterator(); iterator.hasNext();) {
                Rect rect = ((CutMarkInfo) iterator.next()).rect;
                if (rect.left <= posX && rect.right >= posX) {
                    return false;
                }
            }
        }

        Rect rect = new Rect();
        int width = DensityUtil.dp2px(context, 11);
        rect.left = posX;
        rect.right = posX + width;
        rect.top = outerRect.top;
        rect.bottom = outerRect.bottom;

        CutMarkInfo cutMark = new CutMarkInfo(this);
        cutMark.rect = rect;
        cutMark.width = width;
        cutMarkList.add(cutMark);

        totalViewWidth = totalViewWidth + cutMark.width;

        updateRects();

        requestLayout();

        splitThumbsAt(rect);
        shiftCutMarks(rect);

        invalidate();

        return true;
    }

    /**
     * Builds one clip per segment between cut marks, in strip order, with start and duration in
     * milliseconds. Returns null when there are no tiles, or when there are no marks and the strip
     * is unchanged from setVideoData.
     */
    public List getFinalCutList() {

        if (thumbList == null || thumbList.isEmpty()) {
            return null;
        } else {
            List list = new ArrayList();
            Collections.sort(thumbList, new ThumbInfo(this));

            final ThumbInfo firstThumb = (ThumbInfo) thumbList.get(0);

            if (cutMarkList == null || cutMarkList.isEmpty()) {
                if (firstThumb.timestamp == startTime * 1000
                        && firstThumb.offset == 0 && totalViewWidth == baseWidth) {
                    return null;
                }

                // Example: timestamp 5000000 us, offset 50 px and msPerPx 9.26 give (5000000 +
                // 463000) / 1000 = 5463 ms.
                long start = (long) (firstThumb.offset * msPerPx * 1000 + (float) firstThumb.timestamp) / 1000;
                // Removes the 2dp padding added to baseWidth before turning the width into time.
                long duration = (long) ((totalViewWidth - DensityUtil.dp2px(context, 2)) * msPerPx);

                EditItemModel editItemModel = new EditItemModel();

                editItemModel.setMaterialId(System.currentTimeMillis());
                editItemModel.setPath(sourcePath);
                editItemModel.setStartTime(start);
                editItemModel.setDurationMs(duration);
                editItemModel.setWidthPx(videoWidth);
                editItemModel.setHeightPx(videoHeight);
                editItemModel.setRotation(mediaType);
                editItemModel.setItemType(MvModel.TYPE_VIDEO);
                list.add(editItemModel);

                return list;
            }

            Collections.sort(cutMarkList, new CutMarkInfo(this));

            CutMarkInfo firstCutMark = (CutMarkInfo) cutMarkList.get(0);
            
            // The first segment starts at the first tile and ends at the first mark's left edge.
            long startTime = (long) (firstThumb.timestamp + firstThumb.offset * msPerPx * 1000) / 1000;
            long duration = (long) ((firstCutMark.rect.left - firstThumb.rect.left) * msPerPx);
            
            EditItemModel editItemModel = new EditItemModel();
            try {
                // The 1 ms pause before reading the clock keeps each clip's id later than the
                // previous clip's.
                Thread.sleep(1);
                editItemModel.setMaterialId(System.currentTimeMillis());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            editItemModel.setPath(sourcePath);
            editItemModel.setStartTime(startTime);
            editItemModel.setDurationMs(duration);
            editItemModel.setWidthPx(videoWidth);
            editItemModel.setRotation(mediaType);
            editItemModel.setHeightPx(videoHeight);
            editItemModel.setItemType(MvModel.TYPE_VIDEO);
            list.add(editItemModel);
           

            CutMarkInfo next;
            Rect currentRect;
            Rect nextRect;
            long nextStartTime;

            for (int i = 0; i < cutMarkList.size(); i++) {
                CutMarkInfo current = (CutMarkInfo) cutMarkList.get(i);

                if (i + 1 < cutMarkList.size()) {
                    next = (CutMarkInfo) cutMarkList.get(i + 1);

                    currentRect = current.rect;
                    nextRect = next.rect;

                    // Relies on a tile starting exactly at each mark's right edge, which
                    // splitThumbsAt ensures; otherwise timeAtPosition returns 0.
                    nextStartTime = timeAtPosition(currentRect.right);
                    long nextDuration = (long) ((nextRect.left - currentRect.right) * msPerPx);

                    EditItemModel editItemModel1 = new EditItemModel();
                    try {
                        Thread.sleep(1);
                        editItemModel1.setMaterialId(System.currentTimeMillis());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    editItemModel1.setStartTime(nextStartTime);
                    editItemModel1.setDurationMs(nextDuration);
                    editItemModel1.setPath(sourcePath);
                    editItemModel1.setWidthPx(videoWidth);
                    editItemModel1.setHeightPx(videoHeight);
                    editItemModel1.setRotation(mediaType);
                    editItemModel1.setItemType(MvModel.TYPE_VIDEO);
                    list.add(editItemModel1);
                }
            }

            Rect lastRect = ((CutMarkInfo) cutMarkList.get(cutMarkList.size() - 1)).rect;

            long lsStartTime = timeAtPosition(lastRect.right);
            // The last segment runs from the last mark's right edge to the end of the inner area.
            long lsDuration = (long) ((innerRect.right - lastRect.right) * msPerPx);

            EditItemModel editItemModel2 = new EditItemModel();
            try {
                Thread.sleep(1);
                editItemModel2.setMaterialId(System.currentTimeMillis());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            editItemModel2.setPath(sourcePath);
            editItemModel2.setWidthPx(videoWidth);
            editItemModel2.setHeightPx(videoHeight);
            editItemModel2.setRotation(mediaType);
            editItemModel2.setStartTime(lsStartTime);
            editItemModel2.setDurationMs(lsDuration);
            editItemModel2.setItemType(MvModel.TYPE_VIDEO);
            list.add(editItemModel2);

            return list;
        }
    }

    /**
     * Reduced only by deletions, not by inserting cut marks.
     */
    public long getFinalCutDuration() {
        return finalCutDuration;
    }

    @SuppressWarnings("unchecked")
    public void clearAll() {
        if (thumbList != null) {
            thumbList.clear();
        }
        if (cutMarkList != null) {
            cutMarkList.clear();
        }
        if (selectedList != null) {
            selectedList.clear();
        }
    }

    /**
     * Checked and cleared on the next up, cancel or outside event, which then deletes the
     * selection.
     */
    public void setNeedDelete(boolean needDelete) {
        this.needDelete = needDelete;
    }

}
