/*
 * Draws a horizontal timeline strip for a list of MvModel clips at a fixed scale where 5000 ms
 * spans the screen width, fills it with 16:9 thumbnails fetched through ThumbLoader, and lets the
 * user pick a time range with two drag handles. setMediaModels sizes the content from the total
 * duration, builds thumbnail slots with findModelAtTime and requests their pixels, and onDraw
 * paints whichever pixels have arrived. beginEditing or setSubtitleRange switch to editing, after
 * which onTouchEvent moves the range edges and reports times and scroll offsets to the
 * ISubtitleCutListener. The scroll offset comes from outside through setScrollPosition.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.media.thumbnail.DecodeType;
import com.iqiyi.share.sdk.videoedit.media.thumbnail.ThumbLoader;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.share.sdk.videoedit.util.TimeUtils;
import com.iqiyi.video.mediaplayer.MvModel;

import java.util.ArrayList;
import java.util.List;

public class SubtitleCutView extends View {

	private static final String TAG = SubtitleCutView.class.getSimpleName();

	private Context context;
	private Rect contentRect;
	/**
	 * Each handle rect is centred on one edge of subtitleRect and must be rebuilt by
	 * updateHandleRects whenever subtitleRect changes.
	 */
	private Rect leftHandleRect, rightHandleRect; // 左右拖动条的点击区域
	private Rect subtitleRect; // 字幕显示区域

	private int heightPx;
	private int screenWidth;
	private int halfHandleWidth; // handle 图片宽度的一半
	private int circleWidth;
	/**
	 * Both values are per millisecond, since 5000 is the ms span of one screen: on a 1080 px
	 * screen pixelsPerSecond is 0.216 px per ms and millisPerPixel about 4.63 ms per px.
	 */
	private float pixelsPerSecond, millisPerPixel;

	private int contentWidth;
	private int measuredWidth; // 视图总宽度: contentWidth + circleWidth / 2 + halfHandleWidth

	private long totalDuration;// 视频总时长，ms
	/**
	 * Holds MvModel entries, cast on each access; replaced only by a non-null list in
	 * setMediaModels.
	 */
	private ArrayList mediaModels;

	private Bitmap bgBitmap;
	private Bitmap splitBitmap;
	private Bitmap circleBitmap;

	/**
	 * Left edge of the visible part in content pixels, pushed in by the enclosing scroll view;
	 * changing it does not redraw.
	 */
	private int scrollX;
	private Paint paint;

	/**
	 * Set on ACTION_DOWN inside a handle, both cleared on ACTION_UP.
	 */
	boolean leftDragging, rightDragging;
	private ISubtitleCutListener taskListener;

	/**
	 * ThumbItem slots, created on the first setMediaModels call and rebuilt on each one.
	 */
	List thumbs;

	/**
	 * When true, onDraw paints the range and handles and touches drive the range edges instead of
	 * the default View handling.
	 */
	private boolean editing = false;

	public SubtitleCutView(Context context) {
		super(context);
		init(context);
	}

	public SubtitleCutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SubtitleCutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Mutates the given Rect in place when it exists, so only the first call allocates.
	 */
	private Rect updateRect(Rect rect, int left, int top, int right, int bottom) {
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
	 * Accumulates each model's speed-adjusted duration until the running end reaches timeMs, then
	 * maps timeMs back to a time inside that model's source. Returns null when timeMs lies past
	 * the last model.
	 */
	private FrameInfo findModelAtTime(long timeMs) {
		long time = 0;
		FrameInfo frame = null;
		for (int i = 0; i < mediaModels.size(); i++) {
			MvModel model = (MvModel) mediaModels.get(i);
			double scale = model.getPlaySpeed();
			// A speed of 0 is treated as normal speed so the durations below stay finite.
			if (scale == 0) {
				scale = 1.0f;
			}

			time += model.getDuration() / scale;// 转化后的播放总时长
			// The comparison is strict, so a time exactly on a boundary belongs to the earlier
			// model.
			if (timeMs > time) {
				continue;
			}

			frame = new FrameInfo(this);
			frame.path = model.getPath();
			// Square frames count as landscape.
			if (model.getHeight() > model.getWidth()) {
				frame.portrait = true;
			} else {
				frame.portrait = false;
			}

			// 计算与 timeMs 对应的原视频文件的时间
			double transTime = model.getDuration() / scale; // 转化后的播放时长
			long duration = new Double(transTime).longValue();
			long playStartTime = time - duration;
			long timestamp = timeMs - playStartTime;
			long playTime = (long) (timestamp * scale) + model.getStartTime();
			frame.timeSec = new Double(playTime).longValue();

			// Item types other than TYPE_PIC and TYPE_VIDEO leave isClip untouched.
			if (model.getItemType() == MvModel.TYPE_PIC) {
				frame.isClip = false;
			} else if (model.getItemType() == MvModel.TYPE_VIDEO) {
				frame.isClip = true;
			}

			break;
		}
		return frame;
	}

	/**
	 * contentWidth is still 0 here, so contentRect has zero width until setMediaModels supplies
	 * durations.
	 */
	private void init(Context context) {
		setBackgroundColor(0xFF0000);
		this.context = context;

		screenWidth = DensityUtil.getScreenWidth(context);
		pixelsPerSecond = screenWidth / 5000f;
		millisPerPixel = 5000f / screenWidth;

		Resources resources = context.getResources();
		bgBitmap = BitmapFactory.decodeResource(resources, DrawableRes.edit_effect_subtitle_bg);
		splitBitmap = BitmapFactory.decodeResource(resources, DrawableRes.edit_effect_subtitle_split);
		circleBitmap = BitmapFactory.decodeResource(resources, DrawableRes.edit_effect_subtitle_circel);

		Bitmap handleBitmap = BitmapFactory.decodeResource(resources, DrawableRes.edit_effect_subtitle_t);
		// The handle bitmap is decoded only to read its width and is recycled right away.
		halfHandleWidth = handleBitmap.getWidth() / 2;
		handleBitmap.recycle();
		circleWidth = circleBitmap.getWidth();

		heightPx = DensityUtil.dip2px(context, 58f);

		// The initial range is half a screen wide, 2500 ms at the fixed scale, starting at time 0.
		subtitleRect = updateRect(subtitleRect, halfHandleWidth, getPaddingTop(), halfHandleWidth + screenWidth / 2,
				getPaddingTop() + heightPx);

		updateHandleRects(); // 根据subtitleRect更新leftHandleRect, rightHandleRect
		updateContentRect(); // 根据内容宽度分配contentRect
	}

	/**
	 * The bitmap must carry a nine-patch chunk; a new NinePatch is built on every draw.
	 */
	private void drawNinePatch(Canvas canvas, Bitmap bitmap, Rect rect) {
		NinePatch patch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
		patch.draw(canvas, rect);
	}

	/**
	 * Shifting content right by halfHandleWidth makes x = halfHandleWidth stand for time 0, which
	 * is why the getSubtitle*Time methods subtract that offset.
	 */
	private void updateContentRect() {
		contentRect = updateRect(contentRect, getPaddingLeft() + halfHandleWidth, getPaddingTop(),
				getPaddingLeft() + contentWidth + halfHandleWidth, getPaddingTop() + heightPx);
	}

	/**
	 * Each touch area spans circleWidth on either side of a range edge and the full range height.
	 */
	private void updateHandleRects() {
		leftHandleRect = updateRect(leftHandleRect, subtitleRect.left - circleWidth, subtitleRect.top,
				subtitleRect.left + circleWidth, subtitleRect.bottom);
		rightHandleRect = updateRect(rightHandleRect, subtitleRect.right - circleWidth, subtitleRect.top,
				subtitleRect.right + circleWidth, subtitleRect.bottom);
	}

	/**
	 * 从当前 mediaModels 信息中生成对应的 ThumbItem 列表
	 */
	private void buildThumbs() {
		thumbs.clear();

		// Slots are counted by rounding up, so the last one is clipped at contentRect.right.
		// Example: at 58 dp and density 3 the slot is 309 px, so contentWidth 1000 gives 4 slots,
		// and the last spans 927 to 1000, only 73 px.
		int scaleWidth = getScaleThumbWidth();
		int count = (int) Math.ceil(((float) contentWidth) / scaleWidth);

		for (int i = 0; i < count; i++) {
			ThumbItem thumb = new ThumbItem(this);

			int x = i * scaleWidth;
			// The slot's left edge is converted to timeline ms. A slot past the total duration
			// gets no frame and is skipped, but its index still positions the later slots.
			FrameInfo frame = findModelAtTime((long) (x * millisPerPixel));
			if (frame == null) {
				continue;
			}
			thumb.path = frame.path;
			thumb.timeMs = frame.timeSec * 1000; // 需要转成真实时间戳，使用 Frame 中 timeSec
			thumb.portrait = frame.portrait;
			thumb.isClip = frame.isClip;
			thumb.width = scaleWidth;
			// The thumbnail height matches the 58 dp view height.
			thumb.height = DensityUtil.dip2px(context, 58f);

			// 图片的矩形位置
			Rect rect = new Rect();
			rect.top = contentRect.top;
			rect.bottom = contentRect.bottom;
			rect.left = contentRect.left + i * scaleWidth;
			rect.right = Math.min(contentRect.left + (i + 1) * scaleWidth, contentRect.right);
			thumb.rect = rect;

			thumbs.add(thumb);
		}
	}

	/**
	 * @return 16:9 缩略图的宽度
	 */
	private int getScaleThumbWidth() {
		// A 58 dp height times 16/9, truncated to whole pixels.
		return (int) (16f / 9 * DensityUtil.dip2px(context, 58f));
	}

	/**
	 * The first pass fills video slots from the cache and queues the misses, and it queues every
	 * image slot. The second pass issues one loadVideoThumbs request per video path with all its
	 * queued timestamps, and one loadImageThumb request per image slot.
	 */
	private void getThumbsImage() {
		if (thumbs == null || thumbs.isEmpty()) {
			return;
		}

		// 图片缓存策略，如果是视频，传入时间戳列表，使用 data 模式
		List clipThumbs = new ArrayList();
		for (int i = 0; i < thumbs.size(); i++) {
			ThumbItem thumb = (ThumbItem) thumbs.get(i);
			if (thumb.isClip) {
				thumb.pixels = ThumbLoader.getInstance(context).getThumbFromCache(thumb.path, thumb.width, thumb.height,
						thumb.timeMs);
				if (thumb.pixels == null) {
					clipThumbs.add(thumb);
				}
			} else {
				clipThumbs.add(thumb);
			}
		}

		if (clipThumbs.size() > 0) {
			for (int i = 0; i < clipThumbs.size(); i++) {
				ThumbItem thumb = (ThumbItem) clipThumbs.get(i);
				if (thumb.isClip) {
					ArrayList items = new ArrayList();
					items.add(thumb.timeMs);
					// Matching later slots are removed so that they are not requested again. j--
					// keeps the index on the element that shifts into the freed position.
					for (int j = i + 1; j < clipThumbs.size(); j++) {
						ThumbItem item = (ThumbItem) clipThumbs.get(j);
						if (thumb.path.equals(item.path)) {
							items.add(item.timeMs);
							clipThumbs.remove(item);
							j--;
						}
					}
					long[] timestamps = new long[items.size()];
					for (int k = 0; k < items.size(); k++) {
						timestamps[k] = (Long) items.get(k);
					}
					// The callback is built with this view and only the first slot of the group.
					ThumbLoader.getInstance(context).loadVideoThumbs(thumb.path, thumb.width, thumb.height, timestamps,
							DecodeType.DECODE_TYPE_DATA, new ThumbLoadCallback(this, thumb));
				} else {
					ThumbLoader.getInstance(context).loadImageThumb(thumb.path, thumb.width, thumb.height,
							new ThumbLoadCallback(this, thumb));
				}
			}
		}

	}

	/**
	 * Chooses the start range from the scroll position. Example: 1080 px screen (1000 ms = 216
	 * px), contentWidth 2000, scrollX 1900, no padding. 1900 > 2000 - 540 and 100 < 216, so the
	 * range is the last 216 px, from halfHandleWidth + 1784. The listener is then asked to scroll
	 * by 1784 - 1900 = -116.
	 */
	public void beginEditing() {
		editing = true;

		if (scrollX > (contentRect.width() - screenWidth / 2)) { // 已经滚动到底
			// 如果最后一屏内容足够长，则字幕从中心开始编辑
			if (contentRect.width() - scrollX < pixelsPerSecond * 1000f) {
				// 如果最后已经不足 1s 的最小编辑长度，则直接编辑剩余所有
				if (contentRect.right - (int) (pixelsPerSecond * 1000f) < contentRect.left) {
					subtitleRect = updateRect(subtitleRect, contentRect.left, subtitleRect.top, contentRect.right,
							subtitleRect.bottom);
				} else {
					subtitleRect = updateRect(subtitleRect, contentRect.right
							- (int) (pixelsPerSecond * 1000f), subtitleRect.top, contentRect.right,
							subtitleRect.bottom);
				}

				// 从左侧开始编辑字幕
				int left = subtitleRect.left - halfHandleWidth - scrollX;
				// A negative value scrolls back so the range's left edge lines up with the scroll
				// position.
				taskListener.onScrollBy(left);
			} else { // 从中心位置编辑字幕
				// At least 1000 ms remain here, so the range runs from the current position to the
				// end of the content.
				subtitleRect = updateRect(subtitleRect, halfHandleWidth + scrollX, subtitleRect.top, contentRect.right,
						subtitleRect.bottom);
			}

		} else { // 非滚动到底位置, 从中心位置编辑字幕
			subtitleRect = updateRect(subtitleRect, halfHandleWidth + scrollX, subtitleRect.top, halfHandleWidth
					+ scrollX + screenWidth / 2, subtitleRect.bottom);
		}

		updateHandleRects();
		invalidate();
	}

	public void setScrollPosition(int x) {
		this.scrollX = x;
	}

	/**
	 * Coordinates are view pixels that include the halfHandleWidth offset. No clamping or minimum
	 * width is applied.
	 */
	public void setSubtitleRange(int left, int right) {
		editing = true;
		subtitleRect = updateRect(subtitleRect, left, subtitleRect.top, right, subtitleRect.bottom);
		updateHandleRects();
		invalidate();
	}

	/**
	 * Example: a total of 20000 ms on a 1080 px screen gives contentWidth 4320, and measuredWidth
	 * adds half the circle width and halfHandleWidth for onMeasure.
	 */
	public void setMediaModels(ArrayList list) {
		if (list == null) {
			return;
		}
		this.mediaModels = list;
		// 使用播放速率转化后的总时长
		totalDuration = TimeUtils.getTotalDuration(mediaModels);
		contentWidth = (int) (pixelsPerSecond * totalDuration);
		measuredWidth = contentWidth + circleWidth / 2 + halfHandleWidth;

		updateContentRect();
		if (thumbs == null) {
			thumbs = new ArrayList();
		}

		// 媒体文件发生变化，重新计算 thumbs 列表
		buildThumbs();
		getThumbsImage();

		invalidate();
	}

	/**
	 * px is measured from time 0, so it excludes halfHandleWidth; the result is truncated toward
	 * zero.
	 */
	public long pixelToTime(int px) {
		return (long) (px * millisPerPixel);
	}

	public void endEditing() {
		editing = false;
		invalidate();
	}

	public boolean isEditing() {
		return editing;
	}

	/**
	 * getCenterPos is in view coordinates, while getCenterTime converts scrollX directly; both
	 * refer to the same point.
	 */
	public int getCenterPos() {
		return halfHandleWidth + scrollX;
	}

	public long getCenterTime() {
		return pixelToTime(scrollX);
	}

	public int getContentViewWidth() {
		return contentWidth;
	}

	public int getSubtitleLeftPos() {
		return subtitleRect.left;
	}

	public long getSubtitleLeftTime() {
		return pixelToTime(subtitleRect.left - halfHandleWidth);
	}

	public int getSubtitleRectWidth() {
		return subtitleRect.width();
	}

	public int getSubtitleRightPos() {
		return subtitleRect.right;
	}

	public long getSubtitleRightTime() {
		return pixelToTime(subtitleRect.right - halfHandleWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (paint == null) {
			paint = new Paint();
			paint.setColor(0xff26262c);
		}
		canvas.drawRect(contentRect, paint);

		Logger.debug(TAG, "onDraw-- mContentViewWidth = " + contentWidth);
		if (thumbs != null) {
			for (int i = 0; i < thumbs.size(); i++) {
				ThumbItem thumb = (ThumbItem) thumbs.get(i);
				if (thumb.pixels != null && thumb.pixels.length > 0) {
					Logger.debug(TAG, "onDraw-- thumb.rect = " + thumb.rect);
					// Pixels are read as an int array with a stride of the slot width, so the
					// clipped last slot draws only the first rect.width() columns of each row.
					int rowBytes = thumb.width;
					canvas.drawBitmap(thumb.pixels, thumb.offset, rowBytes, thumb.rect.left, thumb.rect.top,
							thumb.rect.width(), thumb.rect.height(), false, null);
				}
			}
		}

		if (editing) {
			drawNinePatch(canvas, bgBitmap, subtitleRect);
			// rect.left + half the circle width, with rect.left = edge - circleWidth, centres the
			// circle on the range edge.
			canvas.drawBitmap(circleBitmap, leftHandleRect.left + circleBitmap.getWidth() / 2,
					leftHandleRect.top + (leftHandleRect.height() - circleBitmap.getHeight()) / 2, null);
			canvas.drawBitmap(circleBitmap, rightHandleRect.left + circleBitmap.getWidth() / 2,
					rightHandleRect.top + (rightHandleRect.height() - circleBitmap.getWidth()) / 2, null);

			if (leftDragging) {
				canvas.drawBitmap(splitBitmap, subtitleRect.left - splitBitmap.getWidth() / 2, getPaddingTop(), null);
			}
			if (rightDragging) {
				canvas.drawBitmap(splitBitmap, subtitleRect.right - splitBitmap.getWidth() / 2, getPaddingTop(), null);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs: the width is 0 until setMediaModels runs, and the height is
		// fixed at 58 dp.
		setMeasuredDimension(measuredWidth, heightPx);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		if (!editing) {
			result = super.onTouchEvent(event);
			Logger.debug(TAG, "view-- onTouchEvent(),  action = " + action + ", super() = " + result);
			return result;
		}

		if (action == MotionEvent.ACTION_DOWN) {
			if (leftHandleRect.contains(x, y)) {
				leftDragging = true;
				taskListener.onHandleReleased(false);
				result = true;
			} else if (rightHandleRect.contains(x, y)) {
				rightDragging = true;
				taskListener.onHandleReleased(false);
				result = true;
			}

		} else if (action == MotionEvent.ACTION_MOVE) {
			// Clamping keeps the dragged edge inside the content.
			if (x < contentRect.left) {
				x = contentRect.left;
			} else if (x > contentRect.right) {
				x = contentRect.right;
			}

			if (leftDragging) {
				// The range must stay wider than 1000 ms worth of pixels (216 px on a 1080 px
				// screen). A move that would break this leaves the edge where it is but still
				// reports to the listener.
				if ((subtitleRect.right - x) > pixelsPerSecond * 1000f) {
					subtitleRect.left = x;
				}

				long leftTime1 = pixelToTime(subtitleRect.left - halfHandleWidth);
				// Reports both the time and the offset from time 0, without halfHandleWidth.
				taskListener.onHandleMoved(leftTime1, subtitleRect.left - halfHandleWidth);
				taskListener.onSubtitleRangeChanged();

			} else if (rightDragging) {
				if ((x - subtitleRect.left) > pixelsPerSecond * 1000f) {
					subtitleRect.right = x;
				}

				long rightTime1 = pixelToTime(subtitleRect.right - halfHandleWidth);
				taskListener.onHandleMoved(rightTime1, subtitleRect.right - halfHandleWidth);
				taskListener.onSubtitleRangeChanged();
			}

			updateHandleRects();
			invalidate();
			result = true;
		} else if (action == MotionEvent.ACTION_UP) {
			int dx = 0;
			if (leftDragging) {
				// dx scrolls so the dragged edge lands at getCenterPos. With no drag active, dx
				// stays 0, but both listener calls still run.
				dx = subtitleRect.left - scrollX - halfHandleWidth;
			} else if (rightDragging) {
				dx = subtitleRect.right - scrollX - halfHandleWidth;
			}

			taskListener.onScrollBy(dx);
			Logger.debug(TAG, "view-- onTouchEvent() dx = " + dx);

			leftDragging = rightDragging = false;

			taskListener.onHandleReleased(true);
			invalidate();

			result = true;
		}
		return result;
	}

	public void setISubtitleCutViewListener(ISubtitleCutListener listener) {
		taskListener = listener;
	}
}
