/*
 * Builds the cut screen in code: a VideoView taking the free height, the cut strip, and a bar with
 * the add and next buttons. The preview shows the first video item in the shared edit list. Strip
 * callbacks write the cut list back to that shared state and seek the preview to the matching
 * position. The draft flags appear only in a log line, and the exiting flag is only stored for the
 * host to read. The host must forward touch events, its stop event and activity results to keep
 * the strip and preview in step.
 */
package com.iqiyi.share.sdk.videoedit.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.iqiyi.share.sdk.videoedit.core.state.EditStateManager;
import com.iqiyi.share.sdk.videoedit.model.EditItemModel;
import com.iqiyi.share.sdk.videoedit.ui.AbsVideoCutActivity;
import com.iqiyi.share.sdk.videoedit.ui.callback.EditCallback;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.share.sdk.videoedit.view.EditCutLayout;
import com.iqiyi.share.sdk.videoedit.view.EditCutListener;
import com.iqiyi.video.mediaplayer.MvModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 剪辑界面：上方预览正在剪的视频，下方是剪辑条（EditCutLayout）。剪辑结果写回 EditStateManager；
 * “添加”去补选素材（宿主的 onStatusChanged，结果以 4099 回来），“下一步”把画面宽高比交给宿主。
 */
public class EditFragment extends Fragment implements EditCutListener {

    public static final String TAG = "EditFragment";

    private EditCallback callback;
    private boolean draftMode = false;
    private boolean draftFromHome = false;
    private boolean exiting = false;

    private VideoView previewView;
    private EditCutLayout cutLayout;
    private EditItemModel currentItem;
    /**
     * A value of -1 means no saved position; onHostStop sets it and onResume consumes it.
     */
    private int pausedPosition = -1;

    public void setCallback(EditCallback callback) {
        this.callback = callback;
    }

    public void setDraftMode(boolean draftMode) {
        this.draftMode = draftMode;
    }

    public void setDraftFromHome(boolean draftFromHome) {
        this.draftFromHome = draftFromHome;
    }

    public boolean isExiting() {
        return exiting;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        previewView = new VideoView(activity);
        // Zero height with weight 1 gives the preview whatever height the strip and the bar leave.
        root.addView(previewView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        cutLayout = new EditCutLayout(activity);
        cutLayout.setOnEditCutListener(this);
        root.addView(cutLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DensityUtil.dip2px(activity, 12);
        bar.setPadding(padding, padding, padding, padding);
        TextView addButton = createButton("添加");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMoreMedia();
            }
        });
        TextView nextButton = createButton("下一步");
        nextButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });
        bar.addView(addButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(nextButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Runs only after both previewView and cutLayout exist, since it calls into both.
        loadFirstItem();
        return root;
    }

    private TextView createButton(String text) {
        TextView button = new TextView(getActivity());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        return button;
    }

    /**
     * 剪辑列表中的第一段视频放进预览和剪辑条
     */
    private void loadFirstItem() {
        List items = EditStateManager.getInstance().getData();
        // Reset first so that, when no video is found, goNext falls back to 16:9 and the progress
        // handlers do nothing.
        currentItem = null;
        if (items != null) {
            for (Object item : items) {
                // Images and non-model entries are skipped, and the loop stops at the first video.
                if (item instanceof EditItemModel && ((EditItemModel) item).getItemType() == MvModel.TYPE_VIDEO) {
                    currentItem = (EditItemModel) item;
                    break;
                }
            }
        }
        if (currentItem == null) {
            Logger.debug(TAG, "no video to cut, draftMode=" + draftMode + ", draftFromHome=" + draftFromHome);
            return;
        }
        previewView.setVideoPath(currentItem.getPath());
        // Cast to int because VideoView.seekTo takes an int.
        previewView.seekTo((int) currentItem.getStartTime());
        cutLayout.loadVideo(currentItem.getPath(), currentItem.getWidthPx(), currentItem.getHeightPx(),
                currentItem.getRotation(), currentItem.getStartTime(), currentItem.getDurationMs(), 1.0f);
    }

    private void requestMoreMedia() {
        if (getActivity() instanceof AbsVideoCutActivity) {
            // The host receives the current item count, or 0 when the list is unset; in any other
            // activity the button does nothing.
            List items = EditStateManager.getInstance().getData();
            ((AbsVideoCutActivity) getActivity()).onStatusChanged(items == null ? 0 : items.size());
        }
    }

    /**
     * 下一步：宽高比取当前视频（按旋转换算），未知时为 16:9
     */
    private void goNext() {
        float ratio = 16f / 9;
        if (currentItem != null && currentItem.getWidthPx() > 0 && currentItem.getHeightPx() > 0) {
            // A 90 or 270 rotation swaps the sides: 1920x1080 at 90 gives 1080/1920 = 0.5625
            // instead of about 1.78.
            boolean rotated = currentItem.getRotation() == 90 || currentItem.getRotation() == 270;
            ratio = rotated ? (float) currentItem.getHeightPx() / currentItem.getWidthPx()
                    : (float) currentItem.getWidthPx() / currentItem.getHeightPx();
        }
        if (callback != null) {
            callback.onProgressChanged(ratio);
        }
    }

    @Override
    public void onCutChanged(List cutList, double progress) {
        // A null or empty cut list leaves the stored items untouched, but the preview still seeks.
        if (cutList != null && !cutList.isEmpty()) {
            EditStateManager.getInstance().setEditItems(cutList);
        }
        onProgressChanged(progress);
    }

    @Override
    public void onProgressChanged(double progress) {
        if (previewView == null || currentItem == null) {
            return;
        }
        // progress is a percentage of the item's duration: start 2000, duration 10000 and progress
        // 25 give 2000 + 2500 = 4500 ms.
        long position = currentItem.getStartTime() + (long) (currentItem.getDurationMs() * progress / 100.0);
        previewView.seekTo((int) position);
    }

    /**
     * 宿主分发完触摸事件后转来：手指抬起时开始检查剪辑条的惯性滚动何时停下
     */
    public void handleTouchEvent(MotionEvent ev) {
        if (cutLayout == null) {
            return;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            cutLayout.setCutScrollCheckState(true);
        }
    }

    /**
     * 宿主进入后台：暂停预览并记下位置
     */
    public void onHostStop() {
        if (previewView != null && previewView.isPlaying()) {
            // The position is saved only while playing; a paused preview leaves the value at -1.
            pausedPosition = previewView.getCurrentPosition();
            previewView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (previewView != null && pausedPosition >= 0) {
            // The saved position is restored by seeking only, and playback is not restarted here.
            previewView.seekTo(pausedPosition);
            pausedPosition = -1;
        }
    }

    /**
     * 4099：补选的素材（key_result_picked）加到剪辑列表末尾；769、770：横版裁剪、变速改过素材，重新载入。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not OK returns before the reload below.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 4099 && data != null) {
            ArrayList picked = data.getParcelableArrayListExtra("key_result_picked");
            if (picked != null && !picked.isEmpty()) {
                List items = EditStateManager.getInstance().getData();
                // Copies the list so the shared one is replaced as a whole; picked items go after
                // the existing ones.
                List next = items == null ? new ArrayList() : new ArrayList(items);
                next.addAll(picked);
                EditStateManager.getInstance().setEditItems(next);
            }
        }
        // Every OK result, whatever its request code, resets the strip and reloads the first
        // video.
        if (cutLayout != null) {
            cutLayout.resetScroll();
            loadFirstItem();
        }
    }
}
