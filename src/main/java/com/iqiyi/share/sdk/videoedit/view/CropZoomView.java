/*
 * Lets the user drag and resize a crop rectangle inside a bounded area, and converts that
 * rectangle to and from fractional crop info. setBounds must be called before setCropInfo.
 * setCropInfo turns fractions into pixel layout params for the crop view, its padded frame and the
 * cover margins. A touch in a 40dp square around a corner resizes the crop from that corner while
 * keeping aspectRatio; a touch elsewhere inside the crop moves it, and both paths write layout
 * params and request a layout. getCropInfo reads the laid-out crop's on-screen rectangle back into
 * fractions, with parentRect, layoutRect and lastX carrying state between these calls.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.video.mediaplayer.MvModel;

/**
 * A layout holding the crop rectangle and its masks. This view's global rect is cached on first
 * use and reused to turn the crop's global rect into this view's vertical coordinates.
 */
public class CropZoomView extends RelativeLayout {

    /**
     * Kept for the dp-to-pixel conversions in the touch and layout math.
     */
    private Context context;

    private static final String TAG = CropZoomView.class.getSimpleName();

    // 上下左右四个遮罩view，以及裁剪区域和它的边框view
    private View coverTop, coverLeft, coverRight, coverBottom, imageLayout, imageFrame;
    private ImageView image;
    private TextView ratioText;

    /**
     * Allowed area for the crop, in the same pixel space as the crop's layout margins; moveCrop
     * clamps to it and resizeCrop limits growth to it.
     */
    private int boundLeft, boundTop, boundRight, boundBottom;
    /**
     * Derived in setBounds; setCropInfo and getCropInfo scale fractions by these sizes.
     */
    private int boundWidth, boundHeight;
    /**
     * Crop size in pixels from the fractional info, e.g. a bound width of 1000 times a crop width
     * of 0.5 gives 500.
     */
    private int cropPixelWidth, cropPixelHeight;
    private MvModel.CropInfo cropInfo;
    /**
     * Corner picked on ACTION_DOWN; resizeCrop branches on it and keeps the size unchanged when it
     * is null.
     */
    private CropCorner cropCorner;

    /**
     * parentRect is this view's global visible rect, filled once; layoutRect is a reused buffer
     * for the crop view's global rect, refilled before each read.
     */
    private Rect parentRect, layoutRect;

    /**
     * Crop width divided by height: 1.0 for square, 16/9 otherwise; resizeCrop derives every new
     * height from it.
     */
    private float aspectRatio = 1.0f;

    /**
     * Which gesture the current touch drives; set on ACTION_DOWN, cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean moving = false, resizing = false;


    public CropZoomView(Context context) {
        super(context);
        init(context);
    }

    public CropZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the crop layout into this view and caches its children, which the later methods use
     * without null checks.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.vw_crop_zoom, this);
        coverLeft = findViewById(IdRes.vw_crop_zoom_cover_left);
        coverRight = findViewById(IdRes.vw_crop_zoom_cover_right);
        coverTop = findViewById(IdRes.vw_crop_zoom_cover_top);
        coverBottom = findViewById(IdRes.vw_crop_zoom_cover_bottom);
        imageLayout = findViewById(IdRes.vw_crop_zoom_image_layout);
        image = (ImageView) findViewById(IdRes.vw_crop_zoom_image);
        imageFrame = findViewById(IdRes.vw_crop_zoom_image_frame);
        ratioText = (TextView) findViewById(IdRes.vw_crop_zoom_text);
    }

    /**
     * True when the touch falls inside the crop's rectangle, edges included; the crop's global top
     * and bottom are shifted by this view's global top, since touch y is relative to this view.
     */
    private boolean isInsideCrop(float x, float y) {
        int size = DensityUtil.dp2px(context, 20f);
        if (parentRect == null) {
            parentRect = new Rect();
            CropZoomView.this.getGlobalVisibleRect(parentRect);
        }
        if (layoutRect == null) {
            layoutRect = new Rect();
        }
        // Refetched on every call because moves and resizes change the crop's position.
        imageLayout.getGlobalVisibleRect(layoutRect);
        int left = layoutRect.left;
        int top = layoutRect.top - parentRect.top;
        int right = layoutRect.right;
        int bottom = layoutRect.bottom - parentRect.top;
        return (x >= left && x <= right && y >= top && y <= bottom);
    }

