/*
 * Pull-down view that shows a cover image behind a FriendsHeadView header, scaled to the screen
 * width. The cover ImageView is added before the base initView runs, and onDraw lays it out so its
 * bottom follows the header's bottom as the content is pulled. The cover height is
 * friend_cover_height scaled by screen width over home_item_layout_width. A bitmap is resampled
 * into a new bitmap of exactly that size, while a drawable keeps its proportions and is scaled
 * through the image matrix.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iqiyi.share.R;

public class CoverPullDownView extends PullDownView {
    private Context context;
    private ImageView coverImage;
    private int screenWidth;
    private int coverHeight;

    public CoverPullDownView(Context context) {
        super(context);
        this.context = context;
        // ViewGroups skip onDraw by default; enabling drawing lets onDraw position the cover.
        enableDraw();
    }

    public CoverPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        enableDraw();
    }

    private Matrix computeMatrix(Bitmap originalBitmap) {
        int coverOriginWidth = originalBitmap.getWidth();
        int coverOriginHeight = originalBitmap.getHeight();

        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // With friend_cover_height 200 px, home_item_layout_width 720 px and a 1080 px screen, the
        // cover is 200 × 1080 / 720 = 300 px; the integer multiply runs before the divide.
        coverHeight = getResources().getDimensionPixelOffset(R.dimen.friend_cover_height) * screenWidth / getResources().getDimensionPixelOffset(R.dimen.home_item_layout_width);
        // Width and height scale separately, so a bitmap of another aspect is stretched to exactly
        // screenWidth × coverHeight.
        float scaleWidth = ((float) screenWidth) / coverOriginWidth;
        float scaleHeight = ((float) coverHeight) / coverOriginHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return matrix;
    }

    private void enableDraw() {
        setWillNotDraw(false);
    }

    private void updateCoverMatrix() {
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        coverHeight = getResources().getDimensionPixelOffset(R.dimen.friend_cover_height) * screenWidth /
                getResources().getDimensionPixelOffset(R.dimen.home_item_layout_width);
        Matrix matrix = new Matrix();
        // The same factor on both axes keeps the drawable's proportions, for example 1080 / 720 =
        // 1.5.
        float scale = (float) screenWidth / getResources().getDimensionPixelOffset(R.dimen.home_item_layout_width);
        matrix.postScale(scale, scale);
        coverImage.setImageMatrix(matrix);
    }

    public void resetPullDown() {
        super.resetState();
    }

    @Override
    protected void initView() {
        // Added before super.initView, so it is the first child and is drawn beneath the children
        // added after it.
        coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.MATRIX);
        addView(coverImage);
        super.initView();
    }

    @Override
    protected View getContentView() {
        return getChildAt(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (coverImage != null) {
            // Casts the content view to a ViewGroup; the cover is shown only when its first child
            // is a FriendsHeadView.
            ViewGroup topView = (ViewGroup) getContentView();
            if (topView != null && topView.getChildCount() != 0) {
                if (topView.getChildAt(0) instanceof FriendsHeadView) {
                    coverImage.setVisibility(VISIBLE);
                    int left = 0;
                    int right = screenWidth;
                    int top = topView.getTop();
                    // Example: content top 40 and header bottom 300 give bottom 340; with a 300 px
                    // cover the image spans 40 to 340 and moves with the header.
                    int bottom = topView.getChildAt(0).getBottom() + top;
                    int coverTop = bottom - coverHeight;
                    coverImage.layout(left, coverTop, right, bottom);
                } else {
                    coverImage.setVisibility(INVISIBLE);
                    invalidate();
                }
            }
        }
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        Matrix coverMatrix = computeMatrix(coverBitmap);
        // filter false means no bilinear filtering when resampling.
        Bitmap newCoverBitmap = Bitmap.createBitmap(coverBitmap, 0, 0, coverBitmap.getWidth(), coverBitmap.getHeight(), coverMatrix, false);
        int originWidth = newCoverBitmap.getWidth();
        int originHeight = newCoverBitmap.getHeight();
        coverImage.setImageBitmap(newCoverBitmap);
    }

    public void setCoverDrawable(Drawable drawable) {
        // Recomputes screenWidth and coverHeight first, so onDraw uses values for the current
        // display.
        updateCoverMatrix();
        coverImage.setImageDrawable(drawable);
    }
}
