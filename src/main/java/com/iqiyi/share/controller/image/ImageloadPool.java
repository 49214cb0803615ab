/*
 * Runs image requests on two worker slots and posts their results to the UI thread. addTask puts a
 * new task at the head of a shared list, skipping it when an equal task is queued or being
 * processed, and starts a worker in the first idle slot. Each worker then pulls tasks from the
 * head until the list is empty, so the newest request is served first. A fetched bitmap goes into
 * the memory cache through TaskManager and to its disk path before the response is called.
 * cancelAllThread empties the list, flags running workers and frees their slots.
 */
package com.iqiyi.share.controller.image;

import android.graphics.Bitmap;

import com.iqiyi.share.controller.image.ImageRequest.ImageType;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.TaskManager;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.ImageUtil;
import com.iqiyi.share.utils.QLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageloadPool {
    private final String TAG = "LocalImageloadPool";
    private final int POOL_SIZE = 2;//两个线程
    /**
     * Once an insert brings the list to this size the oldest task is dropped, so at most 19 tasks
     * wait at a time.
     */
    private final int MAX_PREPARE_NUM = 20;
    private static ImageloadPool instance = null;
    private ArrayList<ImageInfo> mImagesPrepareQueue = new ArrayList<ImageInfo>();
    /**
     * The task each slot is working on; addTask checks it so an in-flight request is not queued
     * again.
     */
    private ImageInfo[] mImageProcessingArray = new ImageInfo[POOL_SIZE];
    private LocalImageThread[] mImageThread = new LocalImageThread[POOL_SIZE];
    /**
     * Busy flag per slot, set when a worker is started and cleared when it ends or by
     * cancelAllThread; its length matches POOL_SIZE.
     */
    private boolean[] mProcessingState = {false, false};

    public ImageloadPool() {
        super();
    }

    public static synchronized ImageloadPool getInstance() {
        if (instance == null) {
            instance = new ImageloadPool();
        }
        return instance;
    }

    public void addTask(ImageType type, BaseImageRequest request, BaseImageResponse response) {
        ImageInfo imageinfo = new ImageInfo(type, request, response);
        synchronized (mImagesPrepareQueue) {
            // Equality goes through ImageInfo.equals: same type and a request of the same class
            // with the same MD5 key. The response is not compared, so a duplicate's response is
            // never called.
            if (!mImagesPrepareQueue.contains(imageinfo)
                    && !(mImageProcessingArray[0] != null && mImageProcessingArray[0]
                    .equals(imageinfo))
                    && !(mImageProcessingArray[1] != null && mImageProcessingArray[1]
                    .equals(imageinfo))) {
                // Inserting at index 0 while workers also pull from index 0 makes the list
                // last-in, first-out.
                mImagesPrepareQueue.add(0, imageinfo);

                int length = mImagesPrepareQueue.size();

                // Example: with 19 waiting, one more gives 20, so the tail (the oldest) is
                // removed, back to 19; the removed task gets no callback.
                if (length >= MAX_PREPARE_NUM) {//防止一直增加
                    mImagesPrepareQueue.remove(length - 1);
                }

                // Starts at most one worker per call; if both slots are busy, the task waits in
                // the list until a running worker pulls it.
                for (int i = 0; i < mProcessingState.length; i++) {
                    if (!mProcessingState[i]) {
                        mProcessingState[i] = true;
                        mImageThread[i] = new LocalImageThread(i);
                        mImageThread[i].setPriority(3);
                        mImageThread[i].start();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Workers see the flag only between tasks, so a fetch in progress still finishes, and if the
     * flag is set before its callback is posted the response gets onBitmapCancelled. Slots are
     * freed at once, so the next addTask can start a new worker.
     */
    public void cancelAllThread() {
        synchronized (mImagesPrepareQueue) {
            mImagesPrepareQueue.clear();
        }

        for (int i = 0; i < POOL_SIZE; i++) {
            if (mProcessingState[i] && mImageThread[i] != null) {
                mImageThread[i].cancel();
            }
            mProcessingState[i] = false;
        }
    }

    /**
     * Removes and returns the newest task, or null when the list is empty, under the same lock as
     * addTask.
     */
    private ImageInfo pullOneTaskInHeadSync() {
        ImageInfo ret = null;
        synchronized (mImagesPrepareQueue) {
            if (mImagesPrepareQueue.size() == 0) {
                ret = null;
            } else {
                ret = mImagesPrepareQueue.get(0);
                mImagesPrepareQueue.remove(0);
            }
        }
        return ret;
    }

    /**
     * Posts to the UI thread; the cancelled value captured by the worker picks onBitmapCancelled
     * over onBitmapSuccess. With a null response nothing is posted.
     */
    private void didSuccess(final Bitmap bm, final ImageType type,
                            final BaseImageRequest request, final BaseImageResponse response,
                            final boolean cancelled) {
        if (response != null) {
            Application.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (response != null) {
                        if (cancelled) {
                            response.onBitmapCancelled(request.getMd5Code(), request.getExtraObj(),
                                    "请求已取消");
                        } else {
                            response.onBitmapSuccess(bm, request.getMd5Code(),
                                    request.getExtraObj());
                        }
                    }
                }
            });

        }
    }

    /**
     * Posts the same way as didSuccess, with onBitmapFailed for the uncancelled case.
     */
    private void didFailed(final Bitmap bm, final ImageType type,
                           final BaseImageRequest request, final BaseImageResponse response,
                           final boolean cancelled) {
        if (response != null) {
            Application.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (response != null) {
                        if (cancelled) {
                            response.onBitmapCancelled(request.getMd5Code(), request.getExtraObj(),
                                    "请求已取消");
                        } else {
                            response.onBitmapFailed(request.getMd5Code(), request.getExtraObj(),
                                    "请求失败");
                        }
                    }
                }
            });

        }
    }

    /**
     * 保存图片
     *
     * @param bm      要保存的图片
     * @param imgPath 保存路径
     * @return 保存成功且文件非空时为 true
     */
    private boolean saveCacheImage(Bitmap bm, String imgPath) {
        // Returns false when bm is null, the file cannot be created, or the written file is empty;
        // an empty file is deleted so it is not left at the cache path. The data is written as
        // JPEG whatever the path's extension.
        boolean result = false;
        if (bm != null) {//如果对象不为null，则保存图片方法
            File img = null;

            try {//建立图片文件
                img = FileUtil.makeDIRAndCreateFile(imgPath);
            } catch (IOException e) {
                img = null;
            }
            if (img != null) {//保存图片
                ImageUtil.saveBitmapJPEG(bm, img);
                if (img.length() <= 0) {//如果图片大小为0
                    FileUtil.deleteFile(imgPath);//删掉
                    result = false;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Queue entry; two entries are equal when they come from the same pool with the same type and
     * equal requests, and the response is ignored.
     */
    public class ImageInfo {
        public ImageType type;
        public BaseImageRequest request;
        public BaseImageResponse response;

        public ImageInfo(ImageType type, BaseImageRequest request, BaseImageResponse response) {
            super();
            this.type = type;
            this.request = request;
            this.response = response;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result
                    + ((request == null) ? 0 : request.hashCode());
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            ImageInfo other = (ImageInfo) obj;
            if (!getOuterType().equals(other.getOuterType())) {
                return false;
            }
            if (request == null) {
                if (other.request != null) {
                    return false;
                }
            } else if (!request.equals(other.request)) {
                return false;
            }
            if (type != other.type) {
                return false;
            }
            return true;
        }

        private ImageloadPool getOuterType() {
            return ImageloadPool.this;
        }
    }

    //启动一个线程
    private class LocalImageThread extends Thread {
        /**
         * Slot index this worker owns in the pool's arrays.
         */
        private int runId = 0;
        /**
         * Read at the top of each loop and passed to the callbacks; set by cancelAllThread.
         */
        private boolean cancel = false;

        public LocalImageThread(int pos) {
            runId = pos;
        }

        public void cancel() {
            cancel = true;
        }

        public void run() {
            mProcessingState[runId] = true;

            // Stops when cancelled or the queue is empty, then frees its slot if it still owns it.
            while (true && !cancel) {
                // Storing the task in the slot lets addTask see it as in flight. When the list is
                // empty, null is stored, which also clears the slot.
                mImageProcessingArray[runId] = pullOneTaskInHeadSync();//获取当前request的对象

                if (mImageProcessingArray[runId] == null) {
                    break;
                }

                ImageType type = mImageProcessingArray[runId].type;
                BaseImageRequest request = mImageProcessingArray[runId].request;
                BaseImageResponse response = mImageProcessingArray[runId].response;

                Bitmap bm = null;
                try {
                    bm = request.fetchImage();// 获取图片，直接获取bitmap
                    if (bm != null) {//不为空时
                        // The memory cache is filled before the disk save, and success is reported
                        // even if the disk save fails.
                        TaskManager.putImageInCache(type, request.getMd5Code(), bm);//把bitmap加入到内存缓存中
                        if (saveCacheImage(bm, request.getImgPath())) {//保存图片
                            QLog.d(TAG, "保存封面缓存成功");
                        } else {
                            QLog.d(TAG, "保存封面缓存失败");
                        }

                        didSuccess(bm, type, request, response, cancel);
                    } else {
                        didFailed(bm, type, request, response, cancel);
                    }
                } catch (OutOfMemoryError e) {
                    QLog.e(e);
                    didFailed(bm, type, request, response, cancel);
                } catch (Exception e) {
                    QLog.e(e);
                    didFailed(bm, type, request, response, cancel);
                }
            }
            // After a cancel the slot may already belong to a newer thread; only the slot's own
            // thread frees it.
            if (mImageThread[runId] == this) {
                mProcessingState[runId] = false;
            }
        }
    }

}