    /**
     * Centers the crop on the finger at its current size and clamps it to the bounds. With width
     * 200 and bounds 0..1080, an x of 50 gives -50, clamped to 0; an x of 1000 puts the right edge
     * at 1100, so the margin becomes 880. The right-edge check runs last, so it wins when the crop
     * is wider than the bounds.
     */
    private boolean moveCrop(float x, float y) {
        if (layoutRect == null) {
            layoutRect = new Rect();
        }
        imageLayout.getGlobalVisibleRect(layoutRect);
        int width = layoutRect.width();
        int height = layoutRect.height();
        RelativeLayout.LayoutParams imageLayoutParams = (LayoutParams) imageLayout.getLayoutParams();
        int imageLeftMargin = (int) (x - width / 2d);
        if (x - width / 2d < boundLeft) {
            imageLeftMargin = boundLeft;
        }
        if (x + width / 2d > boundRight) {
            imageLeftMargin = boundRight - layoutRect.width();
        }
        int imageTopMargin = (int) (y - height / 2d);
        if (y - height / 2d < boundTop) {
            imageTopMargin = boundTop;
        }
        if (y + height / 2d > boundBottom) {
            imageTopMargin = boundBottom - layoutRect.height();
        }
        // Only the margins change here; the widths and heights of the crop and frame stay as they
        // were.
        imageLayoutParams.leftMargin = imageLeftMargin;
        imageLayoutParams.topMargin = imageTopMargin;
        // The cover margins follow the crop size, as they do in setCropInfo and resizeCrop.
        LayoutParams topCoverLayoutParams = (LayoutParams) coverTop.getLayoutParams();
        topCoverLayoutParams.bottomMargin = height;
        LayoutParams leftCoverLayoutParams = (LayoutParams) coverLeft.getLayoutParams();
        leftCoverLayoutParams.rightMargin = width;
        LayoutParams imageFrameLayoutParams = (LayoutParams) imageFrame.getLayoutParams();
        // The frame sits 7dp outside the crop on each side, so its margins are the crop's margins
        // minus that padding.
        int padding = DensityUtil.dp2px(context, 7f);
        imageFrameLayoutParams.topMargin = imageTopMargin - padding;
        imageFrameLayoutParams.leftMargin = imageLeftMargin - padding;
        // The layout params were changed in place, so a new layout pass is needed before they
        // show.
        requestLayout();
        return true;
    }

