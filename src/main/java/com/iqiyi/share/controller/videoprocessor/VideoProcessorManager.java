/*
 * Keeps one shared list of video processor models and links the clip step to the upload queue. It
 * runs a clip job on a background thread only when no upload is running or waiting. It turns
 * upload callbacks into model states, calls to an optional UI delegate and a single status-bar
 * notification. init must run before the other methods: it creates the lists and clip controller,
 * registers this object as the upload listener, and rebuilds models from the upload queue. Finish,
 * error, pause and delete events update a model and then call startNewTask. The notification
 * fields are shared by notifyProcess, notifyfinish, notifyError and notifyDeleteFinish.
 */
package com.iqiyi.share.controller.videoprocessor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.controller.upload.UploadDelegate;
import com.iqiyi.share.controller.upload.UploadManager;
import com.iqiyi.share.controller.upload.UploadProfile;
import com.iqiyi.share.controller.upload.UploadState;
import com.iqiyi.share.controller.upload.UploadTask;
import com.iqiyi.share.controller.video.VideoClipController;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.model.VideoProcessorModel;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.utils.IntentUtil;
import com.iqiyi.share.utils.QLog;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * UIDelegate使用的前提条件是：所有需要处理加载的数据必须都在Upload里面了
 */
public class VideoProcessorManager implements UploadDelegate {

    /**
     * The task clipping currentItem. ProcessorThread sets it, and the updateShareInfo methods read
     * it to pass edited share info to a clip that is already running.
     */
    private VideoProcessorTask currentTask = null;

    /**
     * Optional UI listener; every forwarding call checks it for null first, so events with no
     * delegate set only change model state and the notification.
     */
    private VideoProcessorDelegate uiDelegate = null;

    /**
     * The main queue. addVideoProcessTask inserts new models at the front, and
     * resumeProcessorState rebuilds the queue from the upload queue when it is empty.
     */
    private ArrayList<VideoProcessorModel> videoProcessorList = null;
    /**
     * Models that were finished or cancelled after clipping. They stay in the main list too, and
     * the size of this list against the main list drives cleanProcessorList and the "(n/m)"
     * counter.
     */
    private ArrayList<VideoProcessorModel> videoProcessorFinishedList = null;

    private static VideoProcessorManager instance = null;

    /**
     * startNewTask sets this before spawning a ProcessorThread, and the thread clears it when
     * done; while it is true, startNewTask returns without starting another thread.
     */
    private boolean isProcessing = false;

    /**
     * The model chosen by the last ProcessorThread run, or null when no model was waiting for
     * clipping.
     */
    private VideoProcessorModel currentItem;

    private VideoClipController videoClipController = null;

    private NotificationManager notifyManager;
    /**
     * Static lock held around some reads and changes of the processor lists.
     */
    private static Lock mLock = new ReentrantLock(); // 互斥锁
    /**
     * The custom layout (title, content, progress bar) built by createNotification and updated in
     * place by the notify methods.
     */
    private RemoteViews remoteView;
    private Notification notification;
    /**
     * When true, the next notifyProcess builds a new notification instead of updating the current
     * one; finish, error and delete notices set it back to true.
     */
    private boolean newProcess = true;

    /**
     * Lazy, synchronized creation; the instance has null lists and controller until init is
     * called.
     */
    public static synchronized VideoProcessorManager getInstance()
    {
        if (instance == null)
            instance = new VideoProcessorManager();
        return instance;
    }

    private VideoProcessorManager()
    {

    }

    /**
     * init the object, avoid user log on/log off, should execute: new <br>
     * VideoPorcessorMangaer(), and init after app create Note: init data, must
     * after the UploadManager init finish, so, can make sure all the data in
     * upload will be handle
     */
    public void init()
    {
        // init replaces both lists, so calling it again drops every model held so far before the
        // upload queue is read back.
        videoProcessorList = new ArrayList<VideoProcessorModel>();
        videoProcessorFinishedList = new ArrayList<VideoProcessorModel>();
        videoClipController = new VideoClipController();
        // set upload UI listener
        UploadManager.getInstance().setOnUploadUIListener(instance);
        resumeProcessorState();

    }

    /**
     * Stops any clip, empties both lists and removes the notification, then switches the upload
     * manager to an empty user id and re-initialises it.
     */
    public void userLogoff()
    {
        videoClipController.stopProcess();
        videoProcessorList.clear();
        videoProcessorFinishedList.clear();
        finishNotifyProgress();
        UploadManager.getInstance().userLogoff();
        UploadProfile.setCurrentUserId("");
        UploadManager.getInstance().initUserWhenAppCreate();
    }

    /**
     * Unlike userLogoff, leaves the processor lists and notification untouched and only switches
     * the upload manager to the new user.
     */
    public void userLogin(String userID)
    {
        UploadManager.getInstance().userLogoff();
        UploadProfile.setCurrentUserId(userID);
        UploadManager.getInstance().initUserWhenAppCreate();
    }

