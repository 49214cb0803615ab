/*
 * Two display modes of a material thumbnail strip: normal or selected.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 素材缩略图条的显示方式：普通或选中（高亮边框）。
 */
public enum ShowType {
    SHOW_TYPE_NORMAL,
    SHOW_TYPE_SELECTED
}