    /**
     * Resizes the crop from the dragged corner while the opposite corner stays fixed. Only the
     * horizontal finger travel since the previous event drives it, and the height is always the
     * width divided by aspectRatio. Growth is capped at the room left in the bounds and shrinking
     * stops at a width of 40dp; dragging past either limit snaps to the largest or smallest size.
     */
    private boolean resizeCrop(float x, float y) {
        // The smallest crop is two 20dp corner zones wide, and its height follows the ratio.
        int minWidth = DensityUtil.dp2px(context, 20f) * 2;
        int minHeight = (int) (DensityUtil.dp2px(context, 20f) * 2 / aspectRatio);

        if (parentRect == null) {
            parentRect = new Rect();
            CropZoomView.this.getGlobalVisibleRect(parentRect);
        }
        // Fresh rect with the crop's on-screen edges; the room to the bounds and the room to
        // shrink are measured from it, while the starting size and margins come from the layout
        // params.
        Rect layoutRect = new Rect();
        imageLayout.getGlobalVisibleRect(layoutRect);
        int width, height, leftMargin, topMargin;
        LayoutParams imageLayoutParams = (LayoutParams) imageLayout.getLayoutParams();
        width = imageLayoutParams.width;
        height = imageLayoutParams.height;
        leftMargin = imageLayoutParams.leftMargin;
        topMargin = imageLayoutParams.topMargin;
        // 拖动超出可缩小的范围时，裁剪区域保持最小尺寸
        int newWidth = minWidth, newHeight = minHeight, newLeftMargin, newTopMargin;
        // Left-top: the left and top edges move, and the bottom-right corner stays fixed.
        if (cropCorner == CropCorner.LEFT_TOP) {
            // Room to grow left and up, limited to whichever allows less in ratio terms: with
            // ratio 16/9, 100 px of room on the left and 90 px above give 90*16/9=160, which
            // exceeds 100, so the room above becomes (int)(100/(16/9))=56.
            int hCrop =layoutRect.left - boundLeft;
            int vCrop =( layoutRect.top - parentRect.top) - boundTop;
            if (hCrop < vCrop * aspectRatio) {
                vCrop = (int) (hCrop / aspectRatio);
            } else {
                hCrop = (int) (vCrop * aspectRatio);
            }
            int maxWidth = width + hCrop;
            int maxHeight = height + vCrop;
            int maxLeftMargin = leftMargin - hCrop;
            int maxTopMargin = topMargin - vCrop;
            // How far the width can shrink before it reaches minWidth; the vertical shrink is
            // capped to match the ratio.
            int smallHCrop = layoutRect.right - minWidth - layoutRect.left;
            int smallVCrop = layoutRect.bottom - minHeight - layoutRect.top;
            if (smallVCrop > smallHCrop / aspectRatio) {
                smallVCrop = (int) (smallHCrop / aspectRatio);
            }
            // The default result is the minimum-size crop pinned to the fixed bottom-right corner.
            newLeftMargin = leftMargin + smallHCrop;
            newTopMargin = topMargin + smallVCrop;
            Logger.d(TAG, "small x/y = " + ((float) smallHCrop) / smallVCrop);
            // A positive value means the finger moved right, which shrinks a left-hand corner.
            int hCrop2 = (int) ((x - lastX) * (1.0f));
            if (hCrop2 > 0) {
                if (hCrop2 <= smallHCrop) {
                    newLeftMargin = leftMargin + hCrop2;
                    newWidth = width - hCrop2;
                    newHeight = (int) (newWidth / aspectRatio);
                    // The top margin moves by the change in height, so the bottom edge stays put.
                    newTopMargin = imageLayoutParams.height - newHeight + topMargin;
                }
            } else if (Math.abs(hCrop2) <= hCrop) {
                newLeftMargin = leftMargin + hCrop2;
                newWidth = width - hCrop2;
                int vCrop2 = (int) ((height) - (newWidth / aspectRatio));
                newHeight = (int) (newWidth / aspectRatio);
                newTopMargin = vCrop2 + topMargin;
            } else {
                // Dragged past the free room: snap to the largest size the bounds allow.
                newTopMargin = maxTopMargin;
                newLeftMargin = maxLeftMargin;
                newHeight = maxHeight;
                newWidth = maxWidth;
            }
        } else if (cropCorner == CropCorner.RIGHT_TOP) {
            int hCrop = boundRight - layoutRect.right;
            int rtempY = layoutRect.top - parentRect.top;
            int vCrop =rtempY - boundTop;
            if (hCrop < vCrop * aspectRatio) {
                vCrop =(int) (hCrop / aspectRatio);
            } else {
                hCrop = (int) (vCrop * aspectRatio);
            }
            int maxTopMargin = topMargin - vCrop;
            int maxWidth = width + hCrop;
            int maxHeight = height + vCrop;
            int smallHCrop = layoutRect.right - minWidth - layoutRect.left;
            int smallVCrop = layoutRect.bottom - minHeight - layoutRect.top;
            if (smallVCrop > smallHCrop / aspectRatio) {
                smallVCrop = (int) (smallHCrop / aspectRatio);
            }
            newTopMargin = topMargin + smallVCrop;
            int hCrop2 = (int) ((x - lastX) * (1.0f));
            // Moving right grows a right-hand corner; zero travel takes the shrink branch and
            // changes nothing.
            if (hCrop2 > 0) {
                if (hCrop2 <= hCrop) {
                    newWidth = width + hCrop2;
                    newHeight = (int) (newWidth / aspectRatio);
                    newTopMargin = imageLayoutParams.height - newHeight + topMargin;
                } else {
                    newTopMargin = maxTopMargin;
                    newHeight = maxHeight;
                    newWidth = maxWidth;
                }
            } else if (Math.abs(hCrop2) <= smallHCrop) {
                newWidth = width + hCrop2;
                newHeight = (int) (newWidth / aspectRatio);
                newTopMargin = imageLayoutParams.height - newHeight + topMargin;
            }
            Logger.d(TAG, "hCrop moveX: " + hCrop2);
            Logger.d(TAG, "hCrop disX: " + hCrop);
            Logger.d(TAG, "hCrop smalldisX: " + smallHCrop);
            Logger.d(TAG, " hCrop width: " + newWidth);
            Logger.d(TAG, "hCrop height: " + newHeight);
            Logger.d(TAG, "hCrop left margin: " + leftMargin);
            Logger.d(TAG, "hCrop top margin: " + newTopMargin);
            newLeftMargin = leftMargin;
        } else if (cropCorner == CropCorner.LEFT_BOTTOM) {
            int hCrop = layoutRect.left - boundLeft;
            int vCrop = boundBottom - (layoutRect.bottom - parentRect.top);
            if (hCrop < vCrop * aspectRatio) {
                vCrop = (int) (hCrop / aspectRatio);
            } else {
                hCrop = (int) (vCrop * aspectRatio);
            }
            int maxLeftMargin = leftMargin - hCrop;
            int maxWidth = width + hCrop;
            int maxHeight = height + vCrop;
            int smallHCrop = layoutRect.right - minWidth - layoutRect.left;
            int smallVCrop = layoutRect.bottom - minHeight - layoutRect.top;
            if (smallVCrop > smallHCrop / aspectRatio) {
                smallVCrop = (int) (smallHCrop / aspectRatio);
            }
            // The default is the minimum-size crop with its right edge kept in place.
            newLeftMargin = leftMargin + smallHCrop;
            int hCrop2 = (int) ((x - lastX) * (1.0f));
            if (hCrop2 > 0) {
                if (hCrop2 <= smallHCrop) {
                    newLeftMargin = leftMargin + hCrop2;
                    newWidth = width - hCrop2;
                    newHeight = (int) (newWidth / aspectRatio);
                }
            } else if (Math.abs(hCrop2) <= hCrop) {
                newLeftMargin = leftMargin + hCrop2;
                newWidth = width - hCrop2;
                newHeight = (int) (newWidth / aspectRatio);
            } else {
                newLeftMargin = maxLeftMargin;
                newHeight = maxHeight;
                newWidth = maxWidth;
            }
            newTopMargin = topMargin;
        } else if (cropCorner == CropCorner.RIGHT_BOTTOM) {
            int hCrop = boundRight - layoutRect.right;
            int vCrop = boundBottom - (layoutRect.bottom - parentRect.top);
            if (hCrop < vCrop * aspectRatio) {
                vCrop = (int) (hCrop / aspectRatio);
            } else {
                hCrop = (int) (vCrop * aspectRatio);
            }

            int maxWidth = width + hCrop;
            int maxHeight = height + vCrop;
            int smallHCrop = layoutRect.right - minWidth - layoutRect.left;

            int hCrop2 = (int) ((x - lastX) * (1.0f));
            // Zero or positive travel grows the crop, capped at the room to the right or below.
            if (hCrop2 >= 0) {
                if (hCrop2 <= hCrop) {
                    newWidth = width + hCrop2;
                    newHeight = (int) (newWidth / aspectRatio);
                } else {
                    newWidth = maxWidth;
                    newHeight = maxHeight;
                }
            } else {
                if (Math.abs(hCrop2) <= smallHCrop) {
                    newWidth = width + hCrop2;
                    newHeight = (int) (newWidth / aspectRatio);
                } else {
                    newWidth = minWidth;
                    newHeight = minHeight;
                }
            }
            newTopMargin = topMargin;
            newLeftMargin = leftMargin;
        } else {
            newTopMargin = topMargin;
            newLeftMargin = leftMargin;
            newHeight = height;
            newWidth = width;
        }


        // Writes the new geometry to the crop, the covers and the frame, which is padded by 7dp on
        // each side.
        imageLayoutParams.width = newWidth;
        imageLayoutParams.height = newHeight;
        imageLayoutParams.leftMargin = newLeftMargin;
        imageLayoutParams.topMargin = newTopMargin;

        LayoutParams topCoverLayoutParams = (LayoutParams) coverTop.getLayoutParams();
        topCoverLayoutParams.bottomMargin = newHeight;
        LayoutParams leftCoverLayoutParams = (LayoutParams) coverLeft.getLayoutParams();
        leftCoverLayoutParams.rightMargin = newWidth;
        LayoutParams imageFrameLayoutParams = (LayoutParams) imageFrame.getLayoutParams();
        int padding = DensityUtil.dp2px(context, 7f);
        imageFrameLayoutParams.width = newWidth + padding * 2;
        imageFrameLayoutParams.height = newHeight + padding * 2;
        imageFrameLayoutParams.leftMargin = newLeftMargin - padding;
        imageFrameLayoutParams.topMargin = newTopMargin - padding;
        this.requestLayout();
        return true;
    }

