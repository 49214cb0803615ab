/*
 * Horizontal strip of item views that the user can reorder or delete by long-press dragging. Every
 * item lives in one LinearLayout that init adds as this scroll view's only direct child, and later
 * addView calls go into it. A long press on an EditContentView takes a bitmap of it, hides it and
 * hands the bitmap to the ItemSelectedListener, which draws the floating copy. Move events then
 * report the copy's position, auto-scroll the strip and move the hidden item into the slot under
 * the finger with slide animations. On release the item is either removed, when
 * setItemDeletedStatue(true) was called, or the screen position of its final slot is reported.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;

public class EffectScrollView extends HorizontalScrollView implements View.OnLongClickListener {
    private static final String logTag = EffectScrollView.class.getSimpleName();

    /**
     * True from a long press that started a drag (with a listener set) until the release that ends
     * it; both touch methods do their drag handling only while it is set.
     */
    private boolean dragging = false;
    private Context context;
    private Rect visibleBounds; //子view可视范围(绝对坐标)
    private int lastX; //上次移动的手指X坐标
    /**
     * It is updated after every reorder, so it keeps pointing at the hidden dragged view.
     */
    private int selectedPosition; //当前选中的位置
    /**
     * Holds the scroll multiplier from computeScrollStep, not an item index.
     */
    private int targetPosition;
    private ItemSelectedListener itemSelectedListener;

    /**
     * Read on release to choose between removing the dragged item and reporting the drop; it is
     * set only through setItemDeletedStatue and is not reset here.
     */
    private boolean itemDeleted = false;
    private Bitmap dragBitmap; //拖动时显示的Bitmap对象
    private View selectedView; //当前选中的View
    /**
     * The single direct child of this scroll view; every item index in this class is an index into
     * it.
     */
    private LinearLayout container;

    private boolean scrollEnabled = true; //可否滚动
    
    public EffectScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EffectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EffectScrollView(Context context) {
        super(context);
        init(context);
    }

    //查询将被选中的位置
    private int findTargetPosition(int x,int y,int halfWidth,int halfHeight) {
        // Treats the dragged copy as the span x-halfWidth..x+halfWidth and returns the first other
        // item whose left half holds the span's left edge or whose right half holds its right
        // edge. If none matches, selectedPosition comes back, which means no move. Example: an
        // item spanning 100..300 with x=250 and halfWidth=100 gives a span of 150..350, and
        // 100<150 with midpoint 200>150 selects it. y and halfHeight are unused.
        int findLeft = x - halfWidth;
        int findRight = x + halfWidth;
        Rect temp = new Rect();
        int viewPosition = selectedPosition;
        for(int i=0; i < getChildItemCount(); i++) {
            View itemView = getItemView(i);
            if(i == selectedPosition || itemView == null) continue;

            itemView.getGlobalVisibleRect(temp); //当前item可视区域范围
            int viewLeft = temp.left;
            int viewRight = temp.right;
            // Items whose visible rect has top 0 are skipped and never become targets.
            if(temp.top == 0) continue;

            if((viewLeft < findLeft && viewRight - 0.5 * temp.width() > findLeft)|| viewLeft + 0.5 * temp.width() < findRight && viewRight > findRight){
                viewPosition = i;
                return viewPosition;
            }
        }

        Log.d(logTag, "viewPosition:" + viewPosition);
        return viewPosition;
    }

    //子View移动动画
    private void animateShiftRange(int start, int end) {
        // Slides every item in start..end in from one dragged-item width to the right; after a
        // deletion this makes the items that closed the gap glide left. Items with no visible
        // width get no animation.
        final int shiftVal = visibleBounds.right - visibleBounds.left;
        for(int i = start; i <= end; i++) {
            View itemView = getItemView(i);
            Animation anim = createForwardAnimation(i, shiftVal);

            if(anim != null) itemView.startAnimation(anim);
        }
    }

    private void moveBackWithAnimation(int from, int to, int offset) {
        Log.d(logTag, "backmovewithAnimation called()");
        // Reorders first, then animates: once the view moves from index from down to index to, the
        // items now at to+1..from are the ones pushed one slot right, so each starts offset pixels
        // to the left and slides to its new place.
        View selectedView = container.getChildAt(from);
        container.removeView(selectedView);
        container.addView(selectedView, to);
        for(int i=to+1; i <= from; i++) {
            View itemView = container.getChildAt(i);
            Animation anim = createBackwardAnimation(i, 0 - offset);
            if(anim != null) itemView.startAnimation(anim);
        }
        // selectedPosition follows the dragged view to its new index, so the next move event
        // compares against it.
        selectedPosition = to;
        invalidate();
    }

    private void init(Context context) {
        this.context = context;
        visibleBounds = new Rect();
        container = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
        // Goes through the overridden addView while this view still has no child, so the container
        // becomes the direct child; this must happen before any item is added.
        addView(container);
    }

    private void moveForwardWithAnimation(int from, int to, int offset) {
        Log.d(logTag, "forwardmovewithAnimation called()");
        // Mirror of moveBackWithAnimation for from < to. Example: items A B C D with B dragged
        // from 1 to 3 become A C D B; indices 1 and 2 (C and D) moved one slot left, so each
        // starts offset pixels to the right and slides back.
        View selectedView = container.getChildAt(from);
        container.removeView(selectedView);
        container.addView(selectedView, to);
        for(int i = from; i < to; i++) {
            View view = container.getChildAt(i);
            Animation anim = createForwardAnimation(i, offset);
            if(anim != null) view.startAnimation(anim);
        }
        selectedPosition = to;
        invalidate();
    }

    private boolean hasPositiveShift(int x, int y) {
        // Only the second argument counts: true when it is above zero. x is ignored.
        if (y > 0) return true;
        return false;
    }

    private Animation createForwardAnimation(int viewPosition, int offset) {
        // Returns a 500 ms horizontal translation from offset pixels back to the view's own
        // position, or null when the view has no visible width. getItemView must return a view for
        // this index.
        Rect temp = new Rect();
        View view = getItemView(viewPosition);
        view.getGlobalVisibleRect(temp);
        if(temp.width() != 0) {
            Animation animation = new TranslateAnimation(
                    Animation.ABSOLUTE, offset,
                    Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(500);

            animation.setAnimationListener(new PreparedDelegate(this, 101));
            return animation;
        }
        return null;
    }

    private Animation createBackwardAnimation(int viewPosition, int offset) {
        // Same as createForwardAnimation except for the code passed to PreparedDelegate.
        Rect temp = new Rect();
        View view = getItemView(viewPosition);
        view.getGlobalVisibleRect(temp);
        if(temp.width() != 0) {
            Animation animation = new TranslateAnimation(
                    Animation.ABSOLUTE, offset,
                    Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(500);

            animation.setAnimationListener(new PreparedDelegate(this, 102));
            return animation;
        }
        return null;
    }

    private int computeScrollStep(int left, int right) {
        // Returns a multiplier for finger movement, not a distance. maxOffset is the content that
        // lies right of the current scroll position; leftStep and rightStep are the gaps from the
        // copy to the screen's edges, clamped at 0. Each side divides its scroll room by its gap
        // and floors the result, a zero gap counts as 0, and the larger side wins. Example: left
        // 200, right 400, screen 1080, range 3000 and offset 500 give floor(700/200)=3 and
        // floor(2100/680)=3, so 3.
        int range = getScrollRange();
        int offset = getScrollOffset();
        int maxOffset = range - offset;
        int screenWidth = DensityUtil.getScreenWidth(context);
        float leftStep = Float.valueOf(left) > 0 ? Float.valueOf(left) : 0;
        float rightStep = Float.valueOf(screenWidth - right) > 0 ? Float.valueOf(screenWidth - right) : 0;

        return Math.max(Float.valueOf(leftStep) > 0 ? (int)Math.floor(Float.valueOf(offset + left) / leftStep) : 0,
                Float.valueOf(rightStep) > 0 ? (int)Math.floor(Float.valueOf(maxOffset - right) / rightStep) : 0);
    }

    public void removeAllItems() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    public void removeItemAt(int index) {
        // getChildCount counts this scroll view's own children, which is the container once
        // constructed; index must be valid in the container.
        if (getChildCount() > 0) {
            container.removeViewAt(index);
        }
    }

    public void addItemAt(View itemView, int index,ViewGroup.LayoutParams layoutParams) {
        // Unlike addView, this sets this view as the item's long-click listener, which is what
        // lets the item start a drag.
        if (getChildCount() > 0) {
            container.addView(itemView, index,layoutParams);
            itemView.setOnLongClickListener(this);
        }
    }

    @Override
    public void addView(View item) {
        // Routes by this scroll view's own child count: the first view added (the container, from
        // init) becomes the direct child, and every later one is appended to the container at
        // wrap-content size. Only the direct-child branch sets the long-click listener.
        if (getChildCount() > 0) {
            container.addView(item,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            super.addView(item);
            item.setOnLongClickListener(this);
        }
    }

    public View getItemView(int pos) {
        // Negative positions give null, and positions past the end give null from getChildAt.
        return container != null && pos >= 0 ? container.getChildAt(pos) : null;
    }

    public int getChildItemCount() {
        return container == null ? 0 : container.getChildCount();
    }

    public int getScrollOffset() {
        // Exposes the protected HorizontalScrollView scroll metrics that computeScrollStep and the
        // move handler use.
        return computeHorizontalScrollOffset();
    }

    public int getScrollRange() {
        return computeHorizontalScrollRange();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d(logTag, "onInterceptTouch()");
        boolean result = false;
        // With one item or none, or with scrolling disabled, it never intercepts.
        if(getChildItemCount() > 1 && scrollEnabled) {
            switch(ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int)ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // A release seen here ends an active drag: the listener is told with false and
                    // the hidden original is shown again.
                    if(dragging && itemSelectedListener != null) {
                        itemSelectedListener.onSelectedStateChanged(false, selectedPosition);
                        dragging = false;
                        Logger.debug(logTag, "selectedView visible");
                        selectedView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            // HorizontalScrollView's own logic decides whether to take the gesture.
            result = super.onInterceptTouchEvent(ev);
            Log.d(logTag, "onInterceptTouch result: " + result);
            Log.d(logTag, "onInterceptTouch action: " + ev.getAction());
        }
        return result;
    }

    @Override
    public boolean onLongClick(View v) {
        int itemCount = getChildItemCount();
        // With two or fewer items only a toast appears and no drag starts.
        if (itemCount <= 2)
        {
            Toast toast= Toast.makeText(context, StringRes.edit_file_only_one_for_delete, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else{
            if(!dragging) {
                for(int i=0; i< itemCount; i++) {
                    // Finds v's index in the container. Only EditContentView items can be dragged;
                    // other views just end the search.
                    if( getItemView(i).equals(v)) {
                        if(v instanceof EditContentView){
                            v.destroyDrawingCache();
                            // The drawing cache is rebuilt before the snapshot, and the first
                            // getDrawingCache result is replaced by the Bitmap.createBitmap
                            // result, which is what goes to the listener.
                            v.setDrawingCacheEnabled(true);
                            dragBitmap = v.getDrawingCache(true);
                            dragBitmap = Bitmap.createBitmap(v.getDrawingCache(true));
                            // visibleBounds fixes the copy's size for the whole drag: onTouchEvent
                            // derives halfWidth and halfHeight from it, and the reorder animations
                            // use its width.
                            v.getGlobalVisibleRect(visibleBounds);

                            int width = visibleBounds.width();
                            int screenWidth = DensityUtil.getScreenWidth(context);
                            int newLeft;

                            // An item cut off at the right edge gets a copy placed a full width
                            // left of the screen edge. Example: width 300 on a 1080 screen gives
                            // left 780.
                            if (visibleBounds.right > screenWidth) {
                                newLeft = screenWidth - width;
                            } else {
                                newLeft = visibleBounds.left;
                            }

                            // Without a listener the item stays visible and dragging stays false,
                            // yet selectedView and selectedPosition are still recorded.
                            if(itemSelectedListener != null) {
                                v.setVisibility(View.INVISIBLE);
                                itemSelectedListener.onDragStart(dragBitmap, newLeft, visibleBounds.top);
                                dragging = true;
                            }
                            selectedView = null;
                            selectedView = v;
                            selectedPosition = i;
                            Logger.debug(logTag,"selected position == " + i);
                        }
                        break;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        // Half the copy's size, used to center the copy on the finger; both stay 0 until a long
        // press has filled visibleBounds.
        int halfWidth = (visibleBounds.right - visibleBounds.left)/2;
        int halfHeight = (visibleBounds.bottom - visibleBounds.top)/2;

        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if(itemSelectedListener != null && dragging) {
                    dragging = false;
                    // Deletion path: removes the item, then reports the removed index as the one
                    // to select, unless that index is now the last one, in which case it reports
                    // 0. Example: removing index 3 of 5 leaves last index 3, so 0 is reported;
                    // removing index 1 reports 1.
                    if (itemDeleted) {
                        container.removeViewAt(selectedPosition);
                        int selectIndex = 0;
                        if (selectedPosition != this.container.getChildCount() - 1)
                            selectIndex = selectedPosition;
                        itemSelectedListener.onSelectedStateChanged(true, selectIndex);
                        animateShiftRange(selectedPosition, getChildItemCount()-1);
                    } else {
                        // Without deletion, onDragEnd receives the global top-left of the dragged
                        // item's current slot.
                        View currentView = getItemView(selectedPosition);
                        Rect temp = new Rect();
                        currentView.getGlobalVisibleRect(temp);
                        if (itemSelectedListener != null)
                            itemSelectedListener.onDragEnd(temp.left, temp.top);
                    }
                    // Returns without calling super, so HorizontalScrollView does not also handle
                    // this release.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(dragging && itemSelectedListener != null) {
                    // Keeps the original hidden and places the copy's top-left half a copy size up
                    // and left of the finger.
                    selectedView.setVisibility(View.INVISIBLE);
                    Logger.debug(logTag,"move to x :" + (x - halfWidth));
                    itemSelectedListener.onDragMove(x - halfWidth, y - halfHeight);
                    if(hasPositiveShift(x, y + halfHeight)){
                        int exchange = findTargetPosition(x,y,halfWidth,halfHeight);//查询将被跟换的item
                        // A target at the last index ends the step without scrolling or
                        // reordering, so a drag never moves an item into the last slot.
                        if (exchange == getChildItemCount()-1)
                        {
                            lastX = x;
                            return true;
                        }
                        int range = getScrollRange();
                        int offset = getScrollOffset();
                        targetPosition = computeScrollStep(x-halfWidth, x+halfWidth);
                        // Both branches scroll by (x - lastX) times the step. Example: a 10 px
                        // move right with step 3 asks for offset + 30.
                        if ((x - lastX) > 0){
                            smoothScrollTo(offset+(x - lastX)*targetPosition, 0);
                        } else {
                            smoothScrollTo(offset - (lastX-x) * targetPosition, 0);
                        }

                        // The dragged item moves to the target index after the scroll; equal
                        // indices leave the order unchanged.
                        if (selectedPosition > exchange) {
                            moveBackWithAnimation(selectedPosition, exchange, visibleBounds.right - visibleBounds.left);
                        } else if (selectedPosition < exchange) {
                            moveForwardWithAnimation(selectedPosition, exchange, visibleBounds.right - visibleBounds.left);
                        }
                    }
                    // lastX is updated on every move, so scroll deltas are measured per event, not
                    // from the start of the drag.
                    lastX = x;
                    return true;
                }
                break;
        }
        Log.d(logTag, "MotionEvent: action: " + ev.getAction());
        return super.onTouchEvent(ev);
    }

    public void setItemDeletedStatue(boolean isItemDeleted) {
        // The flag must be set before the release that ends a drag for that release to delete the
        // item.
        this.itemDeleted = isItemDeleted;
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setScrollState(boolean scrollable) {
        this.scrollEnabled = scrollable;
    }

    public void setSelectedViewVisible(boolean visible){
        // Usable only after a long press has set selectedView.
        if(visible){
            selectedView.setVisibility(View.VISIBLE);
        } else {
            selectedView.setVisibility(View.INVISIBLE);
        }
    }
}
