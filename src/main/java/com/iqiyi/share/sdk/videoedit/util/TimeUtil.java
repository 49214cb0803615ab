/*
 * Formats a time in milliseconds as minutes, seconds and tenths of a second for subtitle editing.
 */
package com.iqiyi.share.sdk.videoedit.util;

import java.util.Locale;

/**
 * 字幕编辑里的时间显示。
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * 毫秒格式化为 "分:秒.十分之一秒"，例如 65300 得到 "01:05.3"；负数按 0 处理。
     */
    public static String formatTime(long timeMs) {
        if (timeMs < 0) {
            timeMs = 0;
        }
        // Integer division truncates, so 65399 ms still shows tenth 3 instead of rounding up.
        long tenths = timeMs / 100;
        long seconds = tenths / 10;
        return String.format(Locale.US, "%02d:%02d.%d", seconds / 60, seconds % 60, tenths % 10);
    }
}