    /**
     * Picks the corner whose 40dp square contains the touch. It checks left-top, right-top,
     * left-bottom and right-bottom in that order, so the first match wins when zones overlap on a
     * small crop. When none matches, it returns false and leaves cropCorner as it was.
     */
    private boolean detectCorner(float x, float y) {
        if (isOnLeftTop(x, y)) {
            cropCorner = CropCorner.LEFT_TOP;
        } else if (isOnRightTop(x, y)) {
            cropCorner = CropCorner.RIGHT_TOP;
        } else if (isOnLeftBottom(x, y)) {
            cropCorner = CropCorner.LEFT_BOTTOM;
        } else if (isOnRightBottom(x, y)) {
            cropCorner = CropCorner.RIGHT_BOTTOM;
        } else
            return false;
        return true;
    }

    /**
     * True when the touch is within 20dp of the crop's top-left corner on both axes; the crop's
     * global y is shifted by this view's global top, as in the other corner tests.
     */
    private boolean isOnLeftTop(float x, float y) {
        int size = DensityUtil.dp2px(context, 20f);
        if (parentRect == null) {
            parentRect = new Rect();
            CropZoomView.this.getGlobalVisibleRect(parentRect);
        }
        Rect layoutRect = new Rect();
        imageLayout.getGlobalVisibleRect(layoutRect);
        int left = layoutRect.left - size;
        int top = layoutRect.top - parentRect.top - size;
        int right = layoutRect.left + size;
        int bottom = layoutRect.top - parentRect.top + size;
        return (x >= left && x <= right && y >= top && y <= bottom);
    }

