/*
 * Holds one text or image item. The text side has a string, a typeface, a size and a color; the
 * image side has an image path. Both carry placement as a bounding box, a position and a pixel
 * size, plus opacity, rotation, z order, sort order and a flag. Nearly every accessor is a plain
 * field read or write. The exception is the bounds, which are stored as four separate ints and
 * converted to and from a Rect. The typeface is transient and is not written to the Parcel, so it
 * comes back null after either kind of deserialization and must be set again.
 */
package com.iqiyi.share.sdk.videoedit.model;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 文字，图片数据
 */
public class Sticker implements Parcelable, Serializable {
    int sortOrder;
    /**
     * Typeface is left out of both serialization paths and is null after any round trip.
     */
    transient Typeface typeface;
    public int left;
    public int right;
    public int top;
    public int bottom;
    float posX;
    float posY;
    int widthPx;
    int heightPx;
    String text;
    int textSize;
    int textColor;
    int opacity;
    int rotation;
    int zOrder;
    String imagePath;
    int flag;

    public int getOpacity() {
        return opacity;
    }

    public int getRotation() {
        return rotation;
    }

    public int getZOrder() {
        return zOrder;
    }

    public String getText() {
        return text;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * A fresh Rect is built on each call, so editing the returned object does not move the
     * sticker; pass it back through setBounds to apply a change.
     */
    public Rect getBounds() {
        return new Rect(this.left, this.top, this.right, this.bottom);
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }


    public int getWidthPx() {
        return widthPx;
    }

    public int getHeightPx() {
        return heightPx;
    }


    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }


    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    /**
     * The four edges are copied rather than the Rect being kept, so later changes to the argument
     * have no effect here; a null argument throws NullPointerException.
     */
    public void setBounds(Rect bounds) {
        left = bounds.left;
        top = bounds.top;
        right = bounds.right;
        bottom = bounds.bottom;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeFace) {
        this.typeface = typeFace;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setWidthPx(int widthPx) {
        this.widthPx = widthPx;
    }

    public void setHeightPx(int heightPx) {
        this.heightPx = heightPx;
    }


    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the wire format. The Parcel constructor reads the same seventeen values in
        // the same sequence, and any mismatch misassigns every field after it.
        parcel.writeFloat(posX);
        parcel.writeFloat(posY);
        parcel.writeInt(widthPx);
        parcel.writeInt(heightPx);
        parcel.writeString(text);
        parcel.writeInt(textSize);
        parcel.writeInt(textColor);
        parcel.writeInt(left);
        parcel.writeInt(top);
        parcel.writeInt(right);
        parcel.writeInt(bottom);
        parcel.writeInt(opacity);
        parcel.writeInt(rotation);
        parcel.writeInt(zOrder);
        parcel.writeString(imagePath);
        parcel.writeInt(sortOrder);
        parcel.writeInt(flag);
    }


    public static final Parcelable.Creator CREATOR = new StickerCreator();

    protected Sticker(Parcel in) {
        // Reads follow writeToParcel exactly. The typeface is never written, so it stays null
        // here.
        this.posX = in.readFloat();
        this.posY = in.readFloat();
        this.widthPx = in.readInt();
        this.heightPx = in.readInt();
        this.text = in.readString();
        this.textSize = in.readInt();
        this.textColor = in.readInt();
        this.left = in.readInt();
        this.top = in.readInt();
        this.right = in.readInt();
        this.bottom = in.readInt();
        this.opacity = in.readInt();
        this.rotation = in.readInt();
        this.zOrder = in.readInt();
        this.imagePath = in.readString();
        this.sortOrder = in.readInt();
        this.flag = in.readInt();

    }

    /**
     * Leaves every number at 0 and text, imagePath and typeface null until the setters run.
     */
    public Sticker() {
    }
}
