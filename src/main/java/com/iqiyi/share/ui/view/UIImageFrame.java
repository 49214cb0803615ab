/*
 * An ImageView that shows the bitmap of a RefBitmap and can later give it back through release.
 * The standard image setters are kept but marked deprecated, steering callers to setImageRefBitmap
 * so the view always knows which RefBitmap it holds.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iqiyi.share.model.RefBitmap;

/**
 * 封装ImageView对Bitmap资源管理
 */
public class UIImageFrame extends ImageView {
    private RefBitmap refBitmap = null;

    public UIImageFrame(Context ctx) {
        super(ctx);
    }

    public UIImageFrame(Context ctx, AttributeSet att) {
        super(ctx, att);
    }

    public UIImageFrame(Context ctx, AttributeSet att, int defStyle) {
        super(ctx, att, defStyle);
    }

    @Override
    @Deprecated
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    @Deprecated
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    @Deprecated
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    public void setImageRefBitmap(RefBitmap bm) {
        this.refBitmap = bm;
        super.setImageBitmap(bm.getBitamp());
    }

    public void release() {
        if (null != refBitmap) {
            // Detaches the bitmap from the view before recycling so the view does not keep drawing
            // it.
            super.setImageBitmap(null);
            // The reference is cleared only when recycle() returns true; otherwise a later release
            // tries again.
            if (refBitmap.recycle()) {
                refBitmap = null;
            }
        }
    }
}
