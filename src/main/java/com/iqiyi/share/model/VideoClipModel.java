/*
 * Holds the settings for one video clip edit: the source location and duration, the trimmed start
 * and length, the original-track volume, the background music choice, and the final output
 * location once it is produced. It travels between Android components as a Parcelable, writing and
 * reading its fields in one fixed order. Equality and hashing consider only the edit settings
 * (start, length, volume, music choice), not where the video lives.
 */
package com.iqiyi.share.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoClipModel implements Parcelable {
	/**
	 * Kept as a string so it can go through writeString; getVideoUri parses it back into a Uri on
	 * each call.
	 */
	private String videoUri;
	
	private String videoPath;
	
	private long videoDuration;

	
	private long start;

	private long length;

	private int volume;

	/**
	 * Music index meaning a locally chosen file; only for this value does equals also compare
	 * localMusicPath.
	 */
	private final int MUSIC_LOCAL_INDEX = 1;
	
	private int musicIndex;

	private String localMusicPath;

	/**
	 * Set to the processed output, or to the source itself when VideoProcessorModel.needClip finds
	 * nothing to change.
	 */
	private Uri finalUri;
	
	private String finalPath;
	
	
	public Uri getFinalUri() {
		return finalUri;
	}

	public void setFinalUri(Uri finalUri) {
		this.finalUri = finalUri;
	}

	public String getFinalPath() {
		return finalPath;
	}

	public void setFinalPath(String finalPath) {
		this.finalPath = finalPath;
	}

	public long getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(long videoDuration) {
		this.videoDuration = videoDuration;
	}

	public Uri getVideoUri() {
		return Uri.parse(videoUri);
	}

	public void setVideoUri(Uri videoUri) {
		this.videoUri = videoUri.toString();
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getMusicIndex() {
		return musicIndex;
	}

	public void setMusicIndex(int musicIndex) {
		this.musicIndex = musicIndex;
	}

	public String getLocalMusicPath() {
		return localMusicPath;
	}

	public void setLocalMusicPath(String localMusicPath) {
		this.localMusicPath = localMusicPath;
	}
	
	/**
	 * Prints the source and edit settings only; localMusicPath and the final location are not
	 * included.
	 */
	@Override
	public String toString() {
		return "[ videoUri = " + videoUri + " , videoPath = " + videoPath + " , " +
				"videoDuration = " + videoDuration + " , start = " + start + 
				" , length = " + length + " , musicIndex = " + musicIndex + 
				" , volume = " + volume + " ]";
	}

	/**
	 * Uses only the fields equals always compares; leaving localMusicPath out keeps equal objects
	 * on equal hashes, since equals only adds a check on top of these.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (length ^ (length >>> 32));
		result = prime * result + musicIndex;
		result = prime * result + (int) (start ^ (start >>> 32));
		result = prime * result + volume;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VideoClipModel other = (VideoClipModel) obj;
		if (length != other.length)
			return false;
		if (musicIndex != other.musicIndex)
			return false;
		if (start != other.start)
			return false;
		if (volume != other.volume)
			return false;
		// With local music chosen, two clips with identical settings still differ when their music
		// files differ.
		if (musicIndex == MUSIC_LOCAL_INDEX) {
			if (!localMusicPath.equals(other.localMusicPath))
				return false;
		}
		return true;
	}

	
	public static final Creator<VideoClipModel> CREATOR = new Creator<VideoClipModel>() {

		@Override
		public VideoClipModel createFromParcel(Parcel source) {
			return new VideoClipModel(source);
		}

		@Override
		public VideoClipModel[] newArray(int size) {
			return new VideoClipModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the Parcel constructor exactly; adding or reordering a field on
	 * one side only would shift every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(videoDuration);
		dest.writeString(videoUri);
		dest.writeString(videoPath);
		dest.writeLong(start);
		dest.writeLong(length);
		dest.writeInt(volume);
		dest.writeInt(musicIndex);
		dest.writeString(localMusicPath);
		// finalUri goes in as a nested Parcelable and is read back with Uri's class loader.
		dest.writeParcelable(finalUri, flags);
		dest.writeString(finalPath);
	}

	public VideoClipModel() {}
	
	/**
	 * Reads fields in the same order writeToParcel wrote them.
	 */
	private VideoClipModel(Parcel in) {
		videoDuration = in.readLong();
		videoUri = in.readString();
		videoPath = in.readString();
		start = in.readLong();
		length = in.readLong();
		volume = in.readInt();
		musicIndex = in.readInt();
		localMusicPath = in.readString();
		finalUri = in.readParcelable(Uri.class.getClassLoader());
		finalPath = in.readString();
	}
}
