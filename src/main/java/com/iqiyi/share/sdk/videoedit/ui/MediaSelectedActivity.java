/*
 * A concrete media picker that loads its native libraries when the class is initialized. It turns
 * a picked list either into a launch of VideoCutActivity or into a result for the caller.
 * onMediaListChanged launches the cut screen when not in cut mode, and otherwise sets RESULT_OK
 * with the list. onActivityResult probes a video returned by request 4099, wraps it in an
 * EditItemModel, and sends it back through onMediaListChanged in cut mode.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.android.share.opengles.ffmpeg.H264MediaRecoder;
import com.iqiyi.share.sdk.videoedit.model.EditItemModel;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.video.mediaplayer.MvModel;

import java.util.ArrayList;
import java.util.List;

public class MediaSelectedActivity extends AbsMediaSelectedActivity {

    private static final String TAG = MediaSelectedActivity.class.getSimpleName();

    static {
        // Runs once at class initialization; a library that fails to load stops the class from
        // being initialized.
        System.loadLibrary("ppqffmpeg_neon");
        System.loadLibrary("ppqvideoeditor");
        System.loadLibrary("ppqvideoeditor_neon");

        System.loadLibrary("mediaedit");
        System.loadLibrary("vincecore");
        System.loadLibrary("vinceavformat");
        System.loadLibrary("vince++");
        System.loadLibrary("iconv");
        System.loadLibrary("xml2");
        System.loadLibrary("vinceopengl");
    }

    @Override
    protected void onMediaListChanged(List list, boolean bCutMode) {
        // A null or empty list does nothing, and the activity stays open.
        if(list != null && !list.isEmpty()) {
            if(!bCutMode) {
                Intent intent = new Intent(this, VideoCutActivity.class);
                // The list must be an ArrayList for this cast; its items go to the cut screen as
                // "edit_item_list".
                intent.putParcelableArrayListExtra("edit_item_list", (ArrayList)list);
                this.startActivity(intent);
            } else {
                Intent intent = new Intent();
                // In cut mode the picked items go back to the caller under "key_result_picked".
                intent.putParcelableArrayListExtra("key_result_picked", (ArrayList)list);
                this.setResult(RESULT_OK, intent);
            }
            this.finish();
        }
    }

    @Override
    protected void onNoSelection() {

    }

    @Override
    protected void startShare(final String path, final String video, final int width, final int height, final long duration) {
        //no content here
    }

    @Override
    protected void startEdit(final EditItemModel item) {
        //no content here
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An added video is probed and returned as a single picked item.
        if(requestCode == 4099 && resultCode == RESULT_OK){
            if(data != null){
                String videoPath = data.getStringExtra("key_result_add_video");
                if(!TextUtils.isEmpty(videoPath) && FileUtil.exists(videoPath)){
                    // The probe result uses the same order as elsewhere: width, height, duration
                    // in ms, rotation.
                    int[] info = H264MediaRecoder.getVideoParameter(videoPath);
                    EditItemModel item = new EditItemModel();
                    item.setPath(videoPath);
                    item.setStartTime(0L);
                    item.setItemType(MvModel.TYPE_VIDEO);
                    item.setDurationMs((long) info[2]);
                    item.setWidthPx(info[0]);
                    item.setHeightPx(info[1]);
                    item.setRotation(info[3]);
                    ArrayList selected = new ArrayList();
                    selected.add(item);
                    // Passed in cut mode, so the item is returned as a result rather than opening
                    // the cut screen.
                    onMediaListChanged(selected, true);

                } else {
                    Logger.debug(MediaSelectedActivity.TAG, "add video result == null or video does not exist");
                }
            }
        }

        // Runs for every result, including other request codes and failed probes; when an item was
        // returned, onMediaListChanged has already called finish.
        finish();
    }
}
