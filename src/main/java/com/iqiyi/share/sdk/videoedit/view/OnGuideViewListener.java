package com.iqiyi.share.sdk.videoedit.view;

/**
 * 新手引导卡片收起后的回调。
 */
public interface OnGuideViewListener {
    /**
     * @param guideType 收起的引导种类，未经 show 显示过时为 null
     */
    void onGuideHidden(GuideShowListener guideType);
}
