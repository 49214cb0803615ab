/*
 * Runs a video editing screen that previews a source video with either an MV template or a color
 * effect on a GPUSurfaceView, lets the user pick music and a crop, and exports the result.
 * initData builds videoModels from the host intent, either from a parcelable material list or from
 * a single content URI. initViews builds two horizontal lists whose items are tagged with a
 * template or effect index, or with a downloadable MaterialItem. Choosing an item sets isLoading
 * and posts a message to the work handler; playMv and playEffect prepare the surface in a preview
 * mode, while export prepares it in an encoding mode that completes in onExportProgress at 100.
 * The two selection indices exclude each other, because choosing one resets the other to -1. The
 * music picker and crop screen report back through onActivityResult under the request codes this
 * class starts them with.
 */
package com.iqiyi.share.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.android.share.opengles.ffmpeg.H264MediaRecoder;
import com.iqiyi.sdk.imageload.RequestImageView;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.download.PlaybackCallback;
import com.iqiyi.share.controller.download.core.PlaybackManager;
import com.iqiyi.share.controller.media.MediaPathUtils;
import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.request.RequestBuilder;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;
import com.iqiyi.share.controller.store.MaterialManager;
import com.iqiyi.share.model.MaterialItem;
import com.iqiyi.share.model.MaterialItemModel;
import com.iqiyi.share.model.MusicItem;
import com.iqiyi.share.model.StatisticsParams;
import com.iqiyi.share.sdk.videoedit.view.GPUSurfaceView;
import com.iqiyi.share.sdk.videoedit.view.ProgressListener;
import com.iqiyi.share.sdk.videoedit.view.ProgressView;
import com.iqiyi.share.system.ActivitiesInfo;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.ExternalStorageReceiver;
import com.iqiyi.share.system.ImageStorage;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.system.PushPreferences;
import com.iqiyi.share.ui.fragment.dialog.AlertDialogFragment;
import com.iqiyi.share.ui.fragment.dialog.ProgressDialogFragment;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.DisplayUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.VideoUtil;
import com.iqiyi.video.mediaplayer.CropRect;
import com.iqiyi.video.mediaplayer.MvModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EffectPlayerFragment extends Fragment implements PlaybackCallback, ProgressListener {
    private static final String TAG = EffectPlayerFragment.class.getSimpleName();
    /**
     * Asset root handed to every surface prepare call; getMvAudioPath also builds per-template
     * audio file paths under it.
     */
    private static final String MV_DIR = ImageStorage.MV_DIR;
    // Display order of the built-in MV templates
    public static final int[] MV_INDEX_ORDER = {0, 9, 4, 7, 5, 2, 6, 1, 8, 3};
    private HorizontalScrollView effectScroll;
    /**
     * Saved scroll offsets of the shared scroll view: key 1 holds the effect tab's offset and key
     * 2 the MV tab's, so each tab reopens where it was left.
     */
    private SparseArray scrollPositions;
    ImageView playButton;
    ProgressBar loadingProgress;
    ProgressBar playProgress;
    /**
     * Destination of the current or last export; startExport also points it at a reused earlier
     * export's file.
     */
    String outputPath;
    /**
     * Media-store row prepared by export before encoding starts; insertVideo completes it with
     * size and duration once the file exists.
     */
    private ContentValues contentValues;
    private TextView effectTab;
    private TextView mvTab;
    private LinearLayout bottomLayout;
    private ImageView musicIcon;
    private ImageView soundIcon;
    private ImageView cropButton;
    ImageView cropHint;
    ImageView soundStateIcon;
    private Bundle extras;
    private ProgressDialogFragment progressDialog;
    private AlertDialogFragment alertDialog;
    private int[] sourceVideoParams;
    String extraText;
    View noneMvView;
    private View noneEffectView;
    private RecommendCallback recommendCallback;
    private List recommendList;
    /**
     * Recommended materials; refreshMaterialViews adds these before the local ones and skips any
     * local item already in this list.
     */
    List recommendMaterials;
    /**
     * Materials known to MaterialManager, reloaded on every resume.
     */
    private List localMaterials;
    /**
     * System brightness read before raiseBrightness overwrites it, written back in onDestroy.
     */
    private int savedBrightness;
    private ObjectAnimator cropHintAnimator;
    int screenWidth;
    /**
     * Crop used for MV preview; it starts as the centered square from computeCropRect and is
     * replaced by the crop screen's result. playMv puts it back into the model because playEffect
     * clears the model's crop map.
     */
    private CropRect cropRect;
    View overlayView;
    /**
     * Settings of the export in flight; onExportProgress fills in the output file and size before
     * storing it in exportedList.
     */
    private PendingExport pendingExport;
    ImageView deleteButton;
    View deleteItemView;
    /**
     * Last item returned by the music picker; openMusicPicker copies its title, source path and
     * source type into the next picker request.
     */
    private MusicItem musicItem;
    private int activityFrom;
    private int previewFrom;
    View rootView;
    Activity activity;
    private EffectPlayerCallback callback;
    GPUSurfaceView surfaceView;
    private LinearLayout surfaceContainer;
    private RequestManager requestManager;
    HandlerThread workThread;
    WorkHandler workHandler;
    private List inputMaterials;
    /**
     * Source videos; once initData sets this list it holds at least one model, and most methods
     * read only the first one.
     */
    private ArrayList videoModels;
    /**
     * 0 shows the effect list and any other value shows the MV list; starting at 0 lets the first
     * switchTab(1) in initViews run.
     */
    int currentTab;
    private View selectedMvView;
    private View selectedEffectView;
    LinearLayout mvLayout;
    private LinearLayout effectLayout;
    private boolean hasActivityInput = false;
    private boolean saveToExternal = false;
    private SurfaceListener surfaceListener = new SurfaceListener(this);
    /**
     * Custom music track; every add happens right after a clear, so the list holds zero or one
     * model.
     */
    private ArrayList musicModels = new ArrayList<>();
    /**
     * Template index: 0 is the no-template entry, a material's index is its getIndex() plus one,
     * and -1 means an effect is chosen instead.
     */
    int selectedMvIndex = 0;
    /**
     * Effect index 0 to 8 into effectNames, or -1 when a template is chosen.
     */
    int selectedEffectIndex = -1;
    /**
     * Set when a new template or effect starts loading; while true, tab switches, sound toggles
     * and exports are ignored.
     */
    boolean isLoading = false;
    /**
     * Guards startExport against a second start; dismissProgressDialog, the failure paths in
     * export and the reuse path in startExport clear it.
     */
    boolean isExporting = false;
    private View.OnTouchListener touchListener = new EffectTouchListener(this);
    /**
     * Width, height and duration of the exported file, in the order getVideoParameter returns
     * them, passed to the host in finishExport.
     */
    private int[] outputVideoParams = {0, 0, 0, 0};
    private int defaultColorRes = R.raw.mveffect;
    private boolean soundOn = true;
    /**
     * Maps statistics ids to template indices; sendStatistics searches it by value to report the
     * chosen template.
     */
    private Map mvIndexMap = new MvIndexMap(this);
    /**
     * Left, top, width and height last returned by the crop screen; while width and height are
     * both zero, startCropActivity sends no crop.
     */
    private float[] cropParams = {0.0F, 0.0F, 0.0F, 0.0F};
    /**
     * Thumbnails indexed by template index 0 to 15; initMvList reads only indices 0 to 9.
     */
    private int[] mvThumbs = {R.drawable.mv_thumb_00, R.drawable.mv_thumb_01, R.drawable.mv_thumb_02, R.drawable.mv_thumb_03, R.drawable.mv_thumb_04, R.drawable.mv_thumb_05, R.drawable.mv_thumb_06,
            R.drawable.mv_thumb_07, R.drawable.mv_thumb_default, R.drawable.mv_thumb_09, R.drawable.mv_thumb_default, R.drawable.mv_thumb_default, R.drawable.mv_thumb_default, R.drawable.mv_thumb_default, R.drawable.mv_thumb_14,
            R.drawable.mv_thumb_15};
    private int[] effectThumbs = {R.drawable.effect_thumb_0, R.drawable.effect_thumb_1, R.drawable.effect_thumb_2, R.drawable.effect_thumb_3, R.drawable.effect_thumb_4, R.drawable.effect_thumb_5,
            R.drawable.effect_thumb_6, R.drawable.effect_thumb_7, R.drawable.effect_thumb_8};
    /**
     * Display names indexed like mvThumbs.
     */
    private String[] mvNames = {"\u65e0", "\u6c99\u6ee9", "\u65f6\u5149", "show", "\u5c0f\u6e05\u65b0", "candid",
            "\u8857\u62cd", "sunny", "\u5c0f\u706b\u8f66", "camera", "\u5bb6\u5ead", "\u65c5\u884c",
            "\u840c\u840c\u54d2", "\u5ba0\u7269", "2015\u6625\u8282", "\u65b0\u5e74\u795d\u798f"};
    /**
     * Effect names and effectThumbs are both indexed by effect index 0 to 8, matching the nine
     * items initEffectList builds.
     */
    private String[] effectNames = {"\u65e0", "\u5730\u4e2d\u6d77", "morning", "lomo", "firework", "1977",
            "\u7fe1\u51b7\u7fe0", "\u58a8\u67d3", "autumn"};
    boolean firstPlay = true;
    Handler handler = new MessageHandler(this);
    /**
     * Earlier exports of this session, searched by startExport for one with equal settings so the
     * same video is not encoded twice.
     */
    private ArrayList exportedList = new ArrayList<>();
    private View.OnClickListener clickListener = new ViewClickListener(this);
    /**
     * showSoundTip posts this task at once and hideTipTask one second later.
     */
    private Runnable showTipTask = new HideBubbleTask(this);
    private Runnable hideTipTask = new ResetSoundIconTask(this);

    /**
     * Fills the MV list: the library entry goes first, then the ten built-in templates in
     * MV_INDEX_ORDER, each tagged with its Integer template index so selectMv can read it back.
     */
    private void initMvList() {
        addMvLibraryItem();
        MvItemClickListener mvClickListener = new MvItemClickListener(this);
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        // The bound of ten matches the length of MV_INDEX_ORDER, so only templates 0 to 9 get list
        // items.
        for (int i = 0; i < 10; i++) {
            int mvIndex = MV_INDEX_ORDER[i];
            View view = layoutInflater.inflate(R.layout.view_mv_item, null);
            RequestImageView thumbView = (RequestImageView) view.findViewById(R.id.mv_item_thumb);
            ImageView newIcon = (ImageView) view.findViewById(R.id.mv_item_new_icon);
            TextView nameView = (TextView) view.findViewById(R.id.item_name);
            // The download child shares the item's click listener; selectMv tells the two apart by
            // the clicked view's id.
            view.findViewById(R.id.mv_item_download).setOnClickListener(mvClickListener);
            thumbView.setDefaultImageResId(mvThumbs[mvIndex]);
            nameView.setText(mvNames[mvIndex]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = params.leftMargin = getResources().getDimensionPixelSize(R.dimen.effect_item_margin);
            // Kept so switchTab can select the no-template entry when the MV tab opens.
            if (mvIndex == 0) {
                noneMvView = view;
            } else if (mvIndex == 9) {
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.effect_item_edge_margin);
            }
            // With selectedMvIndex starting at 0, the no-template entry is the one that starts
            // selected.
            if (mvIndex == selectedMvIndex) {
                view.setSelected(true);
                selectedMvView = view;
                newIcon.setVisibility(View.GONE);
            } else {
                view.setSelected(false);
                newIcon.setVisibility(View.GONE);
            }
            // A boxed Integer tag marks a built-in template; material items carry their
            // MaterialItem as tag instead.
            view.setTag(Integer.valueOf(mvIndex));
            view.setOnTouchListener(touchListener);
            view.setOnClickListener(mvClickListener);
            mvLayout.addView(view, params);
        }
    }

    /**
     * Adds the entry that opens the MV library. It is added before any other item, so it always
     * sits at position 0, which addMaterialView relies on when it inserts at position 2.
     */
    private void addMvLibraryItem() {
        View view = activity.getLayoutInflater().inflate(R.layout.view_mv_item, null);
        RequestImageView thumbView = (RequestImageView) view.findViewById(R.id.mv_item_thumb);
        TextView nameView = (TextView) view.findViewById(R.id.item_name);
        thumbView.setDefaultImageResId(R.drawable.mv_library_thumb);
        nameView.setText("MV\u5e93");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.effect_item_margin);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.effect_item_edge_margin);
        view.setOnTouchListener(touchListener);
        view.setOnClickListener(new MvLibraryClickListener(this));
        mvLayout.addView(view, params);
    }

    /**
     * Callers take the temporary-path branch and skip media-store registration when this is true;
     * the body reads the first model and returns false.
     */
    private boolean keepsSourceVideo() {
        MvModel model = (MvModel) videoModels.get(0);
        return false;
    }

    /**
     * Builds a media-store row for an MP4 named from the timestamp and placed in
     * ImageStorage.VIDEO_DIR. Capacity 7 covers these five keys plus the size and duration that
     * insertVideo adds later.
     */
    private ContentValues createContentValues(long time) {
        String title = formatVideoName(time);
        String displayName = title + ".mp4";
        String path = ImageStorage.VIDEO_DIR + displayName;
        ContentValues values = new ContentValues(7);
        values.put("title", title);
        values.put("_display_name", displayName);
        values.put("datetaken", Long.valueOf(time));
        values.put("mime_type", "video/mp4");
        values.put("_data", path);
        return values;
    }

    /**
     * Same row as the other overload, but the file path is the given folder, which must already
     * end in a separator, followed by the display name.
     */
    private ContentValues createContentValues(String folder, long time) {
        String title = formatVideoName(time);
        String displayName = title + ".mp4";
        String path = folder + displayName;
        ContentValues values = new ContentValues(7);
        values.put("title", title);
        values.put("_display_name", displayName);
        values.put("datetaken", Long.valueOf(time));
        values.put("mime_type", "video/mp4");
        values.put("_data", path);
        return values;
    }

    // Registers the exported video in the media store; returns null when nothing was inserted
    private Uri insertVideo(String path, ContentValues values, long duration) {
        Uri uri = null;
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = activity.getContentResolver();
        // A missing file also reports length 0, so a failed or absent export never reaches the
        // insert.
        long length = new File(path).length();
        if (length != 0L) {
            values.put("_size", Long.valueOf(length));
            values.put("duration", Long.valueOf(duration));
            try {
                // Any exception from the resolver is swallowed; onExportProgress treats the
                // resulting null as a registration failure, deletes the file and shows an error.
                uri = contentResolver.insert(videoUri, values);
            } catch (Exception e) {
                // the insert failed, uri stays null
            } finally {
                QLog.d("PreviewActivity", "Current video URI: " + uri);
            }
        }
        return uri;
    }

    /**
     * Replaces any existing progress dialog in the same transaction, so at most one with this tag
     * is shown. The dialog cannot be cancelled by the user, and the new instance becomes
     * progressDialog, which onExportProgress updates.
     */
    private void showProgressDialog(int type, String title, String message, Bundle bundle) {
        // The dialogs are support-library fragments, so they go through the host's support manager.
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        android.support.v4.app.Fragment fragment = fragmentManager.findFragmentByTag("mv_progress_dialog");
        if (fragment != null) {
            transaction.remove(fragment);
        }
        // Adds the dialog to the back stack before showing it.
        transaction.addToBackStack(null);
        progressDialog = new ProgressDialogFragment();
        progressDialog.setMessage(message);
        progressDialog.setType(type);
        progressDialog.setArguments(bundle);
        progressDialog.setCancelable(false);
        progressDialog.show(transaction, "mv_progress_dialog");
        progressDialog.setListener(new ProgressDialogListener(this));
    }

    /**
     * Switches between the effect list (tab 0) and the MV list (any other value), swapping the
     * saved scroll offsets and tab colors. It then selects the "none" entry of the new tab, which
     * resets the other tab's selection to -1 and may start a reload.
     */
    void switchTab(int tab, boolean... flags) {
        // Blocked while a template or effect is loading, and a repeat of the current tab does
        // nothing.
        if (!isLoading && this.currentTab != tab) {
            this.currentTab = tab;
            if (tab == 0) {
                // Restores the effect tab's offset from key 1 and saves the current MV offset
                // under key 2; the other branch does the reverse.
                int scrollX = (Integer) scrollPositions.get(1);
                scrollPositions.put(2, effectScroll.getScrollX());
                effectScroll.setScrollX(scrollX);
                // Opening the effect tab drops any custom music.
                musicModels.clear();
                effectLayout.setVisibility(View.VISIBLE);
                mvLayout.setVisibility(View.GONE);
                effectTab.setTextColor(getResources().getColor(R.color.effect_tab_text_selected));
                ((View) effectTab.getParent()).findViewById(R.id.effect_effect_tab_indicator)
                        .setBackgroundColor(getResources().getColor(R.color.effect_tab_indicator_selected));
                mvTab.setTextColor(getResources().getColor(R.color.effect_tab_text_normal));
                ((View) mvTab.getParent()).findViewById(R.id.effect_mv_tab_indicator)
                        .setBackgroundColor(getResources().getColor(R.color.effect_tab_indicator_normal));
                // The none effect has tag 0, which differs from -1, so entering this tab from the
                // MV tab always starts a load with message 259.
                selectEffect(noneEffectView);
            } else {
                int scrollX = (Integer) scrollPositions.get(2);
                scrollPositions.put(1, effectScroll.getScrollX());
                effectScroll.setScrollX(scrollX);
                mvLayout.setVisibility(View.VISIBLE);
                effectLayout.setVisibility(View.GONE);
                effectTab.setTextColor(getResources().getColor(R.color.effect_tab_text_normal));
                ((View) effectTab.getParent()).findViewById(R.id.effect_effect_tab_indicator)
                        .setBackgroundColor(getResources().getColor(R.color.effect_tab_indicator_normal));
                mvTab.setTextColor(getResources().getColor(R.color.effect_tab_text_selected));
                ((View) mvTab.getParent()).findViewById(R.id.effect_mv_tab_indicator)
                        .setBackgroundColor(getResources().getColor(R.color.effect_tab_indicator_selected));
                selectMv(noneMvView);
            }
        }
    }

    /**
     * Marks an effect item selected and starts loading it. Choosing an effect clears the template
     * choice first, so selectedMvIndex becomes -1 even when the same effect is clicked again.
     */
    void selectEffect(View effectView) {
        selectedMvIndex = -1;
        if (selectedMvView != null) {
            selectedMvView.setSelected(false);
        }
        int effectIndex = (Integer) effectView.getTag();
        // Clicking the already selected effect changes nothing beyond the template reset above.
        if (effectIndex != selectedEffectIndex) {
            isLoading = true;
            // Without custom music an effect has no soundtrack to show, so the music icon switches
            // to its empty state.
            if (musicModels.size() == 0) {
                musicIcon.setImageResource(R.drawable.music_icon_none);
            }
            if (this.selectedEffectView != null) {
                this.selectedEffectView.setSelected(false);
            }
            selectedEffectIndex = effectIndex;
            this.selectedEffectView = effectView;
            effectView.setSelected(true);
            loadingProgress.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            // Hands the load to the work thread; the spinner shown here stays until that work
            // finishes.
            workHandler.sendEmptyMessage(259);
        }
    }

    /**
     * Picks the state icon by exact string comparison: only text equal to the literal gets the off
     * icon, and any other text gets the on icon. The bubble is then shown at once and the second
     * task is scheduled 1000 ms later.
     */
    private void showSoundTip(String tip) {
        if (tip.equals("\u539f\u97f3\u5173\u95ed")) {
            soundStateIcon.setImageResource(R.drawable.sound_state_off);
        } else {
            soundStateIcon.setImageResource(R.drawable.sound_state_on);
        }
        handler.post(showTipTask);
        handler.postDelayed(hideTipTask, 1000L);
    }

    /**
     * Copies a file in 1000-byte chunks. Errors are printed rather than thrown, so the caller
     * cannot tell a failed copy from a good one, and a partly written target may remain.
     */
    private void copyFile(String sourcePath, String targetPath) {
        FileInputStream input = null;
        FileOutputStream output = null;
        File sourceFile = new File(sourcePath);
        File targetFile = new File(targetPath);
        try {
            input = new FileInputStream(sourceFile);
            output = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1000];
            int read;
            // read returns -1 at end of file; with a non-empty buffer it never returns 0, so the
            // loop ends only at the end of the file or on an exception.
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether or not the copy succeeded; a failure closing the
            // output skips closing the input.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each item, finds the MV list child tagged with an equal MaterialItem and refreshes its
     * download overlay; items without a child get a new view through addMaterialView.
     */
    private void updateMaterialViews(List list) {
        boolean found = false;
        for (MaterialItem item : (List<MaterialItem>) list) {
            int index = 0;
            while (index < mvLayout.getChildCount()) {
                View childAt = mvLayout.getChildAt(index);
                // Built-in items carry Integer tags and the library item has none, so only
                // material views can match here.
                if (!(childAt.getTag() instanceof MaterialItem) || !((MaterialItem) childAt.getTag()).equals(item)) {
                    index++;
                    continue;
                }
                View downloadView = childAt.findViewById(R.id.mv_item_download);
                View downloadIcon = childAt.findViewById(R.id.mv_item_download_icon);
                ProgressView progressView = (ProgressView) childAt.findViewById(R.id.mv_item_progress);
                if (MaterialManager.getInstance(this.activity).isDownloaded(item)) {
                    downloadView.setVisibility(View.GONE);
                } else {
                    downloadView.setVisibility(View.VISIBLE);
                    downloadIcon.setVisibility(View.VISIBLE);
                    progressView.setProgress(0);
                }
                found = true;
                break;
            }
            // found is reset so the next item is searched from scratch.
            if (found) {
                found = false;
            } else {
                addMaterialView(item);
            }
        }
    }

    /**
     * Reports a finished export to the host and sends the statistics event. After onDetach the
     * callback is null, so only statistics are sent.
     */
    private void finishExport(boolean showToast) {
        if (callback != null) {
            if (showToast) {
                ToastUtil.ToastShort(activity, R.string.mv_export_done);
            }
            // The host receives the first source video's path as the source when keepsSourceVideo
            // is true, and otherwise the exported path for both arguments.
            String sourcePath = keepsSourceVideo() ? ((MvModel) videoModels.get(0)).getPath() : outputPath;
            callback.onExportFinished(sourcePath, outputPath, outputVideoParams);
        }
        // Statistics are sent even when no host callback is attached.
        sendStatistics();
    }

    // Centered square crop of a width x height video, as fractions of the frame
    private CropRect computeCropRect(int width, int height) {
        float left = 0.0F;
        float cropHeight;
        float cropWidth;
        float top;
        // Example 1920x1080: width 1080/1920 = 0.5625 with left (1920-1080)/2/1920 = 0.21875 and
        // top 0. Example 720x1280: height 0.5625 with top 0.21875 and left 0. A square frame takes
        // the second branch and gives the full frame, while 0x0 gives NaN for top and height.
        if (width > height) {
            cropHeight = 1.0F;
            cropWidth = (float) height / width;
            left = (width - height) / 2.0F / width;
            top = 0.0F;
        } else {
            top = (height - width) / 2.0F / height;
            cropHeight = (float) width / height;
            cropWidth = 1.0F;
        }
        return new CropRect(left, top, cropWidth, cropHeight);
    }

    /**
     * Formats the capture time with the device's default locale and time zone; the quoted part of
     * the pattern is copied literally, followed by year, month and day, then hour, minute and
     * second.
     */
    private String formatVideoName(long time) {
        Date date = new Date(time);
        return new SimpleDateFormat("'IQIYI'_yyyy_MMdd_HHmmss").format(date);
    }

    /**
     * Handles a click on an MV item or on its download child. A real template or material switch
     * clears custom music and the effect choice, updates the music icon and starts a load with
     * message 257.
     */
    void selectMv(View mvView) {
        // A click on the download child only hides the icon and sets the progress ring to 90.
        if (mvView.getId() == R.id.mv_item_download) {
            mvView.findViewById(R.id.mv_item_download_icon).setVisibility(View.GONE);
            ((ProgressView) mvView.findViewById(R.id.mv_item_progress)).setProgress(90);
        } else {
            // Music and effect are reset even when the clicked template is already selected.
            musicModels.clear();
            selectedEffectIndex = -1;
            if (selectedEffectView != null) {
                selectedEffectView.setSelected(false);
            }
            int mvIndex;
            if (mvView.getTag() instanceof MaterialItem) {
                // Material indices are shifted by one because index 0 is reserved for the
                // no-template entry; a material with index 13 becomes template 14.
                mvIndex = ((MaterialItem) mvView.getTag()).getIndex() + 1;
            } else {
                mvIndex = (Integer) mvView.getTag();
            }
            // Reselecting the current template does not reload it.
            if (mvIndex != selectedMvIndex) {
                int iconRes = mvIndex == 0 ? R.drawable.music_icon_none : R.drawable.music_icon_selected;
                musicIcon.setImageResource(iconRes);
                isLoading = true;
                if (this.selectedMvView != null) {
                    this.selectedMvView.setSelected(false);
                }
                selectedMvIndex = mvIndex;
                this.selectedMvView = mvView;
                mvView.setSelected(true);
                View newIcon = mvView.findViewById(R.id.mv_item_new_icon);
                if (newIcon != null) {
                    newIcon.setVisibility(View.GONE);
                    // Only templates 14 and 15 have a persisted "new" badge flag, cleared the
                    // first time they are chosen.
                    if (selectedMvIndex == 14) {
                        PushPreferences.setBoolean(this.activity, "mv_new_14", false);
                    }
                    if (selectedMvIndex == 15) {
                        PushPreferences.setBoolean(this.activity, "mv_new_15", false);
                    }
                }
                loadingProgress.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                workHandler.sendEmptyMessage(257);
            }
        }
    }

    /**
     * Adds a list item for a material unless one with an equal tag exists; in that case it only
     * hides the download overlay when the material is now downloaded. A detached fragment does
     * nothing, since inflating and MaterialManager both need the activity.
     */
    private void addMaterialView(MaterialItem item) {
        if (this.activity != null) {
            int childCount = mvLayout.getChildCount();
            // This duplicate check makes repeated refreshes, such as on every resume, safe to run
            // without adding copies.
            for (int i = 0; i < childCount; i++) {
                View childAt = mvLayout.getChildAt(i);
                Object tag = childAt.getTag();
                if (tag != null && tag instanceof MaterialItem && tag.equals(item)) {
                    if (MaterialManager.getInstance(this.activity).isDownloaded(item)) {
                        View downloadView = childAt.findViewById(R.id.mv_item_download);
                        if (downloadView != null) {
                            downloadView.setVisibility(View.GONE);
                            return;
                        }
                    }
                    return;
                }
            }
            View view = this.activity.getLayoutInflater().inflate(R.layout.view_mv_item, null);
            RequestImageView thumbView = (RequestImageView) view.findViewById(R.id.mv_item_thumb);
            TextView nameView = (TextView) view.findViewById(R.id.item_name);
            View downloadView = view.findViewById(R.id.mv_item_download);
            View downloadIcon = view.findViewById(R.id.mv_item_download_icon);
            ProgressView progressView = (ProgressView) view.findViewById(R.id.mv_item_progress);
            progressView.setCircleColor(-16711681);
            progressView.setProgressColor(16777215);
            progressView.setProgressLeftColor(Integer.MIN_VALUE);
            ImageView deleteIcon = (ImageView) view.findViewById(R.id.mv_item_delete);
            view.setTag(item);
            thumbView.setImageUrl(item.getIconUrl());
            nameView.setText(item.getName());
            if (MaterialManager.getInstance(this.activity).isDownloaded(item)) {
                downloadView.setVisibility(View.GONE);
            } else {
                downloadView.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.VISIBLE);
                progressView.setProgress(0);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DisplayUtil.dipToPx(this.activity, 5.0F);
            params.rightMargin = DisplayUtil.dipToPx(this.activity, 5.0F);
            // Both branches insert at position 2, after the library entry and the first built-in
            // item, so each new material appears before those added earlier.
            if (item.isRecommended()) {
                mvLayout.addView(view, 2, params);
            } else {
                mvLayout.addView(view, 2, params);
            }
            // One listener serves both the item and its delete icon, and the long-click listener
            // is bound to the same item.
            MaterialClickListener materialClickListener = new MaterialClickListener(this, item);
            view.setOnLongClickListener(new MaterialLongClickListener(this, item));
            view.setOnClickListener(materialClickListener);
            deleteIcon.setOnClickListener(materialClickListener);
            return;
        }
    }

    /**
     * Shows a short toast and closes the progress dialog if one exists; the dialog's own state
     * decides whether the export flags are reset.
     */
    private void showError(String message) {
        ToastUtil.ToastShort(activity, message);
        if (progressDialog != null) {
            dismissProgressDialog();
        }
    }

    /**
     * Flips the original sound on the surface and shows the matching tip. It is ignored while
     * loading so the surface is not changed mid-prepare.
     */
    final void toggleSound() {
        if (!isLoading) {
            soundOn = !soundOn;
            surfaceView.setSoundEnabled(soundOn);
            if (soundOn) {
                soundIcon.setImageResource(R.drawable.sound_on_icon);
                showSoundTip(activity.getResources().getString(R.string.sound_on_tip));
            } else {
                soundIcon.setImageResource(R.drawable.sound_off_icon);
                showSoundTip(activity.getResources().getString(R.string.sound_off_tip));
            }
        }
    }

    /**
     * Looks up and wires every view, starts the crop-hint pulse when the "mv_cover_cut" preference
     * is set, and builds both lists. It ends on the MV tab, and onCreateView calls it before
     * initData, so the list exists before any material can be added.
     */
    private void initViews() {
        screenWidth = DisplayUtil.getScreenWidth(activity);
        surfaceView = (GPUSurfaceView) rootView.findViewById(R.id.effect_surface);
        surfaceContainer = (LinearLayout) rootView.findViewById(R.id.effect_surface_container);
        // The layout listener and the surface-created listener react to the surface's size and
        // creation; playback and export progress come back through this fragment as
        // ProgressListener.
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new SurfaceLayoutListener(this));
        surfaceView.setOnSurfaceCreatedListener(surfaceListener);
        surfaceView.setmVideoProgressListener(this);
        surfaceView.setOnClickListener(clickListener);
        surfaceView.setVideoFormatListener(new VideoFormatListener(this));
        mvTab = (TextView) rootView.findViewById(R.id.effect_mv_tab);
        mvTab.setOnClickListener(clickListener);
        effectTab = (TextView) rootView.findViewById(R.id.effect_effect_tab);
        effectTab.setOnClickListener(clickListener);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.effect_bottom_layout);
        effectScroll = (HorizontalScrollView) rootView.findViewById(R.id.effect_scroll);
        mvLayout = (LinearLayout) rootView.findViewById(R.id.effect_mv_layout);
        effectLayout = (LinearLayout) rootView.findViewById(R.id.effect_effect_layout);
        playButton = (ImageView) rootView.findViewById(R.id.effect_play_button);
        playButton.setOnClickListener(clickListener);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.effect_loading_progress);
        playProgress = (ProgressBar) rootView.findViewById(R.id.effect_play_progress);
        musicIcon = (ImageView) rootView.findViewById(R.id.effect_music_icon);
        musicIcon.setOnClickListener(clickListener);
        musicIcon.setImageResource(R.drawable.music_icon_none);
        soundIcon = (ImageView) rootView.findViewById(R.id.effect_sound_icon);
        soundIcon.setOnClickListener(clickListener);
        cropButton = (ImageView) rootView.findViewById(R.id.effect_crop_button);
        cropButton.setOnClickListener(clickListener);
        cropHint = (ImageView) rootView.findViewById(R.id.effect_crop_hint);
        // Pulses the crop hint in an endless fade in and out.
        if (PushPreferences.getBoolean(activity, "mv_cover_cut")) {
            cropHint.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(cropHint, "alpha", new float[]{0.0F, 1.0F});
            animator.setDuration(700L);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
            animator.start();
            cropHintAnimator = animator;
        }
        soundStateIcon = (ImageView) rootView.findViewById(R.id.effect_sound_state_icon);
        // Both keys start at 0 because switchTab reads them with an unboxing cast, which would
        // fail on a missing key.
        scrollPositions = new SparseArray<>();
        scrollPositions.append(1, 0);
        scrollPositions.append(2, 0);
        initMvList();
        initEffectList();
        // currentTab starts at 0, so this call runs; selectMv then sees tag 0 equal to
        // selectedMvIndex 0 and sends no load message.
        switchTab(1);
    }

    /**
     * Builds videoModels from the intent and starts the recommendation request. A material list is
     * used when the "preview_mv_from" extra is present with value 16; otherwise the intent's data
     * URI must resolve to an existing file.
     */
    private void initData() {
        Intent intent = activity.getIntent();
        extras = intent.getExtras();
        activityFrom = intent.getIntExtra("activity_from", ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL);
        previewFrom = intent.getIntExtra("preview_mv_from", 16);
        // A missing extra leaves previewFrom at its default of 16 but hasActivityInput false,
        // which selects the URI branch.
        hasActivityInput = intent.hasExtra("preview_mv_from");
        if (previewFrom == 16 && hasActivityInput) {
            inputMaterials = activity.getIntent().getParcelableArrayListExtra("preview_mv_input_model_list");
            if (inputMaterials == null || inputMaterials.size() == 0) {
                // An empty or missing material list is a hard failure: the screen cannot work
                // without a source video.
                throw new RuntimeException("Mv\u754c\u9762\u9700\u8981\u4f20\u5165\u7d20\u6750");
            }
            videoModels = new ArrayList<>(inputMaterials.size());
            for (MaterialItemModel material : (List<MaterialItemModel>) inputMaterials) {
                // The parameter array is read as width, height, duration and rotation, in that
                // order.
                int[] videoParameter = H264MediaRecoder.getVideoParameter(material.getPath());
                MvModel model = new MvModel();
                model.setPath(material.getPath());
                model.setStartTime(0L);
                model.setType(material.getType());
                model.setDuration((long) videoParameter[2]);
                model.setWidth(videoParameter[0]);
                model.setHeight(videoParameter[1]);
                model.setRotation(videoParameter[3]);
                // Each model starts with a centered square crop under key 0, and the field keeps
                // the last one computed.
                CropRect rect = cropRect = computeCropRect(videoParameter[0], videoParameter[1]);
                HashMap map = new HashMap<>();
                map.put(0, rect);
                model.setCropMap(map);
                model.setType(MvModel.TYPE_VIDEO);
                videoModels.add(model);
            }
        } else {
            Uri data = intent.getData();
            String path = null;
            if (data != null) {
                path = MediaPathUtils.getPathFromUri(activity.getContentResolver(), data);
            }
            // Any missing piece returns early with videoModels still null; onResume then shows the
            // alert dialog, and no recommendations or local materials are loaded.
            if (data == null || TextUtils.isEmpty(data.getPath()) || TextUtils.isEmpty(path)
                    || !FileUtil.isFileExist(path)) {
                return;
            }
            videoModels = new ArrayList<>();
            int[] videoParameter = H264MediaRecoder.getVideoParameter(path);
            MvModel model = new MvModel();
            model.setPath(path);
            model.setStartTime(0L);
            model.setType(MvModel.TYPE_VIDEO);
            model.setDuration((long) videoParameter[2]);
            model.setWidth(videoParameter[0]);
            model.setHeight(videoParameter[1]);
            model.setRotation(videoParameter[3]);
            CropRect rect = cropRect = computeCropRect(videoParameter[0], videoParameter[1]);
            HashMap map = new HashMap<>();
            map.put(0, rect);
            model.setCropMap(map);
            videoModels.add(model);
        }
        musicModels.clear();
        if (recommendList == null) {
            recommendList = new ArrayList<>();
        }
        // Local materials load synchronously here, while recommendations arrive later through
        // RecommendCallback.
        localMaterials = loadLocalMaterials();
        requestRecommendList();
    }

    /**
     * Sends one statistics event for the export, with effect and music ids fixed at "0" and the
     * template id found by value in mvIndexMap.
     */
    private void sendStatistics() {
        StatisticsParams params = new StatisticsParams();
        params.setEffectId("0");
        Iterator iterator = mvIndexMap.keySet().iterator();
        String mvKey;
        // Searches for the key whose value equals selectedMvIndex; with no match, including -1
        // after an effect was chosen, the id falls back to "0".
        do {
            if (!iterator.hasNext()) {
                mvKey = "0";
                break;
            }
            mvKey = (String) iterator.next();
        } while (!((Integer) mvIndexMap.get(mvKey)).equals(selectedMvIndex));
        params.setMvId(mvKey);
        params.setMusicId(String.valueOf(0));
        ApiRequest request = RequestBuilder.buildStatisticsRequest(activity, "edit", "3", params);
        // The request is sent with no decode listener.
        requestManager.sendRequest(RequestType.POST_STATISTICS_LOG, request, (DecodeListener) null);
    }

    /**
     * Requests the recommended MV list, creating the manager and callback only if they are missing
     * so repeated calls reuse them. A detached fragment sends nothing.
     */
    private void requestRecommendList() {
        if (activity != null) {
            if (requestManager == null) {
                requestManager = new RequestManager(activity);
            }
            ApiRequest request = RequestBuilder.buildMvRecommendRequest(activity);
            if (recommendCallback == null) {
                recommendCallback = new RecommendCallback(this);
            }
            requestManager.sendRequest(RequestType.GET_MV_RECOMMDED_LIST, request, recommendCallback);
        }
    }

    /**
     * Uses getActivity() rather than the activity field, so it needs the fragment to be attached.
     */
    private List loadLocalMaterials() {
        return MaterialManager.getInstance(getActivity()).getMaterials();
    }

    /**
     * Adds list items for recommended materials and then for local ones not among them. Because
     * addMaterialView inserts at position 2, later additions end up before earlier ones: adding A
     * then B shows B before A.
     */
    final void refreshMaterialViews() {
        int i = 0;
        if (recommendMaterials != null && !recommendMaterials.isEmpty()) {
            for (int index = 0; index < recommendMaterials.size(); index++) {
                addMaterialView((MaterialItem) recommendMaterials.get(index));
            }
        }
        if (localMaterials != null && !localMaterials.isEmpty()) {
            for (; i < localMaterials.size(); i++) {
                MaterialItem item = (MaterialItem) localMaterials.get(i);
                if (recommendMaterials == null || !recommendMaterials.contains(item)) {
                    addMaterialView(item);
                }
            }
        }
    }

    /**
     * Hides the delete button of a long-pressed material and forgets which item it belongs to; if
     * the button is already hidden, the references are kept.
     */
    final void hideDeleteButton() {
        if (deleteButton != null && deleteButton.getVisibility() == View.VISIBLE) {
            deleteButton.setVisibility(View.GONE);
            deleteButton = null;
            deleteItemView = null;
        }
    }

    /**
     * Closes the export dialog and resets the export flags, but only while the dialog is visible,
     * so a dialog that was never shown leaves isExporting set.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isVisible()) {
            progressDialog.dismiss();
            progressDialog = null;
            isExporting = false;
            saveToExternal = false;
        }
    }

    /**
     * Shows the alert used when the source video is missing, replacing any earlier alert with the
     * same tag.
     */
    private void showAlertDialog() {
        // The dialogs are support-library fragments, so they go through the host's support manager.
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        android.support.v4.app.Fragment fragment = fragmentManager.findFragmentByTag("alert_dialog");
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.addToBackStack(null);
        alertDialog = new AlertDialogFragment();
        alertDialog.setTitle(getResources().getString(R.string.mv_alert_title));
        alertDialog.setMessage(getResources().getString(R.string.mv_alert_message));
        alertDialog.setPositiveButton("\u786e\u5b9a", new AlertConfirmListener(this));
        alertDialog.show(transaction, "alert_dialog");
    }

    final void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isVisible()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Checks storage, picks output paths and starts encoding through the surface in mode 2 for a
     * template or mode 3 for an effect, then shows the export dialog. Each failure resets
     * isExporting and shows an error toast.
     */
    final void export() {
        // The whole export needs mounted external storage; otherwise it falls through to the final
        // error.
        if (ExternalStorageReceiver.isSdCardMounted()) {
            long requiredSpace = 0L;
            for (int i = 0; i < videoModels.size(); i++) {
                // Every source file must still exist; one missing file stops the export before any
                // space estimate.
                if (!FileUtil.isFileExist(((MvModel) videoModels.get(i)).getPath())) {
                    isExporting = false;
                    showError(getResources().getString(R.string.mv_error_file_missing));
                    return;
                }
                long duration = ((MvModel) videoModels.get(i)).getDuration();
                // With a template selected, each source is budgeted as 60000 ms whatever its real
                // length.
                if (selectedMvIndex >= 0) {
                    duration = 60000L;
                }
                // rough estimate of the output size from the duration
                int fileSpace = (int) (duration * 1024L * 1024L * 1.5F / 8000.0F);
                Log.d(TAG, " fileSpace " + fileSpace);
                // Example for 60000 ms: 60000*1024*1024*1.5/8000 = 11796480 bytes, plus the
                // 10485760-byte margin, gives 22282240 bytes per source. Durations beyond about
                // 10.9 million ms push the float past int range, and the narrowing cast then
                // clamps it to Integer.MAX_VALUE.
                requiredSpace += fileSpace + 10485760L;
            }
            if (requiredSpace > DeviceUtil.getAvailableSpace()) {
                isExporting = false;
                showError(getResources().getString(R.string.mv_error_space_low));
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            String sourcePath = ((MvModel) videoModels.get(0)).getPath();
            String sourceFolder = FileUtil.getFolderName(sourcePath) + File.separator;
            // When the source is kept, the output goes to a temporary path and no media-store row
            // is prepared; otherwise a row is built to match the chosen folder.
            if (keepsSourceVideo()) {
                if (hasActivityInput) {
                    outputPath = MediaPathUtils.getTempVideoPath(currentTimeMillis);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (!sourcePath.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        outputPath = MediaPathUtils.getTempVideoPath(currentTimeMillis);
                        saveToExternal = true;
                    } else {
                        outputPath = MediaPathUtils.getTempVideoPath(sourceFolder, currentTimeMillis);
                    }
                } else {
                    outputPath = MediaPathUtils.getTempVideoPath(sourceFolder, currentTimeMillis);
                }
            } else if (hasActivityInput) {
                outputPath = MediaPathUtils.getOutputVideoPath(currentTimeMillis);
                contentValues = createContentValues(currentTimeMillis);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!sourcePath.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    outputPath = MediaPathUtils.getOutputVideoPath(currentTimeMillis);
                    contentValues = createContentValues(currentTimeMillis);
                    saveToExternal = true;
                } else {
                    outputPath = MediaPathUtils.getOutputVideoPath(sourceFolder, currentTimeMillis);
                    contentValues = createContentValues(sourceFolder, currentTimeMillis);
                }
            } else {
                outputPath = MediaPathUtils.getOutputVideoPath(sourceFolder, currentTimeMillis);
                contentValues = createContentValues(sourceFolder, currentTimeMillis);
            }
            if (selectedMvIndex >= 0) {
                surfaceView.prepare(2, videoModels, musicModels, selectedMvIndex, MV_DIR, outputPath, soundOn);
                surfaceView.startPlayback();
            } else {
                // With neither a template nor an effect selected, any file already at the new
                // output path is deleted and no encoding or dialog starts.
                if (selectedEffectIndex < 0) {
                    File file = new File(outputPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    return;
                }
                surfaceView.prepare(3, videoModels, musicModels, selectedEffectIndex, MV_DIR, outputPath, soundOn);
                surfaceView.startPlayback();
            }
            // The dialog is shown only after encoding starts, and its progress is reset to 0 for
            // the new export.
            showProgressDialog(ProgressDialogFragment.TYPE_EXPORT, null, getString(R.string.mv_exporting), null);
            progressDialog.setProgress(0);
            return;
        }
        isExporting = false;
        showError(getResources().getString(R.string.mv_error_prepare));
    }

    /**
     * Saves the current system brightness, or 0 when unset, and sets it to 255, the top of the 0
     * to 255 range. Writing system settings needs the WRITE_SETTINGS permission.
     */
    private void raiseBrightness() {
        savedBrightness = Settings.System.getInt(activity.getContentResolver(), "screen_brightness", 0);
        Settings.System.putInt(activity.getContentResolver(), "screen_brightness", 255);
    }

    private void restoreBrightness() {
        Settings.System.putInt(activity.getContentResolver(), "screen_brightness", savedBrightness);
    }

    /**
     * Restarts preview in mode 0 with the selected template. The crop is put back first because
     * playEffect clears it, and message 512 then goes to the UI handler.
     */
    final void playMv() {
        surfaceView.stopPlayback();
        MvModel model = (MvModel) videoModels.get(0);
        HashMap map = new HashMap<>();
        map.put(0, cropRect);
        model.setCropMap(map);
        surfaceView.prepare(0, videoModels, musicModels, selectedMvIndex, MV_DIR, null, soundOn);
        surfaceView.startPlayback();
        handler.sendEmptyMessage(512);
    }

    /**
     * Restarts preview in mode 1 with the selected effect and no crop map, then sends message 512
     * like playMv.
     */
    final void playEffect() {
        surfaceView.stopPlayback();
        ((MvModel) videoModels.get(0)).setCropMap((HashMap) null);
        surfaceView.prepare(1, videoModels, musicModels, selectedEffectIndex, MV_DIR, null, soundOn);
        surfaceView.startPlayback();
        handler.sendEmptyMessage(512);
    }

    final void pausePlayback() {
        surfaceView.pausePlayback();
    }

    /**
     * Resumes only a paused surface, so calling it while playing or stopped does nothing.
     */
    final void resumePlayback() {
        if (surfaceView.isPaused()) {
            surfaceView.resumePlayback();
        }
    }

    /**
     * Fills the effect list with nine items tagged by their Integer effect index; the first and
     * last get the wider edge margins, and noneEffectView is kept for switchTab.
     */
    private void initEffectList() {
        EffectItemClickListener effectClickListener = new EffectItemClickListener(this);
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        for (int i = 0; i < 9; i++) {
            View view = layoutInflater.inflate(R.layout.view_effect_item, null);
            ((TextView) view.findViewById(R.id.item_name)).setText(effectNames[i]);
            ((ImageView) view.findViewById(R.id.effect_item_thumb)).setImageResource(effectThumbs[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = params.leftMargin = getResources().getDimensionPixelSize(R.dimen.effect_item_margin);
            if (i == 0) {
                noneEffectView = view;
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.effect_item_edge_margin);
            } else if (i == 8) {
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.effect_item_edge_margin);
            }
            // selectedEffectIndex starts at -1, so no effect item begins selected.
            if (i == selectedEffectIndex) {
                view.setSelected(true);
                selectedEffectView = view;
            } else {
                view.setSelected(false);
            }
            view.setTag(Integer.valueOf(i));
            view.setOnTouchListener(touchListener);
            view.setOnClickListener(effectClickListener);
            effectLayout.addView(view, params);
        }
    }

    /**
     * Path of the selected template's bundled audio, with the folder number being the template
     * index minus one. For example, index 3 gives MV_DIR + "mv2/mv2.aac". For 0 or -1 it returns
     * an empty string, which onActivityResult also treats as no template audio.
     */
    public String getMvAudioPath() {
        return selectedMvIndex > 0
                ? new StringBuffer().append(MV_DIR).append("mv").append(selectedMvIndex - 1).append("/mv")
                .append(selectedMvIndex - 1).append(".aac").toString() : "";
    }

    /**
     * While the export dialog is visible, playback progress is not written to the preview bar;
     * onExportProgress drives the dialog instead.
     */
    @Override
    public void onPlayProgress(double progress) {
        if (progressDialog == null || !progressDialog.isVisible()) {
            playProgress.setProgress((int) progress);
        }
    }

    /**
     * Opens the crop screen for the first video with request code 1025. Mode 0 sends no effect and
     * no crop, while any other mode forwards the given effect index and the last crop unless none
     * was ever set. The model id comes from the input list or from the intent URI, following the
     * same rule as initData.
     */
    public void startCropActivity(int mode, int effectIndex) {
        boolean hasEffect = true;
        float[] params;
        if (mode == 0) {
            effectIndex = -1;
            params = null;
            hasEffect = false;
        } else {
            params = cropParams;
            // Width and height both zero mean the crop screen has never returned a crop.
            if (params[2] == 0.0F && params[3] == 0.0F) {
                params = null;
            }
        }
        Intent intent;
        // Path and id come from the first input material, but start time and duration come from
        // videoModels so an earlier trim is carried over.
        if (previewFrom == 16 && hasActivityInput) {
            List parcelableArrayListExtra = this.activity.getIntent()
                    .getParcelableArrayListExtra("preview_mv_input_model_list");
            MaterialItemModel model = new MaterialItemModel();
            model.setPath(((MaterialItemModel) parcelableArrayListExtra.get(0)).getPath());
            model.setId(((MaterialItemModel) parcelableArrayListExtra.get(0)).getId());
            model.setStartTime(((MvModel) videoModels.get(0)).getStartTime());
            model.setDuration(((MvModel) videoModels.get(0)).getDuration());
            intent = IntentFactory.createCropIntent(this.activity, model, hasEffect, effectIndex, params);
        } else {
            Uri data = this.activity.getIntent().getData();
            MaterialItemModel model = new MaterialItemModel();
            model.setPath(((MvModel) videoModels.get(0)).getPath());
            model.setId(VideoUtil.getIdFromUri(data));
            model.setStartTime(((MvModel) videoModels.get(0)).getStartTime());
            model.setDuration(((MvModel) videoModels.get(0)).getDuration());
            intent = IntentFactory.createCropIntent(this.activity, model, hasEffect, effectIndex, params);
        }
        this.activity.startActivityForResult(intent, 1025);
    }

    /**
     * A finished download refreshes or adds that material's list item; a null item is ignored.
     */
    @Override
    public void onMaterialDownloaded(MaterialItem item) {
        if (item != null) {
            List list = new ArrayList<>();
            list.add(item);
            updateMaterialViews(list);
        }
    }

    /**
     * Opens the music picker with request code 1024, describing the current track: custom music if
     * chosen, otherwise the template's own audio. With -1 for both selections, or when no music
     * was chosen in the other cases, the path stays empty.
     */
    public void openMusicPicker() {
        String musicPath = "";
        MusicItem item = new MusicItem();
        // This branch covers a real template with no effect; with selectedMvIndex -1 nothing is
        // filled in and the path stays empty.
        if (selectedEffectIndex < 0 && selectedMvIndex != 0) {
            if (selectedMvIndex > 0) {
                if (musicModels.size() > 0) {
                    musicPath = ((MvModel) musicModels.get(0)).getPath();
                    item.setTitle(musicItem.getTitle());
                    item.setSourcePath(musicItem.getSourcePath());
                    item.setMvAudioPath(getMvAudioPath());
                    item.setSourceType(musicItem.getSourceType());
                } else {
                    musicPath = getMvAudioPath();
                    item.setMvAudioPath(musicPath);
                    item.setSourcePath(musicPath);
                    item.setSourceType(0);
                }
            }
        } else if (musicModels.size() > 0) {
            // Here an effect or the no-template entry is active, so only custom music can be
            // described, and its metadata is copied only when a picker result exists.
            musicPath = ((MvModel) musicModels.get(0)).getPath();
            if (musicItem != null) {
                item.setTitle(musicItem.getTitle());
                item.setSourcePath(musicItem.getSourcePath());
                item.setSourceType(musicItem.getSourceType());
            }
        } else {
            // With no music at all, only the source type 0 is sent.
            item.setSourceType(0);
        }
        item.setPath(musicPath);
        Intent intent = IntentFactory.createMusicIntent(activity, item, selectedMvIndex, selectedEffectIndex);
        activity.startActivityForResult(intent, 1024);
    }

    /**
     * Mirrors encoding progress into the dialog and, at 100, finishes the export. The output is
     * registered in the media store unless the source is kept, the settings are recorded for
     * reuse, and control passes to the host callback or the activity finishes with RESULT_OK.
     */
    @Override
    public void onExportProgress(double progress) {
        if (progressDialog != null) {
            progressDialog.setProgress((int) progress);
        }
        // Progress at or above 100 means the file is complete, so playback stops before the file's
        // parameters are read.
        if (progress >= 100.0) {
            surfaceView.stopPlayback();
            outputVideoParams = H264MediaRecoder.getVideoParameter(outputPath);
            boolean showToast;
            // A failed registration deletes the output and leaves isExporting for
            // dismissProgressDialog, called through showError, to reset.
            if (!keepsSourceVideo()) {
                if (insertVideo(outputPath, contentValues, outputVideoParams[2]) == null) {
                    FileUtil.deleteFile(outputPath);
                    showError("\u89c6\u9891\u6587\u4ef6\u6ce8\u518c\u5931\u8d25");
                    return;
                }
                showToast = true;
            } else {
                showToast = false;
            }
            // This check must come before dismissProgressDialog, which clears saveToExternal.
            if (!hasActivityInput && saveToExternal) {
                ToastUtil.ToastLong(getActivity(), activity.getResources().getString(R.string.mv_saved_to) + outputPath);
            }
            dismissProgressDialog();
            if (pendingExport != null) {
                pendingExport.outputPath = outputPath;
                pendingExport.width = outputVideoParams[0];
                pendingExport.height = outputVideoParams[1];
                pendingExport.duration = outputVideoParams[2];
            }
            // Stored for startExport to match against the next export's settings.
            exportedList.add(pendingExport);
            System.out.println("has activity from = " + hasActivityInput);
            // Input that came as a material list goes back through the host callback; a
            // single-video intent finishes the activity with RESULT_OK instead.
            if (hasActivityInput) {
                finishExport(showToast);
            } else if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    /**
     * Loads the native media libraries in this fixed order; a missing library throws
     * UnsatisfiedLinkError, and a library already loaded by this class loader is not loaded again.
     */
    public void loadLibraries() {
        System.loadLibrary("ppqffmpeg_neon");
        System.loadLibrary("mediaedit");
        System.loadLibrary("vincecore");
        System.loadLibrary("vinceavformat");
        System.loadLibrary("vince++");
        System.loadLibrary("iconv");
        System.loadLibrary("xml2");
        System.loadLibrary("vinceopengl");
    }

    /**
     * Stops the surface and sends message 513 to the UI handler.
     */
    public void stopPreview() {
        surfaceView.stopPlayback();
        handler.sendEmptyMessage(513);
    }

    /**
     * Starts an export unless one is running or a selection is still loading. It records the
     * current template, effect, video and music in a PendingExport; if an earlier export has equal
     * settings, that file is handed to the host at once, otherwise message 258 goes to the work
     * thread.
     */
    public void startExport() {
        hideDeleteButton();
        // hideDeleteButton runs even when the export is then refused.
        if (!isLoading && !isExporting) {
            isExporting = true;
            MvModel model = (MvModel) videoModels.get(0);
            sourceVideoParams = H264MediaRecoder.getVideoParameter(model.getPath());
            if (keepsSourceVideo()) {
                long fileSize = FileUtil.getFileSize(model.getPath());
                // Bits per second from size and duration: 10000000 bytes over 20000 ms gives
                // 1000*10000000*8/20000 = 4000000. A zero duration produces infinity, which the
                // int cast clamps to Integer.MAX_VALUE.
                long bitRate = (int) (1000L * fileSize * 8.0 / model.getDuration());
                Log.d(TAG, "bit rate " + bitRate + " file size " + fileSize);
            }
            pendingExport = new PendingExport(this);
            pendingExport.mvIndex = selectedMvIndex;
            pendingExport.effectIndex = selectedEffectIndex;
            // a copy, so that a later trim or crop of the video doesn't also change this record
            pendingExport.video = videoModels.size() == 0 ? null : new MvModel((MvModel) videoModels.get(0));
            pendingExport.music = musicModels.size() == 0 ? null : (MvModel) musicModels.get(0);
            // reuse an earlier export with the same settings instead of encoding again
            Iterator iterator = exportedList.iterator();
            PendingExport exported;
            // The loop stops at the first equal record; running out of records posts message 258
            // and leaves isExporting and pendingExport set for onExportProgress.
            do {
                if (!iterator.hasNext()) {
                    workHandler.sendEmptyMessage(258);
                    return;
                }
                exported = (PendingExport) iterator.next();
            } while (!pendingExport.equals(exported));
            // Reusing a record copies its path and size, clears the pending record and the busy
            // flag, and reports without a toast.
            outputPath = exported.outputPath;
            outputVideoParams[0] = exported.width;
            outputVideoParams[1] = exported.height;
            outputVideoParams[2] = exported.duration;
            pendingExport = null;
            isExporting = false;
            finishExport(false);
        }
    }

    /**
     * Reflects isLoading, which the selection methods set when a load starts.
     */
    public boolean isEffectLoading() {
        return isLoading;
    }

    public boolean isExportInProgress() {
        return isExporting;
    }

    /** Same as isEffectLoading. */
    public boolean isLoadingEffect() {
        return isLoading;
    }

    /** Same as isExportInProgress. */
    public boolean isExportingNow() {
        return isExporting;
    }

    /**
     * Handles three request codes. 1024 applies the music picker's result, 1025 applies the crop
     * screen's trim and crop to the first video, and for 1026 a successful result is passed up and
     * the activity finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker leaves music untouched; an OK result without an item clears it.
        if (requestCode == 1024) {
            if (resultCode == Activity.RESULT_OK) {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    musicItem = (MusicItem) intent.getSerializableExtra("output_music_item");
                    if (musicItem == null) {
                        musicModels.clear();
                        musicIcon.setImageResource(R.drawable.music_icon_none);
                    } else {
                        int startTime = musicItem.getStartTime();
                        int duration = musicItem.getDuration();
                        String musicPath = musicItem.getPath();
                        // Choosing the template's own audio clears the custom track, and a zero or
                        // negative duration leaves the earlier track in place; musicItem is
                        // replaced in every case.
                        if (!TextUtils.isEmpty(musicPath) && musicPath.equals(getMvAudioPath())) {
                            musicModels.clear();
                        } else if (duration > 0) {
                            musicIcon.setImageResource(R.drawable.music_icon_selected);
                            musicModels.clear();
                            MvModel model = new MvModel();
                            model.setPath(musicPath);
                            model.setStartTime((long) startTime);
                            model.setDuration((long) duration);
                            musicModels.add(model);
                        }
                    }
                }
            }
        } else if (requestCode == 1025) {
            // Trim positions arrive with the same units as the model's start time and duration.
            // For example, start 2000 and end 8000 give start 2000 and duration 6000, and a
            // missing end defaults to the current duration.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                MvModel model = (MvModel) videoModels.get(0);
                int startPos = intent.getIntExtra("output_video_start_pos", 0);
                int endPos = intent.getIntExtra("output_video_end_pos", (int) model.getDuration());
                model.setStartTime((long) startPos);
                model.setDuration((long) (endPos - startPos));
                float[] movePosition = intent.getFloatArrayExtra("move_position");
                intent.getIntExtra("effect_index", -1);
                // The crop arrives as left, top, width and height, in the order CropRect takes
                // them. It becomes both the model's crop under key 0 and the preview crop.
                if (movePosition != null) {
                    CropRect rect = new CropRect(movePosition[0], movePosition[1], movePosition[2],
                            movePosition[3]);
                    HashMap map = new HashMap<>();
                    map.put(0, rect);
                    model.setCropMap(map);
                    cropRect = rect;
                    // cropParams has four slots, so more than four values would throw.
                    for (int i = 0; i < movePosition.length; i++) {
                        cropParams[i] = movePosition[i];
                    }
                }
            }
        } else if (requestCode == 1026) {
            // Only RESULT_OK finishes the activity, and it passes the returned intent through
            // unchanged.
            if (resultCode == Activity.RESULT_OK) {
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
            }
        }
    }

    /**
     * Keeps the host both as an Activity and as the export callback. A host that does not
     * implement EffectPlayerCallback fails here with ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        callback = (EffectPlayerCallback) activity;
        super.onAttach(activity);
    }

    /**
     * Loads native code before any view exists and registers for download callbacks; onDestroy
     * unregisters.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        loadLibraries();
        PlaybackManager.getInstance().register(this);
    }

    /**
     * Inflates the layout and creates the request manager before initViews and initData need it.
     * It then raises brightness, which onDestroy restores.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_effect_player, group, false);
        requestManager = new RequestManager(activity);
        // Views must exist before initData, because recommendation results add items to the MV
        // list.
        initViews();
        initData();
        raiseBrightness();
        return rootView;
    }

    /**
     * Cancels the endless crop-hint animation so it stops touching the view, restores the saved
     * brightness and unregisters from playback callbacks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cropHintAnimator != null) {
            cropHintAnimator.cancel();
            cropHintAnimator = null;
        }
        restoreBrightness();
        PlaybackManager.getInstance().unregister(this);
    }

    /**
     * Clears the host references; code that may run after detach, such as finishExport and
     * addMaterialView, checks for null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        callback = null;
    }

    /**
     * Leaving the screen mid-export cancels the export for single-video intents: the surface
     * stops, the partial file is deleted and a failure toast appears. Material-list input keeps
     * exporting. Outside an export, a surface in state 8 is suspended and the play button shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideDeleteButton();
        if (progressDialog != null && progressDialog.isVisible()) {
            if (!hasActivityInput) {
                if (surfaceView != null) {
                    surfaceView.stopPlayback();
                }
                progressDialog.setProgress(0);
                playButton.setVisibility(View.VISIBLE);
                FileUtil.deleteFile(outputPath);
                ToastUtil.ToastShort(activity, R.string.mv_export_failed);
                dismissProgressDialog();
            }
        } else if (surfaceView.getCurrentState() == 8) {
            // Shows the play button so the user can restart playback after returning.
            playButton.setVisibility(View.VISIBLE);
            surfaceView.suspendPlayback();
        }
        // Page tracking runs only in non-debug builds, paired with the same check in onResume.
        if (!Application.getInstance().isDebug()) {
            com.stats.agent.PageAgent.onPause(this);
        }
    }

    /**
     * Rechecks that the source video and custom music still exist, since files may be removed
     * while the screen is hidden, and reloads local materials into the MV list.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A missing source clears both selections and shows the alert; a null videoModels from
        // initData takes this path too.
        if (videoModels == null || !FileUtil.isFileExist(((MvModel) videoModels.get(0)).getPath())) {
            selectedMvIndex = -1;
            selectedEffectIndex = -1;
            showAlertDialog();
        }
        // Custom music whose file vanished is dropped and the icon reset.
        if (musicModels.size() > 0 && !FileUtil.isFileExist(((MvModel) musicModels.get(0)).getPath())) {
            musicModels.clear();
            musicIcon.setImageResource(R.drawable.music_icon_none);
        }
        if (!Application.getInstance().isDebug()) {
            com.stats.agent.PageAgent.onResume(this);
        }
        // refreshMaterialViews skips materials already listed, so calling it on every resume adds
        // only new ones.
        localMaterials = MaterialManager.getInstance(getActivity()).getMaterials();
        refreshMaterialViews();
    }
}
