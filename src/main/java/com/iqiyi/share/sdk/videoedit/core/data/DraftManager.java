/*
 * Keeps one VideoEditDataModel in memory and mirrors it to a serialized draft file under the app's
 * files directory. getEditData falls back to that file when memory is empty, and register rewrites
 * the file from memory. Both methods synchronize on the singleton, so a read and a save never
 * interleave.
 */
package com.iqiyi.share.sdk.videoedit.core.data;

import android.app.Activity;

import com.iqiyi.share.sdk.videoedit.model.VideoEditDataModel;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.utils.FileUtil;

import java.io.File;

/**
 * 剪辑草稿：当前编辑数据（VideoEditDataModel）保存在应用目录的 draft/edit_draft.dat 中。编辑界面退出时
 * 调用 register 把当前数据存为草稿，下次以草稿方式打开时由 getEditData 取回。
 */
public class DraftManager {

    private static final String TAG = "DraftManager";
    private static final String DRAFT_FILE = "draft" + File.separator + "edit_draft.dat";

    private static DraftManager instance;

    private VideoEditDataModel editData;
    private String draftPath;

    private DraftManager() {
        // 草稿在进程重启后、任何 register 之前也能读到
        draftPath = new File(Application.getInstance().getFilesDir(), DRAFT_FILE).getAbsolutePath();
    }

    public static synchronized DraftManager getInstance() {
        if (instance == null) {
            instance = new DraftManager();
        }
        return instance;
    }

    /**
     * 当前的编辑数据；内存中没有时从草稿文件读取，都没有时返回 null
     */
    public synchronized VideoEditDataModel getEditData() {
        // The file is read only while memory is empty; once data is loaded, later changes to the
        // file are not read again.
        if (editData == null && draftPath != null) {
            Object saved = FileUtil.readSerObjectFromFile(draftPath);
            // A null result or any object that is not a VideoEditDataModel leaves editData null.
            if (saved instanceof VideoEditDataModel) {
                editData = (VideoEditDataModel) saved;
            }
        }
        return editData;
    }

    /**
     * 编辑界面退出时登记：记下草稿文件的位置，并把当前编辑数据写入草稿文件
     */
    public synchronized void register(Activity activity) {
        draftPath = new File(activity.getApplicationContext().getFilesDir(), DRAFT_FILE).getAbsolutePath();
        // With nothing in memory, register returns before writing, so any existing draft file
        // stays as it is.
        if (editData == null) {
            Logger.d(TAG, "register " + activity.getClass().getSimpleName() + ": no edit data to save");
            return;
        }
        try {
            FileUtil.ensureFile(draftPath);
            FileUtil.writeSerObjectToFile(editData, draftPath);
        } catch (Exception e) {
            Logger.e(TAG, "save draft failed: " + e);
        }
    }
}
