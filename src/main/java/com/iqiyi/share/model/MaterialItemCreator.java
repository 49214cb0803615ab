/*
 * Builds MaterialItemModel objects back from a Parcel through the model's Parcel constructor, and
 * makes typed arrays of it, for Android's Parcelable handling.
 */
package com.iqiyi.share.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MaterialItemModel 的 Parcelable.Creator。
 */
class MaterialItemCreator implements Parcelable.Creator<MaterialItemModel> {

	@Override
	public MaterialItemModel createFromParcel(Parcel source) {
		return new MaterialItemModel(source);
	}

	@Override
	public MaterialItemModel[] newArray(int size) {
		return new MaterialItemModel[size];
	}
}
