/*
 * Forwards upload and video-processing requests from the app to a bound IVideoProcessService, and
 * writes usage statistics to SPClientStatistics along the way. The service reference is static
 * state: bindService stores it, unBindService clears it, and every forwarding method checks it
 * first. When it is absent, a method logs "Service not initialize" and returns a default (a null
 * list or a 0 count). A RemoteException from a call is caught and printed, so callers never see
 * it. addVideoProcessTask records edit and source statistics before queuing the task, and
 * updateShareInfo records network statistics before sending share info.
 */
package com.iqiyi.share.utils;

import android.os.RemoteException;

import com.iqiyi.share.model.VideoProcessorModel;
import com.iqiyi.share.model.VideoProperty;
import com.iqiyi.share.system.NetStatuesReceiver;
import com.iqiyi.share.system.service.IVideoProcessService;
import com.iqiyi.share.utils.sharedpref.SPClientStatistics;

import java.lang.reflect.Field;
import java.util.List;

public class ServiceUtil {
    /**
     * Shared by all methods; null until bindService and again after unBindService.
     */
    private static IVideoProcessService mService;

    public static void bindService(IVideoProcessService mService) {
        ServiceUtil.mService = mService;
    }

    public static void unBindService() {
        mService = null;
    }

    /**
     * Builds one statistics string and stores it with updateVideoRecord. Background volume is the
     * complement of the original volume, so a clip volume of 30 gives background 70 and original
     * 30. A music index of 1 is recorded as 1000; other indices are kept. For self-sourced videos
     * the saved capture record is placed before the edit info. Otherwise the edit info is followed
     * by the source string, with the source set to false.
     */
    private static void saveClipFeedback(VideoProcessorModel mVideoProcessorModel){
        VideoProperty feedBackInstance=new VideoProperty();
         /* 视频编辑统计 */
        feedBackInstance.setVideoClipLength(mVideoProcessorModel.getVideoClipModel().getLength());
        if(mVideoProcessorModel.getVideoClipModel().getMusicIndex()==1){
            feedBackInstance.setBgMusicIndex(1000);
        }else{
            feedBackInstance.setBgMusicIndex(mVideoProcessorModel.getVideoClipModel().getMusicIndex());
        }
        int volume=mVideoProcessorModel.getVideoClipModel().getVolume();
        feedBackInstance.setBgVolume(100-volume);
        feedBackInstance.setOriginVolume(volume);
        String editInfo=feedBackInstance.editFeedBack();


          /*视频来源统计*/
        if(mVideoProcessorModel.getVideoSource()){
            String video_self=SPClientStatistics.getCaptureRecord();
            String Result=video_self+"-"+editInfo;
            SPClientStatistics.updateVideoRecord(Result);
        }else{
            feedBackInstance.setVideoSource(false);
            String video_selection=feedBackInstance.videoSourceFeedBack();
            String Result=editInfo+"-"+video_selection;
            SPClientStatistics.updateVideoRecord(Result);

        }


    }

    /**
     * Maps the current network to 0 for WIFI and 1 for MOBILE; any other state keeps the initial
     * 0. When no video record is stored, or the video is not self-sourced, the whole record is
     * rebuilt from the model as edit-source-network, using the raw music index. Otherwise the
     * network string is appended to the stored record, so a stored "A" becomes "A-" plus the
     * network info. The result goes to modifyVideoRecordItem.
     */
    private static void saveNetFeedback(VideoProcessorModel mVideoProcessorModel){
        int status = 0;
        VideoProperty feedBackInstance=new VideoProperty();

        if(NetStatuesReceiver.getNetStatues()==NetStatuesReceiver.NetStatues.WIFI){
            status=0;
        }

        if(NetStatuesReceiver.getNetStatues()==NetStatuesReceiver.NetStatues.MOBILE){
            status=1;
        }

        String dataItem=SPClientStatistics.getVideoRecord();

        feedBackInstance.setNetCondition(status);
        String networkInfo=feedBackInstance.netWorkFeedBack();

        if(dataItem==null||(!mVideoProcessorModel.getVideoSource())){
            feedBackInstance.setVideoClipLength(mVideoProcessorModel.getVideoClipModel().getLength());
            feedBackInstance.setBgMusicIndex(mVideoProcessorModel.getVideoClipModel().getMusicIndex());
            int volume=mVideoProcessorModel.getVideoClipModel().getVolume();
            feedBackInstance.setBgVolume(100-volume);
            feedBackInstance.setOriginVolume(volume);
            feedBackInstance.setVideoSource(mVideoProcessorModel.getVideoSource());
            String editInfo=feedBackInstance.editFeedBack();
            String videoSourceInfo=feedBackInstance.videoSourceFeedBack();
            String latestResult=editInfo+"-"+videoSourceInfo+"-"+networkInfo;
            SPClientStatistics.modifyVideoRecordItem(latestResult);

        }else{
            String latestResult=dataItem+"-"+networkInfo;
            SPClientStatistics.modifyVideoRecordItem(latestResult);
        }

    }