    /**
     * Stops clipping, empties both lists and asks the upload manager to delete its remaining
     * tasks; it neither cancels the notification nor calls startNewTask.
     */
    public void deleteRemainTask()
    {
        videoClipController.stopProcess();
        videoProcessorList.clear();
        videoProcessorFinishedList.clear();
        UploadManager.getInstance().deleteRemainTasks();
    }

    /*
     * rebuild the processor list from the upload queue, or restore the states
     * of the tasks already in the list
     */
    public void resumeProcessorState()
    {

        // The upload queue is the source for rebuilding; this is why init has to run after the
        // upload manager has loaded its data.
        ArrayList<UploadItem> itemlist = UploadManager.getInstance()
                .getUploadingList();

        // 查询是否有在队列中没有完成的任务
        QLog.p("上传队列" + " 数量 " + itemlist.size() + "处理队列" + " 数量"
                + videoProcessorList.size());

        mLock.lock();
        // With an empty queue, each upload item becomes a new model marked with finishClip(true),
        // carries the item's task time, sns, file id, location and title, and gets a state mapped
        // from the upload status.
        if (videoProcessorList.size() == 0)
        {
            // recover the task
            for (UploadItem upload : itemlist)
            {
                VideoProcessorModel model = new VideoProcessorModel();
                model.updateUploadItem(upload);
                model.finishClip(true);
                model.setTaskTime(upload.getTaskTime());
                model.setSnsList(upload.getSns());
                model.setFileId(upload.getFileId());
                model.setLatitude(upload.getLatitude());
                model.setLongitude(upload.getLongitude());
                model.setTitle(upload.getTitle());
                resumeState(upload, model);
                videoProcessorList.add(model);
            }
            mLock.unlock();
        } else
        {
            // With a non-empty queue, existing models whose includeUploadItem matches have their
            // state refreshed; upload items with no matching model are not added.
            mLock.unlock();
            // 恢复状态即可
            for (UploadItem upload : itemlist)
            {
                for (VideoProcessorModel model : videoProcessorList)
                {
                    boolean isExist = model.includeUploadItem(upload);
                    if (isExist)
                    {
                        resumeState(upload, model);
                    }
                }
            }
        }
    }

    /**
     * Maps upload status to processor state: FAILED to FAILED, PAUSE to PAUSE, UPLOADING to
     * UPLOADING, WAITING to WAITUPLOADING. FINISHED and any other status leave the model's state
     * as it was.
     */
    public void resumeState(UploadItem uploaditem, VideoProcessorModel model)
    {
        UploadState uploadstate = uploaditem.getStatus();
        switch (uploadstate)
        {
            case STATUS_FAILED:
                model.setProcessorState(VideoProcessState.STATUS_FAILED);
                break;
            case STATUS_FINISHED:
                break;
            case STATUS_PAUSE:
                // set state to pause
                model.setProcessorState(VideoProcessState.STATUS_PAUSE);
                break;
            case STATUS_UPLOADING:
                model.setProcessorState(VideoProcessState.STATUS_UPLOADING);
                break;
            case STATUS_WAITING:
                model.setProcessorState(VideoProcessState.STATUS_WAITUPLOADING);
                break;
            default:
                break;

        }

    }

    /**
     * Returns the live list itself, so the caller sees later inserts, removals and clears.
     */
    public ArrayList<VideoProcessorModel> getProcessorList()
    {
        return videoProcessorList;
    }

    /**
     * Registers this object with the upload manager again on every call, then stores the delegate.
     */
    public void setProcessorDelegate(VideoProcessorDelegate delegate)
    {
        UploadManager.getInstance().setOnUploadUIListener(this);
        this.uiDelegate = delegate;
    }

    /**
     * Only a model that is updated and not yet started is queued. setStartUpload(true) makes
     * repeat calls, e.g. from both updateShareInfo paths, do nothing.
     */
    public void addToUploadTask(VideoProcessorModel processorModel)
    {
        if (processorModel.isUpdated() && !processorModel.isStartUpload())
        {
            processorModel.setShareVideoClip(processorModel.getVideoClipModel());
            UploadItem uploadItem = processorModel.generateUploadItem();
            // The upload item is built from the model after the clip model is set as the shared
            // clip, so the upload carries the clipped video.
            UploadManager.getInstance().addTaskSync(uploadItem);
            processorModel.setProcessorState(VideoProcessState.STATUS_UPLOADING);
            processorModel.setStartUpload(true);
        }
    }

