/*
 * A fixed-size vertical slider drawn from bitmaps: a nine-patch track, a nine-patch fill from the
 * thumb down to the track's bottom, and a thumb. Progress runs from 0 at the bottom to max at the
 * top. A drag starts only when ACTION_DOWN lands inside touchRect, the thumb enlarged by padding
 * on every side. After that, each event moves the thumb and recomputes progress, and the listener
 * is told about the start, each move and the stop. setProgress maps the other way, from a value to
 * the thumb position, without notifying anyone.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.R;

public class VolumeVerticalSeekbar extends View implements View.OnTouchListener {

    private int progress;
    private Bitmap trackBitmap;
    private Bitmap fillBitmap;
    private Bitmap thumbBitmap;
    private Rect thumbRect;
    private Rect trackRect;
    private Rect fillRect;
    private int viewWidth;
    private int viewHeight;
    private int thumbWidth;
    private int thumbHeight;
    /**
     * The thumb's hit area, larger than the thumb by padding on each side.
     */
    private Rect touchRect;
    private VolumeSeekbarListener seekbarListener;
    private boolean dragging;
    /**
     * The distance from the finger to the thumb centre at touch down, so the thumb does not jump
     * under the finger.
     */
    private int dragOffset;
    /**
     * Bounds for the thumb centre, half a thumb in from each edge, so the thumb stays inside the
     * view.
     */
    private int maxThumbY;
    private int minThumbY;
    private int max = 100;
    private int padding;
    private Paint paint;
    private int trackColor;
    private int trackWidth;

    public VolumeVerticalSeekbar(Context context) {
        super(context);
        init(context);
    }

    public VolumeVerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VolumeVerticalSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All geometry is fixed here. The width is the thumb plus padding on both sides, and the
     * height is 125 dp. The track is centred and runs from half a thumb below the top to half a
     * thumb above the bottom. fillRect must exist before moveThumbTo writes into it, and the thumb
     * starts at the bottom, which is progress 0.
     */
    private void init(Context context) {
        this.setOnTouchListener(this);
        paint = new Paint();
        trackBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_bg);
        fillBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_overlay);
        trackColor = context.getResources().getColor(R.color.share_volume_slider_bg);

        thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_event);

        thumbHeight = thumbBitmap.getHeight();
        thumbWidth = thumbBitmap.getWidth();
        trackWidth = DisplayUtil.dipToPx(context, 4.0F);
        padding = DisplayUtil.dipToPx(context, 11.0F);

        viewWidth = thumbWidth + padding * 2;
        viewHeight = DisplayUtil.dipToPx(context, 125.0F);

        int left = (viewWidth - trackWidth) / 2;
        int right = left + trackWidth;
        int top = thumbHeight / 2;
        int bottom = viewHeight - thumbHeight / 2;

        trackRect = new Rect(left, top, right, bottom);

        fillRect = new Rect(0, 0, 0, 0);

        moveThumbTo(bottom);

        minThumbY = thumbHeight / 2;
        maxThumbY = viewHeight - thumbHeight / 2;
    }

    private void drawNinePatch(Canvas canvas, Bitmap bitmap, Rect rect) {
        NinePatch ninePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
        ninePatch.draw(canvas, rect);
    }

    /**
     * y is the thumb centre. The fill spans from y down to the track bottom, so it grows upward as
     * progress rises.
     */
    private void moveThumbTo(int y) {

        int top = y - thumbHeight / 2;
        int bottom = y + thumbHeight / 2;
        int left = (viewWidth - thumbWidth) / 2;
        int right = left + thumbWidth;

        if (thumbRect == null) {
            this.thumbRect = new Rect(left, top, right, bottom);

            touchRect = new Rect(thumbRect.left - padding, thumbRect.top - padding, thumbRect.right + padding,
                    thumbRect.bottom + padding);

        } else {
            thumbRect.set(left, top, right, bottom);

            touchRect.set(thumbRect.left - padding, thumbRect.top - padding, thumbRect.right + padding,
                    thumbRect.bottom + padding);
        }

        left = (viewWidth - trackWidth) / 2;
        right = left + trackWidth;
        bottom = viewHeight - thumbHeight / 2;

        fillRect.set(left, y, right, bottom);
    }

    /**
     * With viewHeight 250, thumbHeight 50 and max 100, y is clamped to 25..225, and y = 125 gives
     * (250 - 25 - 125)*100/200 = 50.
     */
    public void onDragTo(int y) {
        y = y - dragOffset;

        if (y > maxThumbY) {
            y = maxThumbY;
        }

        if (y < minThumbY) {
            y = minThumbY;
        }

        moveThumbTo(y);

        int percent = (int) ((this.viewHeight - this.thumbHeight / 2 - y) * max * 1.0f / (this.viewHeight - this.thumbHeight));
        this.progress = percent;

        invalidate();
    }

    /**
     * Events are ignored unless a drag began with ACTION_DOWN inside touchRect. The finger
     * position on release is applied after dragging is cleared.
     */
    public void handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        int action = event.getAction();

        if (!dragging) {
            if (action == MotionEvent.ACTION_DOWN && touchRect.contains((int) x, (int) y)) {
                dragging = true;
            } else {
                return;
            }
        }

        if (action == MotionEvent.ACTION_DOWN) {
            // The thumb centre is subtracted here, so the onDragTo call that follows leaves the
            // thumb where it already is.
            dragOffset = (int) y - (thumbRect.bottom - thumbHeight / 2);
            onDragTo((int) y);

            // notify listener
            if (this.seekbarListener != null) {
                this.seekbarListener.onStartTrackingTouch(this);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            onDragTo((int) y);

            // notify listener
            if (this.seekbarListener != null) {
                // Only moves report progress. Touch down and release notify the start and the stop
                // only.
                this.seekbarListener.onProgressChanged(this, progress);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            onDragTo((int) y);

            // notify listener
            if (this.seekbarListener != null) {
                this.seekbarListener.onStopTrackingTouch(this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The thumb is drawn last so that it stays on top of the track and the fill.
        drawNinePatch(canvas, trackBitmap, this.trackRect);
        drawNinePatch(canvas, fillBitmap, fillRect);

        canvas.drawBitmap(thumbBitmap, thumbRect.left, thumbRect.top, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view always takes its fixed size.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This view is registered as its own touch listener. Returning true stops dispatch from
        // calling onTouchEvent again, so each event is handled once.
        this.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return super.onTouchEvent(event);
    }

    public void setMax(int max) {
        // Does not move the thumb. The new max takes effect on the next drag or setProgress call.
        this.max = max;
    }

    public void setOnSeekbarChangeListener(VolumeSeekbarListener seekbarListener) {
        this.seekbarListener = seekbarListener;
    }

    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }

        this.progress = progress;

        if (this.progress != progress) {
            this.progress = progress;
        }

        // With max 100, progress 50, viewHeight 250 and thumbHeight 50, y = 25 + 0.5*200 = 125,
        // the middle of the range.
        int y = this.thumbHeight / 2 + (int) ((max - this.progress) * 1.0f / max * (this.viewHeight - this.thumbHeight));

        moveThumbTo(y);

        invalidate();
    }
}
