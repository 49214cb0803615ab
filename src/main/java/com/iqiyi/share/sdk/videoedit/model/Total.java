/*
 * Bundles a sticker, its subtitle timing and an optional pixel range, and travels as a Parcel or
 * through Java serialization. In the Parcel form, sticker and subtitle go in as nested
 * Parcelables. A presence flag follows, then the two range ints only when the flag is 1; the
 * Parcel constructor reads in that same sequence.
 */
package com.iqiyi.share.sdk.videoedit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 一条完整的字幕：贴在画面上的文字图（sticker）、时间信息（subtitle）以及它在缩略图条上的像素范围
 * （range）。
 */
public class Total implements Parcelable, Serializable {

    /**
     * Public and mutable; any of the three fields may be null.
     */
    public Sticker sticker;
    public Subtitle subtitle;
    public Range range;

    public Total() {
    }

    protected Total(Parcel in) {
        // Each nested object is read with its own class loader so that its CREATOR can be found.
        sticker = in.readParcelable(Sticker.class.getClassLoader());
        subtitle = in.readParcelable(Subtitle.class.getClassLoader());
        if (in.readInt() != 0) {
            // Start is read before end to match the write order, since Java evaluates the
            // arguments left to right.
            range = new Range(in.readInt(), in.readInt());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sticker, flags);
        dest.writeParcelable(subtitle, flags);
        // A flag first, so a missing range reads back as null.
        dest.writeInt(range == null ? 0 : 1);
        if (range != null) {
            dest.writeInt(range.getStart());
            dest.writeInt(range.getEnd());
        }
    }

    public static final Parcelable.Creator<Total> CREATOR = new Parcelable.Creator<Total>() {
        @Override
        public Total createFromParcel(Parcel source) {
            return new Total(source);
        }

        @Override
        public Total[] newArray(int size) {
            return new Total[size];
        }
    };

    /**
     * 字幕在缩略图条上的起止像素位置
     */
    public static class Range implements Serializable {
        /**
         * Fixed once built; nothing checks that start stays at or below end.
         */
        private int start;
        private int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }
}
