/*
 * Plays the edited items on a GPUSurfaceView and exports them to one file. buildSources turns the
 * shared edit list into MvModel sources, which feed both the looping preview and the export.
 * startPreview runs when the surface is created, on replay, and after a failed or cancelled
 * export. export rebuilds the view with an output path and size and shows a non-cancelable
 * progress dialog. The view's progress and finished callbacks, gated by the exporting flag, then
 * update the bar and hand the result to the host. The public show, hide and dismiss methods let
 * the host close overlays.
 */
package com.iqiyi.share.sdk.videoedit.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.share.opengles.ffmpeg.H264MediaRecoder;
import com.iqiyi.share.sdk.videoedit.core.state.EditStateManager;
import com.iqiyi.share.sdk.videoedit.listener.SurfaceCreatedListener;
import com.iqiyi.share.sdk.videoedit.model.EditItemModel;
import com.iqiyi.share.sdk.videoedit.ui.callback.EditResultCallback;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.TimeUtils;
import com.iqiyi.share.sdk.videoedit.view.GPUSurfaceView;
import com.iqiyi.share.sdk.videoedit.view.VideoProgressListener;
import com.iqiyi.video.mediaplayer.MvModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑界面：预览剪辑好的素材（GPUSurfaceView），“音量”打开原声音量面板，“…”打开菜单（重新播放、
 * 取消编辑），“完成”把素材合成为一个文件，合成中显示进度对话框，完成后交给宿主。返回键依次关闭对话框、
 * 菜单、面板。
 */
public class EditFragment2 extends Fragment implements SurfaceCreatedListener, VideoProgressListener {

    public static final String TAG = "EditFragment2";

    private EditResultCallback callback;
    private boolean draftFromHome = false;
    /**
     * Once this is set, startPreview returns without starting playback.
     */
    private boolean exiting = false;

    private GPUSurfaceView surfaceView;
    private View panel;
    private View menu;
    private AlertDialog dialog;
    private ProgressBar exportProgress;
    private String exportPath;
    /**
     * True from a successful export build until cancel or finish. It blocks a second export, makes
     * onTranscodeFinished ignore calls outside an export, and keeps onPause from pausing an
     * export.
     */
    private boolean exporting = false;
    /**
     * Kept between previews so each new preview reapplies the panel's level, which ranges from 0
     * to 100.
     */
    private int volume = 100;

    public void setCallback(EditResultCallback callback) {
        this.callback = callback;
    }

