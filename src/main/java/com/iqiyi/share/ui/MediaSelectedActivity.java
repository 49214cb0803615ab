/*
 * Media picker built on AbsMediaSelectedActivity that sends the chosen items either back to the
 * caller or on to VideoCutActivity. It also accepts a single video returned from another screen. A
 * non-empty list with pickOnly set becomes the RESULT_OK data under "key_result_picked"; otherwise
 * it goes to VideoCutActivity under "edit_item_list". Either way this screen then finishes.
 * Loading the class also loads the native libraries used by the video editor.
 */
package com.iqiyi.share.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.android.share.opengles.ffmpeg.H264MediaRecoder;
import com.iqiyi.share.sdk.videoedit.model.EditItemModel;
import com.iqiyi.share.sdk.videoedit.ui.AbsMediaSelectedActivity;
import com.iqiyi.share.sdk.videoedit.ui.VideoCutActivity;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MediaSelectedActivity extends AbsMediaSelectedActivity
{
	private static final String TAG;

    /**
     * Runs before the later static block, since static initialisers run in the order written.
     */
    static
    {
        TAG = MediaSelectedActivity.class.getSimpleName();
    }

    @Override
	protected void startShare(String previewImagePath, String videoPath, int width,
			int height,  long duration) {
		
	}

	@Override
	protected void onMediaListChanged(List list, boolean pickOnly)
    {
        Intent intent;
        // A null or empty list does nothing, so the screen stays open.
        if (list != null && !list.isEmpty())
        {
            if (pickOnly)
            {
                intent = new Intent();
                intent.putParcelableArrayListExtra("key_result_picked", (ArrayList)list);
                setResult(RESULT_OK, intent);
            } else
            {
                Intent cutIntent = new Intent(this, VideoCutActivity.class);
                cutIntent.putParcelableArrayListExtra("edit_item_list", (ArrayList)list);
                startActivity(cutIntent);
            }
            finish();
        }
    }

	@Override
	protected void onNoSelection() {
		
	}
	
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data)
    {
        // Any other request code, a result other than RESULT_OK (-1), or missing data just
        // finishes this screen.
        if (reqCode == 4099)
            if (resCode == -1 && data != null)
            {
                String videoPath = data.getStringExtra("key_result_add_video");
                if (TextUtils.isEmpty(videoPath) || !FileUtil.exists(videoPath))
                {
                    Logger.logError(TAG, "add video result == null or video does not exist");
                    finish();
                    return;
                } else
                {
                    // The returned array is read as width, height, duration in ms and rotation, at
                    // indexes 0 to 3.
                    int parameter[] = H264MediaRecoder.getVideoParameter(videoPath);
                    EditItemModel entity = new EditItemModel();
                    entity.setPath(videoPath);
                    entity.setStartTime(0L);
                    entity.setItemType(1);
                    entity.setDurationMs(parameter[2]);
                    entity.setWidthPx(parameter[0]);
                    entity.setHeightPx(parameter[1]);
                    entity.setRotation(parameter[3]);
                    ArrayList array = new ArrayList();
                    array.add(entity);
                    // pickOnly is true here, so the single video goes back to the caller as the
                    // picked result instead of opening the cutter.
                    onMediaListChanged(array, true);
                }
            }
        // Reached on every path except the early return, so the screen closes even after
        // onMediaListChanged has already finished it.
        finish();
    }
    
	@Override
	protected void startEdit(EditItemModel editItemModel) {
		
	}
    static {
		// These libraries are loaded once, in this order, when the class is first loaded. A
		// library that cannot be found throws UnsatisfiedLinkError, and the class then fails to
		// load.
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
}
