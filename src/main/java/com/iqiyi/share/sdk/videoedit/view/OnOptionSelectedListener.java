/*
 * Options bar callbacks: a chosen edit option, and confirmation after a second tap on delete.
 */
package com.iqiyi.share.sdk.videoedit.view;

import com.iqiyi.share.sdk.videoedit.EditOption;

/**
 * 剪辑操作栏的回调。
 */
public interface OnOptionSelectedListener {
    void onOptionSelected(EditOption option);

    /** 删除按钮第二次点击，确认删除 */
    void onDeleteConfirmed();
}
