/*
 * Serializable, cloneable record of one video upload task. It holds what to upload (path, title,
 * sns targets, size, location, cover and tags), how far the task has gone (status, percent, start
 * position, step flags, file id) and when it ran. taskTime is the task's identity, since equals
 * and hashCode read nothing else. buildUploadItem creates a task from the publishing screen and
 * reads the file length and duration from disk. copy later pulls progress from another instance of
 * the same task, and cloneData hands out a shallow copy.
 */
package com.iqiyi.share.model;

import android.media.MediaMetadataRetriever;

import com.iqiyi.share.controller.upload.UploadState;

import java.io.File;

import java.io.Serializable;

/**
 * @Description 上传条目 实体类
 */
public class UploadItem implements Serializable, Cloneable {

	private static final long serialVersionUID = 2843510668345057669L;
	/**
	 * Creation time in ms, set by buildUploadItem from the clock; equals, hashCode and copy use
	 * only this field to decide whether two items are the same task.
	 */
	private long taskTime;
	private String uriId;

	private String title;
	@Deprecated
	private String desc;
	private String sns;
	@Deprecated
	private String userId;
	private String openStatus;
	private String token;
	private int width;
	private int height;
	private int sharedChannelId;
	private String fileId;
	private String suspendTime;
	private String videoPath;
	private long videoDuration;
	private long videoFileLength;
	private String longitude;
	private String latitude;
	/** Cover picture file, when the publishing screen chose one. */
	private String picPath;
	/** Tags given on the publishing screen, each followed by ";". */
	private String tags;

	public int getSharedChannelId() {
		return sharedChannelId;
	}

	public void setSharedChannelId(int sharedChannelId) {
		this.sharedChannelId = sharedChannelId;
	}

	/**
	 * Starting position for the upload; buildUploadItem takes it from its caller, and copy does
	 * not transfer it.
	 */
	private long startPos;
	
	private boolean autoPause = false;

	/**
	 * Overall progress; copy carries it across along with status.
	 */
	private double totalPercent;

	/**
	 * Null until set; getStatusIndex maps null to 0, and setStatusIndex maps an unmatched number
	 * back to null.
	 */
	private UploadState status;

	/**
	 * Defaults to 1; buildUploadItem does not change it.
	 */
	private int shootMode = 1;

	@Deprecated
	private boolean saveSourceVideo = true;
	/**
	 * 任务完成时间
	 */
	private long taskFinishedTime = 0;

	/**
	 * Package-private and empty by default; buildUploadItem replaces it only when given a non-null
	 * ratio.
	 */
	String aspectRatio = "";

	/**
	 * 标志每个分步骤完成状态
	 */
	private boolean finishedVideoFileId = false;
	/**
	 * Together with finishedVideoFileId above, these four flags record which sub-steps are done.
	 * buildUploadItem sets only the first, when it is handed a file id, and copy transfers all
	 * four.
	 */
	private boolean finishedMetaData = false;
	private boolean finishedBlockModel = false;
	private boolean finishedNotifyCompleted = false;

	public long getTaskFinishedTime() {
		return taskFinishedTime;
	}

	public void setTaskFinishedTime(long taskFinishedTime) {
		this.taskFinishedTime = taskFinishedTime;
	}

	public String getUriId() {
		return uriId;
	}

	public void setUriId(String uriId) {
		this.uriId = uriId;
	}

	public boolean isFinishedVideoFileId() {
		return finishedVideoFileId;
	}

	public void setFinishedVideoFileId(boolean finishedVideoFileId) {
		this.finishedVideoFileId = finishedVideoFileId;
	}

	public boolean isFinishedMetaData() {
		return finishedMetaData;
	}

	public void setFinishedMetaData(boolean finishedMetaData) {
		this.finishedMetaData = finishedMetaData;
	}

	public boolean isFinishedBlockModel() {
		return finishedBlockModel;
	}

	public void setFinishedBlockModel(boolean finishedBlockModel) {
		this.finishedBlockModel = finishedBlockModel;
	}

