/*
 * Serializable parameters for the video preview screen, carrying only whether seeking by swipe is
 * allowed, which defaults to true.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * 进入视频预览界面所需的参数
 *
 */
public class  PreviewParams implements Serializable{

    private static final long serialVersionUID = -3658718209291697138L;
    /**
     * 是否可以 滑动屏幕预览视频
     */
    private boolean isAllowSeek = true;


    public boolean isAllowSeek() {
        return isAllowSeek;
    }

    public void setAllowSeek(boolean isAllowSeek) {
        this.isAllowSeek = isAllowSeek;
    }



}
