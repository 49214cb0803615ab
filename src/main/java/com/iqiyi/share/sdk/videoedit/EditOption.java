/*
 * Five constants with no fields, so ordinal() follows declaration order, from CUT at 0 to DELETE
 * at 4.
 */
package com.iqiyi.share.sdk.videoedit;

/**
 * 剪辑操作栏中的选项：剪切、修剪、变速、复制、删除。
 */
public enum EditOption {
    EDIT_OPTION_CUT,
    EDIT_OPTION_TRIM,
    EDIT_OPTION_SPEED,
    EDIT_OPTION_COPY,
    EDIT_OPTION_DELETE
}
