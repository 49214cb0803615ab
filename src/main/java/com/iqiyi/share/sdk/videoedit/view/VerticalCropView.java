/*
 * Shows a video in a horizontally centered play view under a crop frame that the user drags
 * vertically, together with an IndicateLineView timeline whose play bar seeks. setData sizes the
 * play view and frame from the model and places the frame at the earliest crop keyframe. It also
 * gives the indicate line the keyframes, converted to fractions of the scroll range. A press on
 * the play bar seeks through the PlaySeekListener. A press on the scroll button or the frame drags
 * the frame and reports its position to the indicate line; a short tap, or a press on the visible
 * crop button, sends onPreviewClick. getCropArray converts the indicate line's keyframes back into
 * the model's form.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.video.mediaplayer.MvModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class VerticalCropView extends RelativeLayout implements CropPlayListener{

    private static final String TAG = VerticalCropView.class.getSimpleName();

    //WIDGETS
    private VideoView playView;
    private ImageView scrollButton;
    private IndicateLineView indicateLine;
    private View cropLayout;
    private View cropButton;
    private View coverTop;

    /**
     * Source of video size, duration, start time and crop keyframes; setData must run before
     * layout or touch code reads it.
     */
    private MvModel model;

    //context
    private Context context;

    //center line dragging
    private boolean isCenterDragging = false;

    //crop dragging
    private boolean isCropDragging = false;

    /**
     * Crop frame width divided by height; the frame height is the play view width divided by this.
     */
    private float cropRatio;
    private PlaySeekListener seekListener;

    private long pressTime = 0;

    private boolean playFinished = false;

    /**
     * Displayed height of the play view in pixels; with scrollRange it converts between the
     * model's cropY, a fraction of the video height, and the indicate line's fraction of the
     * scroll range.
     */
    private int viewHeight = 0;
    /**
     * Distance the crop frame can travel: play view height minus frame height.
     */
    private int scrollRange = 0;
    private int cropFrameHeight = 0;
    private float scale;
    /**
     * Last playback progress, set from outside or by seeking; passed as the starting point when a
     * frame drag updates the indicate line.
     */
    private float progress = 0f;

    /**
     * One instance is reused for every conversion: cleared and refilled by convertCropInfo, then
     * handed to the indicate line as is.
     */
    private SparseArray cropArray;

    /**
     * These rectangles are reused across touch events; parentRect and scrollRect, filled by the
     * hit tests on press, are read again by moveCropLayout during the drag.
     */
    private Rect parentRect;
    private Rect playViewRect;
    private Rect scrollRect;
    private Rect indicateRect;
    private Rect cropRect;
    private Rect playBarRect;
    private Rect cropButtonRect;

    public VerticalCropView(Context context) {
        super(context);
        init(context);
    }

    public VerticalCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.vw_vertical_crop, this);
        playView = (VideoView) findViewById(IdRes.vw_play_view);
        indicateLine = (IndicateLineView) findViewById(IdRes.vw_indicate_line);
        indicateLine.setOnCropPlayListener(this);
        cropLayout = findViewById(IdRes.vw_play_crop_layout);
        scrollButton = (ImageView) findViewById(IdRes.vw_play_crop_scroll_btn);
        cropButton = (ImageView) findViewById(IdRes.vw_play_crop_btn);
        coverTop = findViewById(IdRes.vw_play_cover_top);
    }

    private void updateLayout() {
        int videoWidth = this.model.getWidth();
        int videoHeight = this.model.getHeight();
        int duration = (int) this.model.getDuration();

        indicateLine.setDuration(duration);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playView.getLayoutParams();
        // The play view is the screen width minus 55 dp on each side, with its height scaled to
        // keep the video aspect. Example at density 3 on a 1080 px screen: width 750. A 1080×1920
        // video gives scale 1.44 and height 1333. With ratio 1 the frame is 750 high and
        // scrollRange is 583.
        int width = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 55) * 2;
        scale = videoWidth / (width * 1f);
        int height = (int) (videoHeight / scale);
        params.width = width;
        params.height = height;
        params.addRule(CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams cropParams = (LayoutParams) cropLayout.getLayoutParams();
        cropParams.width = params.width;
        cropParams.height = (int) (params.width / this.cropRatio);
        cropParams.addRule(CENTER_HORIZONTAL);

        this.viewHeight = height;
        int viewMaxHeight = this.getHeight();
        Logger.debug(TAG, "view max height: " + viewMaxHeight);
        this.scrollRange = height - cropParams.height;
        this.cropFrameHeight = cropParams.height;

        // 获取初始的上边框位置
        HashMap map = this.model.getCropInfo();
        // Picks the smallest key, the earliest keyframe time, by comparing keys as ints, and sets
        // the frame's top margin to its cropY times the displayed height, e.g. 0.2 × 1333 = 266.
        if (map != null && map.size() > 0) {
            Iterator iterator = map.keySet().iterator();
            Object key = null;
            while (iterator.hasNext()) {
                Object next = iterator.next();
                if (key == null || (int) next < (int) key) {
                    key = next;
                }
            }
            if (key != null) {
                MvModel.CropInfo info = (MvModel.CropInfo) map.get(key);
                cropParams.topMargin = (int) (info.cropY * height);
            }
        }

        // 初始化上边框的高度
        LayoutParams topParams = (LayoutParams) coverTop.getLayoutParams();
        topParams.bottomMargin = cropParams.height;

        // 初始化中间线上方边框
        SparseArray sparseArray = convertCropInfo(this.model.getCropInfo());
        indicateLine.setCropInfo(sparseArray);
    }

    private SparseArray convertCropInfo(HashMap cropArray) {
        // A missing or empty map gives null, which the indicate line then receives.
        if (cropArray == null || cropArray.size() == 0) {
            return null;
        }
        if (this.cropArray == null) {
            this.cropArray = new SparseArray();
        }
        this.cropArray.clear();
        // Inside this method cropArray names the HashMap parameter, which shadows the field; the
        // field is reached only through this.cropArray.
        Set<Map.Entry> set = cropArray.entrySet();
        int startThreshold = Integer.MAX_VALUE;
        int endThreshold = Integer.MIN_VALUE;
        int lastBeforeStart = Integer.MIN_VALUE;
        for (Map.Entry entry : set) {
            int time = (int) entry.getKey();
            // Tracks the earliest and latest keyframe times over all entries, including those
            // outside the clip.
            if (time < startThreshold) {
                startThreshold = time;
            }
            if (time > endThreshold) {
                endThreshold = time;
            }
            //处理裁剪时间在媒体时间之前和在结束时间之后的情况
            if (time  < this.model.getStartTime()) {
                lastBeforeStart = Math.max(lastBeforeStart, time);
                continue;
            }
            if (time > this.model.getStartTime() + this.model.getDuration()) {
                continue;
            }

            MvModel.CropInfo value = (MvModel.CropInfo) entry.getValue();
            //转换后y坐标大于1时取1
            float y = (float) (value.cropY * viewHeight) / this.scrollRange;
            if (y > 1f) {
                y = 1f;
            }
            MvModel.CropInfo info = new MvModel.CropInfo(value.cropX, y,
                    value.cropWidth, value.cropHeight);
            // Keys are rebased so that 0 is the clip start.
            int newTime = (int) (time - this.model.getStartTime());
            this.cropArray.put(newTime, info);
        }

        for (int i = 0; i < cropArray.size(); i++) {}

        // add the start and end timestamp
        // 处理开始时间之前的有关键帧的问题
        if (this.cropArray.get(0) == null) {
            int startKey = startThreshold > this.model.getStartTime() ? startThreshold : lastBeforeStart;
            MvModel.CropInfo startInfo = (MvModel.CropInfo) cropArray.get(startKey);
            float y = (float) (startInfo.cropY * viewHeight) / scrollRange;
            if (y > 1f) {
                y = 1f;
            }
            startInfo = new MvModel.CropInfo(startInfo.cropX, y, startInfo.cropWidth, startInfo.cropHeight);
            this.cropArray.put(0, startInfo);
        }

        // 处理结束时间之后存在有关键帧的问题
        if (endThreshold > this.model.getStartTime() + this.model.getDuration()) {
            MvModel.CropInfo endInfo = (MvModel.CropInfo) cropArray.get(endThreshold);
            float y = (float) (endInfo.cropY * viewHeight) / scrollRange;
            if (y > 1f) {
                y = 1f;
            }
            endInfo = new MvModel.CropInfo(endInfo.cropX, y, endInfo.cropWidth, endInfo.cropHeight);
            this.cropArray.put((int) this.model.getDuration(), endInfo);
        }

        return this.cropArray;
    }

    private boolean isInPlayBar(float x, float y) {
        if (indicateRect == null) {
            indicateRect = new Rect();
        }
        indicateLine.getGlobalVisibleRect(indicateRect);
        if (parentRect == null) {
            parentRect = new Rect();
        }
        this.getGlobalVisibleRect(parentRect);
        // playBarRect is stored here and later read by updateIndicateProgress, so a seek drag
        // depends on this press test having run. The bar counts as hit within 5 dp on either side,
        // across the full height of the indicate line.
        playBarRect = indicateLine.getPlayBarRect();
        int left = indicateRect.left + playBarRect.left - DensityUtil.dip2px(context, 5);
        int right = indicateRect.left + playBarRect.right + DensityUtil.dip2px(context, 5);
        int top = indicateRect.top - parentRect.top;
        int bottom = indicateRect.bottom - parentRect.top;
        if (x >= left && x <= right && y >= top && y <= bottom) {
            return true;
        } else {
            return false;
        }
    }

    private void updatePlayViewRect() {
        if (playViewRect == null) {
            playViewRect = new Rect();
        }
        this.playView.getGlobalVisibleRect(playViewRect);
    }

    private boolean isInScrollButton(float x, float y) {
        if (scrollRect == null) {
            scrollRect = new Rect();
        }
        // scrollRect filled here gives moveCropLayout its drag height; every press that reaches
        // the crop frame test has passed through this test first.
        this.scrollButton.getGlobalVisibleRect(scrollRect);
        if (parentRect == null) {
            parentRect = new Rect();
        }
        getGlobalVisibleRect(parentRect);
        int left = scrollRect.left;
        int right = scrollRect.right;
        int top = scrollRect.top - parentRect.top;
        int bottom = scrollRect.bottom - parentRect.top;
        if (x >= left && x <= right && y >= top && y <= bottom) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isInCropLayout(float x, float y) {
        if (cropRect == null) {
            cropRect = new Rect();
        }
        cropLayout.getGlobalVisibleRect(cropRect);
        if (parentRect == null) {
            parentRect = new Rect();
        }
        getGlobalVisibleRect(parentRect);
        int left = cropRect.left;
        int right = cropRect.right;
        int top = cropRect.top - parentRect.top;
        int bottom = cropRect.bottom - parentRect.top;
        if (x >= left && x <= right && y >= top && y <= bottom) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isInCropButton(float x, float y) {
        if (cropButtonRect == null) {
            cropButtonRect = new Rect();
        }
        cropButton.getGlobalVisibleRect(cropButtonRect);
        if (parentRect == null) {
            parentRect = new Rect();
        }
        getGlobalVisibleRect(parentRect);
        int left = cropButtonRect.left;
        int right = cropButtonRect.right;
        int top = cropButtonRect.top - parentRect.top;
        int bottom = cropButtonRect.bottom - parentRect.top;
        if (x >= left && x <= right && y >= top && y <= bottom) {
            return true;
        } else {
            return false;
        }
    }

    private void moveCropLayout(float x, float y) {
        updatePlayViewRect();
        // Converts the play view's screen top into this view's coordinates using parentRect from
        // the press. It then centers the scroll button's height on y and clamps the margin to [0,
        // play view height − that height]. Example: y 400, a 60 px button and top 50 give margin
        // 320.
        int top = playViewRect.top - parentRect.top;
        int bottom = top + playViewRect.height();
        int height = scrollRect.height();
        int topMargin = (int) (y - height / 2f - top);
        if ((y - height / 2f) <= top) {
            topMargin = 0;
        }
        if ((y + height / 2f) > bottom) {
            topMargin = playViewRect.height() - height;
        }
        LayoutParams params = (LayoutParams) cropLayout.getLayoutParams();
        LayoutParams newParams = new LayoutParams(params.width, params.height);
        newParams.topMargin = topMargin;
        newParams.addRule(CENTER_HORIZONTAL);
        Logger.debug(TAG, "top margin: " + topMargin);
        //update layout
        cropLayout.setLayoutParams(newParams);

        //更改播放进度
        float newProgress = (float)topMargin / this.scrollRange;
        // Progress is the margin over scrollRange, e.g. 320 / 583 ≈ 0.55; once playback has
        // finished, the indicate line is left unchanged.
        if (!playFinished) {
            indicateLine.updateFromPlayTime(progress, newProgress);
        }
    }

    private float updateIndicateProgress(float x, float y) {
        float progressPercent;
        Rect rect = this.indicateLine.getBackgroundRect();
        int left = rect.left;
        int right = rect.right;
        // Usable travel is the background width minus the play bar width, so x maps into [0, 1].
        // Example: a background from 0 to 700 with a 40 px bar gives 660, and x 330 gives 0.5.
        int effectWidth = rect.width() - this.playBarRect.width();
        Logger.debug(TAG, "left: " + left);
        Logger.debug(TAG, "effectWidth: " + effectWidth);
        Logger.debug(TAG, "move x: " + x);

        float distance = x - left;
        if (distance <= 0) {
            distance = 0f;
        } else if (distance > effectWidth) {
            distance = effectWidth;
        }
        progressPercent = distance / effectWidth;
        Logger.debug(TAG, "indicate distance: " + distance);
        Logger.debug(TAG, "indicate progress: " + progressPercent);
        indicateLine.setPlayProgress(progressPercent);
        return progressPercent;
    }

    @Override
    public void onCenterProcess(float process) {
        Logger.debug(TAG, "centerProcess: " + process);
        // Called by the indicate line (registered in init) with a fraction of the scroll range.
        // The margin is scrollRange times it, e.g. 0.5 × 583 = 291, capped so the scroll button
        // stays inside the play view.
        int topMargin = (int)(this.scrollRange * process);
        RelativeLayout.LayoutParams params = (LayoutParams) cropLayout.getLayoutParams();
        RelativeLayout.LayoutParams newParams = new LayoutParams(params.width, params.height);
        updatePlayViewRect();
        int max = playViewRect.height() - scrollButton.getHeight();
        newParams.topMargin = topMargin > max ? max : topMargin;
        newParams.addRule(CENTER_HORIZONTAL);
        cropLayout.setLayoutParams(newParams);
    }

    /**
     * Stores the model and frame ratio and lays out the views; touch handling, getCropArray and
     * the keyframe conversions all read the sizes computed here.
     */
    public void setData(MvModel model, float ratio) {
        this.model = model;
        this.cropRatio = ratio;
        updateLayout();
    }

    public void setIndicateProgress(float progress) {
        indicateLine.setPlayProgress(progress);
        // Kept as the starting progress for the next frame drag.
        this.progress = progress;
    }

    public HashMap getCropArray() {
        // Returns null when the indicate line holds no keyframes.
        SparseArray sparseArray = indicateLine.getCenterCropArray();
        if (sparseArray == null || sparseArray.size() == 0) {
            return null;
        }
        HashMap info = new HashMap();
        for (int i = 0; i < sparseArray.size(); i++) {
            MvModel.CropInfo cropInfo = (MvModel.CropInfo) sparseArray.valueAt(i);
            // cropX, width and height come from whichever entry the model's map yields first; only
            // cropY comes from the indicate line.
            MvModel.CropInfo info2 = (MvModel.CropInfo) this.model.getCropInfo().get(
                    this.model.getCropInfo().keySet().iterator().next());
            // Reverses the conversion in convertCropInfo: 0.457 × 583 / 1333 ≈ 0.2 of the video
            // height, and the key gets the clip start time added back. Values capped at 1 stay
            // capped.
            MvModel.CropInfo newCropInfo = new MvModel.CropInfo(
                    info2.cropX, (double) ((float) cropInfo.cropY * this.scrollRange) / this.viewHeight,
                    info2.cropWidth, info2.cropHeight);
            int timeStamp = sparseArray.keyAt(i);
            info.put((int) (this.model.getStartTime() + timeStamp), newCropInfo);
        }
        return info;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Clearing the drag flags here also covers gestures whose release goes to a child view;
        // interception itself is left to the default.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            if (isCropDragging) {
                isCropDragging = false;
            }

            if (isCenterDragging) {
                isCenterDragging = false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int type = event.getAction();
        if (type == MotionEvent.ACTION_DOWN) {
            // Press targets are tested in the order play bar, scroll button, crop frame, so the
            // play bar wins where they overlap; returning true claims the rest of the gesture.
            if (isInPlayBar(x, y)) {
                //on center bar
                isCenterDragging = true;
                return true;
            }
            if (isInScrollButton(x, y)) {
                isCropDragging = true;
                return true;
            }
            if (isInCropLayout(x, y)) {
                /**
                 * check if the pos is in the button
                 */
                if (cropButton.getVisibility() == View.VISIBLE && isInCropButton(x, y)) {
                    if (seekListener != null) {
                        seekListener.onPreviewClick(true);
                    }
                    return true;
                } else {
                    isCropDragging = true;
                    // Only a press inside the crop frame records the time; a press on the scroll
                    // button leaves pressTime at 0, so it never counts as a tap.
                    pressTime = System.currentTimeMillis();
                    Logger.debug(TAG, "isInPreivewFrame");
                }
                return true;
            }
        } else if (type == MotionEvent.ACTION_MOVE) {
            if (isCropDragging) {
                moveCropLayout(x, y);
            } else if (isCenterDragging) {
                // Storing the seek fraction lets a later frame drag start from it.
                progress = updateIndicateProgress(x, y);
                if (seekListener != null) {
                    seekListener.onSeek(progress);
                }
            }
        } else if (type == MotionEvent.ACTION_UP
                || type == MotionEvent.ACTION_CANCEL) {
            if (isCropDragging) {
                //check click time interval
                long clickTime = System.currentTimeMillis();
                // A release within 200 ms of the press counts as a tap and sends a preview click,
                // in addition to any movement already made.
                if (pressTime != 0 && clickTime - pressTime < 200 && seekListener != null) {
                    seekListener.onPreviewClick(true);
                }
            }
            pressTime = 0;

            if (isCropDragging) {
                isCropDragging = false;
            }

            if (isCenterDragging) {
                isCenterDragging = false;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnPlaySeekListener(PlaySeekListener listener) {
        this.seekListener = listener;
    }

    /**
     * When true, frame drags stop updating the indicate line.
     */
    public void setPlayFinishState(boolean finished) {
        this.playFinished = finished;
    }
}
