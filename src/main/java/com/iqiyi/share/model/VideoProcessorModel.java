/*
 * Tracks one share task from editing through upload: the original clip settings, the clip to
 * share, the title, social targets, visibility, location and video size, plus progress flags and a
 * percent set by the caller. needClip decides whether the source can be shared unchanged.
 * generateUploadItem then builds an UploadItem from the share clip and the current login token and
 * keeps it, so later updateShareInfo calls also change that item. Tasks are identified by
 * taskTime, which both equals and isSameTask compare. Only the settings survive parceling;
 * progress flags, percent, state and the upload item do not.
 */
package com.iqiyi.share.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.controller.videoprocessor.VideoProcessState;
import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

import java.io.File;

public class VideoProcessorModel implements Parcelable {
	private VideoClipModel originClipModel;
	
	private VideoClipModel shareClipModel;
	
	/**
	 * File id from an earlier upload step; when non-empty, generateUploadItem marks the file id
	 * step as already done.
	 */
	private String uploadFileId;
	
	private String latitude;

	private String longitude;

	private String snsList;

	/**
	 * Its accessors are private and are used inside this class, for example when updateShareInfo
	 * copies from another model.
	 */
	private int shareId;

	private String uploadTitle;

	/**
	 * Set by generateUploadItem or updateUploadItem and null until then; while it is null,
	 * updateShareInfo changes only this model's own fields.
	 */
	private UploadItem item = null;

	private VideoProcessState processorState;
	
	
	/**
	 * Identity of the task: equals and isSameTask compare only this value.
	 */
	private long taskTime;

	private boolean openStatus;
	private int  videoWidth;
	private int  videoHeight;
    private boolean videoSource;

	private boolean finishClip = false;
	
	private boolean startUpload = false;
	
	private boolean startClip = false;
	
	private boolean finishUpload = false;
	
	private boolean isUpdate = false;
	
	private int percent = 0;
	
	private boolean cancelShare = false;
	private void setShareId(int shareId) {
		this.shareId = shareId;
	}

	private int getShareId() {
		return shareId;
	}
	
	public void updatePercent(int per) {
		percent = per;
	}
	
	public int getTotalPercent() {
		return percent;
	}
	public void setCancelShare(boolean bCancel) {
		cancelShare = bCancel;
	}
	
	public boolean getCancelShare() {
		return cancelShare;
	}
	public Uri getUri() {
		return originClipModel.getVideoUri();
	}
	
	public void setProcessorState(VideoProcessState state) {
		processorState = state;
	}
	
	public VideoProcessState getProcessorState() {
		return processorState;
	}
	
