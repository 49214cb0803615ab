/*
 * Shows the progress of downloading one video to external storage and lets the user cancel it.
 * startDownload cancels any unfinished task, clears and shows the info area, checks that external
 * storage is mounted and that the video has a URL, then starts a DownloadTask that writes under
 * DCIM/IQIYI. Failures are reported through downloadListener's onDownloadFailed, while progress
 * updates and cancel clicks go to listener objects built with this view. Both reset and
 * startDownload treat a progress bar value of 100 as a finished task that must not be cancelled.
 */
package com.iqiyi.share.ui.view;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.R;
import com.iqiyi.share.net.download.DownloadTask;
import com.iqiyi.share.model.MbdVideo;

import java.io.File;

public class DownloadView extends RelativeLayout {

    private RelativeLayout infoLayout;
    TextView titleText;
    TextView statusText;
    ProgressBar progressBar;
    private ImageView cancelButton;
    /**
     * Optional; both failure reports in startDownload check it for null before calling it.
     */
    public DownloadListener downloadListener;
    DownloadTask downloadTask;

    public DownloadView(Context context) {
        super(context);
        initViews();
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DownloadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_download, this, true);

        infoLayout = (RelativeLayout) this.findViewById(R.id.layout_info);
        titleText = (TextView) this.findViewById(R.id.title_text);
        statusText = (TextView) this.findViewById(R.id.status_text);
        progressBar = (ProgressBar) this.findViewById(R.id.progressbar);

        cancelButton = (ImageView) this.findViewById(R.id.button);
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    public void setOnDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * Cancels the current task unless the bar reads 100, then hides and clears the info area. Does
     * nothing if no download was ever started.
     */
    public void reset() {
        if (downloadTask != null) {
            if (progressBar.getProgress() != 100) {
                downloadTask.cancel();
            }
            infoLayout.setVisibility(View.GONE);
            titleText.setText("");
            statusText.setText("");
            progressBar.setProgress(0);
        }

    }

    public void startDownload(MbdVideo video) {
        if (video == null) {
            return;
        }

        if (downloadTask != null && progressBar.getProgress() != 100) {
            downloadTask.cancel();
        }

        // The info area is cleared and shown before the checks below, so an early failure still
        // leaves it visible with empty text.
        infoLayout.setVisibility(View.VISIBLE);
        titleText.setText("");
        statusText.setText("");
        progressBar.setProgress(0);

        // With no mounted external storage the failure message reports a missing SD card and no
        // task is created.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (downloadListener != null) {
                downloadListener.onDownloadFailed("没有SD卡");
            }
            return;
        }

        // The video's tags field is used as the download URL; a null or empty value is reported as
        // a missing address and nothing starts.
        if (TextUtils.isEmpty(video.getTags())) {
            if (downloadListener != null) {
                downloadListener.onDownloadFailed("下载地址不存在");
            }
            return;
        }

        String downUrl = video.getTags();
        // Path separators become underscores so the title cannot create subfolders, and a null
        // title becomes "null". Example: the title "a/b" is saved as DCIM/IQIYI/a_b.mp4 on
        // external storage.
        String fileName = String.valueOf(video.getTitle())
                .replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
        String saveUrl = Environment.getExternalStorageDirectory()
                + File.separator + "DCIM/IQIYI/" + fileName + ".mp4";

        QLog.i("ddd", "downUrl = " + downUrl + ", saveUrl = " + saveUrl);

        downloadTask = new DownloadTask(downUrl, saveUrl);
        // Attached before start() so the task already has its listener when it begins.
        downloadTask.setProgressListener(new DownloadProgressListener(this));
        downloadTask.start();

    }
}
