/*
 * Converts dp to pixels using the display density, reads the screen size from the same
 * DisplayMetrics, and builds a dimmed, blurred backdrop from a bitmap. To build the backdrop, it
 * shrinks the source by BLUR_SCALE, stretches it back to screen size with filtering so the detail
 * is lost, and then paints black over it at half opacity. Every method is static and keeps no
 * state, and the screen size is read again from the Context on every call.
 */
package com.iqiyi.share.sdk.videoedit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

/**
 * dp 与像素的换算、屏幕尺寸，以及导入界面用的模糊背景图。
 */
public class DensityUtil {

    /** 模糊背景先缩小到的倍数，越大越模糊 */
    private static final int BLUR_SCALE = 8;

    private DensityUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** dp 转像素，四舍五入 */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5, plus 0.5 is 5.0, so the result is 5.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /**
     * This and the next two methods only forward to dip2px, so all of them round the same way.
     */
    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** 屏幕高度（像素） */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * 由一张截图生成全屏的模糊、压暗背景：先缩小再放大到屏幕大小（双线性过滤即模糊），再盖一层半透明黑色。
     * 截图为空或已回收时返回 null；传入的截图不会被回收。
     */
    public static Bitmap createBackground(Context context, Bitmap source) {
        if (source == null || source.isRecycled() || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }
        // A 1080x1920 screenshot shrinks to 135x240. A side under 8 px divides to 0, and max
        // raises it to 1, because createScaledBitmap rejects a zero size.
        int smallWidth = Math.max(1, source.getWidth() / BLUR_SCALE);
        int smallHeight = Math.max(1, source.getHeight() / BLUR_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, smallWidth, smallHeight, true);
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        // If the metrics report no size, the backdrop keeps the source's own size.
        if (width <= 0 || height <= 0) {
            width = source.getWidth();
            height = source.getHeight();
        }
        Bitmap background = Bitmap.createScaledBitmap(small, width, height, true);
        // createScaledBitmap can return its input bitmap when no scaling is needed, so small is
        // recycled only when it is a separate, temporary bitmap.
        if (small != background && small != source) {
            small.recycle();
        }
        // A Canvas can only draw into a mutable bitmap, so an immutable result is replaced with a
        // mutable ARGB_8888 copy.
        if (!background.isMutable()) {
            Bitmap copy = background.copy(Bitmap.Config.ARGB_8888, true);
            background.recycle();
            background = copy;
        }
        Canvas canvas = new Canvas(background);
        Paint paint = new Paint();
        paint.setColor(Color.argb(128, 0, 0, 0));
        // width and height are the backdrop's own size, so the black layer covers all of it.
        canvas.drawRect(0, 0, width, height, paint);
        return background;
    }
}
