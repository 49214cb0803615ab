/*
 * Draws one fixed-size edit item as a colored frame filled with video images. setData reads the
 * item. For a video item it splits the clip into time-spaced thumbnail slots (buildThumbs) and
 * fills them from ThumbLoader (getVideoThumbsImage). For any other item it requests a single
 * preview image. ThumbLoader answers through the ThumbCallback methods, which store pixel arrays
 * into the slots or the preview frame and invalidate. onDraw then paints the frame color chosen by
 * showType and draws the tiled preview or every slot that has pixels.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.share.sdk.videoedit.media.thumbnail.DecodeType;
import com.iqiyi.share.sdk.videoedit.media.thumbnail.ThumbCallback;
import com.iqiyi.share.sdk.videoedit.media.thumbnail.ThumbLoader;
import com.iqiyi.share.sdk.videoedit.model.EditItemModel;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.video.mediaplayer.MvModel;

import java.util.ArrayList;
import java.util.List;

public class EditContentView extends View implements ThumbCallback {
	
	private static final String logTag = EditContentView.class.getSimpleName();
	
	private Context context;
	
	private Rect contentRect;									//需要绘制的内容边框
	private Rect innerRect;										//图片缩略图边框
	private Paint normalPaint;									//正常显示画笔
	private Paint selectedPaint;								//选中显示画笔
	private Paint disabledPaint;								//禁用显示画笔
	private Handler handler;
	/**
	 * ThumbInfo slots in left-to-right order; cleared and rebuilt by setData, and updated by
	 * onThumbPixelsAt while holding the view's lock.
	 */
	private List thumbs;										//缩略图数组
	
	/**
	 * Single image for non-video items; created lazily by onThumbPixels and tiled across innerRect
	 * by onDraw.
	 */
	private ThumbInfo previewFrame;								//预览帧
	
	private int viewHeight;										//控件高度
	private int viewWidth;										//控件宽度
	
	private int videoWidth;										//视频像素宽度
	private int videoHeight;									//视频像素高度
	
	/**
	 * Start offset and length of the clip as set by setData; buildThumbs scales both by 1000 when
	 * computing slot times.
	 */
	private long startTime;
	private long duration;
	
	private ShowType showType = ShowType.SHOW_TYPE_NORMAL;		//显示类型
	private EditItemModel model;								//编辑数据
	private boolean ready = false;
	private String videoPath;

	public EditContentView(Context context) {
		super(context);
		init(context);
	}

	public EditContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public EditContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Keeps the video aspect ratio at a fixed 66 dp height; e.g. 1920x1080 with a 66 px height
	 * gives ratio 1.777 and width 117 after truncation.
	 */
	private int getThumbWidth(int videoWidth, int videoHeight) {
		float ratio = (float) videoWidth / videoHeight;
		float height = DensityUtil.dipToPx(context, 66);
		float width = height * ratio;
		return (int) width;
	}
	
	private void buildThumbs() {
		int thumbWidth = getThumbWidth(videoWidth, videoHeight);
		// Enough slots to cover the full view width, the last one possibly partial; e.g. viewWidth
		// 360 and thumbWidth 117 gives ceil(3.08) = 4 slots.
		int thumbCount = (int) Math.ceil((float) viewWidth / (float) thumbWidth);
		// Step between slot times in the same scaled units as the times below; e.g. duration 6000
		// over 4 slots gives 1,500,000 per slot.
		float interval = duration * 1000 / (float) thumbCount;
		for (int i = 0; i < thumbCount; i++) {
			ThumbInfo thumb = new ThumbInfo(this);
			long time = (long)(startTime * 1000 + i * interval);
			// Clamps the slot time so it never passes the scaled clip end.
			time = Math.min(time, (startTime + duration) * 1000);
			Rect rect = new Rect();
			rect.top = innerRect.top;
			rect.bottom = innerRect.bottom;
			rect.left = innerRect.left + i * thumbWidth;
			// The last slot is cut at innerRect.right, so its rect can be narrower than
			// thumb.width; onDraw still uses thumb.width as the row stride.
			rect.right = Math.min(innerRect.left + (i + 1) * thumbWidth, innerRect.right);
			thumb.rect = rect;
			thumb.timeMs = time;
			thumb.width = thumbWidth;
			thumb.height = DensityUtil.dipToPx(context, 66);
			thumbs.add(thumb);
		}
	}
	
	private void init(Context context) {
		this.context = context;
		// The size is set here in dp regardless of measure specs, and onMeasure and every
		// rectangle below derive from it.
		this.viewHeight = DensityUtil.dipToPx(this.context, 68);
		this.viewWidth = DensityUtil.dipToPx(this.context, 120);
		this.contentRect = new Rect();
		// Padding is read once at construction, so later padding changes do not move contentRect.
		this.contentRect.left = getPaddingLeft();
		this.contentRect.top = getPaddingTop();
		this.contentRect.right = getPaddingLeft() + viewWidth;
		this.contentRect.bottom = getPaddingTop() + viewHeight;
		
		this.innerRect = new Rect();
		// innerRect is inset 1 dp on each side, leaving a 1 dp border of the frame color around
		// the images.
		this.innerRect.left = this.contentRect.left + DensityUtil.dipToPx(this.context, 1);
		this.innerRect.top = this.contentRect.top + DensityUtil.dipToPx(this.context, 1);
		this.innerRect.right = this.contentRect.right - DensityUtil.dipToPx(this.context, 1);
		this.innerRect.bottom = this.contentRect.bottom - DensityUtil.dipToPx(this.context, 1);
		
		this.normalPaint = new Paint();
		this.normalPaint.setColor(0xff787878);
		this.selectedPaint = new Paint();
		this.selectedPaint.setColor(0xffffffff);
		this.disabledPaint = new Paint();
		this.disabledPaint.setColor(0xffc23e10);
		if (this.thumbs == null) {
			this.thumbs = new ArrayList();
		}
		this.handler = new Handler();
	}
	
	/**
	 * Fills slots from the loader cache first, then asks for the rest in one batch. Width and
	 * height come from the last slot, which buildThumbs sizes like every other slot.
	 */
	private void getVideoThumbsImage() {
		if (this.thumbs == null || this.thumbs.isEmpty())
			return;
		long[] timeList = new long[thumbs.size()];
		int width = 0;
		int height = 0;
		for (int i = 0; i < thumbs.size(); i++) {
			ThumbInfo thumb = (ThumbInfo) thumbs.get(i);
			width = thumb.width;
			height = thumb.height;
			//先尝试获取一帧以进行预览显示
			int pixels[] = ThumbLoader.getInstance(this.context).getCachedPixels(
					this.videoPath, width, height, thumb.timeMs);
			thumb.pixels = pixels;
			// Slots with cached pixels keep a zero entry in timeList; only uncached slots get
			// their timestamp.
			if (pixels == null) {
				//没有缓存后台再启动获取
				timeList[i] = (thumb.timeMs);
			}
		}
		// This view is the callback; onThumbPixelsAt matches each returned frame to a slot by
		// exact timestamp.
		ThumbLoader.getInstance(this.context).loadThumbnails(this.videoPath, 
				width, height, timeList, DecodeType.DECODE_TYPE_DATA, this);
	}

	@Override
	public void onThumbBitmap(Bitmap bitmap, int sample, int sampleSize, int position, int duration) {
	}

	@Override
	public void onThumbBitmapAt(Bitmap bitmap, int sample, int sampleSize, long timeStampMs) {
		
	}

	@Override
	public void onThumbPixels(int[] pixels, int sample, int sampleSize,
			int position, int duration) {
		// Preview result for non-video items: sample and sampleSize become the frame's width and
		// height, and a non-positive value drops the result.
		if (sample > 0 && sampleSize > 0) {
			if (this.previewFrame == null) {
				this.previewFrame = new ThumbInfo(this);
			}
			
			this.previewFrame.pixels = pixels;
			this.previewFrame.width = sample;
			this.previewFrame.height = sampleSize;
			this.invalidate();
			// Besides the immediate redraw, a second one is posted one second later.
			this.postInvalidateDelayed(1000);
		}
		else {
			Logger.debug(logTag, "return image date illegal");
		}
	}

	@Override
	public void onThumbPixelsAt(int[] pixels, int realSample, int sampleSize,
			int idealSample, int idealSampleSize, long timeStampMs) {
		Logger.debug(logTag, "timeStamp: " + timeStampMs);
		if (realSample <= 0 || sampleSize <= 0) {
			Logger.debug(logTag, "return image date illegal");
			return;
		}
		
		// Slot updates run under the view's lock; a frame whose timestamp equals no slot time is
		// dropped.
		synchronized (this) {
			for (ThumbInfo thumb : (List<ThumbInfo>) this.thumbs) {
				if (thumb.timeMs == timeStampMs) {
					// When the decoder returns another size than requested, the slot rect is
					// resized from its left/top corner so drawing uses the real stride and height.
					if (realSample != idealSample) {
						thumb.width = realSample;
						thumb.rect.right = thumb.rect.left + realSample;
					}
					
					if (sampleSize != idealSampleSize) {
						thumb.height = sampleSize;
						thumb.rect.bottom = thumb.rect.top + sampleSize;
					}
					
					thumb.pixels = pixels;
					this.invalidate();
				}
			}
		}
	}
	
	/**
	 * 获取编辑相关数据
	 */
	public EditItemModel getData() {
		return this.model;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Logger.debug(logTag, "invalidate onDraw");
		super.onDraw(canvas);
		// Normal paints gray, selected paints white, and any other type paints the disabled color.
		if (this.showType == ShowType.SHOW_TYPE_NORMAL) {
			canvas.drawRect(contentRect, normalPaint);
		}
		else if (this.showType == ShowType.SHOW_TYPE_SELECTED) {
			canvas.drawRect(contentRect, selectedPaint);
		}
		else {
			canvas.drawRect(contentRect, disabledPaint);
		}

		// Without a model only the frame is drawn.
		if (this.model == null) {
			return;
		}
		if (this.model.getItemType() != MvModel.TYPE_VIDEO) {
			if (this.previewFrame != null) {
				int realWidth = this.previewFrame.width;
				// Tiles the preview horizontally; e.g. an innerRect width of 358 and a 100 px
				// frame gives ceil(3.58) = 4 copies, the last clipped to 58 px.
				int repeatCount = (int) Math.ceil((float)this.innerRect.width() / realWidth);
				for (int i = 0; i < repeatCount; i++) {
					Rect rect = new Rect();
					rect.left = this.innerRect.left + (i * realWidth);
					rect.right = Math.min(rect.left + realWidth, this.innerRect.right);
					rect.top = this.innerRect.top;
					rect.bottom = Math.min(this.innerRect.bottom, this.innerRect.top + this.previewFrame.height);
				  // Each copy reads from offset 0 with the frame width as stride, so a clipped
				  // copy shows the frame's left part.
				  canvas.drawBitmap(this.previewFrame.pixels, 0, 
						  realWidth, rect.left, rect.top,	rect.width(), rect.height(), false, null);
				}
			}
		}
		else {
			if (this.thumbs != null) {
				for (int i = 0; i < this.thumbs.size(); i++) {
					ThumbInfo thumb = (ThumbInfo) this.thumbs.get(i);
					if (thumb.pixels != null && thumb.pixels.length > 0) {
						// Slots whose pixels have not arrived are skipped and show the frame color
						// filled above.
						canvas.drawBitmap(thumb.pixels, thumb.offset, 
								thumb.width, thumb.rect.left, thumb.rect.top, 
								thumb.rect.width(), thumb.rect.height(), false, null);
					}
				}
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs and reports the fixed size plus padding.
		setMeasuredDimension(this.viewWidth + getPaddingLeft() + getPaddingRight(),
				this.viewHeight + getPaddingTop() + getPaddingBottom());
	}
	
	public void setData(EditItemModel data) {
		this.model = data;
		if (data != null) {
			//类型 1 按时间生成缩略图，其余类型只加载一张预览图
			if (this.model.getItemType() != MvModel.TYPE_VIDEO) {
				// Only one preview, sized to innerRect, is requested here; no slots are built.
				videoPath = this.model.getPath();
				videoWidth = this.model.getWidthPx();
				videoHeight = this.model.getHeightPx();
				ThumbLoader.getInstance(this.context).loadPreview(videoPath, 
						this.innerRect.width(), this.innerRect.height(), this);
			}
			else {
				videoPath = this.model.getPath();
				videoWidth = this.model.getWidthPx();
				videoHeight = this.model.getHeightPx();
				startTime = this.model.getStartTime() + 1000;
				duration = this.model.getDurationMs();
				// Old slots are dropped first so repeated calls do not accumulate slots.
				this.thumbs.clear();
				buildThumbs();
				getVideoThumbsImage();
				this.invalidate();
			}
		}
	}
	
	/**
	 * 设置显示类型
	 */
	public void setShowType(ShowType type) {
		this.showType = type;
		this.invalidate();
	}
}
