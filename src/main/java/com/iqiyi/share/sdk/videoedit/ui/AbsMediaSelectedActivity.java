/*
 * Base Activity that lists local videos and pictures in two grids and lets the user pick items. A
 * picked item goes to a subclass for editing, or, in upload mode, is shared at once or transcoded
 * first. MediaScanner delivers lists to onMediaLoaded, which stores them and posts delayed
 * runnables to the main handler to refresh the grids. Transcoding runs on a lazily created
 * GPUSurfaceView, driven by TranscodeHandler messages on a background HandlerThread, and reports
 * back through the progress and finish callbacks. Observer updates from EditStateManager and
 * TranscodeObservable recount selections to restyle the import button.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.share.opengles.ffmpeg.H264MediaRecoder;
import com.iqiyi.sdk.imageload.core.ImageLoader;
import com.iqiyi.share.sdk.videoedit.ColorRes;
import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.iqiyi.share.sdk.videoedit.core.album.AlbumDataType;
import com.iqiyi.share.sdk.videoedit.core.album.MediaLoadListener;
import com.iqiyi.share.sdk.videoedit.core.album.MediaScanner;
import com.iqiyi.share.sdk.videoedit.core.guide.GuideStateStore;
import com.iqiyi.share.sdk.videoedit.core.state.EditStateManager;
import com.iqiyi.share.sdk.videoedit.core.state.TranscodeObservable;
import com.iqiyi.share.sdk.videoedit.model.EditItemModel;
import com.iqiyi.share.sdk.videoedit.ui.adapter.MediaGridAdapter;
import com.iqiyi.share.sdk.videoedit.ui.adapter.SelectedItemListener;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.share.sdk.videoedit.util.TimeUtils;
import com.iqiyi.share.sdk.videoedit.view.EditGuideTipsView;
import com.iqiyi.share.sdk.videoedit.view.GPUSurfaceView;
import com.iqiyi.share.sdk.videoedit.view.GuideShowListener;
import com.iqiyi.share.sdk.videoedit.view.ImportListener;
import com.iqiyi.share.sdk.videoedit.view.NoVideoNoticeView;
import com.iqiyi.share.sdk.videoedit.view.VideoImportView;
import com.iqiyi.share.sdk.videoedit.view.VideoProgressListener;
import com.iqiyi.video.mediaplayer.MvModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * <h2>显示本地视频或图片的Activity</h2>
 */
