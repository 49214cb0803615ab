/*
 * Lets the user pick a cover frame from a video. A row of seven thumbnails spans the screen width,
 * a large cover image shows the chosen frame, and a selector frame is dragged along the row.
 * setVideo tags each thumbnail view with its time in microseconds and asks ThumbnailLoader to
 * decode those frames and the current cover frame; onBitmapDecoded routes each result to the views
 * whose time matches. Dragging maps the selector's left margin to thumbTime in milliseconds
 * through timeScale, and releasing requests that frame. setThumbTime, if used, must precede
 * setVideo, and setVideo must precede any touch, since both rely on the times, sizes and path it
 * sets.
 */
package com.android.share.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.android.share.camera.thumbnail.DecodeType;
import com.android.share.camera.thumbnail.ThumbnailCallback;
import com.android.share.camera.thumbnail.ThumbnailLoader;
import com.android.share.camera.util.PathHelper;

import java.io.File;

public class CoverSelectView extends RelativeLayout implements ThumbnailCallback {

    private static final String TAG = CoverSelectView.class.getSimpleName();

    private static final int THUMB_COUNT = 7;

    private ImageView coverImage;

    private ViewGroup thumbLayout;

    private ImageView[] thumbViews;

    private ViewGroup selectThumbLayout;

    private ImageView selectThumb;

    private int thumbSize = 0;

    private int thumbWidth;

    private int thumbHeight;

    private int videoWidth;

    private int videoHeight;

    private long durationMs;

    private float timeScale;

    private String videoPath;

    private long thumbTime = 0;

    private int maxLeftMargin;

    private Context context;

    private Rect tmpRect;

    /**
     * Set by setVideo; while it is set, the first cover frame at time 0 is copied into every strip
     * slot. A touch on the selector clears it.
     */
    private boolean waitingFirstThumb = false;

    /**
     * Decode times in microseconds, one per strip slot, reused across setVideo calls.
     */
    private long[] thumbTimes;

    public CoverSelectView(Context context) {
        super(context);
        initViews(context);
    }

