package com.android.share.opengles.iqiyigallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view of the effect gallery preview. The frames are drawn by the native gallery library
 * (GalleryJNILib); this view passes the playback controls on to it.
 */
public class GalleryView extends View {

    public GalleryView(Context context) {
        super(context);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the frame at pos (milliseconds from the start).
     */
    public void seekTo(float pos) {
        GalleryJNILib.seekTo(pos);
    }

    /**
     * Resumes playback.
     */
    public void toContinue() {
        GalleryJNILib.toContinue();
    }

    /**
     * Pauses playback.
     */
    public void toPause() {
        GalleryJNILib.toPause();
    }
}
