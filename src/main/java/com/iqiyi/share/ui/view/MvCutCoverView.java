/*
 * Shows a square crop frame that the user drags over a cover. Four mask views fill the area around
 * the frame and four corner handles follow its corners. setCropBounds sets the square's size and
 * the margins it must keep. onTouchEvent moves the frame on each move event by calling layout on
 * the children directly, and sets layoutLocked so onLayout stops RelativeLayout from putting them
 * back. Each move stores the frame position in coverResult as fractions of the root size. That
 * array goes to the CoverDragListener on release, and setCoverResult turns a saved array back into
 * pixel edges before posting a CoverDelayedTask half a second later.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.R;

/**
 * 视频裁剪的封面视图
 */
public class MvCutCoverView extends RelativeLayout {
	private static final String TAG = MvCutCoverView.class.getSimpleName();
	
	/**
	 * The square crop frame; its size comes from setCropBounds and its position from drags.
	 */
	View cropView;
	/**
	 * During a drag the top and bottom masks span the full root width, while the left and right
	 * masks only span the frame's height.
	 */
	View leftMask;
	View topMask;
	View rightMask; 
	View bottomMask;
	private View rootView;
	
	/**
	 * During a drag each handle is laid out so its outer corner sits 3 dp outside the matching
	 * frame corner.
	 */
	ImageView topLeftHandle;
	ImageView topRightHandle;
	ImageView bottomLeftHandle;
	ImageView bottomRightHandle;
	
	Context context; 
	/**
	 * Frame and root bounds are captured on ACTION_DOWN. Move deltas are added to this snapshot,
	 * not to the live position, so every move is measured from the touch-down point.
	 */
	private Rect frameRect; 
	private Rect rootRect; 
	/**当前是否可以移动裁剪框 */
	boolean canMove = true;
	/**
	 * Touch-down point in this view's coordinates, truncated to whole pixels.
	 */
	private int downX;
	private int downY;
    /**是否应该拖动*/
	private boolean dragging = false;
	
	/**
	 * Side length in pixels of the square frame, set by setCropBounds.
	 */
	private int cropSize;
	
	/**
	 * Gets onDragStateChanged(false) when a touch lands inside the frame, and
	 * onDragFinished(coverResult) on every up or cancel.
	 */
	CoverDragListener dragListener;
	/**拖动后禁止父类重新布局*/
	boolean layoutLocked = false;
	/**
	 * 0: left
	 * 1: top
	 * 2: width
	 * 3: height
	 */
	private float coverResult[];
			
	/**
	 * Pixel edges rebuilt by setCoverResult from a saved fraction array.
	 */
	int coverLeft;
	int coverTop;
	int coverRight;
	int coverBottom;
	private Handler handler;
	/**
	 * Drag limits. The frame's left edge stays between minLeft and screen width minus frame width
	 * minus rightMargin. Its top stays between minTop and root bottom minus frame height minus
	 * bottomMargin. All are zero until setCropBounds runs.
	 */
	private int minLeft = 0;
	private int rightMargin = 0;
	private int minTop = 0;
	private int bottomMargin = 0;
	/**
	 * Every constructor runs init, so the child references exist whichever one the inflater uses.
	 */
	public MvCutCoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	public MvCutCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MvCutCoverView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Makes the masks fully transparent and hides the handles. The null checks let it run even if
	 * a child id was not found.
	 */
	private void clearCoverViews(){
		if(topMask != null)
			topMask.setBackgroundColor(0x0);
		if(leftMask != null)
			leftMask.setBackgroundColor(0x0);
		if(rightMask != null)
			rightMask.setBackgroundColor(0x0);
		if(bottomMask != null)
			bottomMask.setBackgroundColor(0x0);
		
		if(topLeftHandle != null)
			topLeftHandle.setVisibility(INVISIBLE);
		if(topRightHandle != null)
			topRightHandle.setVisibility(INVISIBLE);
		if(bottomLeftHandle != null)
			bottomLeftHandle.setVisibility(INVISIBLE);
		if(bottomRightHandle != null)
			bottomRightHandle.setVisibility(INVISIBLE);
		
	}

	/**
	 * inflate with a non-null root attaches the layout to this view and returns that root, so
	 * rootView is this view itself and rootRect holds this view's bounds in its parent.
	 */
	private void init(Context context) {
		handler = new Handler();
		
		this.context = context;
		frameRect = new Rect();
		rootRect = new Rect();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.view_cut_cover, this);
		
		
		cropView = findViewById(R.id.view_cut_cover_scope_view);
		
		leftMask = findViewById(R.id.view_cut_cover_left_mask_view);
		topMask = findViewById(R.id.view_cut_cover_top_mask_view);
		rightMask = findViewById(R.id.view_cut_cover_right_mask_view);
		bottomMask = findViewById(R.id.view_cut_cover_bottom_mask_view);
		
		topLeftHandle = (ImageView) findViewById(R.id.view_cut_cover_top_left_point);
		topRightHandle = (ImageView) findViewById(R.id.view_cut_cover_top_right_point);
		bottomLeftHandle = (ImageView) findViewById(R.id.view_cut_cover_bottom_left_point);
		bottomRightHandle = (ImageView) findViewById(R.id.view_cut_cover_bottom_right_point);
		