    /**
     * The same test, centered on the top-right corner.
     */
    private boolean isOnRightTop(float x, float y) {
        int size = DensityUtil.dp2px(context, 20f);
        if (parentRect == null) {
            parentRect = new Rect();
            CropZoomView.this.getGlobalVisibleRect(parentRect);
        }
        if (layoutRect == null) {
            layoutRect = new Rect();
        }
        imageLayout.getGlobalVisibleRect(layoutRect);
        int left = layoutRect.right - size;
        int top = layoutRect.top - parentRect.top - size;
        int right = layoutRect.right + size;
        int bottom = layoutRect.top - parentRect.top + size;
        return (x >= left && x <= right && y >= top && y <= bottom);
    }

    /**
     * The same test, centered on the bottom-left corner.
     */
    private boolean isOnLeftBottom(float x, float y) {
        int size = DensityUtil.dp2px(context, 20f);
        if (parentRect == null) {
            parentRect = new Rect();
            CropZoomView.this.getGlobalVisibleRect(parentRect);
        }
        if (layoutRect == null) {
            layoutRect = new Rect();
        }
        imageLayout.getGlobalVisibleRect(layoutRect);
        int left = layoutRect.left - size;
        int top = layoutRect.bottom - parentRect.top - size;
        int right = layoutRect.left + size;
        int bottom = layoutRect.bottom - parentRect.top + size;
        return (x >= left && x <= right && y >= top && y <= bottom);
    }

    /**
     * The same test, centered on the bottom-right corner.
     */
    private boolean isOnRightBottom(float x, float y) {
        int size = DensityUtil.dp2px(context, 20f);
        if (parentRect == null) {
            parentRect = new Rect();
            CropZoomView.this.getGlobalVisibleRect(parentRect);
        }

        if (layoutRect == null) {
            layoutRect = new Rect();
        }
        imageLayout.getGlobalVisibleRect(layoutRect);
        int left = layoutRect.right - size;
        int top = layoutRect.bottom - parentRect.top - size;
        int right = layoutRect.right + size;
        int bottom = layoutRect.bottom - parentRect.top + size;
        return (x >= left && x <= right && y >= top && y <= bottom);
    }