    public CoverSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CoverSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.vw_cover_select_layout, this);

        coverImage = (ImageView) findViewById(IdRes.vw_upload_cover_image);

        thumbLayout = (ViewGroup) findViewById(IdRes.vw_upload_cover_thumb_layout);
        // Seven square thumbnails fill the screen width, for example (int)(1080 / 7.0) = 154
        // pixels each.
        thumbSize = (int) (DisplayUtil.getScreenWidth(context) / 7.0F);
        thumbViews = new ImageView[THUMB_COUNT];
        for (int i = 0; i < THUMB_COUNT; i++) {
            thumbViews[i] = new ImageView(context);
            thumbViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbViews[i].setImageResource(DrawableRes.music_item_non);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
            params.gravity = Gravity.CENTER_VERTICAL;
            thumbLayout.addView(thumbViews[i], params);
        }
        selectThumbLayout = (ViewGroup) findViewById(IdRes.vw_upload_cover_select_thumb_layout);
        selectThumb = (ImageView) findViewById(IdRes.vw_upload_cover_select_thumb);
        LayoutParams layoutParams = (LayoutParams) selectThumb.getLayoutParams();
        // The selector frame is 5 dp larger than a thumbnail in both width and height.
        layoutParams.width = thumbSize + DisplayUtil.dipToPx(this.context, 5.0F);
        layoutParams.height = thumbSize + DisplayUtil.dipToPx(this.context, 5.0F);

        // The rightmost selector position is the screen width minus the selector width minus 3 dp
        // on each side. With a 1080-pixel screen, 154-pixel thumbnails and 3 pixels per dp, that
        // is 1080 - 169 - 18 = 893.
        maxLeftMargin = DisplayUtil.getScreenWidth(this.context) - layoutParams.width - DisplayUtil.dipToPx(this.context, 3.0F) * 2;

        tmpRect = new Rect();
    }

    /**
     * x is compared with the selector's global left and right unchanged, while the selector's top
     * and bottom are moved into this view's coordinates by subtracting this view's global top;
     * points on the edges count as inside.
     */
    private boolean isTouchInThumb(float x, float y) {
        selectThumbLayout.getGlobalVisibleRect(tmpRect);
        Rect rect = new Rect();
        this.getGlobalVisibleRect(rect);
        int left = tmpRect.left;
        int right = tmpRect.right;
        int top = tmpRect.top - rect.top;
        int bottom = tmpRect.bottom - rect.top;
        if (x >= left && x <= right && y <= bottom && y >= top) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scales the video so its shorter side equals thumbSize while keeping the aspect ratio. For
     * example, 1280 by 720 with thumbSize 154 gives scale 4.675 and width (int)(1280 / 4.675) =
     * 273, so the result is {273, 154}.
     */
    private int[] computeThumbSize(int width, int height) {
        int[] thumbSize = new int[2];
        if (width >= height) {
            float scale = ((float) height / (float) this.thumbSize);
            int thumbWidth = (int) (width / scale);
            thumbSize[0] = thumbWidth;
            thumbSize[1] = this.thumbSize;
        } else {
            float scale = ((float) width / (float) this.thumbSize);
            int thumbHeight = (int) (height / scale);
            thumbSize[0] = this.thumbSize;
            thumbSize[1] = thumbHeight;
        }
        return thumbSize;
    }

    /**
     * Centres the selector under the finger, clamps its left margin to 0..maxLeftMargin, then
     * converts the margin into a time in ms; a margin of 893 with timeScale 15.68 gives about
     * 14000 ms. Only when draw is true, on release, is that frame decoded, at the cover size set
     * by setVideo and with the time in microseconds.
     */
    private void moveSelector(float x, boolean draw) {
        int leftMargin = (int) (x - selectThumbLayout.getWidth() / 2);
        if (leftMargin <= 0) {
            leftMargin = 0;
        }
        if (leftMargin >= maxLeftMargin) {
            leftMargin = maxLeftMargin;
        }

        // A fresh params object replaces the old one and keeps the selector vertically centred.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.leftMargin = leftMargin;
        selectThumbLayout.setLayoutParams(lp);

        QLog.d(TAG, "current leftMargin: " + leftMargin);
        thumbTime = (long) (leftMargin * timeScale);
        if (draw) {
            ThumbnailLoader.getInstance(context).decodeFrames(videoPath, thumbWidth, thumbHeight, new long[] { thumbTime * 1000 },
                    DecodeType.DECODE_TYPE_BITMAP,
                    this);
        }
    }

    /**
     * Frames come back keyed by time in microseconds. Each strip slot whose tag equals timeUs
     * takes the bitmap, and the boxed Long tags compare by value. A frame at the selected time
     * also becomes the cover and selector image.
     */
    @Override
    public void onBitmapDecoded(Bitmap bp, int width, int height, long timeUs) {
        for (int i = 0; i < THUMB_COUNT; i++) {
            if (thumbViews[i].getTag().equals(timeUs)) {
                thumbViews[i].setImageBitmap(bp);
            }
        }
        if (timeUs == thumbTime * 1000) {
            coverImage.setImageBitmap(bp);
            selectThumb.setImageBitmap(bp);
            // The first time-0 cover frame fills every slot once, and clearing the flag keeps
            // later ones from doing so.
            if (waitingFirstThumb && timeUs == 0) {
                for (int i = 0; i < THUMB_COUNT; i++) {
                    thumbViews[i].setImageBitmap(bp);
                }
                waitingFirstThumb = false;
            }
        }
    }

    /**
     * Called once per video: it records the path, size and length, then issues two decode
     * requests, one for the seven strip frames and one for the cover frame at thumbTime.
     */
    public void setVideo(String videoPath, int width, int height, int durationMs) {
        this.videoPath = videoPath;
        this.videoWidth = width;
        this.videoHeight = height;
        this.durationMs = durationMs;
        // Slots are spread evenly from the start: 14000 ms gives a step of 2000 ms and times 0,
        // 2000000 up to 12000000 µs, so the last slot lies one step before the end.
        final float step = durationMs / (float) THUMB_COUNT;
        if (thumbTimes == null) {
            thumbTimes = new long[THUMB_COUNT];
        }
        for (int i = 0; i < THUMB_COUNT; i++) {
            long time = (long) (step * i * 1000);
            thumbTimes[i] = time;
            this.thumbViews[i].setTag(thumbTimes[i]);
        }
        int[] thumbSize = computeThumbSize(this.videoWidth, this.videoHeight);
        ThumbnailLoader.getInstance(context).decodeFrames(this.videoPath, thumbSize[0], thumbSize[1], thumbTimes, DecodeType.DECODE_TYPE_BITMAP, this);

        LayoutParams coverLayoutParams = (LayoutParams) coverImage.getLayoutParams();
        waitingFirstThumb = true;

        // A landscape video fills the screen width and its height is scaled down, so 1280 by 720
        // on a 1080-pixel screen gives scale 1.185 and cover height 607. A portrait video gets a
        // scaled width and a cover height of three quarters of the screen width. thumbWidth and
        // thumbHeight keep the size used for later cover decodes.
        if (width >= height) {
            float scale = (width / (float) DisplayUtil.getScreenWidth(context));
            int coverHeight = (int) (this.videoHeight / scale);

            coverLayoutParams.width = LayoutParams.MATCH_PARENT;
            coverLayoutParams.height = coverHeight;

            thumbHeight = coverHeight;
            thumbWidth = DisplayUtil.getScreenWidth(context);
            ThumbnailLoader.getInstance(context).decodeFrames(this.videoPath, DisplayUtil.getScreenWidth(context), coverHeight, new long[] { thumbTime * 1000 },
                    DecodeType.DECODE_TYPE_BITMAP,
                    this);
        } else {
            float scale = (height / (float) DisplayUtil.getScreenWidth(context));
            int coverWidth = (int) (this.videoWidth / scale);

            coverLayoutParams.width = coverWidth;
            coverLayoutParams.height = (int) (DisplayUtil.getScreenWidth(context) * 0.75f);

            thumbWidth = coverWidth;
            thumbHeight = DisplayUtil.getScreenWidth(context);
            ThumbnailLoader.getInstance(context).decodeFrames(this.videoPath, coverWidth, DisplayUtil.getScreenWidth(context), new long[] { thumbTime * 1000 },
                    DecodeType.DECODE_TYPE_BITMAP,
                    this);
        }
        // timeScale is milliseconds per pixel of selector travel; its inverse places the selector
        // for the current thumbTime, capped at maxLeftMargin.
        timeScale = durationMs / (float) maxLeftMargin;
        float timePer = maxLeftMargin / (float) durationMs;

        int x = (int) (timePer * (float) thumbTime);

        if (x > maxLeftMargin)
        	x = maxLeftMargin;

        LayoutParams lp = (LayoutParams) selectThumbLayout.getLayoutParams();
        lp.leftMargin = x;
    }

    @Override
    public void onFrameInfo(int[] frameInfo, int width, int height, int maxAmpPosition, int sampleRate, long timeUs) {

    }

    /**
     * The file name is the selected time in microseconds, inside the video's thumbnail directory
     * from PathHelper.
     */
    public String getThumbPicPath() {
        return PathHelper.getThumbnailDir(context, videoPath) + File.separator + String.valueOf(thumbTime * 1000) + ".jpg";
    }

    /**
     * Returns the selected time in milliseconds, narrowed to int.
     */
    public int getThumbTime() {
        return (int) thumbTime;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * A down event is consumed only inside the selector, which makes this view the target of the
     * rest of that gesture; other down events go to the parent class. A move repositions the
     * selector without decoding, and an up or cancel repositions it and decodes the chosen frame.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            if (isTouchInThumb(x, y)) {
                waitingFirstThumb = false;
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            moveSelector(x, false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            moveSelector(x, true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Takes a time in milliseconds; call it before setVideo so it sets the initial cover frame and
     * selector position.
     */
    public void setThumbTime(long thumbTime) {
        this.thumbTime = thumbTime;
    }
}
