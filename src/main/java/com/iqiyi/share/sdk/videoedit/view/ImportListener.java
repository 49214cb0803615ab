package com.iqiyi.share.sdk.videoedit.view;

/**
 * 导入进度界面的回调。
 */
public interface ImportListener {
    /** 点了取消；转码开始后不能取消的宿主不必处理 */
    default void onCancel() {
    }

    /** 导入完成、确认动画结束，params 为导入结果（宽、高、时长） */
    void onTransResult(int[] params);
}
