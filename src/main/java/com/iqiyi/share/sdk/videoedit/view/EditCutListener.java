/*
 * Cut bar callbacks: a changed cut list together with the position, or a position change alone.
 */
package com.iqiyi.share.sdk.videoedit.view;

import java.util.List;

/**
 * 剪辑条的回调：剪辑结果（EditItemModel 列表）和当前位置（0 到 100）。
 */
public interface EditCutListener {
    void onCutChanged(List cutList, double progress);

    void onProgressChanged(double progress);
}
