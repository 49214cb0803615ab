/*
 * Requests the subtitle panel sends to its host: playback control, seeking, font style, restoring
 * a Total, and the end of editing.
 */
package com.iqiyi.share.sdk.videoedit.view;

import com.iqiyi.share.sdk.videoedit.model.FontStyle;
import com.iqiyi.share.sdk.videoedit.model.Total;

/**
 * 字幕面板对播放器与编辑界面的请求。
 */
public interface SubtitlePanelListener {
    void applyFontStyle(FontStyle style);

    boolean isPlaying();

    void onEditFinished(boolean saved);

    void onPlayClicked();

    void pause();

    void restoreStyle(Total total);

    void restoreSubtitle(Total total);

    void seekTo(long timeMs);
}