    /**
     * Stores the allowed area and its size; it must run before setCropInfo, which scales by
     * boundWidth and boundHeight.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        this.boundLeft = left;
        this.boundTop = top;
        this.boundRight = right;
        this.boundBottom = bottom;
        this.boundWidth = right - left;
        this.boundHeight = bottom - top;
    }

    /**
     * Places the crop from fractional info: its size and offset are fractions of the bounds, and
     * the offset is added to the bounds' left and top. A ratio of exactly 1.0 chooses square and
     * any other value chooses 16:9. For example, bounds starting at 100 and 1000 wide with cropX
     * 0.1 give a left margin of 200.
     */
    public void setCropInfo(MvModel.CropInfo info, float ratio) {
        this.cropInfo = info;
        this.cropPixelWidth = (int) (boundWidth * cropInfo.cropWidth);
        this.cropPixelHeight = (int) (boundHeight * cropInfo.cropHeight);
        if (ratio == 1.0f) {
            this.aspectRatio = 1.0f;
            ratioText.setText(StringRes.edit_video_ratio_square);
        } else {
            this.aspectRatio = 16f / 9;
            ratioText.setText(StringRes.edit_video_ratio);
        }
        int topMargin = boundTop + (int) (boundHeight * cropInfo.cropY);
        int leftMargin = boundLeft + (int) (boundWidth * cropInfo.cropX);
        // New layout params replace those of the crop and the frame, so their size is set here;
        // the covers' existing params are edited in place.
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(cropPixelWidth, cropPixelHeight);
        imageLayoutParams.topMargin = topMargin;
        imageLayoutParams.leftMargin = leftMargin;
        imageLayout.setLayoutParams(imageLayoutParams);
        LayoutParams topCoverLayoutParams = (LayoutParams) coverTop.getLayoutParams();
        topCoverLayoutParams.bottomMargin = cropPixelHeight;
        LayoutParams leftCoverLayoutParams = (LayoutParams) coverLeft.getLayoutParams();
        leftCoverLayoutParams.rightMargin = cropPixelWidth;
        int padding = DensityUtil.dp2px(context, 7f);
        // The frame is 7dp larger than the crop on every side.
        LayoutParams imageFrameLayoutParams = new LayoutParams(cropPixelWidth + padding * 2, cropPixelHeight + padding * 2);
        imageFrameLayoutParams.topMargin = topMargin - padding;
        imageFrameLayoutParams.leftMargin = leftMargin - padding;
        imageFrame.setLayoutParams(imageFrameLayoutParams);
    }

    /**
     * Reads the crop back as fractions of the bounds from its on-screen rect, so the result
     * reflects the last completed layout. For example, a 500 px wide crop in 1000 px wide bounds
     * gives a width fraction of 0.5. If the bounds were never set, the sizes are zero and the
     * float divisions give infinity or NaN instead of throwing.
     */
    public MvModel.CropInfo getCropInfo() {
        if (layoutRect == null) {
            layoutRect = new Rect();
        }
        imageLayout.getGlobalVisibleRect(layoutRect);
        if (parentRect == null) {
            parentRect = new Rect();
            CropZoomView.this.getGlobalVisibleRect(parentRect);
        }
        float x = layoutRect.width() / (float) boundWidth;
        float y = layoutRect.height() / (float) boundHeight;
        int left = layoutRect.left - boundLeft;
        int top = layoutRect.top - parentRect.top - boundTop;
        float exactLeft = left / (float) boundWidth;
        float exactTop = top / (float) boundHeight;
        return new MvModel.CropInfo(exactLeft, exactTop, x, y);
    }

    /**
     * Touch position from the previous event of the gesture; resizeCrop measures each step's
     * travel from lastX.
     */
    private int lastX = 0, lastY = 0;

    /**
     * Routes a gesture. An ACTION_DOWN on a corner zone starts a resize; otherwise, one inside the
     * crop starts a move, and returning true keeps the rest of the gesture coming to this view.
     * Corner zones are tested first, so a touch near a corner resizes even when it is also inside
     * the crop. getX and getY are relative to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float xInScreen = event.getX();
        float yInScreen = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = (int) xInScreen;
            lastY = (int) yInScreen;
            if (detectCorner(xInScreen, yInScreen)) {
                resizing = true;
                return true;
            }
            if (isInsideCrop(xInScreen, yInScreen)) {
                moving = true;
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (moving) {
                moveCrop(xInScreen, yInScreen);
            } else if (resizing) {
                resizeCrop(xInScreen, yInScreen);
            }
            // Updated after handling, so each move step uses only the travel since the previous
            // event.
            lastX = (int) xInScreen;
            lastY = (int) yInScreen;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Ends the gesture; the next ACTION_DOWN chooses a mode again.
            moving = false;
            resizing = false;
            lastX = 0;
            lastY = 0;
        }
        return super.onTouchEvent(event);
    }
}
