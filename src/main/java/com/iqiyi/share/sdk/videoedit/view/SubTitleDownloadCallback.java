/*
 * Drives a subtitle item's download UI through one font download. onStart shows the progress ring
 * at 0, and onProgress updates it. onComplete hides the download mark on this item and on every
 * item in sameTagItems; onFailed shows the mark again and displays a toast. Both end states clear
 * the downloading flag and sameTagItems, so a later download starts with an empty group.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.view.View;
import android.widget.Toast;

import com.iqiyi.share.sdk.videoedit.download.font.FontDownloadManager;
import com.iqiyi.share.sdk.videoedit.model.FontStyle;

/**
 * 字体下载的进度显示：下载中显示进度圈并标记同一字体的条目都在下载；完成后去掉下载标记；失败时恢复
 * 下载标记并提示。
 */
class SubTitleDownloadCallback implements FontDownloadManager.DownloadCallback {

    private final SubTitleItemView itemView;
    private final View clickedView;
    private final FontStyle fontStyle;

    SubTitleDownloadCallback(SubTitleItemView itemView, View clickedView, FontStyle fontStyle) {
        this.itemView = itemView;
        this.clickedView = clickedView;
        this.fontStyle = fontStyle;
    }

    @Override
    public void onStart() {
        itemView.setDownloading(true);
        itemView.downloadImage.setVisibility(View.GONE);
        itemView.progressView.setVisibility(View.VISIBLE);
        itemView.progressView.setProgress(0);
    }

    @Override
    public void onProgress(int percent) {
        itemView.progressView.setProgress(percent);
    }

    @Override
    public void onComplete(String fontPath) {
        itemView.setDownloading(false);
        itemView.progressView.setVisibility(View.GONE);
        itemView.setDownloadVisible(false);
        for (Object item : itemView.sameTagItems) {
            ((SubTitleItemView) item).setDownloadVisible(false);
        }
        itemView.sameTagItems.clear();
        clickedView.setEnabled(true);
    }

    @Override
    public void onFailed(String message) {
        itemView.setDownloading(false);
        itemView.progressView.setVisibility(View.GONE);
        itemView.setDownloadVisible(true);
        itemView.sameTagItems.clear();
        // The message is prefixed with the font name so the user can tell which download failed.
        Toast.makeText(itemView.context, fontStyle.getFontName() + ": " + message, Toast.LENGTH_SHORT).show();
    }
}
