/*
 * Holds process-wide decoder info and per-file video metadata in two static collections, and
 * rebuilds the file table from a list of MvModel items; decoderInfo is emptied here but not
 * filled.
 */
package com.iqiyi.video.mediaplayer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MediaCodecStorage
{
    static public List<MediaCodecDecoder.MediaCodecDecInfo> decoderInfo = new ArrayList<MediaCodecDecoder.MediaCodecDecInfo>();
    static public Hashtable<String, MediaCodecDecoder.MediaFileInfo> fileInfo = new Hashtable<String, MediaCodecDecoder.MediaFileInfo>();

    // Keeps, per video path, the entry reaching furthest into the file
    static public void updateFileInfo(ArrayList selectedList)
    {
        // Both tables are cleared before rebuilding, so no entry from an earlier selection
        // survives a call.
        if (decoderInfo.size() > 0) {
            decoderInfo.clear();
        }
        if (fileInfo.size() > 0) {
            fileInfo.clear();
        }
        for (int i = 0; i < selectedList.size(); i++)
        {
            // Every element is cast to MvModel, so a list holding any other type throws
            // ClassCastException; items that are not videos are skipped.
            MvModel model = (MvModel)selectedList.get(i);
            if (model.getItemType() == MvModel.TYPE_VIDEO)
            {
                MediaCodecDecoder.MediaFileInfo fileInfo_item = new MediaCodecDecoder.MediaFileInfo();
                String file = model.getPath();
                fileInfo_item.width = model.getWidth();
                fileInfo_item.height = model.getHeight();
                fileInfo_item.rotation = model.getAngel();
                // This is where the clip ends in the source, not its length: a start of 2000 plus
                // a duration of 3000 stores 5000, cast to int.
                fileInfo_item.duration = (int)(model.getStartTime() + model.getDuration());
                if (!fileInfo.containsKey(file)) {
                    fileInfo.put(file, fileInfo_item);
                }
                else
                {
                    MediaCodecDecoder.MediaFileInfo old_item = fileInfo.get(file);
                    // A later clip with the same path replaces the stored one only when it ends
                    // strictly later; on equal ends the first one stays.
                    if (old_item.duration < fileInfo_item.duration) {
                        fileInfo.put(file, fileInfo_item);
                    }
                }
            }
        }
    }
}
