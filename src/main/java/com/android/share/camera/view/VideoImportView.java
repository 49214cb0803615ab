/*
 * Overlay shown while a video is imported, saved or transcoded, made of a progress view, a status
 * line, cancel and OK buttons, a background image and a bottom caption. updateProgress moves the
 * bar and picks a ProgressState2, which applyProgressState maps to a status string. reset returns
 * to the text from the layout, zero progress and a scale of 105. Clicks on the children and on the
 * view itself all reach onClick, but only the cancel button acts there, by notifying the listener
 * and zeroing the bar.
 */
package com.android.share.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;

public class VideoImportView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = VideoImportView.class.getSimpleName();

    private Context context;
    private View cancelButton;
    /**
     * Last state passed to applyProgressState.
     */
    private ProgressState2 progressState;
    private VideoImportListener importListener;

    private TextView progressText;
    private TextView bottomText;

    private ProgressViewExport progressView;
    private View okButton;
    private ImageView backgroundImage;

    /**
     * Last value passed to updateProgress.
     */
    private int progress;

    /**
     * Status text as inflated from the layout, put back by reset.
     */
    private String defaultText;

    public VideoImportView(Context context) {
        super(context);
        initView(context);
    }

    public VideoImportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoImportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.export_video, this);

        cancelButton = findViewById(IdRes.act_import_video_cancel);
        cancelButton.setOnClickListener(this);

        okButton = findViewById(IdRes.act_import_video_ok);

        progressView = (ProgressViewExport) findViewById(IdRes.progress_transcode);
        progressView.setOnClickListener(this);

        progressText = (TextView) findViewById(IdRes.vw_import_progress_text);
        progressText.setOnClickListener(this);
        defaultText = progressText.getText().toString();

        bottomText = (TextView) findViewById(IdRes.vw_import_bottom_text);
        bottomText.setOnClickListener(this);

        backgroundImage = (ImageView) findViewById(IdRes.vw_import_video_bg);
        backgroundImage.setOnClickListener(this);

        // A click listener makes these views clickable, so taps on the overlay are consumed here
        // even though onClick ignores all but cancel.
        this.setOnClickListener(this);
    }

    /**
     * A null state or one not listed below records the state but leaves the status text unchanged.
     */
    private void applyProgressState(ProgressState2 progressstate) {
        progressState = progressstate;
        if (progressstate == ProgressState2.PROGRESS_STATE_IMPOERT)
            progressText.setText(StringRes.import_video_doing);
        else if (progressstate == ProgressState2.PROGRESS_STATE_SAVE)
            progressText.setText(StringRes.import_video_saving);
        else if (progressstate == ProgressState2.PROGRESS_STATE_FINISH)
            progressText.setText(StringRes.video_save_to_album);
        else if (progressstate == ProgressState2.PROGRESS_STATE_TRANSCODE)
            progressText.setText(StringRes.transcode_video_doing);
        else if (progressstate == ProgressState2.PROGRESS_STATE_TRANSCODE_FINISH)
            progressText.setText(StringRes.transcode_video_finish);
    }

    /**
     * A maximum of 105 leaves room above 100, so the finished states fill the bar by setting 105.
     */
    public void reset() {
        progressView.setMaxProgress(105);
        progressView.setProgress(0);
        progressText.setText(defaultText);
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Traces: 40 without transcode gives the import state; exactly 100 gives the save state with
     * the bar at 100 of 105; above 100 sets 105 and the finish state; any value of 100 or more
     * with transcode sets 105 and the transcode-finish state. Cancel is hidden from 100 on.
     */
    public void updateProgress(int value, boolean isTranscode) {
        progress = value;
        progressView.setProgress(value);
        if (value < 100) {
            if (isTranscode)
                applyProgressState(ProgressState2.PROGRESS_STATE_TRANSCODE);
            else
                applyProgressState(ProgressState2.PROGRESS_STATE_IMPOERT);
        } else {
            cancelButton.setVisibility(View.GONE);
            if (isTranscode) {
                progressView.setProgress(105);
                applyProgressState(ProgressState2.PROGRESS_STATE_TRANSCODE_FINISH);
            } else if (value == 100) {
                applyProgressState(ProgressState2.PROGRESS_STATE_SAVE);
            } else {
                progressView.setProgress(105);
                applyProgressState(ProgressState2.PROGRESS_STATE_FINISH);
            }
        }
    }

    /**
     * The listener is optional; the bar is zeroed even when none is set.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.act_import_video_cancel) {
            if (importListener != null)
                importListener.onCancel();
            progressView.setProgress(0);
        }
    }

    /**
     * Tolerates a null backgroundImage; the bitmap is handed to the ImageView as is.
     */
    public void setBackgrounImage(Bitmap bitmap) {
        if (backgroundImage != null) {
            backgroundImage.setImageBitmap(bitmap);
        }
    }

    public void setBottomText(String text) {
        bottomText.setText(text);
    }

    public void setOnVideoImportListener(VideoImportListener videoimportlistener) {
        importListener = videoimportlistener;
    }
}