    public void setDraftFromHome(boolean draftFromHome) {
        this.draftFromHome = draftFromHome;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
        // Stops playback at once when the host marks the screen as exiting.
        if (exiting && surfaceView != null) {
            surfaceView.stop();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);

        surfaceView = new GPUSurfaceView(activity);
        surfaceView.setOnSurfaceCreatedListener(this);
        surfaceView.setmVideoProgressListener(this);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                surfaceView.togglePlay();
            }
        });
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DensityUtil.dip2px(activity, 12);
        bar.setPadding(padding, padding, padding, padding);
        bar.setBackgroundColor(Color.argb(160, 0, 0, 0));
        bar.addView(createButton("音量", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening one overlay hides the other, so these buttons never leave the panel and
                // the menu visible together.
                hideMenu();
                panel.setVisibility(isPanelShown() ? View.GONE : View.VISIBLE);
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(createButton("…", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel();
                menu.setVisibility(isMenuShown() ? View.GONE : View.VISIBLE);
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(createButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                export();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        panel = createVolumePanel(activity);
        panel.setVisibility(View.GONE);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        menu = createMenu(activity);
        menu.setVisibility(View.GONE);
        root.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return root;
    }

    private TextView createButton(String text, View.OnClickListener listener) {
        TextView button = new TextView(getActivity());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        return button;
    }

    private View createVolumePanel(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
        int padding = DensityUtil.dip2px(activity, 16);
        layout.setPadding(padding, padding, padding, padding);
        final TextView label = new TextView(activity);
        label.setTextColor(Color.WHITE);
        label.setText("原声音量 " + volume);
        android.widget.SeekBar bar = new android.widget.SeekBar(activity);
        bar.setMax(100);
        bar.setProgress(volume);
        bar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                volume = progress;
                label.setText("原声音量 " + volume);
                // Applied to the playing view as soon as the bar moves.
                surfaceView.setVolumeRatio(volume);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
            }
        });
        layout.addView(label);
        layout.addView(bar);
        return layout;
    }

    private View createMenu(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
        layout.addView(createButton("重新播放", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                // Replay rebuilds the whole preview from the edit list rather than seeking to the
                // start.
                startPreview();
            }
        }));
        layout.addView(createButton("取消编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }));
        return layout;
    }

    /**
     * 编辑列表中的素材转成引擎用的 MvModel
     */
    private ArrayList buildSources() {
        ArrayList sources = new ArrayList();
        List items = EditStateManager.getInstance().getData();
        if (items == null) {
            return sources;
        }
        for (Object object : items) {
            // Entries that are not EditItemModel are skipped. A missing or empty list yields no
            // sources, and then both preview and export return early.
            if (!(object instanceof EditItemModel)) {
                continue;
            }
            EditItemModel item = (EditItemModel) object;
            MvModel model = new MvModel();
            model.setPath(item.getPath());
            model.setItemType(item.getItemType());
            model.setStartTime(item.getStartTime());
            model.setDuration(item.getDurationMs());
            model.setWidth(item.getWidthPx());
            model.setHeight(item.getHeightPx());
            model.setAngel(item.getRotation());
            // Playback speed is reset to 1.0 for every source.
            model.setPlaySpeed(1.0);
            sources.add(model);
        }
        return sources;
    }

    private void startPreview() {
        if (surfaceView == null || exiting) {
            return;
        }
        // Any current playback is stopped before the effect is rebuilt; this happens even when no
        // sources are found.
        surfaceView.stop();
        ArrayList sources = buildSources();
        if (sources.isEmpty()) {
            return;
        }
        Activity activity = getActivity();
        String filesDir = activity.getFilesDir().getAbsolutePath();
        // The first argument is the files directory with a trailing separator; the second is the
        // same directory without it.
        surfaceView.initFactory(activity.getAssets(), filesDir + File.separator, filesDir);
        // Playback starts only if the effect builds. Volume is set after start so the restarted
        // preview keeps the panel's level.
        if (surfaceView.buildEditEffect(sources, filesDir, null)) {
            surfaceView.setPlayLoop(true);
            surfaceView.start();
            surfaceView.setVolumeRatio(volume);
        }
    }

    /**
     * 合成：输出到宿主给的路径，没有时放在应用目录下
     */
    private void export() {
        if (exporting) {
            return;
        }
        ArrayList sources = buildSources();
        if (sources.isEmpty()) {
            return;
        }
        hideMenu();
        hidePanel();
        // The host's path is used when given; otherwise a path is built from the current time in
        // milliseconds.
        exportPath = callback == null ? null : callback.getSourcePath();
        if (exportPath == null) {
            exportPath = TimeUtils.buildOutputPath(getActivity(), System.currentTimeMillis());
        }
        surfaceView.stop();
        // Output settings come from the first source plus the total duration of all sources.
        MvModel first = (MvModel) sources.get(0);
        long[] params = TimeUtils.computeTranscodeParams(first.getPath(), first.getWidth(), first.getHeight(),
                first.getDuration(), TimeUtils.getTotalDuration(sources));
        // Without computed parameters the export uses 640x360 at 4,000,000 bps; 30 frames per
        // second is passed in every case.
        int width = params == null ? 640 : (int) params[0];
        int height = params == null ? 360 : (int) params[1];
        int bitrate = params == null ? 4000000 : (int) params[2];
        if (!surfaceView.buildEditEffectWithSize(sources, getActivity().getFilesDir().getAbsolutePath(),
                exportPath, width, height, 30, bitrate)) {
            // If the export build fails, the preview is restored and no dialog appears.
            startPreview();
            return;
        }
        // Set before start so the finished callback is accepted.
        exporting = true;
        showExportDialog();
        surfaceView.start();
    }

    private void showExportDialog() {
        exportProgress = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        exportProgress.setMax(100);
        // The dialog is not cancelable, so back presses and outside taps do not close it and only
        // its cancel button stops the export.
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle("正在合成视频")
                .setView(exportProgress)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        cancelExport();
                    }
                })
                .create();
        dialog.show();
    }

    private void cancelExport() {
        exporting = false;
        surfaceView.stop();
        if (exportPath != null) {
            // Deletes the partly written file; the boolean result of File.delete is ignored.
            new File(exportPath).delete();
        }
        dismissDialog();
        startPreview();
    }

    @Override
    public void onImportProgress(double progress) {
        if (exportProgress != null) {
            // Progress arrives as a double and is truncated for the bar, whose maximum is 100.
            exportProgress.setProgress((int) progress);
        }
    }

    @Override
    public void onTranscodeFinished() {
        if (!exporting) {
            return;
        }
        exporting = false;
        surfaceView.stop();
        dismissDialog();
        // Reads parameters back from the written file. The first three values go to the host as
        // width, height and duration, the order EditResultCallback documents.
        int[] info = H264MediaRecoder.getVideoParameter(exportPath);
        if (callback != null) {
            callback.onVideoSelected(exportPath, new int[]{info[0], info[1], info[2]});
        }
    }

    @Override
    public void onSurfaceCreated() {
        // Each new surface restarts the preview from the current edit list.
        startPreview();
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    public boolean isDialogShown() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isMenuShown() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    public void hideMenu() {
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
    }

    public boolean isPanelShown() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void hidePanel() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // During an export the view is left running; otherwise it is paused only when it reports
        // state 8.
        if (surfaceView != null && !exporting && surfaceView.getCurrentState() == 8) {
            surfaceView.pause();
        }
    }
}