    /*
     * AddProcess Task: should control the clip process task: only one clip
     * process task in queue
     */
    public void addVideoProcessTask(VideoProcessorModel model)
    {
        // contains uses the model's equals, so a model equal to one already queued is ignored and
        // no task is started.
        boolean exist = videoProcessorList.contains(model);
        if (!exist)
        {
            mLock.lock();
            // Newest first: getOneTaskInList scans from index 0, so the most recently added model
            // that is waiting to clip is picked first.
            videoProcessorList.add(0, model);
            mLock.unlock();
            // A model that needs no clip goes straight to UPLOADING and is never picked for
            // clipping; the rest wait in WAITCLIPING.
            if (!model.needClip())
            {
                model.setProcessorState(VideoProcessState.STATUS_UPLOADING);
            } else
            {
                model.setProcessorState(VideoProcessState.STATUS_WAITCLIPING);
            }
            startNewTask();
        }
    }

    /**
     * Returns true at the first model in UPLOADING or WAITUPLOADING whose upload item is uploading
     * or waiting. It returns false at once if such a model has no upload item, without checking
     * later models.
     */
    private boolean isUploadTaskExist()
    {

        for (VideoProcessorModel model : videoProcessorList)
        {
            if (model.getProcessorState() == VideoProcessState.STATUS_UPLOADING
                    || model.getProcessorState() == VideoProcessState.STATUS_WAITUPLOADING)
            {
                UploadItem item = model.getUploadItem();
                if (item != null)
                {
                    if (item.getStatus() == UploadState.STATUS_UPLOADING
                            || item.getStatus() == UploadState.STATUS_WAITING)
                    {
                        return true;
                    }
                } else
                {
                    return false;
                }
            }
        }
        return false;

    }

    /*
     * start new task: start first task if videoprocessList.size()>0 && current
     * profile not exist
     */
    public void startNewTask()
    {
        // Three checks run in order before any thread is started: an empty list, an upload that is
        // running or waiting, and a clip thread already in progress.
        if (videoProcessorList.size() == 0)
        {
            QLog.p("要处理的任务量为0， 不启动处理任务");
            return;
        }

        ArrayList<UploadItem> itemList = UploadManager.getInstance()
                .getUploadingList();

        // Any upload in UPLOADING or WAITING status blocks clipping, so a clip that is waiting
        // starts from the finish, error, pause or delete callback that empties that state.
        for (UploadItem upload : itemList)
        {
            if (upload.getStatus() == UploadState.STATUS_UPLOADING
                    || upload.getStatus() == UploadState.STATUS_WAITING)
            {

                // exists at least one task uploading
                QLog.p("存在上传任务，不启动处理任务");
                return;
            }
        }

        if (isProcessing)
        {
            QLog.p("有处理任务在进行， 不启动");
            return;
        }
        else{
            isProcessing = true;
        }
        // do the task, add the task if no one running
        ProcessorThread pt = new ProcessorThread();
        pt.setName("VideoProcessorManager");
        pt.setPriority(3);
        pt.start();
    }

    /**
     * Repeats the empty-list and active-upload checks under the caller's lock, then returns the
     * first model in WAITCLIPING state, or null.
     */
    private VideoProcessorModel getOneTaskInList()
    {
        if (videoProcessorList.size() == 0)
        {
            return null;
        }
        ArrayList<UploadItem> itemList = UploadManager.getInstance()
                .getUploadingList();

        for (UploadItem upload : itemList)
        {
            if (upload.getStatus() == UploadState.STATUS_UPLOADING
                    || upload.getStatus() == UploadState.STATUS_WAITING)
            {
                return null;
            }
        }
        for (VideoProcessorModel model : videoProcessorList)
        {
            // find the first task waiting for clipping
            if (model.getProcessorState() == VideoProcessState.STATUS_WAITCLIPING)
            {
                return model;
            }
        }
        return null;
    }

