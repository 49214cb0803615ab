package com.iqiyi.share.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a UserInfo from the parcel layout written by UserInfo.writeToParcel.
 */
public class UserInfoCreator implements Parcelable.Creator<UserInfo> {

	@Override
	public UserInfo createFromParcel(Parcel in) {
		return new UserInfo(in);
	}

	@Override
	public UserInfo[] newArray(int size) {
		return new UserInfo[size];
	}
}