	public boolean isFinishedNotifyCompleted() {
		return finishedNotifyCompleted;
	}

	public void setFinishedNotifyCompleted(boolean finishedNotifyCompleted) {
		this.finishedNotifyCompleted = finishedNotifyCompleted;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public long getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(long videoDuration) {
		this.videoDuration = videoDuration;
	}

	public long getVideoFileLength() {
		return videoFileLength;
	}

	public void setVideoFileLength(long videoFileLength) {
		this.videoFileLength = videoFileLength;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSns() {
		return sns;
	}

	public void setSns(String sns) {
		this.sns = sns;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

	public long getStartPos() {
		return startPos;
	}

	public void setStartPos(long startPos) {
		this.startPos = startPos;
	}

	public UploadState getStatus() {
		return status;
	}

	public void setStatus(UploadState status) {
		this.status = status;
	}

	/**
	 * The status as its number (UploadState.index, 1 to 5); 0 when no status is set.
	 */
	public int getStatusIndex() {
		return status == null ? 0 : status.index;
	}

	/**
	 * Sets the status by its number (UploadState.index); an unknown number clears it.
	 */
	public void setStatusIndex(int index) {
		UploadState found = null;
		// Scans every constant without breaking, so if two shared an index the last one would win;
		// for example, index 0 matches none and leaves status null.
		for (UploadState state : UploadState.values()) {
			if (state.index == index) {
				found = state;
			}
		}
		this.status = found;
	}

	public long getTaskTime() {
		return taskTime;
	}

	public void setTaskTime(long taskTime) {
		this.taskTime = taskTime;
	}

	public double getTotalPercent() {
		return totalPercent;
	}

	public void setTotalPercent(double totalPercent) {
		this.totalPercent = totalPercent;
	}

	public boolean isSaveSourceVideo() {
		return saveSourceVideo;
	}

	public void setSaveSourceVideo(boolean saveSourceVideo) {
		this.saveSourceVideo = saveSourceVideo;
	}

	public String getSuspendTime() {
		return suspendTime;
	}

	public void setSuspendTime(String suspendTime) {
		this.suspendTime = suspendTime;
	}

	public int getShootMode() {
		return shootMode;
	}

	public void setShootMode(int shootMode) {
		this.shootMode = shootMode;
	}

	public String getOpenStatus() {
		return openStatus;
	}

	public void setOpenStatus(String value) {
		this.openStatus = value;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String value) {
		this.token = value;
	}

	@Override
	public String toString() {
		String sz = "[uriId = " + this.uriId + "taskTime = " + this.taskTime
				+ " openStatus = " + this.openStatus + "suspendTime = "
				+ this.suspendTime + " , shootMode = " + this.shootMode
				+ " , totalPercent = " + this.totalPercent + " ( "
				+ this.finishedVideoFileId + " , " + this.finishedMetaData
				+ " , " + this.finishedBlockModel + " , "
				+ this.finishedNotifyCompleted + " )  , " + "UploadStatus = "
				+ this.status + " , fileId = " + this.fileId + " , startPos = "
				+ this.startPos + " , sns = " + sns + " , title = " + title
				+ "]";
		return sz;
	}

	// 只需要唯一一个属性
	@Override
	public int hashCode() {
		// Mixes the two halves of the 64-bit time into an int, matching equals, which also
		// compares only taskTime. For example, taskTime 1 gives 1 ^ 0 = 1, then 31 * 1 + 1 = 32.
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (taskTime ^ (taskTime >>> 32));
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
		// Compares exact classes, so a subclass instance never equals an UploadItem even when
		// their taskTime values match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final UploadItem other = (UploadItem) obj;
		if (taskTime != other.taskTime) {
			return false;
		}
		return true;
	}

	/**
	 * 克隆函数
	 */
	public UploadItem cloneData() {
		UploadItem item = null;
		try {
			// Object.clone gives a shallow copy. The class implements Cloneable, so the catch
			// path, which would return null, is not expected to run.
			item = (UploadItem) clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * 内容拷贝，仅在 taskTime 相同时进行
	 * 
	 * @param other
	 */
	public void copy(UploadItem other) {
		// Items of a different task are left untouched, and a null argument throws here. Only
		// progress fields move; title, paths, sizes, sns and token stay as they are.
		if (this.taskTime != other.taskTime)
			return;
		this.uriId = other.uriId;
		this.finishedVideoFileId = other.finishedVideoFileId;
		this.finishedMetaData = other.finishedMetaData;
		this.finishedBlockModel = other.finishedBlockModel;
		this.finishedNotifyCompleted = other.finishedNotifyCompleted;
		this.status = other.status;
		this.totalPercent = other.totalPercent;
		this.taskFinishedTime = other.taskFinishedTime;
		this.suspendTime = other.suspendTime;
		this.fileId = other.fileId;
	}

	public boolean isAutoPause() {
		return autoPause;
	}

	public void setAutoPause(boolean autoPause) {
		this.autoPause = autoPause;
	}

	public String getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(String aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getPicPath() {
		return picPath;
	}

	/**
	 * A new upload from the publishing screen. The task time (its identity) is now; the file length
	 * and duration are read from videoPath; aspectRatio "WxH" also gives width and height. A
	 * non-empty fileId marks the file id step as done.
	 */
	public static UploadItem buildUploadItem(String title, String videoPath, String desc,
			String aspectRatio, String picPath, long startPos, String sns, String token,
			String openStatus, boolean saveSourceVideo, String fileId, String tags) {
		UploadItem item = new UploadItem();
		// Two items built in the same millisecond get the same taskTime and therefore equal each
		// other.
		item.setTaskTime(System.currentTimeMillis());
		item.setTitle(title);
		// Written to the field directly, as picPath and tags are below.
		item.desc = desc;
		item.setVideoPath(videoPath);
		if (videoPath != null) {
			// File.length gives 0 for a missing file, and readDuration gives 0 when the duration
			// cannot be read, so a bad path leaves both values at 0.
			item.setVideoFileLength(new File(videoPath).length());
			item.setVideoDuration(readDuration(videoPath));
		}
		if (aspectRatio != null) {
			item.setAspectRatio(aspectRatio);
			// Splitting "640x480" on lowercase x gives ["640", "480"], so width is 640 and height
			// is 480. "640X480" or "16:9" give one part and leave both at 0.
			String[] wh = aspectRatio.split("x");
			if (wh.length == 2) {
				// Also covers "axb", whose parts are not numbers; if only the height fails to
				// parse, width keeps its parsed value.
				try {
					item.setWidth(Integer.parseInt(wh[0].trim()));
					item.setHeight(Integer.parseInt(wh[1].trim()));
				} catch (NumberFormatException e) {
					// not a size; width and height stay 0
				}
			}
		}
		item.picPath = picPath;
		item.setStartPos(startPos);
		item.setSns(sns);
		item.setToken(token);
		item.setOpenStatus(openStatus);
		item.setSaveSourceVideo(saveSourceVideo);
		// An empty or null fileId leaves fileId null and the step flag false, so the file id step
		// still counts as not done.
		if (fileId != null && fileId.length() > 0) {
			item.setFileId(fileId);
			item.setFinishedVideoFileId(true);
		}
		item.tags = tags;
		return item;
	}

	/** Duration in ms as the file states it; 0 when it cannot be read. */
	private static long readDuration(String path) {
		// Released in finally whether or not reading succeeds.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The duration metadata is a decimal string of milliseconds. A missing value gives 0,
			// and an unparsable one throws NumberFormatException, which is caught below.
			return value == null ? 0L : Long.parseLong(value);
		} catch (RuntimeException e) {
			// Catches the IllegalArgumentException that setDataSource throws for a bad path, as
			// well as parse errors.
			return 0L;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing to free
			}
		}
	}
}