	public boolean isSameTask(long taskTime) {
		if (this.taskTime == taskTime) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns false when the clip starts at 0, covers the whole video, keeps volume 100 and uses
	 * music index 0, and in that case also points the final URI and path at the source so the
	 * share step can use them directly. Example: duration 30000, start 0, length 30000, volume
	 * 100, music 0 gives false; the same with volume 80 gives true.
	 */
	public boolean needClip() {
		long videoDuration = originClipModel.getVideoDuration();
		if (originClipModel.getStart() == 0
				&& originClipModel.getLength() >= videoDuration
				&& originClipModel.getVolume() == 100
				&& originClipModel.getMusicIndex() == 0) {
			originClipModel.setFinalUri(originClipModel.getVideoUri());
			originClipModel.setFinalPath(originClipModel.getVideoPath());
			return false;
		}
		return true;
	}
	
	public void setSnsList(String tempSnsList){
		snsList = tempSnsList;
	}
	
	public String getSnsList(){
		return snsList;
	}
	
	public boolean isFinishClip() {
		return finishClip;
	}
	
	public void startClip(boolean bStart) {
		startClip = bStart;
	}
	
	public boolean isStartClip() {
		return startClip;
	}
	
	public void setStartUpload(boolean bStart) {
		startUpload = bStart;
	}
	
	public boolean isStartUpload() {
		return startUpload;
	}
	
	public void finishClip(boolean isFinish) {
		this.finishClip = isFinish;
	}
	
	public boolean isFinishUpload() {
		return finishUpload;
	}
	
	public void finishUpload(boolean isFinish) {
		this.finishUpload = isFinish;
	}
	
	public void setVideoClipModel(VideoClipModel videoClipModel) {
		originClipModel = videoClipModel;
	}
	
	public VideoClipModel getVideoClipModel() {
		return originClipModel;
	}
	
	public void setFileId(String fileId) {
		uploadFileId = fileId;
	}
	
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	
	public long getTaskTime() {
		return taskTime;
	}

	public void setTaskTime(long taskTime) {
		this.taskTime = taskTime;
	}
	
	public void setTitle(String title) {
		uploadTitle = title;
	}
	
	public String getTitle() {
		return uploadTitle;
	}
	
	
	
	
	public void setOpenStatus(boolean value){
		openStatus = value;
	}
	
	public boolean getOpenStatus(){
		return openStatus;
	}
	
	public void setShareVideoClip(VideoClipModel ClipMode){
		shareClipModel = ClipMode;
	}
	
	public VideoClipModel getShareVideoClip(){
		return shareClipModel;
	}
	
	public void updateShareInfo(VideoProcessorModel newModel) {
		uploadTitle = newModel.getTitle();
		// A null list from the other model is stored as an empty string.
		snsList = (newModel.getSnsList() == null) ? "" : newModel.getSnsList();
		openStatus = newModel.getOpenStatus();
		shareId = newModel.getShareId();
		if (item != null) {
			item.setTitle(uploadTitle);
			item.setSns(snsList);
			// Visibility code: true becomes "1" and false becomes "3", the codes VideoStateModel
			// names for anyone and for self.
			item.setOpenStatus(openStatus ? "1" : "3");
			item.setSharedChannelId(shareId);
		}
		// isUpdated reports this flag; nothing in this class resets it.
		isUpdate = true;

	}
	
	public void updateShareInfo(String title, String sns) {
		uploadTitle = title;
		snsList = sns;
		if (item != null) {
			item.setTitle(uploadTitle);
			item.setSns(sns);
		}
		isUpdate = true;

	}
	
	public boolean isUpdated() {
		return isUpdate;
	}
	/**
	 * False when no item exists yet; otherwise the result comes from UploadItem.equals.
	 */
	public boolean includeUploadItem(UploadItem newItem) {
		if (item == null) {
			return false;
		}
		
		return item.equals(newItem);
	}
	
	public void updateUploadItem(UploadItem newItem) {
		item = newItem;
	}
	
	/**
	 * Replaces any earlier item. shareClipModel must be set with a final path, because the path is
	 * wrapped in a File to read its byte length; the final URI, when present, supplies the uri id
	 * from its last path segment. The current login state decides the token.
	 */
	public UploadItem generateUploadItem() {
		item = new UploadItem();
		item.setFinishedBlockModel(false);
		item.setFinishedMetaData(false);
		item.setFinishedNotifyCompleted(false);
		item.setFinishedVideoFileId(false);
		
		
		
		// Lets the upload skip fetching a file id when one is already known.
		if (!TextUtils.isEmpty(uploadFileId)) {
			item.setFileId(uploadFileId);
			item.setFinishedVideoFileId(true);
		}
		
		item.setTitle(uploadTitle);
		
		
		item.setLatitude(latitude);
		item.setLongitude(longitude);
		
		item.setSaveSourceVideo(true);
		item.setSns(snsList);
		item.setSharedChannelId(shareId);
		item.setStartPos(0);
		item.setTaskTime(taskTime);
	
		SPUserUtil.isRecentVideoEnable();
		if(openStatus == Boolean.TRUE){
			item.setOpenStatus("1");
		}else{
			item.setOpenStatus("3");
		}
		
		Uri uri = shareClipModel.getFinalUri();
		if(uri!=null){
			item.setUriId(uri.getLastPathSegment());
		}

		QLog.d("将要分享的 uri_id = " + (uri != null ? uri.getLastPathSegment() : null));
		
		item.setWidth(videoWidth);
		item.setHeight(videoHeight);
		// Example: width 720 and height 1280 give "720X1280".
		item.setAspectRatio(videoWidth + "X" + videoHeight);
		QLog.p("将要分享的视频的宽高：  w = " + videoWidth + " h = " + videoHeight);
		item.setVideoDuration(shareClipModel.getLength());
		// File.length returns 0 for a file that does not exist, so a bad path shows up as length 0
		// rather than as an exception.
		File file = new File(shareClipModel.getFinalPath());
		item.setVideoFileLength(file.length());
		item.setVideoPath(shareClipModel.getFinalPath());
		UserLoginModel mUserLoginModel = UserLoginObservable.getInstance().getData();
		String token = "";
		// A logged-in user uploads with their own access token; otherwise the app-wide auth token
		// from the global settings is used.
		if(mUserLoginModel.isLogin()){
			token = mUserLoginModel.getBaseUserInfoModel().getAccessToken();
		}else{
			GlobalSetting globalSetting = GlobalSettingObservable.getInstance().getData();
			token = globalSetting.getMainAuthToken();
		}
		item.setToken(token);
		
		return item;
	}
	
	public UploadItem getUploadItem() {
		return item;
	}
	
	
	
	/**
	 * Two instances with the same taskTime are equal whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VideoProcessorModel other = (VideoProcessorModel) obj;
		if (taskTime != other.taskTime) {
			return false;
		}
		return true;
	}

	
	public static final Creator<VideoProcessorModel> CREATOR = new Creator<VideoProcessorModel>() {

		@Override
		public VideoProcessorModel createFromParcel(Parcel source) {
			return new VideoProcessorModel(source);
		}

		@Override
		public VideoProcessorModel[] newArray(int size) {
			return new VideoProcessorModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Written in the same order the Parcel constructor reads; booleans travel as the ints 1 and 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(originClipModel, flags);
		dest.writeParcelable(shareClipModel, flags);
		dest.writeString(uploadFileId);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(snsList);
		dest.writeInt(shareId);
		dest.writeString(uploadTitle);
		dest.writeLong(taskTime);
		dest.writeInt(openStatus ? 1:0);
		dest.writeInt(videoWidth);
		dest.writeInt(videoHeight);
		dest.writeInt(videoSource ? 1:0);
	}
	
	public VideoProcessorModel() {}
	
	/**
	 * Progress flags, percent, state and the upload item start at their defaults here.
	 */
	private VideoProcessorModel(Parcel in) {
		originClipModel = in.readParcelable(VideoClipModel.class.getClassLoader());
		shareClipModel = in.readParcelable(VideoClipModel.class.getClassLoader());
		uploadFileId = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		snsList = in.readString();
		shareId = in.readInt();
		uploadTitle = in.readString();
		taskTime = in.readLong();
		openStatus = in.readInt() != 0 ? true : false;
		videoWidth = in.readInt();
		videoHeight = in.readInt();
		videoSource = in.readInt() != 0 ? true:false;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

    public boolean getVideoSource(){
        return videoSource;
    }

    public void setVideoSource(boolean videoSource){
        this.videoSource = videoSource;
    }

}
