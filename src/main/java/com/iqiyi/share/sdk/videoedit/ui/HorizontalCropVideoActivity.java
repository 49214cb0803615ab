/*
 * Lets the user adjust the crop of one media item and returns the updated item. initPlayback takes
 * the first MvModel from the "key_horizontal_trim" list and starts a background HandlerThread.
 * onCreate sizes a preview from the screen width and the item's aspect ratio. A video plays in a
 * VideoView that loops from its start time, and any other item shows a loaded thumbnail in an
 * ImageView, with a CropZoomView on top. Once the video is prepared, playRunnable is posted to the
 * background handler. Saving writes the CropZoomView's crop into the model and returns it as a
 * one-item list, and cancelling returns RESULT_CANCELED. Both paths pause playback and remove the
 * runnable.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.iqiyi.share.sdk.videoedit.media.thumbnail.ThumbCallback;
import com.iqiyi.share.sdk.videoedit.media.thumbnail.ThumbLoader;
import com.iqiyi.share.sdk.videoedit.core.media.VideoInfoUtil;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.share.sdk.videoedit.view.CropZoomView;
import com.iqiyi.video.mediaplayer.MvModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HorizontalCropVideoActivity extends Activity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
        ThumbCallback {

    static final String TAG = HorizontalCropVideoActivity.class.getSimpleName();

    /**
     * The first item of the incoming list; onCreate finishes when it is still null after
     * initPlayback.
     */
    MvModel mvModel;

    ViewGroup playLayout;

    ImageView imageView;

    VideoView videoView;

    CropZoomView cropZoomView;

    /**
     * The thumbnail shown for non-video items; it is recycled in onDestroy.
     */
    Bitmap frameBitmap;

    /**
     * Created in initPlayback on the thread that runs onCreate, so posted runnables run there.
     */
    Handler uiHandler;

    private HandlerThread playbackThread;

    /**
     * Runs on playbackThread; set to null in onDestroy after its callbacks are removed.
     */
    Handler playbackHandler;

    PlayRunnable playRunnable;

    /**
     * Read from "key_init_video_ratio", with a default of 16/9.
     */
    float initVideoRatio;

    /**
     * Set once finishWithResult has removed playRunnable from the playback handler.
     */
    boolean callbackRemoved = false;

    private TextView nextText;
    private TextView titleText;
    private View backLayout;
    private ImageView backIcon;

    /**
     * On OK, the crop from CropZoomView is written into the model's crop map and the model is
     * returned under "key_horizontal_trim_result". Otherwise RESULT_CANCELED is set. In both cases
     * playback is then paused and stopped.
     */
    private void finishWithResult(boolean isSelectOk) {
        if (isSelectOk) {
            Intent intent = new Intent();

            MvModel.CropInfo cropInfo = cropZoomView.getCropInfo();

            HashMap<Integer, MvModel.CropInfo> cropMap = mvModel.getCropInfo();
            // only the first entry receives the new crop
            Set<Map.Entry<Integer, MvModel.CropInfo>> entrySet = cropMap.entrySet();
            // HashMap iteration order is unspecified, so which key gets the crop depends on
            // hashing. An empty map is left unchanged and the model is returned without the new
            // crop.
            for (Map.Entry<Integer, MvModel.CropInfo> entry : entrySet) {
                cropMap.put(entry.getKey(), cropInfo);
                break;
            }
            mvModel.setCropInfo(cropMap);

            ArrayList cropList = new ArrayList();
            cropList.add(mvModel);
            intent.putParcelableArrayListExtra("key_horizontal_trim_result", cropList);
            this.setResult(RESULT_OK, intent);
            this.finish();

        } else {
            this.setResult(RESULT_CANCELED);
            this.finish();
        }
        // finish() does not end this method, so the cleanup below still runs after the result is
        // set.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            if (playbackHandler != null) {
                playbackHandler.removeCallbacks(playRunnable);
                callbackRemoved = true;
                Logger.debug(TAG, "remove call back called");
            }
            videoView.stopPlayback();
        }
    }

    private void initPlayback() {
        uiHandler = new Handler();
        Intent intent = getIntent();
        // An empty list under this key returns before the thread starts, leaving mvModel null for
        // onCreate to finish on. The ratio defaults to 16/9, about 1.78.
        if (intent != null && intent.hasExtra("key_horizontal_trim")) {
            ArrayList cropList = intent.getParcelableArrayListExtra("key_horizontal_trim");
            if (cropList == null || cropList.isEmpty()) {
                Logger.debug(TAG, "crop list == null");
                return;
            }
            mvModel = (MvModel) cropList.get(0);
            initVideoRatio = intent.getFloatExtra("key_init_video_ratio", 16.0F / 9.0F);
        }
        // The thread is started before playbackHandler takes its looper; getLooper waits until the
        // looper exists.
        playbackThread = new HandlerThread(TAG);
        playbackThread.start();

        playbackHandler = new Handler(playbackThread.getLooper());
        // playRunnable gets the item's start time and duration.
        playRunnable = new PlayRunnable(this, mvModel.getStartTime(), mvModel.getDuration());
    }

    @Override
    public void onBitmapReady(final Bitmap bitmap, int clipWidth, int clipHeight, int originWidth, int originHeight) {
        // A null bitmap is ignored. Otherwise the frame is stored and shown by ShowFrameRunnable
        // 500 ms later on the UI handler.
        if (bitmap != null) {
            frameBitmap = bitmap;
            uiHandler.postDelayed(new ShowFrameRunnable(this), 500);
        }

    }

    /**
     * Per-frame and pixel callbacks are not used by this screen.
     */
    @Override
    public void onVideoFrame(Bitmap bitmap, int frameIndex, int totalFrame, long frameTime) {

    }

    @Override
    public void onPixelsReady(int[] pixels, int pixelWidth, int pixelHeight, int frameIndex, int totalFrame) {

    }

    @Override
    public void onPixelsTimed(int[] pixels, int pixelWidth, int pixelHeight, int frameIndex, int totalFrame,
            long frameTime) {

    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back area cancels and the next text saves.
        if (id == IdRes.vw_edit_title_back_layout) {
            finishWithResult(false);
        } else if (id == IdRes.vw_edit_title_next_text) {
            finishWithResult(true);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (videoView != null) {
            // Seeks back to the item's start time and plays again, so the preview loops.
            videoView.seekTo((int) mvModel.getStartTime());
            videoView.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutRes.act_horizontal_crop);

        initPlayback();
        if (mvModel == null) {
            finish();
            return;
        }
        /*title*/
        backLayout = findViewById(IdRes.vw_edit_title_back_layout);
        backIcon = (ImageView) findViewById(IdRes.vw_title_back_icon);
        backIcon.setImageResource(DrawableRes.cancel_white);
        backLayout.setOnClickListener(this);
        nextText = (TextView) findViewById(IdRes.vw_edit_title_next_text);
        nextText.setText(StringRes.save);
        nextText.setTextColor(Color.WHITE);
        nextText.setOnClickListener(this);
        titleText = (TextView) findViewById(IdRes.vw_edit_title_title_text);
        titleText.setText(StringRes.edit_options_trim);



        playLayout = (ViewGroup) findViewById(IdRes.act_horizontal_play_layout);

        cropZoomView = (CropZoomView) findViewById(IdRes.act_horizontal_crop_zoom);

        // The preview width is the full screen width minus the play layout's horizontal padding.
        int width = DensityUtil.getScreenWidth(HorizontalCropVideoActivity.this) -
                playLayout.getPaddingLeft() - playLayout.getPaddingRight();

        // For example, a 1920x1080 item gives a ratio of about 1.78, so a width of 1000 gives h =
        // 562. If the file reports 90 or 270 degrees of rotation, h becomes 1000 × 1.78 = 1777.
        float ratio = ((float) mvModel.getWidth()) / mvModel.getHeight();

        int h = (int) (width / ratio);
        // The rotation is read from the file at the path, not from the model.
        int angle = VideoInfoUtil.getRotation(mvModel.getPath());
        if (angle == 90 || angle == 270) {
            h = (int) (width * ratio);
        }
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, h);

        layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // Only video items get a player; every other item type is shown as a thumbnail.
        if (mvModel.getItemType() == MvModel.TYPE_VIDEO) {
            videoView = new VideoView(this);

            playLayout.addView(videoView, layoutParam);

            videoView.setVideoPath(mvModel.getPath());
            videoView.seekTo((int) mvModel.getStartTime());
            videoView.start();
            videoView.setOnCompletionListener(this);
            videoView.setOnPreparedListener(this);
        } else {
            imageView = new ImageView(HorizontalCropVideoActivity.this);
            playLayout.addView(imageView, layoutParam);
            // The thumbnail is requested at the preview's size; the result arrives in
            // onBitmapReady.
            ThumbLoader.getInstance(HorizontalCropVideoActivity.this).loadThumb(mvModel.getPath(), width, h, this);
        }

        playLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new PlayLayoutListener(HorizontalCropVideoActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap only if it has not been recycled already.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        // Removes pending playback work before the thread's looper is stopped.
        if (playbackHandler != null) {
            playbackHandler.removeCallbacks(playRunnable);
        }
        // initPlayback may return before starting the thread.
        if (playbackThread != null) {
            playbackThread.quit();
        }
        playbackHandler = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Implement OnPreparedListener
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Posts playRunnable to the background thread each time the player reports it is prepared.
        playbackHandler.post(playRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback that onPause paused; image items have no videoView.
        if (videoView != null) {
            videoView.start();
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