    /*
     * add PostProcess Task: should control the contol: update the field: title,
     * snslist Note: also, only support post process after the clip task finish,
     * result in the upload not job, cause, wait clip finish and start upload
     * delay
     */
    public boolean updateShareInfo(VideoProcessorModel model)
    {
        // Copies the share info into the matching model. If that model is being clipped, it is
        // passed to the running task. Otherwise a model that needs no clip is queued for upload.
        // Returns false when no model matches, or when a matching model still needs a clip and is
        // not the current one.
        for (VideoProcessorModel itemModel : videoProcessorList)
        {
            if (itemModel.equals(model))
            {
                itemModel.updateShareInfo(model);
                // Reads currentTask once into a local, so the null check and the call use the same
                // reference even if the processor thread replaces the field meanwhile.
                VideoProcessorTask task = currentTask;
                if (model.equals(currentItem) && task != null)
                {
                    task.updateProcessorModel(model);
                    return true;
                }
                else
                {
                    if(!itemModel.needClip()){
                        addToUploadTask(itemModel);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*
     * add PostProcess Task: should control the contol: update the field: title,
     * snslist Note: also, only support post process after the clip task finish,
     * result in the upload not job, cause, wait clip finish and start upload
     * delay
     */
    public boolean updateShareInfo(long taskId, String title, String snsList)
    {

        // Returns true for any model with this task id, whether or not it is the current one;
        // unlike the model overload, it never queues an upload.
        for (VideoProcessorModel itemModel : videoProcessorList)
        {
            if (itemModel.isSameTask(taskId))
            {
                itemModel.updateShareInfo(title, snsList);
                if (itemModel.equals(currentItem))
                {
                    currentTask.updateProcessorModel(itemModel);
                    return true;
                }
                return true;
            }
        }
        return false;
    }

    // mark the task as cancelled, and cancel it once it needs no more clipping
    public void cancelShare(VideoProcessorModel model)
    {
        // Only the first equal model is handled. A model still to be clipped keeps only the cancel
        // flag, and cancelTask is called for it only when it needs no clip or its clip is
        // finished.
        for (VideoProcessorModel vtemModel : videoProcessorList)
        {
            if (vtemModel.equals(model))
            {
                vtemModel.setCancelShare(true);
                if (!vtemModel.needClip() || vtemModel.isFinishClip())
                {
                    cancelTask(vtemModel);
                }
                break;
            }
        }
    }

    // canel the task from videoProcess queue
    public void cancelTask(VideoProcessorModel model)
    {
        // A model that needs no clip is removed outright. A clipped one stays in the main list,
        // marked FINISHED and added to the finished list, where it counts toward
        // cleanProcessorList.
        if (!model.needClip())
        {
            // it has never start, so just remove
            mLock.lock();
            videoProcessorList.remove(model);
            mLock.unlock();
        } else
        {
            // set state to finish
            model.setProcessorState(VideoProcessState.STATUS_FINISHED);
            videoProcessorFinishedList.add(model);
        }
        // startNewTask runs before the cleanup, so it still sees the lists as they are before
        // cleanProcessorList may empty them.
        startNewTask();
        cleanProcessorList(false);
    }

    // remove the task , when the upload finish
    public void removeTask(VideoProcessorModel model)
    {
        // Removes without the lock and without the cleanup or restart that deleteTaskSync does.
        videoProcessorList.remove(model);
    }

    // mark the task of the paused upload as paused and try to start the next one
    public void pauseTaskSync(UploadItem pauseItem, boolean startNext)
    {
        // The paused upload no longer counts as active, so after marking the model paused and
        // removing the notification, startNewTask can begin a clip that is waiting.
        VideoProcessorModel processModel = null;
        processModel = getExistProcessorModel(pauseItem);
        if (processModel != null)
        {
            processModel.setProcessorState(VideoProcessState.STATUS_PAUSE);
        }
        finishNotifyProgress();

        startNewTask();
    }

    // use at: when the upload been delete
    public void deleteTaskSync(UploadItem deleteItem)
    {

        // Removes the model linked to the deleted upload, then restarts the queue. Passing true
        // lets cleanProcessorList post the delete notice when the lists are emptied.
        mLock.lock();
        VideoProcessorModel processModel = null;

        processModel = getExistProcessorModel(deleteItem);
        if (processModel != null)
        {
            videoProcessorList.remove(processModel);
        }
        mLock.unlock();
        startNewTask();
        cleanProcessorList(true);
    }

    // use at: when the upload been delete
    public void deleteTaskSync(VideoProcessorModel deleteItem)
    {
        // Same as the upload-item overload, but removes the given model directly; removal uses the
        // model's equals.
        mLock.lock();
        videoProcessorList.remove(deleteItem);
        mLock.unlock();
        startNewTask();
        cleanProcessorList(true);
    }

    /**
     * Linear scan returning the first model whose includeUploadItem matches, or null when none
     * does.
     */
    public VideoProcessorModel getExistProcessorModel(UploadItem upload)
    {
        VideoProcessorModel processModel = null;

        for (VideoProcessorModel model : videoProcessorList)
        {
            if (model.includeUploadItem(upload))
            {
                return model;
            }
        }
        return processModel;
    }

    // remove task from videoprocessqueue when task cancel or finish to upload
    public void removeProcessTask(UploadItem uploadItem)
    {

        // When no model matches, remove is passed null and leaves the list unchanged.
        VideoProcessorModel model = getExistProcessorModel(uploadItem);
        videoProcessorList.remove(model);
    }

    // update the upload progress
    public void refreshUploading(UploadItem model)
    {
        // The progress value is the total percent times 100, cut to an int: 0.456 gives 45. An
        // upload with no matching model shows 0, but the notification and delegate are still
        // updated.
        VideoProcessorModel findModel = getExistProcessorModel(model);

        int process = 0;
        if (findModel != null)
        {
            process = (int) (model.getTotalPercent() * 100.0);
        }
        notifyProcess(true, process, model);
        if (uiDelegate != null)
        {
            uiDelegate.onUploadingProgress(model);
        }
    }

    // mark the task as failed and show the error notification
    public void refreshErrorUploading(UploadItem model)
    {
        // The order is: mark the model failed, tell the delegate, show the error notice, then try
        // to start a clip, since the failed upload no longer blocks clipping.
        VideoProcessorModel findModel = getExistProcessorModel(model);

        if (findModel != null)
        {
            findModel.setProcessorState(VideoProcessState.STATUS_FAILED);
        } else
        {
            QLog.p("上传任务在处理队列中不存在");
        }
        if (uiDelegate != null)
        {
            uiDelegate.onErrorUpload(model);
        }
        notifyError(true, model);
        startNewTask();
    }

    // finish one task, move it to the finished list if upload finish;
    public void refreshUploadingFinish(UploadManager manager, UploadTask task,
            UploadItem model)
    {
        // The finished model stays in the main list and is added to the finished list, so the
        // "(n/m)" counter advances before cleanProcessorList may clear both lists.
        VideoProcessorModel findModel = getExistProcessorModel(model);

        if (findModel != null)
        {
            findModel.setProcessorState(VideoProcessState.STATUS_FINISHED);
            videoProcessorFinishedList.add(findModel);
        }
        notifyfinish(true, model);
        if (uiDelegate != null)
        {
            uiDelegate.onFinishUpload(model);
        }
        startNewTask();
        cleanProcessorList(false);
    }

    /*
     * will clean the uploading list when all the task are finished
     */
    public void cleanProcessorList(boolean isDelete)
    {
        // Both lists are cleared only once the finished count reaches the main count. With 3
        // queued and 2 finished nothing happens; when the third finishes, 3 >= 3 empties both.
        // With two empty lists, 0 >= 0 also clears, and shows the delete notice when isDelete is
        // true.
        int finishsize = videoProcessorFinishedList.size();
        int processsize = videoProcessorList.size();
        if (finishsize >= processsize)
        {
            if (isDelete)
            {
                notifyDeleteFinish(true);
            }
            mLock.lock();
            videoProcessorList.clear();
            videoProcessorFinishedList.clear();
            mLock.unlock();
        }
    }

    // user action from UI
    @Override
    public void willUIStartUploadModel(UploadManager manager, UploadTask task,
            UploadItem model)
    {
        // Forwards only; processor state changes when the upload manager reports start or
        // progress.
        if (uiDelegate != null)
        {
            uiDelegate.onStartUpload(model);
        }
    }

    // user action from UI
    @Override
    public void willUIPauseUploadModel(UploadManager manager, UploadTask task,
            UploadItem model)
    {
        // The delegate hears of the pause before the model is marked paused and the next clip is
        // tried.
        if (uiDelegate != null)
        {
            uiDelegate.onPauseUpload(model);
        }
        // controller status
        pauseTaskSync(model, true);// resume next task
    }

    // user action from UI
    @Override
    public void didUIDeleteUploadModel(UploadManager manager, UploadTask task,
            UploadItem model)
    {
        // The delegate is told first; then the linked model is removed and the queue restarted.
        if (uiDelegate != null)
        {
            uiDelegate.onDeleteUpload(model);
        }
        // controller staus
        deleteTaskSync(model);
    }

    /**
     * Start and each progress-type callback below only refresh progress in the notification and
     * delegate.
     */
    @Override
    public void didStartUploadModel(UploadManager manager, UploadTask task,
            UploadItem model)
    {
        refreshUploading(model);
    }

    @Override
    public void didProgressBlockModel(UploadManager manager, UploadTask task,
            UploadItem model)
    {
        refreshUploading(model);
    }

    @Override
    public void didFinishVideoFileId(UploadManager manager, UploadTask task,
            UploadItem model)
    {
        refreshUploading(model);
    }

    @Override
    public void didFinishVideoEffect(UploadManager manager, UploadTask task,
            UploadItem model)
    {
        refreshUploading(model);
    }

    @Override
    public void didFinishUploadModel(UploadManager manager, UploadTask task,
            UploadItem model)
    {

        refreshUploadingFinish(manager, task, model);
    }

    /**
     * Although named a finish, this callback is handled as progress; only didFinishUploadModel
     * marks a model finished.
     */
    @Override
    public void didFinishNotifyCompleted(UploadManager manager,
            UploadTask task, UploadItem model)
    {
        refreshUploading(model);
    }

    @Override
    public void didFinishMetaData(UploadManager manager, UploadTask task,
            UploadItem model)
    {
        refreshUploading(model);
    }

    @Override
    public void didFinishBlockModel(UploadManager manager, UploadTask task,
            UploadItem model)
    {
        refreshUploading(model);
    }

    /**
     * Every error callback goes to refreshErrorUploading; the ErrorCode is not passed on, so each
     * failure looks the same to the UI.
     */
    @Override
    public void didErrorWhenVideoFileId(UploadManager manager,
            UploadTask task, UploadItem model, ErrorCode error)
    {
        refreshErrorUploading(model);
    }

    @Override
    public void didErrorWhenVideoEffect(UploadManager manager,
            UploadTask task, UploadItem model, ErrorCode error)
    {
        refreshErrorUploading(model);
    }

    @Override
    public void didErrorWhenStartUploadModel(UploadManager manager,
            UploadTask task, UploadItem model, ErrorCode error)
    {
        refreshErrorUploading(model);
    }

    @Override
    public void didErrorWhenNotifyCompleted(UploadManager manager,
            UploadTask task, UploadItem model, ErrorCode error)
    {
        refreshErrorUploading(model);
    }

    @Override
    public void didErrorWhenMetaData(UploadManager manager, UploadTask task,
            UploadItem model, ErrorCode error)
    {
        refreshErrorUploading(model);
    }

    @Override
    public void didErrorWhenBlockModel(UploadManager manager, UploadTask task,
            UploadItem model, ErrorCode error)
    {
        refreshErrorUploading(model);
    }

    /**
     * One pass: picks a model under the lock, then clips it on this thread. isProcessing is
     * cleared only after startProcess returns.
     */
    private class ProcessorThread extends Thread
    {
        @Override
        public void run()
        {
            isProcessing = true;
            mLock.lock();
            QLog.p("Video Processor Task Start ");
            try
            {
                // currentTask is reset before picking, so updateShareInfo does not forward to the
                // previous model's task while a new one is chosen.
                currentTask = null;
                currentItem = getOneTaskInList();
            } catch (Exception e)
            {
                QLog.e(e);
            } finally
            {
                mLock.unlock();
            }
            // if find task, then do the task
            if (currentItem == null)
            {
                currentTask = null;
                QLog.p("Video Processor Task break ");
                isProcessing = false;
            } else
            {
                // The state leaves WAITCLIPING before the task starts, so getOneTaskInList will
                // not pick this model again.
                currentItem.setProcessorState(VideoProcessState.STATUS_CLIPING);
                currentTask = new VideoProcessorTask(currentItem);
                currentTask.setClipController(videoClipController);
                currentTask.startProcess();
                QLog.p(" Video Processor Task finish ");

                isProcessing = false;
            }

        }

        public void cancel()
        {
            cancel = true;

        }

        private boolean cancel = false;
    }

    /**
     * Sets the ticker text by priority: delete first, then error (upload or save), then the upload
     * or save text chosen by the finish flag. A delete notice has no custom layout; the others get
     * the layout with the progress bar at 0 or 100 of 100. Also stores the notification manager
     * for later calls.
     */
    private void createNotification(boolean isUplaod, boolean isDelete,
            boolean isError, boolean finish)
    {
        Context context = Application.getInstance().getBaseContext();
        String tickerText = "";
        int icon = R.drawable.icon_mini;
        long when = System.currentTimeMillis();
        String contentTitle = context.getResources().getString(R.string.app_name);
        notifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if(isDelete){
            tickerText = "√视频已删除！";
        }else{
            if (isError){
                if(isUplaod){
                    tickerText = "视频上传失败";
                }else{
                    tickerText = "视频保存失败";
                }
            }else{
                if (isUplaod && finish)
                {
                    tickerText = "√视频已上传！";
                } else if (isUplaod && !finish)
                {
                    tickerText = "正在上传视频...";
                } else if (!isUplaod && finish)
                {
                    tickerText = "√视频已保存！";
                } else if (!isUplaod && !finish)
                {
                    tickerText = "正在保存视频...";
                }
            }
        }

        if(!isDelete){
            if (!finish)
            {
                notification = new Notification(icon, tickerText, when);


                remoteView = new RemoteViews(
                        Application.getInstance().getPackageName(),
                        R.layout.layout_notification);
                remoteView.setProgressBar(R.id.notify_pb, 100, 0, false);

                notification.contentView = remoteView;
            } else
            {
                notification = new Notification(icon, tickerText, when);

                remoteView = new RemoteViews(
                        Application.getInstance().getPackageName(),
                        R.layout.layout_notification);
                remoteView.setProgressBar(R.id.notify_pb, 100, 100, false);

                notification.contentView = remoteView;
            }
        }else{
            notification = new Notification(icon, tickerText, when);
        }

    }

    /**
     * Opens the main activity. Request code 0 with FLAG_UPDATE_CURRENT means a pending intent that
     * already exists gets its extras replaced rather than a second one being created.
     */
    private PendingIntent createNotifyIntent(Context context)
    {
        Intent it = IntentUtil.backToMainActivityIntent(context, 1);
        it.putExtra("cloud_video_key_go_top", true);// 带回来返回我的视频上传状态的时候，进入的是视频最新上传的。
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, it,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
    private String getSubString(String str, int num)
    {
        // The trigger compares encoded byte length, not units. With the UTF-8 default charset each
        // CJK character counts 3 bytes here. So a 5-character CJK title (15 bytes) enters the loop
        // but comes back whole, costing 10 units, and callers then append no "...".
        int bytenumber = str.getBytes().length;
        String nowstr;
        int tempint = 0;
        if (bytenumber > num)
        {
            // The character that brings the budget to zero or below is still kept. With num 12,
            // "abcdefghijklmnop" (16 bytes) keeps 12 letters. Eleven letters followed by a CJK
            // character takes the budget from 1 to -1 and keeps all 12 characters.
            for (int i = 0; i < str.length(); i++)
            {
                String temp = str.substring(i, i + 1);

                if (temp.matches("[\u4e00-\u9fa5]"))
                {
                    num = num - 2;
                } else
                {
                    num = num - 1;
                }
                tempint++;
                if (num <= 0)
                {
                    break;
                }
            }
            nowstr = str.substring(0, tempint);
            return nowstr;
        } else
        {
            return str;
        }
    }

    // update every time;
    public void notifyProcess(boolean isUpload,int progressValue, UploadItem item)
    {

        // A new notification is built on the first call, after any finish, error or delete notice,
        // or if none exists yet; otherwise the current one is updated in place.
        if (newProcess || notifyManager == null || remoteView == null)
        {
            createNotification(isUpload,false, false, false);
            newProcess = false;
        }

        String titleString = "";
        String contentString = "";
        Context context = Application.getInstance().getBaseContext();
        if (isUpload)
        {
            if (item != null)
            {
                titleString = "正在上传 ";
                // Titles that getSubString shortens are shown with "..." appended.
                if (getSubString(item.getTitle(), 12).length() < item.getTitle().length())
                {
                    contentString = "\"" + getSubString(item.getTitle(), 12)
                            + "...\"正在上传";
                } else
                {
                    contentString = "\"" + item.getTitle() + "\"正在上传";
                }
            } else
            {
                titleString = "正在上传 ";
                contentString = "视频正在上传";
            }
        } else
        {
            titleString = "正在保存 ";
            contentString = "视频正在保存";
        }

        // With one model or none the title stands alone. With 3 models and 1 finished it reads
        // "正在上传 (2/3)", counting from getNotifyProcessingNumber.
        if (getNotifyTotalNumber() <= 1)
        {
            remoteView.setTextViewText(R.id.notify_title, titleString);

        } else
        {
            remoteView.setTextViewText(
                    R.id.notify_title,
                    titleString + "(" + getNotifyProcessingNumber() + "/"
                            + getNotifyTotalNumber() + ")");

        }
        remoteView.setTextViewText(R.id.notify_content, contentString);

        remoteView.setProgressBar(R.id.notify_pb, 100, progressValue, false);

        // Upload notices open the main activity; save notices use an empty Intent, with
        // FLAG_ACTIVITY_NEW_TASK passed as the PendingIntent flags argument.
        if (isUpload)
        {
            notification.setLatestEventInfo(context, titleString, contentString,
                    createNotifyIntent(context));
        } else
        {
            PendingIntent pendingintent = PendingIntent.getActivity(context, 0,
                    new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
            notification.setLatestEventInfo(context, titleString, contentString,
                    pendingintent);
        }

        notification.contentView = remoteView;
        // FLAG_NO_CLEAR keeps the progress notice from being swept away by the user; it is removed
        // by a later cancel or replaced by a finish or error notice.
        notification.flags = Notification.FLAG_NO_CLEAR;

        // All notices share one id, so each call replaces the notification shown before.
        notifyManager.notify(Tools.VIDEOPROCESS_NOTIFICATION_ID, notification);
    }

    /**
     * Builds a fresh notification with a full progress bar and auto-cancel, and sets newProcess so
     * the next progress update starts a new one.
     */
    public void notifyfinish(boolean isUpload, UploadItem item)
    {
        newProcess = true;
        createNotification(isUpload,false, false, true);
        Context context = Application.getInstance().getBaseContext();
        String titleString = "";
        String contentString = "";
        if (isUpload)
        {
            if (item != null)
            {
                if (getSubString(item.getTitle(), 12).length() < item.getTitle().length())
                {
                    titleString = "\"" + getSubString(item.getTitle(), 12)
                            + "...\"上传完成 ";
                } else
                {
                    titleString = "\"" + item.getTitle() + "\"上传完成 ";
                }
                // The sns list is split on commas, and codes "1", "2" and "4" are turned into site
                // names. For "1,4" the text is "已分享到微博,人人". Other codes add only the comma
                // separator.
                String snsList = item.getSns();
                if (!TextUtils.isEmpty(snsList))
                {
                    String snsArrayList[] = snsList.split(",");
                    if (snsArrayList == null)
                    {
                        contentString = "视频已上传";
                    } else
                    {
                        contentString = "已分享到";
                        for (int i = 0; i < snsArrayList.length; i++)
                        {
                            if (i > 0)
                            {
                                contentString += ",";
                            }
                            if (snsArrayList[i]
                                    .equals("1"))
                            {
                                contentString += "微博";
                            } else if (snsArrayList[i]
                                    .equals("2"))
                            {
                                contentString += "QQ空间";
                            } else if (snsArrayList[i]
                                    .equals("4"))
                            {
                                contentString += "人人";
                            }
                        }
                    }
                } else
                {
                    contentString = "视频已上传";
                }
            } else
            {
                titleString = "上传完成";
                contentString = "视频已上传";
            }
        } else
        {
            titleString = "保存完成 ";
            contentString = "视频已保存";
        }
        // Same counter rule as notifyProcess; by now the finished model is already in the finished
        // list, so it is counted.
        if (getNotifyTotalNumber() <= 1)
        {
            remoteView.setTextViewText(R.id.notify_title, titleString);

        } else
        {
            remoteView.setTextViewText(
                    R.id.notify_title,
                    titleString + "(" + getNotifyProcessingNumber() + "/"
                            + getNotifyTotalNumber() + ")");
        }
        remoteView.setTextViewText(R.id.notify_content, contentString);
        notification.contentView = remoteView;
        // FLAG_AUTO_CANCEL removes the notice when the user taps it, unlike the sticky progress
        // notice.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        if (isUpload)
        {
            notification.setLatestEventInfo(context, titleString, contentString,
                    createNotifyIntent(context));
        } else
        {
            PendingIntent pendingintent = PendingIntent.getActivity(context, 0,
                    new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
            notification.setLatestEventInfo(context, titleString, contentString,
                    pendingintent);
        }
        notifyManager.notify(Tools.VIDEOPROCESS_NOTIFICATION_ID, notification);
    }
    
    /**
     * Same flow as notifyfinish, but with failure text and no sns line; it also sets newProcess,
     * so the next progress update builds a new notification.
     */
    public void notifyError(boolean isUpload, UploadItem item)
    {
        newProcess = true;
        createNotification(isUpload,false, true, false);
        Context context = Application.getInstance().getBaseContext();
        String titleString = "";
        String contentString = "";
        if (isUpload)
        {
            if (item != null)
            {
                if (getSubString(item.getTitle(), 12).length() < item.getTitle().length())
                {
                    titleString = "\"" + getSubString(item.getTitle(), 12)
                            + "...\"上传失败 ";
                } else
                {
                    titleString = "\"" + item.getTitle() + "\"上传失败 ";
                }
                contentString = "视频上传失败";
            } else
            {
                titleString = "上传失败";
                contentString = "视频上传失败";
            }
        } else
        {
            titleString = "保存失败 ";
            contentString = "视频保存失败";
        }
        if (getNotifyTotalNumber() <= 1)
        {
            remoteView.setTextViewText(R.id.notify_title, titleString);

        } else
        {
            remoteView.setTextViewText(
                    R.id.notify_title,
                    titleString + "(" + getNotifyProcessingNumber() + "/"
                            + getNotifyTotalNumber() + ")");
        }
        remoteView.setTextViewText(R.id.notify_content, contentString);
        notification.contentView = remoteView;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        if (isUpload)
        {
            notification.setLatestEventInfo(context, titleString, contentString,
                    createNotifyIntent(context));
        } else
        {
            PendingIntent pendingintent = PendingIntent.getActivity(context, 0,
                    new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
            notification.setLatestEventInfo(context, titleString, contentString,
                    pendingintent);
        }
        notifyManager.notify(Tools.VIDEOPROCESS_NOTIFICATION_ID, notification);
    }

    /**
     * Posts the delete notice and cancels the same id right away, so the status bar is left with
     * no notice from this manager, including any progress notice.
     */
    public void notifyDeleteFinish(boolean isDelete)
    {
        newProcess = true;
        Context context = Application.getInstance().getBaseContext();
        createNotification(false,isDelete, false, true);
        String titleString = "删除视频";
        String contentString = "视频已删除";
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0,
                new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
        notification.setLatestEventInfo(context, titleString, contentString,
                pendingintent);
        notifyManager.notify(Tools.VIDEOPROCESS_NOTIFICATION_ID, notification);
        notifyManager.cancel(Tools.VIDEOPROCESS_NOTIFICATION_ID);
    }

    /**
     * The total is the main list size, which still includes finished models until
     * cleanProcessorList clears it.
     */
    public int getNotifyTotalNumber()
    {
        return videoProcessorList.size();
    }

    /**
     * Finished count plus one, capped at the total: with 3 models and 3 finished, 4 is cut to 3,
     * so the counter never goes past "(3/3)".
     */
    public int getNotifyProcessingNumber()
    {
        int finishSize = videoProcessorFinishedList.size() + 1;
        if (finishSize > videoProcessorList.size())
        {
            finishSize = videoProcessorList.size();
        }
        return finishSize;
    }

    /**
     * Does nothing until a notification has been created, because notifyManager is set only in
     * createNotification.
     */
    public void finishNotifyProgress()
    {
        if (notifyManager != null)
        {
            notifyManager.cancel(Tools.VIDEOPROCESS_NOTIFICATION_ID);
        }
    }

}
