/*
 * Stores one boolean per guide or notice in the private video_edit_guide preferences. A key that
 * was never written reads as false, so each shouldShow method returns true until the matching
 * setGuideShown or setNoticeShown call writes true. Preferences are opened through the application
 * context on every call, so any Context can be passed.
 */
package com.iqiyi.share.sdk.videoedit.core.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.share.sdk.videoedit.view.FullScreenDelegate;
import com.iqiyi.share.sdk.videoedit.view.GuideShowListener;

/**
 * 记录各个新手引导是否已经看过（用户关掉后才算看过），保存在 video_edit_guide 偏好中。
 */
public class GuideStateStore {

    private static final String PREFS = "video_edit_guide";
    private static final String KEY_MV_SELECT = "guide_mv_select";
    private static final String KEY_CUT_SELECT = "guide_cut_select";
    private static final String KEY_SUBTITLE_THUMB = "notice_subtitle_thumb";
    private static final String KEY_SUBTITLE_TIME = "notice_subtitle_time";

    private GuideStateStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True when the key is missing or false. Reading writes nothing, so repeated checks keep
     * returning true until markShown runs for that key.
     */
    private static boolean notShown(Context context, String key) {
        return !prefs(context).getBoolean(key, false);
    }

    private static void markShown(Context context, String key) {
        // apply writes to disk later, but the in-memory preferences change at once, so a notShown
        // call right after already sees true.
        prefs(context).edit().putBoolean(key, true).apply();
    }

    /** 选 MV 素材的引导 */
    public static boolean shouldShowMvGuide(Context context) {
        return notShown(context, KEY_MV_SELECT);
    }

    /** 选剪辑素材的引导 */
    public static boolean shouldShowCutGuide(Context context) {
        return notShown(context, KEY_CUT_SELECT);
    }

    /** 字幕缩略图位置的提示 */
    public static boolean shouldShowSubtitleThumbGuide(Context context) {
        return notShown(context, KEY_SUBTITLE_THUMB);
    }

    /** 字幕时间位置的提示 */
    public static boolean shouldShowSubtitleTimeGuide(Context context) {
        return notShown(context, KEY_SUBTITLE_TIME);
    }

    /** 引导卡片被关掉 */
    public static void setGuideShown(Context context, GuideShowListener guideType) {
        // Any guide type other than GUIDE_TYPE_MV_SELECT, including null, marks the cut guide as
        // seen.
        markShown(context, guideType == GuideShowListener.GUIDE_TYPE_MV_SELECT ? KEY_MV_SELECT : KEY_CUT_SELECT);
    }

    /** 字幕提示被关掉 */
    public static void setNoticeShown(Context context, FullScreenDelegate noticeType) {
        // Any notice type other than NOTICE_TYPE_SUBTITLE_THUMB_POSITION, including null, marks
        // the subtitle time notice as seen.
        markShown(context, noticeType == FullScreenDelegate.NOTICE_TYPE_SUBTITLE_THUMB_POSITION
                ? KEY_SUBTITLE_THUMB : KEY_SUBTITLE_TIME);
    }
}