public abstract class AbsMediaSelectedActivity extends Activity implements MediaLoadListener,
        SelectedItemListener, VideoProgressListener, ImportListener, Observer {
    /**
     * Used as the log tag and also as the name of the transcode HandlerThread.
     */
    private static final String TAG = AbsMediaSelectedActivity.class.getSimpleName();
    /**
     * 转码句柄
     */
    private TranscodeHandler transcodeHandler;
    /**
     * Only one grid is meant to be visible at a time; showVideoList and showImageList swap them.
     */
    private GridView videoGrid, picGrid;
    private NoVideoNoticeView noticeView;
    private View loadingView;
    TextView videoTabButton, picTabButton;
    private ImageView cancelButton;
    /**
     * Created and started on the first import that needs transcoding, then reused; its looper
     * backs transcodeHandler.
     */
    HandlerThread handlerThread;
    VideoImportView importView;
    private EditGuideTipsView guideView;
    private TextView importButton, importText;
    private View multiSelectView, bottomLayout;
    private TextView singleText;
    private ClickListener clickListener;
    /**
     * Stays null until prepareImport first needs a transcode, and startTranscode does nothing
     * while it is null.
     */
    private GPUSurfaceView gpuSurfaceView;
    /**
     * Built from a snapshot of the tapped grid cell and shown behind the import overlay. It is
     * recycled before being replaced, when transcoding finishes and in onDestroy, so later checks
     * test isRecycled as well as null.
     */
    private Bitmap backgroundBitmap;
    /**
     * 显示视频的队列
     */
    List videoItems;
    /**
     * 显示图片的队列
     */
    private List imageItems;
    /**
     * 单选模式标志
     */
    private boolean singleSelect = true;
    /**
     * 是否显示已点击状态
     */
    private boolean showAlreadySelected = true;

    MediaGridAdapter videoAdapter;
    MediaGridAdapter imageAdapter;
    /**
     * Created in onCreate on the UI thread, so runnables posted to it run on the main looper.
     */
    private Handler mainHandler;
    /**
     * Read from the "key_media_upload" extra; when true, a tapped item goes through prepareImport
     * instead of startEdit.
     */
    private boolean mediaUpload = false;
    /**
     * Count passed in "key_has_picked_count". It is given to the adapters only when
     * showAlreadySelected is false, and it gates refreshes on TranscodeObservable updates.
     */
    int pickedCount = 0;
    /**
     * Ensures onImportProgress finishes an import only once per transcode; onTranscodeFinished and
     * onCreate set it back to false.
     */
    private boolean importDone = false;

    /**
     * Set when the matching scan result arrives and cleared before a rescan in onActivityResult;
     * the picture branch of onMediaLoaded waits for both flags.
     */
    private boolean picLoaded = false;
    private boolean videoLoaded = false;
    /**
     * Grid mode from the "key_media_select" extra, defaulting to MediaGridAdapter.MODE_SELECT.
     */
    int mediaSelectType;

    /**
     * Set by every startTranscode from the current time; onImportProgress treats the import as
     * finished only once a file exists at this path.
     */
    String transcodeOutputPath;
    EditItemModel currentItem;

    List cachedItems;


    /**
     * GONE rather than INVISIBLE, so a hidden notice takes no layout space.
     */
    private void setNoticeVisible(boolean visible) {
        Logger.log(TAG, "showVideoList state: " + visible);
        if (visible) {
            noticeView.setVisibility(View.VISIBLE);
        } else
            noticeView.setVisibility(View.GONE);
    }

    /**
     * Wraps the item in a one-element MvModel list and asks the GPU view to encode it. Nothing
     * happens if the model or the view is null, or if TimeUtils cannot compute parameters. The
     * three computed values and the literal 30 are passed as the build arguments, and start must
     * follow the build.
     */
    void startTranscode(EditItemModel model) {
        if (null == model) {
            Logger.log(TAG, "trans  code item model == null");
            return;
        }
        if (null == gpuSurfaceView)
            return;
        ArrayList<MvModel> itemModels = new ArrayList<>();
        MvModel mvModel = new MvModel();
        int sourceWidth = model.getWidthPx();
        int sourceHeight = model.getHeightPx();
        mvModel.setPath(model.getPath());
        mvModel.setAngel(model.getRotation());
        mvModel.setWidth(model.getWidthPx());
        mvModel.setHeight(model.getHeightPx());
        mvModel.setDuration(model.getDurationMs());
        mvModel.setStartTime(model.getStartTime());
        mvModel.setItemType(MvModel.TYPE_VIDEO);
        itemModels.add(mvModel);
        // The trim duration comes from the file and its full length, and it feeds the transcode
        // parameter computation.
        long trimDuration = TimeUtils.computeTrimDuration(model.getPath(),
                model.getDurationMs());
        long[] params = TimeUtils.computeTranscodeParams(model.getPath(), model.getWidthPx(), model.getHeightPx(),
                model.getDurationMs(), trimDuration);
        if (null == params) {
            Logger.log(TAG, "trans code params == null");
            return;
        }
        // Here the ffmpeg path is the app's files directory, while copyFfmpegAssets uses the lib
        // directory.
        String ffmpegPath = getApplicationContext().getFilesDir().getAbsolutePath();
        transcodeOutputPath = TimeUtils.buildOutputPath(this,
                System.currentTimeMillis());
        gpuSurfaceView.buildEditEffectWithSize(itemModels, ffmpegPath,
                transcodeOutputPath, (int) (params[0]), (int) params[1], 30, (int) (params[2]));
        gpuSurfaceView.start();
    }

    protected abstract void onMediaListChanged(List items, boolean sort);

    /**
     * Files that need no transcoding are shared at once, with the same path as both output and
     * source. Otherwise the overlay is shown over a snapshot of the tapped cell. The first call
     * creates the GPU view, thread and handler and sends 257; later calls send 260 to the existing
     * handler. The screen is kept on until onStop clears the flag.
     */
    private void prepareImport(EditItemModel model, View item) {
        if (null == model) {
            Logger.log(TAG, "share model == null");
            return;
        }
        if (!TimeUtils.needsTranscode(model.getPath(), model.getWidthPx(),
                model.getHeightPx(), model.getDurationMs())) {
            startShare(model.getPath(), model.getPath(), model.getWidthPx(),
                    model.getHeightPx(), model.getDurationMs());
            return;
        }
        if (null != importView) {
            importView.reset();
        }
        importView.setBottomText(getString(StringRes.transcode_video_without_cancel));
        importView.setVisibility(View.VISIBLE);
        // Destroying and re-enabling the cache makes the snapshot match the cell's current look
        // instead of an older cached image.
        item.destroyDrawingCache();
        item.setDrawingCacheEnabled(true);
        Bitmap bitmap = item.getDrawingCache(true);
        Bitmap background = DensityUtil.createBackground(getApplication(), bitmap);
        // The snapshot is recycled right after the background is built, so only the background
        // bitmap is kept.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (null != background) {
            // The previous background is recycled before the field is overwritten; otherwise its
            // pixels would stay allocated with nothing referencing them.
            if (null != backgroundBitmap && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
            }
            backgroundBitmap = background;
            importView.setBackgrounImage(backgroundBitmap);
        }
        if (null == gpuSurfaceView) {
            gpuSurfaceView = new GPUSurfaceView(this);
            gpuSurfaceView.setmVideoProgressListener(this);
            if (null == handlerThread) {
                handlerThread = new HandlerThread(TAG);
                handlerThread.start();
            }
            transcodeHandler = new TranscodeHandler(this, handlerThread.getLooper());
            transcodeHandler.sendEmptyMessage(257);
        } else {
            if (null != transcodeHandler)
                transcodeHandler.sendEmptyMessage(260);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Sends 261 to the handler and resets importDone so the next transcode can complete. The field
     * still holds the recycled bitmap afterwards.
     */
    @Override
    public void onTranscodeFinished() {
        if (null != transcodeHandler) {
            transcodeHandler.sendEmptyMessage(261);
        }
        importDone = false;
        if (null != backgroundBitmap && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
    }

    /**
     * Progress is shown through onImportProgress instead, so this callback does nothing.
     */
    @Override
    public void onTranscodeProgress(double percent) {
    }

    protected abstract void startEdit(EditItemModel model);

    /**
     * Taps are ignored while the import overlay is visible. Width, height and rotation are re-read
     * from the file's video parameters (entries 0, 1 and 3) before the item is stored and
     * dispatched.
     */
    @Override
    public void onMediaItemSelected(EditItemModel model, View item) {
        if ((View.VISIBLE == importView.getVisibility()))
            return;
        int[] vidoParam = H264MediaRecoder.getVideoParameter(model.getPath());
        model.setWidthPx(vidoParam[0]);
        model.setHeightPx(vidoParam[1]);
        model.setRotation(vidoParam[3]);
        this.currentItem = model;
        if (mediaUpload) {
            prepareImport(model, item);
        } else
            startEdit(model);
    }

    protected abstract void startShare(String path, String source, int width, int height, long duration);

    /**
     * Any type other than pictures is treated as video, and only the video result hides the
     * loading view. A non-empty list is stored and its selection runnable is posted after 1000 ms.
     * An empty video list hides the notice in MODE_ADD and shows it otherwise. The combined check
     * that posts the list-show runnable (video after 1000 ms, images after 500 ms, whichever grid
     * is visible) runs only in the picture branch.
     */
    @Override
    public void onMediaLoaded(List items, AlbumDataType dataType) {
        if (AlbumDataType.ALBUM_DATA_TYPE_PIC != dataType) {
            videoLoaded = true;
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            if (items != null && !items.isEmpty()) {
                setNoticeVisible(false);
                videoItems = items;
                if (videoAdapter != null)
                    mainHandler.postDelayed(new ShowVideoSelectedRunnable(this), 1000);
            } else {
                if (mediaSelectType == MediaGridAdapter.MODE_ADD) {
                    setNoticeVisible(false);
                    if (videoAdapter != null) {
                        videoAdapter.setMediaType(mediaSelectType);
                        videoAdapter.notifyDataSetChanged();
                    }
                } else
                    setNoticeVisible(true);
            }

        } else {
            picLoaded = true;
            if (items != null && !items.isEmpty()) {
                setNoticeVisible(false);
                imageItems = items;
                if (imageAdapter != null)
                    mainHandler.postDelayed(new ShowSelectedImagesRunnable(this, items), 1000);
            } else {
                if (imageAdapter != null) {
                    imageAdapter.setMediaType(mediaSelectType);
                    imageAdapter.notifyDataSetChanged();
                }
            }
            if (videoLoaded & picLoaded) {
                if (videoGrid.getVisibility() == View.VISIBLE) {
                    mainHandler.postDelayed(new ShowVideoListRunnable(this), 1000);
                } else
                    mainHandler.postDelayed(new ShowImageListRunnable(this), 500);
            }
        }

    }

    /**
     * The parameters are not read here; the result only becomes message 4176 to the handler.
     */
    @Override
    public void onTransResult(int[] params) {
        if (null != transcodeHandler) {
            transcodeHandler.sendEmptyMessage(4176);
        }
    }

    /**
     * Shows the "no video" notice when the adapter has no entries, or when its single entry is a
     * String; such an entry counts as no media.
     */
    final void showVideoList() {
        videoGrid.setVisibility(View.VISIBLE);
        picGrid.setVisibility(View.GONE);
        Logger.log(TAG, "showVideoList called");
        videoAdapter.notifyDataSetChanged();
        if (videoAdapter.getCount() == 0) {
            setNoticeVisible(true);
            noticeView.setNoticeText(getString(StringRes.media_no_video));
        } else if ((videoAdapter.getCount() == 1) && videoAdapter.getItem(0) instanceof String) {
            setNoticeVisible(true);
            noticeView.setNoticeText(getString(StringRes.media_no_video));
        } else {
            setNoticeVisible(false);
        }
    }

    /**
     * Same rule as showVideoList for the picture grid: an empty adapter or one lone String entry
     * shows the "no image" notice.
     */
    final void showImageList() {
        videoGrid.setVisibility(View.GONE);
        picGrid.setVisibility(View.VISIBLE);
        imageAdapter.notifyDataSetChanged();
        if (imageAdapter.getCount() == 0) {
            setNoticeVisible(true);
            noticeView.setNoticeText(getString(StringRes.media_no_image));
        } else if ((imageAdapter.getCount() == 1) && imageAdapter.getItem(0) instanceof String) {
            setNoticeVisible(true);
            noticeView.setNoticeText(getString(StringRes.media_no_image));
        } else {
            setNoticeVisible(false);
        }
    }

    /**
     * Adds the selected counts of both adapters, counting a missing adapter as 0. A total of 0
     * applies the grey "_non" styling and returns. Otherwise the button gets the total and the
     * text gets each count; for example, 2 videos and 1 image format the button with 3 and the
     * text with 2 and 1.
     */
    private void refreshImportButton() {
        int videoCount = 0, imageCount = 0;
        if (null != videoAdapter)
            videoCount = videoAdapter.getSelectedCount();
        if (null != imageAdapter)
            imageCount = imageAdapter.getSelectedCount();
        if ((videoCount + imageCount) == 0) {
            importText.setText(StringRes.select_edit_media);
            importButton.setText(StringRes.media_import_non);
            importButton.setTextColor(getResources().getColor(ColorRes.c_9b9b9b));
            importButton.setBackgroundResource(DrawableRes.album_import_btn_non);
            return;
        }
        importButton.setTextColor(Color.WHITE);
        importButton.setBackgroundResource(DrawableRes.album_import_btn);
        String format = getString(StringRes.media_import);
        importButton.setText(String.format(format, videoCount + imageCount));
        format = getString(StringRes.media_import_num_text);
        importText.setText(String.format(format, videoCount, imageCount));

    }

    /**
     * Passes the asset manager, the files directory with a trailing separator, and the app's lib
     * directory under /data/data/<package>. gpuSurfaceView is not null-checked here, so it must
     * already exist.
     */
    final void copyFfmpegAssets() {
        String videoOutPath = getApplicationContext().getFilesDir()
                .getAbsolutePath() + File.separator;
        String ffmpegPath = "/data/data/" + getApplicationContext().getPackageName()
                + File.separator + "lib";
        gpuSurfaceView.initFactory(getAssets(), videoOutPath, ffmpegPath);
    }

    /**
     * Does nothing before onCreate has created mainHandler.
     */
    final void postStopTask() {
        if (null != mainHandler) {
            mainHandler.post(new ResetListRunnable(this));
        }
    }

    /**
     * Stops the GPU view first, then posts the release to the main thread. mainHandler must
     * already exist.
     */
    final void stopAndRelease() {
        if (null != gpuSurfaceView) {
            gpuSurfaceView.stop();
        }
        mainHandler.post(new ReleaseRunnable(this));
    }

    /**
     * Used on back and on destroy; if no transcode was ever started, the handler is null and
     * nothing is sent.
     */
    private void sendCancelMessage() {
        if (null != transcodeHandler) {
            transcodeHandler.sendEmptyMessage(262);
        }
    }

    /**
     * onNoSelection fires only when both adapters together report zero selected items.
     */
    @Override
    public void checkEmptySelection() {
        int videoCount = 0, imageCount = 0;
        if (null != videoAdapter) {
            videoCount = videoAdapter.getSelectedCount();
        }
        if (null != imageAdapter) {
            imageCount = imageAdapter.getSelectedCount();
        }
        if (0 == (videoCount + imageCount)) {
            onNoSelection();
        }
    }


    /**
     * Below 100 the overlay shows the value. At 100 or more, while the overlay is visible and not
     * done, it shows 100 and then checks for the output file. If the file exists it shows 105,
     * updates the state and sets importDone. If not, importDone stays false and the next callback
     * at 100 or more checks again.
     */
    @Override
    public void onImportProgress(double progress) {
        Logger.log(TAG, "import progress");
        if (progress < 100.0f) {
            if (null != importView)
                importView.updateProgress((int) progress, true);
        }
        if (progress >= 100.0f && (View.VISIBLE == importView.getVisibility()) && !importDone) {
            if (null != transcodeOutputPath) {
                importView.updateProgress(100, true);
                if (FileUtil.exists(transcodeOutputPath)) {
                    importView.updateProgress(105, true);
                    importView.updateState(null);
                    importDone = true;
                }
            }
        }
    }

    protected abstract void onNoSelection();

    /**
     * Only RESULT_OK is handled: 4098 rescans pictures and 4097 rescans videos. The loaded flag is
     * cleared so the combined check waits for the new result. The adapter is reset to the list
     * held now, and onMediaLoaded replaces the stored list when the scan reports.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (4098 == requestCode) {
                picLoaded = false;
                MediaScanner.getInstance(this).loadPictures();
                imageAdapter.setItems(imageItems);
                imageAdapter.notifyDataSetChanged();
            } else if (4097 == requestCode) {
                videoLoaded = false;
                MediaScanner.getInstance(this).loadVideos();
                videoAdapter.setItems(videoItems);
                videoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Cancels any transcode and clears the transcode data. The edit state is cleared too, except
     * in MODE_ADD.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        sendCancelMessage();
        TranscodeObservable.getInstance().setData(null);
        if (MediaGridAdapter.MODE_ADD != mediaSelectType)
            EditStateManager.getInstance().setData(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader.init(this, 10 * 1024 * 1024);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutRes.act_media_selected);
        importDone = false;
        multiSelectView = findViewById(IdRes.act_media_select_multi);
        bottomLayout = findViewById(IdRes.act_media_select_bottom_layout);
        videoGrid = (GridView) findViewById(IdRes.act_media_select_video);
        picGrid = (GridView) findViewById(IdRes.act_media_select_pic);
        videoTabButton = (TextView) findViewById(IdRes.act_media_select_video_btn);
        videoTabButton.setSelected(true);
        picTabButton = (TextView) findViewById(IdRes.act_media_select_pic_btn);
        singleText = (TextView) findViewById(IdRes.act_media_select_single_text);
        cancelButton = (ImageView) findViewById(IdRes.act_media_select_cancel);
        importButton = (TextView) findViewById(IdRes.act_media_select_import_btn);
        importText = (TextView) findViewById(IdRes.act_media_select_import_text);
        noticeView = (NoVideoNoticeView) findViewById(IdRes.act_media_no_video_notice);
        importView = (VideoImportView) findViewById(IdRes.act_media_select_import);
        importView.setOnVideoImportListener(this);
        guideView = (EditGuideTipsView) findViewById(IdRes.act_media_select_guide);
        loadingView = findViewById(IdRes.act_media_select_loading);

        // One ClickListener handles both tabs, cancel and import.
        clickListener = new ClickListener(this);
        videoTabButton.setOnClickListener(clickListener);
        picTabButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        importButton.setOnClickListener(clickListener);
        Intent intent = getIntent();
        if (null != intent) {
            // With an intent present, singleSelect is always taken from the extra, defaulting to
            // false, which overrides the field's initial true. showAlreadySelected and mediaUpload
            // change only when their extras exist.
            mediaSelectType = intent.getIntExtra("key_media_select", MediaGridAdapter.MODE_SELECT);
            singleSelect = intent.getBooleanExtra("key_single_media_select", false);
            if (intent.hasExtra("key_show_already_select")) {
                showAlreadySelected = intent.getBooleanExtra("key_show_already_select", true);
            }
            if (intent.hasExtra("key_media_upload")) {
                mediaUpload = intent.getBooleanExtra("key_media_upload", false);
            }
        }
        if (singleSelect) {
            guideView.setTitle(getString(StringRes.edit_mv_guide_title));
            guideView.setMessage(getString(StringRes.edit_mv_guide_message));
        } else {
            guideView.setTitle(getString(StringRes.edit_cut_guide_title));
            guideView.setMessage(getString(StringRes.edit_cut_guide_message));
        }
        // The guide appears only when GuideStateStore allows it; in single mode it is also skipped
        // during upload.
        if (singleSelect) {
            if (!mediaUpload && GuideStateStore.shouldShowMvGuide(this)) {
                guideView.show(GuideShowListener.GUIDE_TYPE_MV_SELECT);
            }
        } else {
            if (GuideStateStore.shouldShowCutGuide(this)) {
                guideView.show(GuideShowListener.GUIDE_TYPE_CUT_SELECT);
            }
        }
        mainHandler = new Handler();
        // The listener is registered before the loads start, so their results reach onMediaLoaded.
        MediaScanner.getInstance(this).setDataListener(this);
        MediaScanner.getInstance(this).loadPictures();
        MediaScanner.getInstance(this).loadVideos();
        // An adapter uses MODE_SELECT when its list is null or empty at this point, and
        // mediaSelectType otherwise.
        if (null == videoItems || videoItems.isEmpty()) {
            videoAdapter = new MediaGridAdapter(this, MediaGridAdapter.MODE_SELECT);
        } else {
            videoAdapter = new MediaGridAdapter(this, mediaSelectType);
        }
        videoAdapter.setItems(videoItems);
        videoAdapter.setSelectedItemListener(this);
        if (null == imageItems || imageItems.isEmpty()) {
            imageAdapter = new MediaGridAdapter(this, MediaGridAdapter.MODE_SELECT);
        } else {
            imageAdapter = new MediaGridAdapter(this, mediaSelectType);
        }
        imageAdapter.setItems(imageItems);
        imageAdapter.setSelectedItemListener(this);

        picGrid.setVisibility(View.INVISIBLE);
        videoGrid.setAdapter(videoAdapter);
        picGrid.setAdapter(imageAdapter);
        // Single selection forces the video adapter into single MODE_SELECT and hides the
        // multi-select and bottom bars; the image adapter is left as is.
        if (singleSelect) {
            videoAdapter.setMediaType(MediaGridAdapter.MODE_SELECT);
            videoAdapter.setSingleSelect(true);
            singleText.setVisibility(View.VISIBLE);
            multiSelectView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }

        videoAdapter.setShowAlreadySelected(showAlreadySelected);
        imageAdapter.setShowAlreadySelected(showAlreadySelected);
        // Both registrations are removed in onDestroy.
        EditStateManager.getInstance().addObserver(this);
        TranscodeObservable.getInstance().addObserver(this);
        if (intent.hasExtra("key_has_picked_count")) {
            pickedCount = intent.getIntExtra("key_has_picked_count", 0);
        }
        if (!showAlreadySelected) {
            videoAdapter.setPickedCount(pickedCount);
            imageAdapter.setPickedCount(pickedCount);
        }
    }

    /**
     * Removing the observers stops the shared singletons from calling back into a finished
     * activity. A pending transcode is cancelled, and the background bitmap is recycled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != videoAdapter) {
            videoAdapter.release();
        }
        if (null != imageAdapter) {
            imageAdapter.release();
        }
        EditStateManager.getInstance().deleteObserver(this);
        TranscodeObservable.getInstance().deleteObserver(this);
        sendCancelMessage();
        if (null != backgroundBitmap && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart called()");
    }


    /**
     * Leaving the screen abandons a visible import: the overlay is hidden and reset, a cancel
     * toast is shown, and 261 is sent, as in onTranscodeFinished.
     */
    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if ((View.VISIBLE == importView.getVisibility())) {
            importView.setVisibility(View.GONE);
            importView.reset();
            Toast.makeText(this, StringRes.edit_video_import_cancel, Toast.LENGTH_SHORT).show();
            if (null != transcodeHandler) {
                transcodeHandler.sendEmptyMessage(261);
            }
        }
    }

    /**
     * Edit-state changes always refresh the import button; transcode updates refresh it only when
     * pickedCount is positive.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof EditStateManager) {
            refreshImportButton();
        }
        if (observable instanceof TranscodeObservable && pickedCount > 0) {
            refreshImportButton();
        }
    }
}
