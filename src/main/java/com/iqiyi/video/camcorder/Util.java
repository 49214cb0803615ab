package com.iqiyi.video.camcorder;

import java.util.Locale;

/**
 * Helpers shared by the renderers and the transcoder.
 */
public class Util {

    private static final String FILTER_PREFIX = "FILTER_PORTRAIT_";

    private Util() {
    }

    /**
     * Returns the name the native filter (CameraSurfaceRenderer.getFilterFrame) knows a filter
     * by: the constant's name without its prefix, in lower case (FILTER_PORTRAIT_COLD_WHITE gives
     * "cold_white"). null, for no filter, gives "".
     */
    public static String getFilterName(CameraFilter filter) {
        if (filter == null) {
            return "";
        }
        String name = filter.name();
        if (name.startsWith(FILTER_PREFIX)) {
            name = name.substring(FILTER_PREFIX.length());
        }
        return name.toLowerCase(Locale.US);
    }

    /**
     * Converts a presentation time in milliseconds to a frame number at fps frames per second,
     * the time base of the native encoder, rounded to the nearest frame. The encoder needs
     * strictly increasing values, so a frame that falls on or before lastPts (two frames within
     * one frame interval) gets lastPts + 1. lastPts is -1 before the first frame.
     */
    public static long getFfmpegPts(long timeMs, long lastPts, int fps) {
        long pts = (timeMs * fps + 500) / 1000;
        if (pts < 0) {
            pts = 0;
        }
        if (pts <= lastPts) {
            pts = lastPts + 1;
        }
        return pts;
    }
}
