package com.iqiyi.share.system.service;

import com.iqiyi.share.controller.upload.UploadManager;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;

/**
 * Entry of the publishing screens into the upload queue ({@link UploadManager}).
 */
public class UploadService2 {

    private UploadService2() {
    }

    /**
     * Queues the upload given as a serialized {@link UploadItem} (FileUtil.getSeriString). The
     * upload manager must have been initialised (UploadManager.init). A string that is not an
     * UploadItem is logged and dropped.
     */
    public static void addUploadTask(String serializedItem) {
        try {
            Object object = FileUtil.getObjectFromSerString(serializedItem);
            if (object instanceof UploadItem) {
                UploadManager.getInstance().addTaskSync((UploadItem) object);
            } else {
                QLog.e("UploadService2", "not an upload item: " + object);
            }
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * Pauses every running or waiting upload (they restart later with restartAllRemainTasks).
     */
    public static void stopAll() {
        UploadManager.getInstance().cancelAllRemainTasks();
    }

    /**
     * The user logged out: drops the user's upload lists.
     */
    public static void onLogout() {
        UploadManager.getInstance().userLogoff();
    }
}
