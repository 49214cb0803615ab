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

    /**
     * The queued uploads (running, waiting, paused, failed), each serialized as addUploadTask
     * takes it.
     */
    public static java.util.List<String> getUploads() {
        java.util.List<String> uploads = new java.util.ArrayList<String>();
        java.util.List<UploadItem> items = UploadManager.getInstance().getUploadingList();
        if (items != null) {
            for (UploadItem item : new java.util.ArrayList<UploadItem>(items)) {
                uploads.add(FileUtil.getSeriString(item));
            }
        }
        return uploads;
    }

    /**
     * Same as addUploadTask.
     */
    public static void addUpload(String serializedItem) {
        addUploadTask(serializedItem);
    }

    /**
     * Queues the upload again; startNow also starts it at once when it was paused.
     */
    public static void addUpload(String serializedItem, boolean startNow) {
        UploadItem item = toItem(serializedItem);
        if (item == null) {
            return;
        }
        UploadItem queued = find(item);
        if (queued == null) {
            UploadManager.getInstance().addTaskSync(item);
        } else if (startNow) {
            UploadManager.getInstance().addTaskSync(queued);
        }
    }

    /**
     * Takes the upload out of the queue (a finished one out of the finished list).
     */
    public static void removeUpload(String serializedItem) {
        UploadItem item = toItem(serializedItem);
        if (item == null) {
            return;
        }
        UploadItem queued = find(item);
        if (queued != null) {
            UploadManager.getInstance().deleteUploadingTaskSync(queued);
        } else {
            UploadManager.getInstance().deleteUploadedTaskSync(item);
        }
    }

    /**
     * Pauses the upload; the next one in the queue starts.
     */
    public static void cancelUpload(String serializedItem) {
        UploadItem queued = find(toItem(serializedItem));
        if (queued != null) {
            UploadManager.getInstance().pauseTaskSync(queued, true);
        }
    }

    /**
     * Shares a finished upload again (its video is already on the server).
     */
    public static void restartUpload(String serializedItem) {
        UploadItem item = toItem(serializedItem);
        if (item != null) {
            UploadManager.getInstance().reShareUploadTaskSync(item);
        }
    }

    /**
     * Drops every queued upload (e.g. after logging out).
     */
    public static void clearUploads() {
        UploadManager.getInstance().deleteRemainTasks();
    }

    private static UploadItem toItem(String serializedItem) {
        try {
            Object object = FileUtil.getObjectFromSerString(serializedItem);
            return object instanceof UploadItem ? (UploadItem) object : null;
        } catch (Exception e) {
            QLog.e(e);
            return null;
        }
    }

    /**
     * The queued item equal to item, null when it is not queued.
     */
    private static UploadItem find(UploadItem item) {
        java.util.List<UploadItem> items = UploadManager.getInstance().getUploadingList();
        if (item == null || items == null) {
            return null;
        }
        for (UploadItem queued : items) {
            if (queued.equals(item)) {
                return queued;
            }
        }
        return null;
    }
}
