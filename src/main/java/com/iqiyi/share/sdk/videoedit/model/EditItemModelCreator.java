/*
 * Rebuilds EditItemModel objects through the model's Parcel constructor, and makes arrays of the
 * requested size with every slot null.
 */
package com.iqiyi.share.sdk.videoedit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * EditItemModel 的 Parcelable.Creator。
 */
class EditItemModelCreator implements Parcelable.Creator<EditItemModel> {

    @Override
    public EditItemModel createFromParcel(Parcel source) {
        return new EditItemModel(source);
    }

    @Override
    public EditItemModel[] newArray(int size) {
        return new EditItemModel[size];
    }
}
