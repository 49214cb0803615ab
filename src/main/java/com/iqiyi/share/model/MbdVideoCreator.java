package com.iqiyi.share.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an MbdVideo from the parcel layout written by MbdVideo.writeToParcel.
 */
public class MbdVideoCreator implements Parcelable.Creator<MbdVideo> {

	@Override
	public MbdVideo createFromParcel(Parcel in) {
		return new MbdVideo(in);
	}

	@Override
	public MbdVideo[] newArray(int size) {
		return new MbdVideo[size];
	}
}
