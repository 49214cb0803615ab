/*
 * Lets the user pick a cover frame from a video by dragging a selector over a strip of seven
 * thumbnail cells. setVideoSource maps the selector's left margin onto the video duration and asks
 * ThumbLoader for the strip frames and the selected frame. onBitmapDecoded then routes each
 * returned bitmap by its timestamp to the matching cells, the large preview and the selector.
 * Dragging recomputes thumbTime, and releasing requests a decode at that time. confirmCover writes
 * the shown frame to getThumbPicPath() and returns the time and path to the hosting activity.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.media.thumbnail.DecodeType;
import com.iqiyi.share.sdk.videoedit.media.thumbnail.ThumbCallback;
import com.iqiyi.share.sdk.videoedit.media.thumbnail.ThumbLoader;
import com.iqiyi.share.sdk.videoedit.media.storage.ThumbPathUtil;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadCoverSelectView extends RelativeLayout implements ThumbCallback {

    private static final String TAG = UploadCoverSelectView.class.getSimpleName();

    /**
     * Number of strip cells; init divides the screen width by it so the cells fill one row, and
     * setVideoSource spaces the strip timestamps by duration / FRAME_COUNT.
     */
    private final static int FRAME_COUNT = 7;

    private Context context;

    private String videoPath;
    private int videoWidth;
    private int videoHeight;
    /**
     * Holds durationMs / maxLeftMargin, the milliseconds of video per pixel of selector travel, or
     * 0 when maxLeftMargin is not positive; a margin times it gives a time, and a time divided by
     * it gives a margin.
     */
    private float pixelsPerMs;//毫秒

    //WIDGETS
    private ImageView thumbImage;
    private ViewGroup thumbLayout;
    private ImageView[] thumbViews;
    private ViewGroup selectThumbLayout;
    private ImageView selectThumb;

    //LAYOUT RELATIVE
    private int thumbSize = 0;
    private int maxLeftMargin;
    /**
     * Selected time in milliseconds; it is multiplied by 1000 wherever it is sent to the loader or
     * compared with decoded timestamps.
     */
    private long thumbTime = 0;
    private Rect selectRect;
    /**
     * Set when the selection starts at time 0, so the first bitmap for time 0 fills every strip
     * cell; cleared after that, or when the user presses on the selector.
     */
    private boolean pendingFirstFrame = false;

    public UploadCoverSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UploadCoverSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void setThumbPosition(float x, boolean doDecodeAction) {
        int selectThumbLayoutWidth = selectThumbLayout.getWidth();
        // Centers the selector on the touch x, then clamps the margin into [0, maxLeftMargin].
        // Example: with durationMs 10000 and maxLeftMargin 500, pixelsPerMs is 20, so x 180 on a
        // 160 px selector gives margin 100 and thumbTime 2000 ms.
        int leftMargin = (int) (x - selectThumbLayoutWidth / 2);
        if (leftMargin <= 0) {
            leftMargin = 0;
        }
        if (leftMargin >= maxLeftMargin) {
            leftMargin = maxLeftMargin;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = leftMargin;
        selectThumbLayout.setLayoutParams(params);
        Logger.debug(TAG, "current leftMargin: " + leftMargin);
        this.thumbTime = (long) (leftMargin * pixelsPerMs);
        // Only release decodes; moves during a drag just reposition the selector, so frames are
        // not requested on every move.
        if (doDecodeAction) {
            ThumbLoader.getInstance(context).loadFrames(videoPath,
                    videoWidth, videoHeight, new long[] {this.thumbTime * 1000},
                    DecodeType.DECODE_TYPE_BITMAP, this);
        }
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.vw_upload_cover_select_layout, this);
        thumbImage = (ImageView) findViewById(IdRes.vw_upload_cover_image);
        thumbLayout = (ViewGroup) findViewById(IdRes.vw_upload_cover_thumb_layout);
        int screenWidth = DensityUtil.getScreenWidth(context);
        thumbSize = (int) (screenWidth / (FRAME_COUNT * 1f));
        thumbViews = new ImageView[FRAME_COUNT];
        for (int i = 0; i < FRAME_COUNT; i++) {
            thumbViews[i] = new ImageView(context);
            thumbViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbViews[i].setImageResource(DrawableRes.music_item_non);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
            params.gravity = Gravity.CENTER_VERTICAL;
            thumbLayout.addView(thumbViews[i], params);
        }

        selectThumbLayout = (ViewGroup) findViewById(IdRes.vw_upload_cover_select_thumb_layout);
        selectThumb = (ImageView) findViewById(IdRes.vw_upload_cover_select_thumb);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectThumb.getLayoutParams();
        params.width = thumbSize + DensityUtil.dip2px(this.context, 5);
        params.height = thumbSize + DensityUtil.dip2px(this.context, 5);
        // The selector is 5 dp larger than a cell, and its travel is the screen width minus that
        // size and 3 dp on each side. With 1080 px at density 3: 1080 − 169 − 18 = 893.
        maxLeftMargin = DensityUtil.getScreenWidth(this.context) - params.width - DensityUtil.dip2px(this.context, 3) * 2;

        selectRect = new Rect();
    }


    private boolean isTouchOnSelectThumb(float x, float y) {
        // x is compared directly with the selector's screen coordinates, while y is shifted into
        // this view's coordinates by subtracting its global top, so the horizontal test treats
        // this view's left edge as screen x 0.
        selectThumbLayout.getGlobalVisibleRect(selectRect);
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        int left = selectRect.left;
        int right = selectRect.right;
        int top = selectRect.top - rect.top;
        int bottom = selectRect.bottom - rect.top;
        if (x >= left && x <= right && y <= bottom && y >= top) {
            return true;
        } else {
            return false;
        }
    }


    // ThumbCallback
    @Override
    public void onFrameDecoded(Bitmap bitmap, int type, int sliceCount, int sliceIndex, int width) {}

    @Override
    public void onBitmapDecoded(Bitmap bitmap, int decoderIndex, int totalIndex, long timeStamp) {
        // Strip cells carry their timestamp as a Long tag, so a bitmap lands in every cell whose
        // tag equals its timestamp.
        for (int i = 0; i < FRAME_COUNT; i++) {
            if (Long.valueOf(timeStamp).equals(thumbViews[i].getTag())) {
                thumbViews[i].setImageBitmap(bitmap);
            }
        }
        // Strip and selection requests share this callback; when thumbTime is 0, the strip's first
        // timestamp 0 also matches here, so the preview shows whichever bitmap for 0 arrives.
        if (timeStamp == this.thumbTime * 1000) {
            thumbImage.setImageBitmap(bitmap);
            selectThumb.setImageBitmap(bitmap);
            if (pendingFirstFrame && timeStamp == 0) {
                for (int i = 0; i < FRAME_COUNT; i++) {
                    thumbViews[i].setImageBitmap(bitmap);
                }
                pendingFirstFrame = false;
            }
        }
    }

    @Override
    public void onPcmDecoded(int[] data, int dataCount, int sampleInterval, int index, int totalCount) {}

    @Override
    public void onPcmDecodedAt(int[] data, int dataCount, int sampleInterval, int index, int totalCount, long timestampMs) {}

    public String getThumbPicPath() {
        String thumbDir = ThumbPathUtil.getThumbDir(context, this.videoPath);
        // The file name is the selected time times 1000 plus ".jpg" in the loader's thumbnail
        // directory for this video, e.g. 2000 ms gives "2000000.jpg".
        String thumbPath = thumbDir + File.separator + String.valueOf(this.thumbTime * 1000) + ".jpg";
        return  thumbPath;
    }

    public int getThumbTime() {
        return (int) this.thumbTime;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int type=event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (type == MotionEvent.ACTION_DOWN) {
             // Returning true for a press on the selector claims the gesture, so the following
             // move and up events reach this method; presses elsewhere go to the default handling.
             // Clearing pendingFirstFrame stops later time-0 bitmaps from overwriting the strip.
             if (isTouchOnSelectThumb(x, y)) {
                 this.pendingFirstFrame = false;
                 return true;
             }
        } else if (type == MotionEvent.ACTION_MOVE) {
            setThumbPosition(x, false);
        } else if (type == MotionEvent.ACTION_UP || type == MotionEvent.ACTION_CANCEL) {
            setThumbPosition(x, true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shows the strip for a video of the given size and length (ms): FRAME_COUNT frames at equal
     * steps, each cell tagged with its time in microseconds. The selector is placed at the time set
     * with setThumbTime and that frame is decoded for the large image. Call after layout-independent
     * setup; the strip maps maxLeftMargin pixels onto the whole duration.
     */
    public void setVideoSource(String path, int width, int height, int durationMs) {
        this.videoPath = path;
        this.videoWidth = width;
        this.videoHeight = height;
        // Guards the division when the selector has no travel; every position then maps to time 0.
        this.pixelsPerMs = maxLeftMargin > 0 ? (float) durationMs / maxLeftMargin : 0;
        // A preset time past the end is clamped to the duration, and a negative duration clamps it
        // to 0.
        if (thumbTime > durationMs) {
            thumbTime = Math.max(0, durationMs);
        }
        long[] times = new long[FRAME_COUNT];
        for (int i = 0; i < FRAME_COUNT; i++) {
            // The cast to long before multiplying keeps durationMs * 1000 from overflowing int.
            // Example: 7000 ms gives 0, 1000000, 2000000, … 6000000.
            times[i] = (long) durationMs * 1000 * i / FRAME_COUNT;
            thumbViews[i].setTag(Long.valueOf(times[i]));
        }
        pendingFirstFrame = thumbTime == 0;
        ThumbLoader.getInstance(context).loadFrames(videoPath, thumbSize, thumbSize, times,
                DecodeType.DECODE_TYPE_BITMAP, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Inverse of the mapping in setThumbPosition: 2000 ms at 20 ms per pixel gives margin 100,
        // capped at maxLeftMargin.
        params.leftMargin = pixelsPerMs > 0 ? Math.min(maxLeftMargin, (int) (thumbTime / pixelsPerMs)) : 0;
        selectThumbLayout.setLayoutParams(params);
        // The selected frame is decoded at the video's own size, while the strip frames above use
        // the cell size.
        ThumbLoader.getInstance(context).loadFrames(videoPath, videoWidth, videoHeight,
                new long[] {this.thumbTime * 1000}, DecodeType.DECODE_TYPE_BITMAP, this);
    }

    /**
     * Saves the chosen frame as a JPEG at getThumbPicPath() and finishes the hosting activity with
     * RESULT_OK, thumb_time (ms) and thumb_path. Without a decoded frame nothing happens.
     */
    public void confirmCover() {
        Drawable drawable = thumbImage.getDrawable();
        // Only a bitmap already shown in the large image can be saved, and finishing needs an
        // Activity context.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null
                || !(context instanceof Activity)) {
            Logger.debug(TAG, "confirmCover: no frame yet");
            return;
        }
        String thumbPath = getThumbPicPath();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumbPath);
            ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.e(TAG, "save cover failed: " + e);
            // On a failed write, no result is set and the activity stays open.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        Intent data = new Intent();
        // thumb_time is the selected time in milliseconds as an int; thumb_path matches the file
        // just written.
        data.putExtra("thumb_time", getThumbTime());
        data.putExtra("thumb_path", thumbPath);
        Activity activity = (Activity) context;
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Stores the time in milliseconds without moving the selector or decoding; setVideoSource
     * reads it to place the selector, so call this first.
     */
    public void setThumbTime(long thumbTime) {
        this.thumbTime = thumbTime;
    }

}
