/*
 * A horizontal video trimming strip that lays a row of thumbnail tiles across the screen width and
 * lets the user drag a left and a right handle to pick a start and end time in milliseconds.
 * setVideo stores the video's size and duration and builds one row per tile, queuing frames the
 * loader does not yet have. Touch events move one crop edge at a time, turn pixels into times
 * through trackRect and report them to the crop listener. A Scroller drives computeScroll, which
 * spreads each row into extra frames and collapses them again. Layout runs in a fixed order: crop
 * rect, then handles, then shades and seek knob, each reading the rectangles set before it.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.iqiyi.share.R;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.controller.image.BitmapUtils;
import com.iqiyi.share.controller.media.ThumbnailCallback;
import com.iqiyi.share.controller.media.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public class MVVideoCropView extends View implements View.OnTouchListener {

	private Context context;
	/**
	 * trackRect is the thumbnail strip; cropRect is the selected part of it in pixels; borderRect
	 * is trackRect grown by borderWidth on every side.
	 */
	private Rect trackRect, dragArea, cropRect, borderRect,highlightRect;
	/**
	 * Holds ThumbnailRow objects in a raw list, so every read casts.
	 */
	List tiles;
	/**
	 * One whole-video thumbnail reused as the first image of every tile; it is recycled on detach
	 * and reloaded by buildThumbnails when needed.
	 */
	private Bitmap thumbFrame = null;
	private Paint paint;

	private Scroller scroller;
	private CropListener2 cropListener;
	private String videoPath;
	private Bitmap borderBitmap, handleIdle, cursorMarker, leftHandleIdle,
			rightHandleIdle, leftHandlePressed, rightHandlePressed, leftHandle,
			rightHandle, activeHandle, placeholderBitmap;

	private Bitmap seekKnobBitmap;
	private Rect seekKnobRect;
	private Rect seekProgressRect;

	/**
	 * The clamped flags are set in onTouch when a drag hits the minimum-length limit, and make
	 * moveCropEdge derive the edge time from the opposite edge.
	 */
	private boolean canCrop = true, seekbarVisible = false, leftClamped = false,
			rightClamped = false, draggingLeft, dragging, playing;
	boolean scrolling;

	private ThumbnailLoader thumbnailLoader;
	private ThumbnailCallback thumbnailCallback;
	int thumbWidth, thumbHeight;
	/**
	 * tileCount -1 means not yet computed. frameStep and tileStepPixels both hold millisecond
	 * steps, between tiles and between a row's child frames.
	 */
	private int tileCount = -1, visibleTileCount = 4,
			handleWidth, horizontalPadding, trackHeight, verticalPadding,
			viewHeight, durationMs, startTime, endTime, dragOffset, scrollX = 0,
			scrollOffset = 0, playStartX, playEndX, maxRangeMs, videoWidth,
			videoHeight, scaledWidth, scaledHeight, sourceId, frameStep,
			borderWidth, halfHandleWidth, screenWidth, lastTileWidth,
			tileStepPixels;

	private float seekFraction;

	private int seekTop, seekBottom;
	private Rect leftHandleBounds, rightHandleBounds, leftShade, rightShade;

	/**
	 * Message 100, posted with a 600 ms delay, is the only message this view sends it.
	 */
	private Handler scrollHandler = new ScrollHandler(this);

	public MVVideoCropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The callback is created before init so buildThumbnails and computeScroll can pass it
		// with thumbnail requests.
		thumbnailCallback = new ThumbnailListener(this);
		init(context);
	}

	public MVVideoCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbnailCallback = new ThumbnailListener(this);
		init(context);
	}

	public MVVideoCropView(Context context) {
		super(context);
		thumbnailCallback = new ThumbnailListener(this);
		init(context);
	}

	/**
	 * Clamps x into the track, then maps it linearly onto the duration. Example: track left 100,
	 * width 500, duration 10000, x 350 gives 250 / 500 * 10000 = 5000 ms.
	 */
	private int xToTime(int x) {
		int r_x;
		if (x < trackRect.left)
			r_x = trackRect.left;
		else if (x > trackRect.right)
			r_x = trackRect.right;
		else
			r_x = x;
		return (int) ((1.0f * (r_x - trackRect.left)) / (trackRect.width()) * durationMs);
	}
	
	/**
	 * Reuses the given Rect when there is one, to avoid allocating during layout and drawing.
	 * Callers must store the returned value, because a null argument yields a new object.
	 */
	private Rect updateRect(Rect r,int left,int top,int right,int bottom){
		if(r==null){
			r = new Rect(left, top, right, bottom);
		}else{
			r.left = left;
			r.top = top;
			r.right = right;
			r.bottom = bottom;
		}
		return r;
	}

	private void layoutRects() {
		// The track is inset by the handle width plus padding on each side so the handles fit
		// outside it; it uses the screen width, not the measured width.
		trackRect = updateRect(trackRect ,handleWidth
				+ (horizontalPadding + getPaddingLeft()),
				verticalPadding + getPaddingTop(), screenWidth
						- (horizontalPadding + getPaddingRight())
						- handleWidth, getPaddingTop() + trackHeight
						+ verticalPadding);
		borderRect = updateRect(borderRect ,trackRect.left - borderWidth, trackRect.top
				- borderWidth, trackRect.right + borderWidth, trackRect.bottom
				+ borderWidth);
		dragArea = updateRect(dragArea , horizontalPadding + getPaddingLeft(),
				getPaddingTop(), screenWidth - getPaddingRight()
						- horizontalPadding, viewHeight);
		// The selection starts equal to the whole track, so the full video is selected.
		cropRect = updateRect(cropRect, trackRect.left, trackRect.top,
				trackRect.right, trackRect.bottom);
		layoutHandles();
		seekTop = borderRect.top - verticalPadding;
		seekBottom = borderRect.bottom + verticalPadding;
		layoutSeekKnob();
	}

	private void init(Context context) {
		this.context = context;
		scroller = new Scroller(context);
		thumbnailLoader = ThumbnailLoader.getInstance(context);
		screenWidth = DisplayUtil.getScreenWidth(context);
		trackHeight = DisplayUtil.dipToPx(context, 60);
		halfHandleWidth = handleWidth / 2;
		borderBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.crop_border);
		handleIdle = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.crop_handle_idle);
		leftHandleIdle = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.crop_left_handle_idle);
		rightHandleIdle = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.crop_right_handle_idle);
		leftHandlePressed = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.crop_left_handle_pressed);
		rightHandlePressed = BitmapFactory.decodeResource(
				context.getResources(),
				R.drawable.crop_right_handle_pressed);
		leftHandle = leftHandleIdle;
		rightHandle = rightHandleIdle;
		// handleWidth comes from the left idle handle bitmap and must be known before layoutRects
		// runs.
		handleWidth = leftHandle.getWidth();
		cursorMarker = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.crop_cursor_marker);
		activeHandle = handleIdle;
		seekKnobBitmap  = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.crop_seek_knob);
		placeholderBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.crop_placeholder);
		horizontalPadding = DisplayUtil.dipToPx(context, 11);
		verticalPadding = DisplayUtil.dipToPx(context, 6);
		// Track height plus padding above and below; onMeasure reports this height.
		viewHeight = trackHeight + verticalPadding * 2;
		borderWidth = DisplayUtil.dipToPx(context, 1);
		paint = new Paint();
		setOnTouchListener(this);

		// Runs last because it needs every size and bitmap decoded above.
		layoutRects();
	}

	/**
	 * The bitmap must be a nine-patch resource that carries its chunk.
	 */
	private void drawPatch(Canvas canvas, Bitmap image, Rect dst) {
		NinePatch patch = new NinePatch(image, image.getNinePatchChunk(),
				null);
		patch.draw(canvas, dst);
	}
	
	/**
	 * Draws a 2 dp white vertical line at the left edge of src. Nothing is drawn when src starts
	 * left of slot, and the line is clipped to slot when the two overlap.
	 */
	private void drawEdgeLine(Canvas canvas, Bitmap image, Rect src,Rect slot){
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(DisplayUtil.dipToPx(context,2));
		if(src.left<slot.left){
			return ;
		}
		if(intersects(src,slot)){
			canvas.save();
			canvas.clipRect(slot);
			canvas.drawLine(src.left, src.top, src.left, src.bottom, paint);
			canvas.restore();
		}else
			canvas.drawLine(src.left, src.top, src.left, src.bottom, paint);
	}

	private void drawSlot(FrameSlot slot, Canvas canvas) {
		final Rect dstRect = slot.getDrawRect();
		if (slot.getPixels() == null) {
			drawPatch(canvas, placeholderBitmap,dstRect);
		} else {
			// The stride takes the larger of thumbWidth and the destination width, because Canvas
			// requires a stride no smaller than the width drawn.
			canvas.drawBitmap(slot.getPixels(), 0, Math.max(thumbWidth,
					dstRect.width()), dstRect.left, dstRect.top,
					dstRect.width(), dstRect.height(), false, null);
		}
	}

	/**
	 * Falls back to the given pixels, which onDraw takes from the row's base slot, when the child
	 * slot has none; the placeholder is drawn only when both are missing.
	 */
	private void drawSlotWithPixels(FrameSlot source, Canvas canvas,
			int[] pixels, int color) {
		Rect heap = source.getDrawRect();
		Rect _cur = heap;
		int[] thumbnailPixels = pixels;
		if (source.getPixels() == null && thumbnailPixels == null) {
			drawPatch(canvas, placeholderBitmap,_cur);
		} else {
			// the slot's own pixels take precedence over the fallback pixels
			if (source.getPixels() != null) {
				thumbnailPixels = source.getPixels();
			}
			canvas.drawBitmap(thumbnailPixels, 0, Math.max(thumbWidth,
					_cur.width()), _cur.left, _cur.top, _cur.width(),
					_cur.height(), false, null);
		}
	}

	/**
	 * Only the horizontal coordinate decides the hit, widened by half the bounds width on each
	 * side. Example: bounds 100 to 140 accept x from 80 to 160.
	 */
	private boolean hitTest(int x, int y, Rect bounds) {
		int adjX = x, adjY = y;
		int minX = bounds.left - bounds.width() / 2, maxX = bounds.right
				+ bounds.width() / 2;
		if (adjX < minX || adjX > maxX) {
			return false;
		}
		return true;
	}

	/**
	 * True when either the right or the left edge falls within the screen width.
	 */
	private boolean isOnScreen(Rect r) {
		return (r.right >= 0 && r.right < screenWidth)
				|| (r.left > 0 && r.left <= screenWidth) ? true : false;
	}
	
	private boolean intersects(Rect r1,Rect r2){
		return Rect.intersects(r1, r2);
	}

	/**
	 * True when offset lies in the half-open span from the slot time to one frameStep later.
	 */
	private boolean isSlotVisible(FrameSlot slot, int offset) {
		return offset >= slot.time
				&& offset < (slot.time + frameStep);
	}

	private int timeToX(int time) {
		return timeToOffset(time) + trackRect.left;
	}

	/**
	 * Each handle sits just outside its crop edge. The handle being dragged reaches
	 * verticalPadding above and below the selection instead of 2 dp.
	 */
	private void layoutHandles() {
		dragArea = updateRect(dragArea ,
				cropRect.left - handleWidth, cropRect.top - verticalPadding, cropRect.right + handleWidth,
				cropRect.bottom + verticalPadding);

		int _d = DisplayUtil.dipToPx(context, 2);
		// The nine-patch border is drawn around this rect, 2 dp outside the selection.
		highlightRect = updateRect(highlightRect, cropRect.left - _d, cropRect.top - _d,  cropRect.right + _d, cropRect.bottom + _d);
		

		// the handle being dragged is drawn taller than the idle one
		int w = leftHandle.getWidth();
		int l = cropRect.left - w;
		int r = l + w;
		int space = dragging && draggingLeft ? cropRect.top - verticalPadding
				: cropRect.top - _d;
		int space2 = dragging && draggingLeft ? verticalPadding + cropRect.bottom
				: cropRect.bottom + _d;
		leftHandleBounds = updateRect(leftHandleBounds, l, space, r, space2);

		w = rightHandle.getWidth();
		r = cropRect.right + w;
		l = r - w;
		space = dragging && !draggingLeft ? cropRect.top - verticalPadding
				: cropRect.top - _d;
		space2 = dragging && !draggingLeft ? verticalPadding + cropRect.bottom
				: cropRect.bottom + _d;
		rightHandleBounds = updateRect(rightHandleBounds, l, space, r, space2);
	}

	/**
	 * Clamps time to the duration, then scales to track pixels. Example: duration 10000, width
	 * 500, time 2500 gives 125.
	 */
	private int timeToOffset(int time) {
		int t = time;
		if (t < 0)
			t = 0;
		else if (t > durationMs)
			t = durationMs;
		return (int) ((1.0f * t) / durationMs * trackRect.width());
	}

	private void layoutSeekKnob() {
		// The knob starts at the left handle's inner edge; the progress span is shifted right by
		// one knob width, ending past the right handle's inner edge.
		int left = leftHandleBounds.right;
		seekKnobRect = updateRect(seekKnobRect,left, seekTop, left
				+ seekKnobBitmap.getWidth(), seekBottom);
		
		seekProgressRect = updateRect(seekProgressRect,
				leftHandleBounds.right
				+ seekKnobRect.width(), this.seekTop,
				rightHandleBounds.left
						+ seekKnobRect.width(),
				seekBottom);
		
	}

	/**
	 * The translucent shades cover the track outside the selection and reach 2 dp under each
	 * handle.
	 */
	private void layoutShades() {
		int padding = DisplayUtil.dipToPx(context, 2);
		leftShade = updateRect(leftShade,trackRect.left, trackRect.top,
				leftHandleBounds.left + padding, trackRect.bottom);
		rightShade = updateRect(rightShade,rightHandleBounds.right - padding, trackRect.top,
				trackRect.right, trackRect.bottom);
	}

	/**
	 * Clamps x between the track and the opposite crop edge so the edges never cross. When a clamp
	 * flag is set, the time is taken as exactly maxRangeMs from the other edge. The listener is
	 * not told while playing.
	 */
	private void moveCropEdge(int cropX) {
		int x = cropX;
		if (draggingLeft) {
			if (x < trackRect.left)
				x = trackRect.left;
			else if (x > cropRect.right)
				x = cropRect.right;
			startTime = (leftClamped ? endTime - maxRangeMs : xToTime(x));
			if (cropListener != null && !playing)
				cropListener.onCropStartChanged(startTime);
			cropRect.left = x;
		} else {
			if (x < cropRect.left)
				x = cropRect.left;
			else if (x > trackRect.right)
				x = trackRect.right;
			endTime = (rightClamped ? startTime + maxRangeMs : xToTime(x));
			if (cropListener != null && !playing)
				cropListener.onCropEndChanged(endTime);
			cropRect.right = x;
		}
		updatePosition(x);
		layoutHandles();
		layoutShades();
	}

	private void buildThumbnails() {
		if (tileCount == -1) {
			int width = trackRect.right - trackRect.left;
			thumbHeight = trackRect.bottom - trackRect.top;
			// Tiles are three quarters as wide as they are tall. Example: track 500 by 80 gives
			// thumbWidth 60 and tileCount ceil(8.33) = 9.
			thumbWidth = (int) (0.75f * thumbHeight);
			tileCount = (int) Math.ceil(1.0d * width / thumbWidth);
		}
		// The width left over for the final tile: 60 - (540 - 500) = 20 in the example above.
		lastTileWidth = thumbWidth - (thumbWidth * tileCount - trackRect.width());
		final float realStep = (trackRect.width() * 1.0f / thumbWidth);
		// Milliseconds covered by one tile width. Example: duration 10000 over 8.33 tiles gives
		// 1200, and tileStepPixels becomes 1200 / 5 = 240.
		frameStep = (int) (durationMs / realStep);
		tileStepPixels = frameStep / (visibleTileCount + 1);
		tiles = tiles == null ? new ArrayList<Object>() : tiles;
		tiles.clear();

		scaledHeight = videoHeight;
		scaledWidth = videoWidth;

		float ratio = (float)(1.0 * videoWidth / videoHeight);
		// Cross-multiplication compares aspect ratios without division, and the frame is scaled to
		// cover the tile. Example: 1280x720 against 60x80 gives 102400 > 43200, so height becomes
		// 80 and width 142.
		if (scaledWidth * thumbHeight > scaledHeight * thumbWidth) {
			scaledHeight = thumbHeight;
			scaledWidth = (int) (scaledHeight * ratio);
		} else if (scaledWidth * thumbHeight < scaledHeight * thumbWidth) {
			scaledWidth = thumbWidth;
			scaledHeight = (int) (scaledWidth / ratio);
		} else {
			scaledWidth = thumbWidth;
			scaledHeight = thumbHeight;
		}

		List<Integer> missingFrames = new ArrayList<Integer>();

		for (int i = 0; i < tileCount; i++) {
			int l = trackRect.left + (thumbWidth * i);
			int r = (i == tileCount - 1) ? trackRect.right : (trackRect.left
					+ (thumbWidth * (i + 1)));
			int timeOffset = frameStep * i;
			FrameSlot slot = new FrameSlot(this, timeOffset,
					updateRect(null, l, trackRect.top, r, trackRect.bottom));
			
			
			// Loaded once for the whole video, so every tile shows an image at once even before
			// its own frame is ready.
			if(thumbFrame==null||thumbFrame.isRecycled()){
				thumbFrame = ThumbnailUtils.createVideoThumbnail(videoPath, Thumbnails.MINI_KIND);	
			}
			if(thumbFrame!=null){
				int _width = thumbFrame.getWidth();
				int _height = thumbFrame.getHeight();
				int[] pixels = new int[_width * _height];
				thumbFrame.getPixels(pixels,0,_width,0,0,_width,_height);
				slot.setPixels(BitmapUtils.scalePixels(pixels, _width, _height, thumbWidth, thumbHeight));
			}
			
			
			// A frame the loader already holds for this slot time replaces the whole-video image.
			// Otherwise the time is queued and requested in one batch after the loop.
			int[] pixels = thumbnailLoader.getThumbnail(videoPath, scaledWidth,
					scaledHeight, slot.getTime(), sourceId,
					1004, this, null);
			if (pixels != null) {
				slot.setPixels(BitmapUtils.scalePixels(pixels, scaledWidth, scaledHeight,
						thumbWidth, thumbHeight));
			} else {
				missingFrames.add(timeOffset);
			}
			// The base rect is a separate object from the draw rect, so computeScroll can move the
			// drawing while keeping the tile's home position.
			slot.setBaseRect(updateRect(null, l, trackRect.top, r, trackRect.bottom));
			ThumbnailRow row = new ThumbnailRow(this, slot);
			if (i == tileCount - 1) {
				// The last, narrower tile gets fewer children. Example: width 20 and thumbWidth 60
				// give ceil(1.67) - 1 = 1; other rows get visibleTileCount.
				int _mc = (int) Math.ceil((slot.getDrawRect().width() * 5.0)
						/ thumbWidth)-1;
				row.setChildCount(_mc);
			} else
				row.setChildCount(visibleTileCount);
			tiles.add(row);
		}

		if (missingFrames.size() > 0) {
			thumbnailLoader.requestThumbnails(videoPath, scaledWidth, scaledHeight,
					sourceId, missingFrames, 1004, this,
					thumbnailCallback);
		}
	}

	private void scheduleScroll(int X) {

		this.scrollX = X;
		// Unlike updatePosition, this does not remove an earlier pending message first.
		scrollHandler.sendEmptyMessageDelayed(100, 600);
	}

	final void startPlayback() {
		playing = true;
		playStartX = timeToX(startTime);
		playEndX = timeToX(endTime);

		// Scrolls by five tile widths over one second; computeScroll turns the progress into a 0
		// to 1 weight.
		int offsetX = thumbWidth * (visibleTileCount + 1);
		scroller.startScroll(0, 0, offsetX, 0, 1000);
		invalidate();
	}

	private void updatePosition(int x) {
		if (!scrolling) {
			// Moves over 10 px restart the 600 ms timer, so the message fires only once the finger
			// stays nearly still. Smaller moves record the clamped position as the point the rows
			// spread from.
			if (Math.abs(x - this.scrollX) > 10) {
				scrollX = x;
				scrollHandler.removeMessages(100);
				scrollHandler.sendEmptyMessageDelayed(100, 600);
			} else {
				int _x = x;
				if (_x < trackRect.left) {
					_x = trackRect.left;
				} else if (_x > trackRect.right) {
					_x = trackRect.right;
				}
				scrollOffset = _x;
			}
		}
	}

	private void stopPlayback() {
		playing = false;
		// A negative distance still gives a weight rising from 0 to 1 in computeScroll, which
		// inverts it when not playing so the rows collapse.
		int offsetX = -(thumbWidth * (visibleTileCount + 1));
		scroller.startScroll(0, 0, offsetX, 0, 1000);
		invalidate();
	}

	private int getActualScrollWidth() {
		return thumbWidth * visibleTileCount;
	}

	private void resetState() {
		scrollHandler.removeMessages(100);
		scrolling = false;
		scrollX = 0;
	}

	public void setCropRange(int startTime, int endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		// The times are stored as given, but the pixel edges are clamped: the left into the track,
		// the right between the left edge and the track end.
		int l_x = timeToX(this.startTime);
		if (l_x < trackRect.left)
			l_x = trackRect.left;
		else if (l_x > trackRect.right)
			l_x = trackRect.right;
		cropRect.left = l_x;

		int r_x = timeToX(this.endTime);
		if (r_x < cropRect.left)
			r_x = cropRect.left;
		else if (r_x > trackRect.right)
			r_x = trackRect.right;
		cropRect.right = r_x;
		layoutHandles();
		layoutShades();
		invalidate();
	}

	public void setVideo(String path, int width, int height, int duration,
			int sourceId) {
		videoPath = path;
		durationMs = duration;
		// The whole video starts selected; buildThumbnails needs the duration and size set above.
		endTime = duration;
		videoWidth = width;
		videoHeight = height;
		this.sourceId = sourceId;
		buildThumbnails();
		maxRangeMs = 3000;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		int x;
		List<Integer> missingFrames;
		if (scroller.computeScrollOffset()) {
			x = scroller.getCurrX();
			// Progress from 0 to 1 whether the scroll runs forward or backward.
			float weight = 1f * x / scroller.getFinalX();
			if (!playing)
				weight = 1 - weight;

			int maxRight = 0,maxLeft = 0;
			missingFrames = new ArrayList<Integer>();
			if (tiles != null && tiles.size() > 0) {
				for (int i = 0; i < tiles.size(); i++) {
					ThumbnailRow row = (ThumbnailRow) tiles.get(i);

					if (row.getChildren() == null) {
						row.setChildren(new ArrayList<FrameSlot>());
					} else {
						((List<FrameSlot>) row.getChildren()).clear();
					}

					Rect dstRect = row.getSlot().getBaseRect();

					// How many tile widths lie between the row and scrollOffset, rounded up. Rows
					// farther away shift by that many expansion widths, scaled by weight.
					int nextScrollX = (int) Math.ceil((1.0d * (dstRect.left - scrollOffset) / thumbWidth));
					
					x = (int) (getActualScrollWidth() * (nextScrollX) * weight);

					// The remainder below one tile width gives a fractional extra shift. Example:
					// thumbWidth 60, scrollOffset 200, base left 130: nextScrollX -1, pending 10,
					// pScroll 0.167, so at weight 1 the row is drawn from 130 - 240 - 40 = -150.
					int pendingScrollX = (scrollOffset + (thumbWidth * nextScrollX)) - dstRect.left;
					pendingScrollX -= ((pendingScrollX / thumbWidth) * thumbWidth);
					float pScroll = pendingScrollX * 1.0f / thumbWidth;

					int v4mvPixels = (int) (getActualScrollWidth()
							* (pScroll) * weight);

					Rect mDrawRect = updateRect(null, dstRect.left + x - v4mvPixels,
							dstRect.top,dstRect.left + x + thumbWidth - v4mvPixels,
							dstRect.bottom);
					if(i==0){
						maxLeft = mDrawRect.left;
						
					}else if(i==(tiles.size() - 1)){
						// The last row widens from lastTileWidth to five times it as weight goes
						// from 0 to 1. Example: 20 becomes 100 at weight 1.
						int _w  = (int)(lastTileWidth*1.0f/thumbWidth*thumbWidth*(1.0f+visibleTileCount*weight));
						if (mDrawRect.width() > _w) {
							mDrawRect.right = mDrawRect.left + _w;
						}
						maxRight = mDrawRect.left + _w;
					}

					row.getSlot().setDrawRect(mDrawRect);

					x = (int) (dstRect.left
							+ (getActualScrollWidth() * (nextScrollX)) - (getActualScrollWidth() * pScroll)); 

					// full extent of the row once all of its frames are spread out
					Rect visibleRect = updateRect(null,
							x,
							dstRect.top,
							(int)(dstRect.left + (thumbWidth*(visibleTileCount+1))
									+ (getActualScrollWidth() * (nextScrollX)) - (getActualScrollWidth() * pScroll)),
							dstRect.bottom);
					boolean scrollVisible = isOnScreen(visibleRect);

					// Child k starts k tile widths (times weight) after the row; its time is k
					// steps of tileStepPixels after the row's. Rows whose spread-out extent is off
					// screen get no children.
					for (int k = 0; k <= row.getChildCount(); k++) {
						x = (int) (mDrawRect.left + (thumbWidth * k) * weight);
						if (k == 0)
							continue;
						if (!scrollVisible)
							break; // next row

						int timeOffset = row.getSlot().getTime() + (tileStepPixels * k);
						int rigth = x + thumbWidth;
						if(i==(tiles.size() - 1)&&(rigth > maxRight)){
							rigth = maxRight;
						}
						Rect slotRect = updateRect(null,x,
								mDrawRect.top, rigth,mDrawRect.bottom);
						
						FrameSlot slot = new FrameSlot(this, timeOffset, slotRect);

						int[] pixels = thumbnailLoader.getThumbnail(
								videoPath, scaledWidth, scaledHeight,
								timeOffset,sourceId,
								1004, this,
								thumbnailCallback);
						if (pixels != null) {
							int[] scaled = BitmapUtils.scalePixels(pixels,
									scaledWidth, scaledHeight, thumbWidth,
									thumbHeight);
							if (scaled != null) {
								slot.setPixels(scaled);
							}
						} else {
							missingFrames.add(timeOffset);
						}
						((List<FrameSlot>) row.getChildren())
								.add(slot);
					}
				}

			}

			if (missingFrames.size() > 0) {
				thumbnailLoader.requestThumbnails(videoPath, scaledWidth,
						scaledHeight, sourceId, missingFrames,
						1004, this, thumbnailCallback);
			}

			// The track follows the spread rows, so time and pixel conversions use the wider span.
			// At weight 0 it returns to its original bounds.
			trackRect = updateRect(trackRect,
					maxLeft,
					trackRect.top,
					maxRight,
					trackRect.bottom);

			// The selection stretches with the rows, anchored at the start pixel when the left
			// edge was last dragged and at the end pixel otherwise. When not playing, the other
			// edge is set back from its stored time.
			if (draggingLeft) {
				cropRect.right = (int) ((playEndX - playStartX)
						* (1f + visibleTileCount * weight)) + playStartX;
				if (!playing)
					cropRect.left = timeToX(startTime);
			} else {
				cropRect.left = playEndX
						- (int) ((playEndX - playStartX)
								* (1f + visibleTileCount * weight));
				if (!playing)
					cropRect.right = timeToX(endTime);
			}
			layoutHandles();
			layoutShades();
			postInvalidate();
		} else {
			// Once the scroll ends and no scroll is pending, children are dropped so only base
			// tiles are drawn.
			if (!scrolling) {
				final int _tSize = tiles == null ? 0 : tiles.size();
				if (_tSize > 0) {
					for (Object _tile : tiles) {
						if (((ThumbnailRow) _tile).getChildren() != null)
							((ThumbnailRow) _tile).getChildren().clear();
					}
				}
			}
			playing = false;
			invalidate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// buildThumbnails checks isRecycled, so it reloads this frame on its next run.
		if(thumbFrame!=null&&!thumbFrame.isRecycled()){
			thumbFrame.recycle();
			thumbFrame = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int _tSize = tiles == null ? 0 : tiles.size();
		if (_tSize > 0) {
			for (int i = 0; i < _tSize; i++) {
				ThumbnailRow row = (ThumbnailRow) tiles.get(i);
				if (row.getChildren() != null && row.getChildren().size() > 0) {
					// Children are drawn back to front, then the base slot on top of them.
					for (int k = row.getChildren().size() - 1; k >= 0; k--) {
						FrameSlot fs = (FrameSlot) row.getChildren().get(k);
						drawSlotWithPixels(fs, canvas,row.getSlot().getPixels(),0);
					}
				}
				drawSlot(row.getSlot(), canvas);
			}
		}
		paint.reset();
		paint.setColor(Color.argb(70, 255, 255, 255));
		if (leftShade != null) {
			canvas.drawRect(leftShade, paint);
		}
		if (rightShade != null) {
			canvas.drawRect(rightShade, paint);
		}
		// The handle bitmaps are stretched to their bounds, which grow while a handle is dragged.
		canvas.drawBitmap(leftHandle, null ,  leftHandleBounds, null);
		canvas.drawBitmap(rightHandle, null , rightHandleBounds, null);
		drawPatch(canvas, borderBitmap, highlightRect);
		if (seekbarVisible) {
			drawEdgeLine(canvas,seekKnobBitmap, seekKnobRect, seekProgressRect);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the size is always the screen width by viewHeight.
		setMeasuredDimension(screenWidth, viewHeight);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While cropping is disabled every event is consumed and nothing moves.
		if (!canCrop)
			return true;
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			int startX = x;
			int startY = y;
			// The left handle is tested first, so it wins where the two hit areas overlap.
			if (hitTest(startX, startY, leftHandleBounds)) {
				// The offset keeps the handle's inner edge, which equals the crop edge, at the
				// same distance from the finger during the drag.
				dragOffset = leftHandleBounds.right - startX;
				int handleX = startX + dragOffset;
				dragging = true;
				draggingLeft = true;
				leftHandle = leftHandlePressed;
				scheduleScroll(handleX);
				return true;
			} else if (hitTest(startX, startY, rightHandleBounds)) {
				dragOffset = rightHandleBounds.left - startX;
				int handleX = startX + dragOffset;
				dragging = true;
				draggingLeft = false;
				scheduleScroll(handleX);
				rightHandle = rightHandlePressed;
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			int currentX = x;
			int adjX = currentX + dragOffset;
			if (draggingLeft) {
				// Warns when the release point reaches the minimum-length limit; the edge itself
				// was already clamped during the move.
				if (adjX >= timeToX(endTime - maxRangeMs)) {
					ToastUtil.ToastShort(context, context.getResources().getString(R.string.crop_min_length));
				}
			} else {
				if (adjX <= timeToX(startTime + maxRangeMs)) {
					ToastUtil.ToastShort(context, context.getResources().getString(R.string.crop_min_length));
				}
			}
			if (scrolling)
				stopPlayback();
			resetState();
			rightHandle = rightHandleIdle;
			leftHandle = leftHandleIdle;
			dragging = false;
			dragOffset = 0;
			layoutHandles();
			layoutShades();
			invalidate();
			return false;
		}
		default:
			if (dragging) {
				// Example: endTime 10000 and maxRangeMs 3000 stop the left edge at timeToX(7000),
				// so the selection stays at least maxRangeMs long.
				int targetX = x + (dragOffset);
				// keep the selection at least maxRangeMs long
				if (draggingLeft) {
					int limitX = timeToX(endTime - maxRangeMs);
					leftClamped = false;
					if (targetX >= limitX) {
						leftClamped = true;
						targetX = limitX;
					}
				} else {
					int limitX = timeToX(startTime + maxRangeMs);
					rightClamped = false;
					if (targetX <= limitX) {
						rightClamped = true;
						targetX = limitX;
					}
				}
				moveCropEdge(targetX);
				invalidate();
				return true;
			}
		}
		return false;
	}

	public void setCanCrop(boolean canCrop) {
		this.canCrop = canCrop;
		invalidate();
	}

	public void setOnVideoCropListener(CropListener2 listener) {
		cropListener = listener;
	}

	public void setSeekbarShow(boolean show) {
		this.seekbarVisible = show;
	}

	public void setSeekbarTime(int startTime) {
		// Fraction of the way from the crop start to the crop end. Example: start 2000, end 6000,
		// time 4000 gives 0.5.
		seekFraction = (startTime - this.startTime) * 1.0f / (endTime- this.startTime);
		seekProgressRect = updateRect(seekProgressRect,
				leftHandleBounds.right + seekKnobRect.width(), this.seekTop,
				rightHandleBounds.left + seekKnobRect.width(), seekBottom);

		
		int mdTop = (int) ((seekProgressRect.right - seekProgressRect.left) * seekFraction);
		// Puts the knob's right edge at that fraction across the progress span. Example: a 300 px
		// span and 0.5 give progress left + 150.
		seekKnobRect.left = mdTop + seekProgressRect.left
				- seekKnobBitmap.getWidth();
		seekKnobRect.right = seekKnobRect.left + seekKnobBitmap.getWidth();
		invalidate();
	}

}
