package com.android.share.camera.util;

import com.iqiyi.video.camcorder.CameraFilter;

/**
 * The filters the camera screens offer, in the order of the filter dots: every
 * {@link CameraFilter}, in declaration order.
 */
public class FilterList {

    private static final CameraFilter[] FILTERS = CameraFilter.values();

    private FilterList() {
    }

    public static int getFilterCount() {
        return FILTERS.length;
    }

    /**
     * The filter at index; an index outside the list gives the plain filter
     * ({@link CameraFilter#FILTER_PORTRAIT_NORMAL}).
     */
    public static CameraFilter getFilter(int index) {
        if (index < 0 || index >= FILTERS.length) {
            return CameraFilter.FILTER_PORTRAIT_NORMAL;
        }
        return FILTERS[index];
    }
}
