/*
 * Rebuilds Sticker objects from a Parcel through Sticker's Parcel constructor, and makes empty
 * Sticker arrays of the requested size.
 */
package com.iqiyi.share.sdk.videoedit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sticker 的 Parcelable.Creator。
 */
class StickerCreator implements Parcelable.Creator<Sticker> {

    @Override
    public Sticker createFromParcel(Parcel source) {
        return new Sticker(source);
    }

    @Override
    public Sticker[] newArray(int size) {
        return new Sticker[size];
    }
}
