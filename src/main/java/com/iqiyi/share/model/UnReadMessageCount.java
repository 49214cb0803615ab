package com.iqiyi.share.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description Tab未读消息数
 */
public class UnReadMessageCount implements Parcelable {
	private int friendMessageCount;
	private int videoMessageCount;
	
	public void setVideoMessageCount(int videoMessageCount) {
		this.videoMessageCount = videoMessageCount;
	}

	public void setFriendMessageCount(int friendMessageCount) {
		this.friendMessageCount = friendMessageCount;
	}
	
	public int getFriendsMessageCount(){
		return friendMessageCount;
	}
	
	/**
	 * Plain int sum of both counters. For example, 3 video plus 2 friend gives 5.
	 */
	public int getMessageCount(){
		return videoMessageCount + friendMessageCount;
	}
	
	/**
	 * Clears only the friend counter. The video count and the total from getMessageCount() keep
	 * the video part.
	 */
	public void clearFriendCount() {
		friendMessageCount = 0;
	}
	
	public int getVideosMessageCount(){
		return videoMessageCount;
	}
	public void clearVideoCount() {
		videoMessageCount = 0;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, video count first and then friend count, must match the read order in
		// the Parcel constructor. Swapping either side exchanges the two counts.
		dest.writeInt(videoMessageCount);
		dest.writeInt(friendMessageCount);
	}
	
	 public static final Parcelable.Creator<UnReadMessageCount> CREATOR = new Creator<UnReadMessageCount>() {

		@Override
		public UnReadMessageCount createFromParcel(Parcel source) {
			return new UnReadMessageCount(source);
		}

		@Override
		public UnReadMessageCount[] newArray(int size) {
			return new UnReadMessageCount[size];
		}
	};
	
	public UnReadMessageCount() {
	}

	private UnReadMessageCount(Parcel source) {
		videoMessageCount 	= source.readInt();
		friendMessageCount	= source.readInt();
	}

	@Override
	public boolean equals(Object obj) {
		return false;
	}
}
