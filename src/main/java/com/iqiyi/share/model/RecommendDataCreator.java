package com.iqiyi.share.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a RecommendData from the parcel layout written by RecommendData.writeToParcel.
 */
public class RecommendDataCreator implements Parcelable.Creator<RecommendData> {

	@Override
	public RecommendData createFromParcel(Parcel in) {
		return new RecommendData(in);
	}

	@Override
	public RecommendData[] newArray(int size) {
		return new RecommendData[size];
	}
}
