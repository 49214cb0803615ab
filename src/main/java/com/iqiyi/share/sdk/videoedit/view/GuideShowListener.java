/*
 * The two kinds of guide card. GuideHideListener stores each one as seen.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 新手引导卡片的种类：选 MV 素材、选剪辑素材。
 */
public enum GuideShowListener {
    GUIDE_TYPE_MV_SELECT,
    GUIDE_TYPE_CUT_SELECT
}
