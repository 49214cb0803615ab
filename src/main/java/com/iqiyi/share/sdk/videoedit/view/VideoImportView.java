/*
 * Shows the progress of a video import or transcode as a bar and a status line, and lets the user
 * cancel it. updateProgress takes a percent and a transcode flag, moves the ProgressView and picks
 * a ProgressState, which updateState turns into status text. The bar's maximum is 105, so 100
 * marks saving and the last five steps fill only when the work is done. reset readies the view for
 * another run, animateIn fades in the ok button, and a cancel tap goes to the ImportListener.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.sdk.videoedit.AnimRes;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;

public class VideoImportView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = VideoImportView.class.getSimpleName();
    private Context context;
    private View cancelButton;
    View okButton;
    private ImageView backgroundImage;
    private ProgressState progressState;
    private TextView progressText;
    private TextView bottomText;
    private String defaultText;
    /**
     * Set through setOnVideoImportListener and may stay null, so onClick checks it before calling
     * onCancel.
     */
    ImportListener importListener;
    ProgressView progressView;
    int progress;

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

    /**
     * Every inflated child and the view itself get this same listener, but onClick acts only on
     * the cancel id, so taps elsewhere are taken here and go no further; the ok button gets no
     * listener.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View importView = inflater.inflate(LayoutRes.fg_import_video, this);
        cancelButton = importView.findViewById(IdRes.act_import_video_cancel);
        cancelButton.setOnClickListener(this);
        okButton = importView.findViewById(IdRes.act_import_video_ok);

        progressView = (ProgressView) importView.findViewById(IdRes.act_import_video_progress);
        progressView.setOnClickListener(this);

        progressText = (TextView) importView.findViewById(IdRes.vw_import_progress_text);
        progressText.setOnClickListener(this);
        bottomText = (TextView) importView.findViewById(IdRes.vw_import_bottom_text);
        bottomText.setOnClickListener(this);

        backgroundImage = (ImageView) importView.findViewById(IdRes.vw_import_video_bg);
        backgroundImage.setOnClickListener(this);

        setOnClickListener(this);
    }

    /**
     * A state not matched below, such as null, is still stored but leaves the current text
     * unchanged.
     */
    public void updateState(ProgressState state) {
        this.progressState = state;
        if (state == ProgressState.PROGRESS_STATE_IMPOERT) {
            progressText.setText(StringRes.import_video_doing);
        } else if (state == ProgressState.PROGRESS_STATE_SAVE) {
            progressText.setText(StringRes.import_video_saving);
        } else if (state == ProgressState.PROGRESS_STATE_FINISH) {
            progressText.setText(StringRes.video_save_to_album);
        } else if (state == ProgressState.PROGRESS_STATE_TRANSCODE) {
            progressText.setText(StringRes.transcode_video_doing);
        } else if (state == ProgressState.PROGRESS_STATE_TRANSCODE_FINISH) {
            progressText.setText(StringRes.transcode_video_finish);
        }
    }

    public void reset() {
        // 105 leaves five steps above 100 that updateProgress fills only when work is complete, so
        // the bar stays just short of full while saving.
        progressView.setMaxProgress(105);
        progressView.setProgress(0);
        progressText.setText(defaultText);
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Below 100 the text shows importing or transcoding. At 100 or more cancel is hidden: a
     * transcode jumps to 105 with its finish text, an import at exactly 100 shows saving at 100 of
     * 105, and any import value above 100 fills the bar to 105 with the saved-to-album text; e.g.
     * (100, false) then (101, false).
     */
    public void updateProgress(int currentPrecent, boolean transcoder) {
        progress = currentPrecent;
        progressView.setProgress(currentPrecent);

        if (currentPrecent < 100) {
            if (transcoder) {
                updateState(ProgressState.PROGRESS_STATE_TRANSCODE);
            } else {
                updateState(ProgressState.PROGRESS_STATE_IMPOERT);
            }
        } else {
            cancelButton.setVisibility(View.GONE);
            if (transcoder) {
                progressView.setProgress(105);
                updateState(ProgressState.PROGRESS_STATE_TRANSCODE_FINISH);
            } else {
                if (currentPrecent == 100) {
                    updateState(ProgressState.PROGRESS_STATE_SAVE);
                } else {
                    progressView.setProgress(105);
                    updateState(ProgressState.PROGRESS_STATE_FINISH);
                }
            }
        }
    }

    /**
     * The listener built here gets this view, the video ids and the animation, and handles what
     * follows once the fade-in runs.
     */
    public void animateIn(final int[] videoIds) {
        if (okButton.getVisibility() != View.VISIBLE) {
            okButton.setVisibility(View.VISIBLE);
        }
        Animation imageAnim = AnimationUtils.loadAnimation(context, AnimRes.alpha_in);
        imageAnim.setAnimationListener(new OkAnimationListener(this, videoIds, imageAnim));

        okButton.startAnimation(imageAnim);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.act_import_video_cancel) {
            if (importListener != null) {
                importListener.onCancel();
            }
            // The bar returns to 0 whether or not a listener is set.
            progressView.setProgress(0);
        }
    }

    public void setBackgrounImage(Bitmap bitmap) {
        if (backgroundImage != null) {
            backgroundImage.setImageBitmap(bitmap);
        }
    }

    public void setBottomText(String text) {
        bottomText.setText(text);
    }

    public void setOnVideoImportListener(ImportListener importListener) {
        this.importListener = importListener;
    }
}