		// Setting a click listener also makes this view clickable, which makes super.onTouchEvent
		// return true so later events of a gesture keep arriving.
		rootView.setOnClickListener(new CoverClickListener(this));
		
		
	}

	/**
	 * 判断一个点是否在裁剪框范围内
	 * @param x
	 * @param y
	 * @return 如果点在裁剪框中则返回 true，否则返回 false
	 */
	private boolean isPointInFrame(int x, int y){
	    // Checks the snapshot taken at ACTION_DOWN, not the live position. Rect.contains excludes
	    // the right and bottom edges.
	    return frameRect.contains(x, y);
	}
	
	/**
	 * 设置裁剪框大小及限制范围
	 * @param cropSize  裁剪方框的大小 正方形
	 * @param minLeft	裁剪框的最小左边坐标
	 * @param minTop	裁剪框的最小顶部坐标
	 * @param rightMargin   裁剪框离右边的边距
	 * @param bottomMargin  裁剪框离底部的边距
	 */
	public void setCropBounds(int cropSize, int minLeft, int minTop, int rightMargin, int bottomMargin){
		// Stores the limits used by the move clamping. It resizes the frame by editing its current
		// layout params, which takes effect at the next layout pass.
		this.cropSize = cropSize;
		this.minLeft = minLeft;
		this.minTop = minTop;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
		
		// The cast requires cropView's layout params to be RelativeLayout params.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
		params.width = this.cropSize;
		params.height = this.cropSize;
	}
	
	/**
	 * Copies the saved fractions, then rebuilds pixel edges along one axis. If entry 2 (width) is
	 * 1, only the vertical position varies: top = entry 1 × parentHeight and left = minLeft. For
	 * example, {0, 0.25, 1, 0.5} with parentHeight 800 and cropWidth 400 gives top 200, bottom
	 * 600, left minLeft, right minLeft + 400. If entry 3 is 1, the horizontal position varies
	 * instead. If neither is 1, it returns after copying and schedules nothing.
	 */
	public void setCoverResult(float coverResult[], int parentWidth, int parentHeight, int cropWidth) {
		if(coverResult != null){
			// The internal array is created only on first use, at the incoming length; entries 0
			// to 3 are read below, so the input needs at least four.
			if(this.coverResult == null)
				this.coverResult = new float[coverResult.length];
			for (int i = 0; i < coverResult.length; i++) {
				this.coverResult[i] = coverResult[i];
			}
			if(this.coverResult[2] == 1){
				coverTop = (int) (this.coverResult[1] * parentHeight);
				coverBottom = coverTop + cropWidth;
				coverLeft = minLeft;
				coverRight = minLeft + cropWidth;
			}else if(this.coverResult[3] == 1){
				coverLeft = (int) (this.coverResult[0]  * parentWidth);
				coverRight = coverLeft + cropWidth;
				coverTop = minTop;
				coverBottom = minTop + cropWidth;
			}else{
				return;
			}
			
			// Posted 500 ms later on the looper of the thread that built this view.
			handler.postDelayed(new CoverDelayedTask(this, parentWidth, parentHeight, cropWidth), 500);
			
		}
	}
	
	/**
	 * Returns the live internal array, which is null until a drag or setCoverResult fills it.
	 */
	public float[] getCoverResult(){
		return coverResult;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// After a drag has placed the children by hand, skipping super.onLayout keeps a later
		// layout pass from moving them back. Nothing shown clears layoutLocked once it is set.
		if(!layoutLocked){
			super.onLayout(changed, left, top, right, bottom);
				
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
	    int moveX = (int) event.getX();
	    int moveY = (int) event.getY();
	    // When moving is off, no drag state is tracked and the event goes straight to
	    // RelativeLayout.
	    if (canMove == false) return super.onTouchEvent(event);
	    switch (action) {
        case MotionEvent.ACTION_DOWN:
            frameRect.left = cropView.getLeft();
            frameRect.right = cropView.getRight();
            frameRect.top = cropView.getTop();
            frameRect.bottom = cropView.getBottom();
            rootRect.left = rootView.getLeft();
            rootRect.right = rootView.getRight();
            rootRect.top = rootView.getTop();
            rootRect.bottom = rootView.getBottom();
            downX = (int) event.getX();
            downY = (int) event.getY();
            dragging = isPointInFrame(downX, downY);
            if(dragging && dragListener != null){
            	//通知外层已经开始拖动
            	dragListener.onDragStateChanged(false);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Up and cancel both end the drag and report the current result, even if no drag
            // started or coverResult is still null.
            dragging = false;
            if(dragListener != null){
            	dragListener.onDragFinished(coverResult);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Offsets from the touch-down point; for example, down at (100, 200) and now at (130,
            // 180) gives +30 and -20.
            int moveWidth = moveX - downX;
            int moveHeight = moveY - downY;
            if(dragging){
                //计算控制器滑动的边界,获取cropView的宽高
                int width = cropView.getWidth();
                int height = cropView.getHeight();
                //获取当前cropView需要移动的距离
                int destLeft = frameRect.left + moveWidth;
                int destTop = frameRect.top + moveHeight;
                
                //根据移动距离重新确定cropView及其他相关控件的位置
                if (frameRect.left + moveWidth <= minLeft) {
                    destLeft = minLeft;
                } else if (frameRect.left + moveWidth > DisplayUtil.getScreenWidth(context) - width  - rightMargin) {

                	destLeft = DisplayUtil.getScreenWidth(context) - width - rightMargin;
                }
                if (frameRect.top + moveHeight <= minTop) {
                	destTop = minTop;
                } else if (frameRect.top + moveHeight > Math.max(minTop, rootRect.bottom - height - bottomMargin ) ) {

                	destTop = Math.max(minTop, rootRect.bottom - height - bottomMargin );
                }
                
                // The frame and masks are laid out directly so they follow the finger at once;
                // together the masks tile the whole root around the frame.
                cropView.layout(destLeft, destTop, destLeft + width, destTop + height);
                leftMask.layout(0, destTop, destLeft, destTop + height);
                topMask.layout(0, 0, rootRect.right, destTop);
                rightMask.layout(destLeft + width, destTop, rootRect.right, destTop + height);
                bottomMask.layout(0, destTop + height, rootRect.right, rootRect.bottom);
                
                // The handle offset is 3 dp converted to pixels.
                int widgthOffset = DisplayUtil.dipToPx(context, 3);
               
                //左上
                int handleWidth = topLeftHandle.getWidth();
                int handleHeight = topLeftHandle.getHeight();
                topLeftHandle.layout(destLeft - widgthOffset, destTop - widgthOffset, destLeft - widgthOffset + handleWidth, destTop - widgthOffset + handleHeight);
                //右上
                handleWidth = topRightHandle.getWidth();
                handleHeight = topRightHandle.getHeight();
                topRightHandle.layout(destLeft + width + widgthOffset - handleWidth, destTop - widgthOffset, destLeft + width + widgthOffset, destTop - widgthOffset + handleHeight);
                
                //左下
                handleWidth = bottomLeftHandle.getWidth();
                handleHeight = bottomLeftHandle.getHeight();
                bottomLeftHandle.layout(destLeft - widgthOffset, destTop + height + widgthOffset - handleHeight, destLeft - widgthOffset + handleWidth, destTop + height + widgthOffset);
                //右下
                handleWidth = bottomRightHandle.getWidth();
                handleHeight = bottomRightHandle.getHeight();
                bottomRightHandle.layout(destLeft + width + widgthOffset - handleWidth, destTop + height + widgthOffset - handleHeight, destLeft + width + widgthOffset, destTop + height + widgthOffset);
                
                // From here on onLayout no longer lays out the children, so these hand-set
                // positions stay.
                layoutLocked = true;
                
                if(coverResult == null)
                	coverResult = new float[4];
                int bottomMargin2 = bottomMargin;
                int minTop2 = minTop;
				// Picks which axis the result describes. If minTop or bottomMargin is zero, the
				// result is vertical: left 0, width 1, and top and height as fractions of the root
				// height. For example, root height 1000, destTop 250 and height 500 give {0, 0.25,
				// 1, 0.5}. Otherwise the result is horizontal, in fractions of the root width.
				// This is the shape setCoverResult reads back.
				if(minTop2 == 0 || bottomMargin2 == 0)
            	{
            		coverResult[0] = 0;
                	coverResult[1] = ((float)destTop)  / rootRect.height();
                	coverResult[2] = 1;
                	coverResult[3] = ((float)height) / rootRect.height();
            	}else{
            		coverResult[0] = ((float)destLeft)  / rootRect.width();
                	coverResult[1] = 0;
                	coverResult[2] = ((float)width) / rootRect.width();
                	coverResult[3] = 1;
            	}
                
            }
            
            break;
        }
	    // Every branch falls through to RelativeLayout handling, whose result decides whether the
	    // rest of the gesture is delivered here.
	    return super.onTouchEvent(event);
		
	}
	/**
	 * 设置裁剪框是否能够移动
	 * @param canMove 如果能够移动，则为true，否则为false
	 */
	public void setCanMove(boolean canMove) {
		// Turning moving off clears the masks and hides the handles. Turning it on paints the four
		// masks 0xcc000000, black at about 80 % opacity, and leaves handle visibility as it is.
		this.canMove = canMove;
		if(!this.canMove){
			clearCoverViews();
		}else{
			leftMask.setBackgroundColor(0xcc000000);
			topMask.setBackgroundColor(0xcc000000);
			rightMask.setBackgroundColor(0xcc000000);
			bottomMask.setBackgroundColor(0xcc000000);
		}
	}
	/**
	 * Set up a callback to be called when the user drag cover finish.
	 */
	public void setOnCoverDragListener(CoverDragListener listener) {
		// Only one listener is kept; a new call replaces the old one.
		this.dragListener = listener;
	}
}