    /**
     * Statistics are written only for models that need clipping. They are written before the task
     * is sent, so they are saved even if the remote call then throws.
     */
    public static void addVideoProcessTask(VideoProcessorModel mVideoProcessorModel) {
        try {
            if (mService != null){
                if (mVideoProcessorModel.needClip())
                    saveClipFeedback(mVideoProcessorModel);
                mService.addVideoProcessTask(mVideoProcessorModel);
            }

            else
                QLog.e("Service not initialize");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void updateInterval(int second) {
        try {
            if (mService != null)
                mService.UpdateInterval(second);
            else
                QLog.e("Service not initialize");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static boolean updateShareInfo(VideoProcessorModel mVideoProcessorModel) {
        boolean result = false;

        try {
            if (mService != null){
                // Network statistics are written before the share info is sent to the service.
                saveNetFeedback(mVideoProcessorModel);
                mService.updateShareInfo(mVideoProcessorModel);
            }

            else
                QLog.e("Service not initialize");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void cancelShare(VideoProcessorModel mVideoProcessorModel) {
        try {
            if (mService != null)
                mService.cancelShare(mVideoProcessorModel);
            else
                QLog.e("Service not initialize");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void addUploadingTaskSync(String json) {
        try {
            if (mService != null)
                mService.addUploadingTaskSync(json);
            else
                QLog.e("Service not initialize");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void deleteUploadingTaskSync(String videoId) {
        try {
            if (mService != null)
                mService.deleteUploadingTaskSync(videoId);
            else
                QLog.e("Service not initialize");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void pauseTaskSync(String videoId, boolean resume) {
        try {
            if (mService != null)
                mService.pauseTaskSync(videoId, resume);
            else
                QLog.e("Service not initialize");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the service is unbound or the remote call fails, so callers must handle
     * null as well as an empty list.
     */
    public static List<String> getUploadingList() {
        List<String> list = null;
        try {
            if (mService != null)
                list = mService.getUploadingList();
            else
                QLog.e("Service not initialize");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void restartAllRemainTasks() {
        try {
            if (mService != null)
                mService.restartAllRemainTasks();
            else
                QLog.e("Service not initialize");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void cancelAllRemainTasks() {
        try {
            if (mService != null)
                mService.cancelAllRemainTasks();
            else
                QLog.e("Service not initialize");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Yields 0 both when nothing is uploading and when the service is missing or the call fails.
     */
    public static int getUploadingCount() {
        int count = 0;
        try {
            if (mService != null)
                count = mService.getUploadingCount();
            else
                QLog.e("Service not initialize");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return count;
    }

    public static void UserLogOff(){
        try {
            if(mService!=null){
                mService.UserLogOff();
            }else{
                QLog.e("Service not initialize");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void UserLogin(String page_s1){
        try {
            if(mService!=null){
                mService.UserLogin(page_s1);
            }else{
                QLog.e("Service not initialize");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same null-on-failure rule as getUploadingList.
     */
    public static List<String> getRecentUploadedVideoList() {
        List<String> list = null;
        try {
            if (mService != null)
                list = mService.getRecentUploadedVideoList();
            else
                QLog.e("Service not initialize");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads a public int field by reflection. The field's declared type name must equal type
     * ignoring case, so "INT" also matches an int field. Otherwise, or when the class or field
     * cannot be found or read, 1007 is returned. For a static field getInt ignores its object
     * argument, so passing the Class works. A non-static field throws IllegalArgumentException,
     * which is caught.
     */
    public static int getReflectStaticInt(String className, String fieldName, String type) {
        Class c;
        int result = 1007;
        try {
            c = Class.forName(className);
            Field f = c.getField(fieldName);
            if (f != null && f.getType().getName().equalsIgnoreCase(type)) {
                result = f.getInt(c);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

}
