/*
 * Font choice callback. The default onFontSelected forwards to onFontChosen, so an implementer
 * only writes onFontChosen.
 */
package com.iqiyi.share.sdk.videoedit.view;

import com.iqiyi.share.sdk.videoedit.model.FontStyle;

/**
 * 字体条目被选中的回调。
 */
public interface ISubTitleItemListener {
    void onFontChosen(FontStyle style);

    /** 条目报告的选择，即 onFontChosen */
    default void onFontSelected(FontStyle style) {
        onFontChosen(style);
    }
}
