/*
 * Gets a video ready to publish: it shows a cover and a description box, and depending on the
 * "is_need_export" extra either transcodes the video first or uses it as is. During a transcode,
 * GLTranscoder reports progress to onVideoProgress. PublishHandler turns that progress into
 * progress-bar updates on the main thread. At completion it points videoPath at the converted
 * file, takes a cover from it and calls openPreview. The cover can be replaced through the cover
 * screen (request code 1), and each new cover gets a blurred backdrop from ThumbThread. onPause
 * stores the pending path and its transcoded state through TimerPrefs; the actual publishing is
 * left to the subclass.
 */
package com.android.share.camera.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.sdk.videoedit.ColorRes;
import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.android.share.camera.util.FileHelper;
import com.android.share.camera.util.FilterList;
import com.android.share.camera.util.KeyboardHelper;
import com.android.share.camera.util.TimerPrefs;
import com.android.share.camera.view.QiyiEditTextView;
import com.android.share.camera.view.VideoImportView;
import com.android.share.opengles.ffmpeg.H264MediaRecoder;
import com.iqiyi.video.camcorder.CameraFilter;
import com.iqiyi.video.camcorder.GLTranscoder;
import com.iqiyi.video.camcorder.IVideoProgressListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class PublishActivity extends Activity implements View.OnClickListener, IVideoProgressListener {
    static final String TAG = PublishActivity.class.getSimpleName();
    protected String videoTag;
    private int videoDuration;
    String videoPath;
    private int videoAngle;
    private GLTranscoder transcoder;
    /**
     * Target of the current transcode; it becomes videoPath at completion and is deleted on Back.
     */
    String transcodeOutputPath;

    /**
     * Cover position returned by the cover screen and sent back to it on the next open; it starts
     * at 0.
     */
    private int coverTime;
    /**
     * True unless the caller passes is_need_export as false. It chooses between transcoding and
     * showing the video at once, and what onPause saves.
     */
    private boolean needExport;
    private int videoWidth;
    private int videoHeight;
    private CameraFilter cameraFilter;
    private boolean published = false; // publish() called already, or left with Back
    private boolean fromLocal = false;
    private int videoFilter;
    protected double transCodeRate;
    protected int transCodeWidth;
    protected int transCodeHeight;

    private ImageView cancelButton;
    private TextView nextButton;
    private TextView backButton;
    private TextView titleView;
    private TextView publishButton;
    private Bitmap thumbBitmap;
    private ImageView coverImage;
    private TextView bottomText;
    private String thumbPath;
    ImageView coverBg;
    /**
     * Used only in the over-limit message; the limit itself is checked by the text view.
     */
    private static int maxTextLength = 50;
    private QiyiEditTextView editText;
    VideoImportView importView;
    /**
     * Set once the transcode reaches 100%; from then on videoPath names the converted file, and
     * onPause saves it as transcoded.
     */
    boolean exportPaused;

    /**
     * Scales the picked cover to fit 480 by 480, letting ThumbnailUtils recycle the bitmap passed
     * in, then shows the result and builds the blurred backdrop from it.
     */
    private void setThumbBitmap(Bitmap bitmap) {
        QLog.d(TAG, "setThumb = " + thumbBitmap);
        thumbBitmap = bitmap;
        thumbBitmap = ThumbnailUtils.extractThumbnail(thumbBitmap, 480, 480, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        coverImage.setImageBitmap(thumbBitmap);
        new ThumbThread(this, thumbBitmap).start();
    }

    /**
     * Takes a frame thumbnail from the video and scales and crops it to the video's own size. That
     * copy is saved as a JPEG in the app's files directory, and a 480 by 480 copy is shown. Each
     * extract recycles its input, so only the last bitmap stays usable.
     */
    private void setThumbFromVideo(String videoPath) {
        QLog.d(TAG, "setThumb = " + thumbBitmap);
        thumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        thumbBitmap = ThumbnailUtils.extractThumbnail(thumbBitmap, videoWidth, videoHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        String SDCARD_PATH = getApplicationContext().getFilesDir().getAbsolutePath();
        // Named after the current second, so two covers saved in the same second share one file
        // name.
        String qiyiPath = SDCARD_PATH + "/" + formatTimestamp(System.currentTimeMillis()) + ".jpg";

        thumbPath = FileHelper.saveBitmap(thumbBitmap, qiyiPath);
        thumbBitmap = ThumbnailUtils.extractThumbnail(thumbBitmap, 480, 480, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        coverImage.setImageBitmap(thumbBitmap);
        new ThumbThread(this, thumbBitmap).start();
    }

    /**
     * Each call builds a new GLTranscoder that works in the app's files directory, reports to this
     * activity and uses the chosen filter in both filter slots.
     */
    private void startTranscode() {
        transcoder = new GLTranscoder();
        String dir = getApplicationContext().getFilesDir().getAbsolutePath();
        transcoder.init(dir);
        transcoder.setOnVideoProgressListener(this);
        transcoder.setCameraFilter(cameraFilter, cameraFilter, 1.0f);

        transcodeOutputPath = FileHelper.createVideoPath(this);
        QLog.d(TAG, "transCode() 开始转码 mVideoPath=" + videoPath + " mVideoDur=" + videoDuration);
        // Recordings are transcoded to 480 by 480; local imports use the width and height sent by
        // the preview screen.
        if (!fromLocal) {
            transcoder.startTranscode(videoPath, transcodeOutputPath, cameraFilter, 480,
                    480, videoDuration, videoAngle);
        } else {
            transcoder.startTranscode(videoPath, transcodeOutputPath, cameraFilter, transCodeWidth, transCodeHeight,
                    videoDuration, videoAngle);
        }
        QLog.d(TAG, "transCode() 开始转码");

        // The bottom text stays visible until PublishHandler hides it at completion.
        bottomText.setVisibility(View.VISIBLE);

    }

    private void cancelTranscode() {
        // Needs startTranscode to have run first, because the transcoder is created there.
        transcoder.stopTranscode();
    }

    private void initViews() {
        backButton = (TextView) findViewById(IdRes.tv_back);
        nextButton = (TextView) findViewById(IdRes.tv_next);
        nextButton.setVisibility(View.INVISIBLE);
        backButton.setBackgroundResource(DrawableRes.back_white);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(IdRes.tv_title);
        titleView.setTextColor(getResources().getColor(ColorRes.white));
        titleView.setText(getString(StringRes.title_publish));

    }

    /**
     * Reads every extra and then the video's parameters. Without export, the cover is taken from
     * the video and the preview opens at once. With export, the transcode starts and
     * PublishHandler does those steps when it completes.
     */
    private void initData() {
        final Intent intent = getIntent();

        videoPath = intent.getStringExtra("video_path");
        needExport = intent.getBooleanExtra("is_need_export", true);
        fromLocal = getIntent().getBooleanExtra("from_local", false);
        videoTag = getIntent().getStringExtra("video_tag_name");
        videoFilter = intent.getIntExtra("video_filter", 0);
        transCodeRate = intent.getDoubleExtra("trans_code_rate", 0);
        transCodeWidth = intent.getIntExtra("trans_code_width", 0);
        transCodeHeight = intent.getIntExtra("trans_code_height", 0);

        cameraFilter = FilterList.getFilter(videoFilter);
        // Index 0 is the width, 1 the height, 2 the duration and 3 the angle; the size is used for
        // the cover, and the duration and angle go to the transcoder.
        int[] videoInfo = H264MediaRecoder.getVideoParameter(videoPath);
        videoWidth = videoInfo[0];
        videoHeight = videoInfo[1];
        videoDuration = videoInfo[2];
        videoAngle = videoInfo[3];
        if (!needExport) {
            importView.setVisibility(View.INVISIBLE);
            setThumbFromVideo(videoPath);
            openPreview();
        } else {
            startTranscode();
        }
    }

    private void deleteTranscodeOutput() {
        FileHelper.deleteFile(transcodeOutputPath);

    }

    public abstract String getVideoTag();

    /**
     * Uses the device's default time zone and locale, with a fixed quoted prefix before the date
     * and time.
     */
    protected String formatTimestamp(long millis) {

        Date date = new Date(millis);
        SimpleDateFormat formartter = new SimpleDateFormat("'IQIYI'_yyyyMMdd_HHmmss");
        return formartter.format(date);
    }

    protected abstract void publish(String desc, String videoPath, String coverPath, int videoWidth, int videoHeight, String tag);

    public abstract void openPreview();

    protected abstract Intent createCoverIntent();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QLog.d(TAG, "requestCode = " + requestCode);
        QLog.d(TAG, "resultCode = " + resultCode);
        // 封面选择返回
        if (requestCode == 1 && data != null) {
            if (coverTime <= videoDuration) {
                coverTime = data.getIntExtra("thumb_time", 0);
            } else {
                coverTime = videoDuration;
            }
            String path = data.getStringExtra("thumb_path");
            QLog.d(TAG, "path = " + thumbPath);
            QLog.d(TAG, "mCoverTime = " + coverTime);
            // A returned path replaces thumbPath before it is decoded; if decoding fails, this is
            // only logged and the shown image is left as it was.
            if (path != null) {
                thumbPath = path;
                thumbBitmap = BitmapFactory.decodeFile(thumbPath);
                if (thumbBitmap == null) {
                    QLog.d(TAG, "mThumb = " + thumbBitmap);
                } else {
                    setThumbBitmap(thumbBitmap);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.iv_cover_image) {
            Intent intent = createCoverIntent();
            intent.putExtra("share_cover_time", coverTime);
            intent.putExtra("video_path", videoPath);
            startActivityForResult(intent, 1);
        } else if (view.getId() == IdRes.tv_publish) { //发布
            // A blank description (after trimming) shows the empty message, and text over the
            // view's limit shows the limit message. Only otherwise does publish run, with
            // published set first so the following onPause clears the saved path.
            if (editText.getInputString().trim().equals("")) {
                ToastUtil.ToastShort(this, String.format(getString(StringRes.title_empty), editText.getTextCountLimit()));
            } else if (!editText.isWithinLimit()) {
                ToastUtil.ToastShort(this, String.format(getString(StringRes.text_limit_tips), maxTextLength));
            } else {
                published = true;
                QLog.e(TAG, "tv_publish--onClick--getVideoTag--tags=" + getVideoTag());
                // The width and height passed are the transcode size from the intent, not the size
                // measured from the file.
                publish(editText.getInputString(), videoPath, thumbPath, transCodeWidth, transCodeHeight, getVideoTag());
                QLog.d(TAG, "mThumbPath = " + thumbPath + " mVideoPath = " + videoPath);
            }
        } else if (view.getId() == IdRes.tv_back) { //返回
            // The title-bar Back stops a transcode only if one was started with needExport, and
            // deletes its output either way.
            if (needExport) {
                transcoder.setOnVideoProgressListener(null);
                cancelTranscode();
            }
            deleteTranscodeOutput();
            finish();
        } else if (view.getId() == IdRes.act_import_video_cancel) {// 取消转码
            // The listener is detached before stopping, so no late progress reaches the handler.
            transcoder.setOnVideoProgressListener(null);
            cancelTranscode();
            finish();
        } else if (view.getId() == IdRes.iv_cover_bg) {
            KeyboardHelper.hideKeyboard(this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_publish);
        coverBg = (ImageView) findViewById(IdRes.iv_cover_bg);
        coverBg.setOnClickListener(this);
        coverImage = (ImageView) findViewById(IdRes.iv_cover_image);
        cancelButton = (ImageView) findViewById(IdRes.act_import_video_cancel);
        bottomText = (TextView) findViewById(IdRes.vw_import_bottom_text);

        cancelButton.setOnClickListener(this);
        publishButton = (TextView) findViewById(IdRes.tv_publish);
        publishButton.setOnClickListener(this);

        importView = (VideoImportView) findViewById(IdRes.video_export);
        importView.setOnClickListener(this);
        importView.reset();
        coverImage.setOnClickListener(this);
        editText = (QiyiEditTextView) findViewById(IdRes.edit_text);
        initViews();
        // The views must be found before initData, because initData may set the cover, hide the
        // progress view or start a transcode that updates them straight away.
        initData();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            // Same teardown as the title-bar Back, plus clearing the pending path in TimerPrefs.
            if (needExport) {
                transcoder.setOnVideoProgressListener(null); // disable callback
                transcoder.stopTranscode();
            }
            deleteTranscodeOutput();
            TimerPrefs.saveVideoPath(this, null);
            // Makes the following onPause clear the saved path as well.
            published = true;
            finish();
        }

        return super.onKeyDown(keycode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // After publishing or Back, the saved path is cleared. During a transcode, the source
        // path, not-transcoded and the filter id are saved. After a transcode, the converted path
        // is saved as transcoded. Without export, the original path is saved as transcoded.
        if (published) {
            TimerPrefs.saveVideoPath(this, null);
        } else if (needExport) {
            if (!exportPaused) { // 转码
                TimerPrefs.saveVideoPath(this, videoPath);
                TimerPrefs.saveTranscoded(this, false);
                TimerPrefs.saveFilter(this, videoFilter);
            } else {// 发布
                TimerPrefs.saveVideoPath(this, videoPath);
                TimerPrefs.saveTranscoded(this, true);
            }
        } else {
            if (!needExport) {// 仅上传
                TimerPrefs.saveVideoPath(this, videoPath);
                TimerPrefs.saveTranscoded(this, true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming clears published, so a later pause saves state again.
        published = false;
    }

    Handler handler = new PublishHandler(this);

    @Override
    public void onVideoProgress(double progress) {
        // Progress travels boxed as a Double in obj, and PublishHandler unboxes it on its own
        // thread before touching views.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = progress;
        handler.sendMessage(msg);
    }


    /**
     * Transcode progress on the main thread (what 1, 0 to 1). At 1 the converted file becomes the
     * video to publish: the progress view goes away, the cover is taken from the new file and the
     * preview opens.
     */
    private static class PublishHandler extends Handler {
        private final WeakReference<PublishActivity> ref;

        PublishHandler(PublishActivity activity) {
            ref = new WeakReference<PublishActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PublishActivity activity = ref.get();
            // Messages for a closed or finishing activity, and any what other than 1, are dropped.
            if (activity == null || activity.isFinishing() || msg.what != 1) {
                return;
            }
            double progress = ((Double) msg.obj).doubleValue();
            // The fraction is truncated to a percentage, so 0.456 shows as 45.
            activity.importView.updateProgress((int) (progress * 100), true);
            // exportPaused makes the completion steps run once, even if several messages report
            // 1.0 or more.
            if (progress >= 1.0 && !activity.exportPaused) {
                activity.exportPaused = true;
                activity.videoPath = activity.transcodeOutputPath;
                activity.importView.setVisibility(View.INVISIBLE);
                activity.bottomText.setVisibility(View.INVISIBLE);
                activity.setThumbFromVideo(activity.videoPath);
                activity.openPreview();
            }
        }
    }

    /**
     * Makes the blurred backdrop of the cover from the cover bitmap off the main thread (scaled
     * down to a sixteenth and back up), then shows it behind the cover and the progress view.
     */
    private static class ThumbThread extends Thread {
        private final WeakReference<PublishActivity> ref;
        private final Bitmap cover;

        ThumbThread(PublishActivity activity, Bitmap cover) {
            super("PublishThumbThread");
            ref = new WeakReference<PublishActivity>(activity);
            this.cover = cover;
        }

        @Override
        public void run() {
            // A null or recycled cover is skipped; recycling happens when a later cover replaces
            // this one through extractThumbnail.
            if (cover == null || cover.isRecycled()) {
                return;
            }
            int width = cover.getWidth();
            int height = cover.getHeight();
            // A 480 by 480 cover shrinks to 30 by 30 and is scaled back to 480 by 480, which
            // smooths detail into a blur; Math.max keeps each side at least 1 pixel for covers
            // under 16 pixels.
            Bitmap small = Bitmap.createScaledBitmap(cover, Math.max(1, width / 16),
                    Math.max(1, height / 16), true);
            final Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
            // The activity is looked up only after the scaling, and checked for finishing again on
            // the UI thread.
            final PublishActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) {
                        return;
                    }
                    activity.coverBg.setImageBitmap(blurred);
                    activity.importView.setBackgrounImage(blurred);
                }
            });
        }
    }
}
