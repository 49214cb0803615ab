/*
 * Framework hook that turns a Parcel back into a VideoEditDataModel by passing it to that class's
 * Parcel constructor, and allocates empty arrays of the requested length.
 */
package com.iqiyi.share.sdk.videoedit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VideoEditDataModel 的 Parcelable.Creator。
 */
class VideoEditDataModelCreator implements Parcelable.Creator<VideoEditDataModel> {

    @Override
    public VideoEditDataModel createFromParcel(Parcel source) {
        return new VideoEditDataModel(source);
    }

    @Override
    public VideoEditDataModel[] newArray(int size) {
        return new VideoEditDataModel[size];
    }
}
