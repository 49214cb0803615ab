/*
 * Mutable holder for one subtitle's position, time span, track and text, which travels either as a
 * Parcel or through Java serialization. A Parcel is read back by position alone, so writeToParcel
 * and the Parcel constructor must keep the same field order and types; CREATOR connects the
 * framework to that constructor.
 */
package com.iqiyi.share.sdk.videoedit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 一条字幕在时间轴上的位置：左、上像素位置，起止时间（毫秒）和所在轨道，以及文字。
 */
public class Subtitle implements Parcelable, Serializable {

    /**
     * Pixel offsets as given; the setters accept any int, including negative values.
     */
    private int left;
    private int top;
    /**
     * Millisecond bounds; nothing here keeps startTime at or below endTime.
     */
    private long startTime;
    private long endTime;
    private int track;
    private String text;

    public Subtitle() {
    }

    /**
     * Reads two ints, two longs, an int, then the string, in write order; changing one side alone
     * shifts every later value.
     */
    protected Subtitle(Parcel in) {
        left = in.readInt();
        top = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        track = in.readInt();
        text = in.readString();
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Subtitle(Parcel).
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(track);
        // A null text is written as null, and readString gives null back.
        dest.writeString(text);
    }

    /**
     * The framework uses this to rebuild Subtitle objects from a Parcel and to size arrays of
     * them.
     */
    public static final Parcelable.Creator<Subtitle> CREATOR = new Parcelable.Creator<Subtitle>() {
        @Override
        public Subtitle createFromParcel(Parcel source) {
            return new Subtitle(source);
        }

        @Override
        public Subtitle[] newArray(int size) {
            return new Subtitle[size];
        }
    };
}
