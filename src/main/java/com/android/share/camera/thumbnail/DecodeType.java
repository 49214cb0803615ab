package com.android.share.camera.thumbnail;

/**
 * What {@link ThumbnailLoader} hands back for each decoded frame.
 */
public enum DecodeType {
    /** The frame as a Bitmap, through {@link ThumbnailCallback#onBitmapDecoded}. */
    DECODE_TYPE_BITMAP
}
