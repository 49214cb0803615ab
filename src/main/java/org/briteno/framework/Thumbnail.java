/*
 * Static bridge to native thumbnail extraction. fetchThumbnail passes the path, the target size,
 * and the caller's image and rotation arrays straight to getThumbnail, so the caller supplies both
 * arrays.
 */
package org.briteno.framework;

public class Thumbnail {

    public static void fetchThumbnail(String path, byte[] image, int width, int height, byte[] rotation) {
        getThumbnail(path, image, width, height, rotation);
    }

    private static native void writePNG(String path, byte[] rgb, int width, int height, int bpp);

    private static native void getThumbnail(String path, byte[] image, int width, int height, byte[] rotation);
}
