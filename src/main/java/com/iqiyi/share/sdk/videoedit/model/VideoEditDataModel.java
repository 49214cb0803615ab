/*
 * Gathers what an edit needs: three lists of MvModel tracks, a list of Total items, an
 * integer-to-integer map, output width and height, frame rate, rotate and play modes, and speed.
 * Values are filled in through setters and read back through getters. For a Parcel, the lists go
 * out as typed arrays and the map as a Bundle with string keys. The Parcel constructor then
 * reverses each step in the same order.
 */
package com.iqiyi.share.sdk.videoedit.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.video.mediaplayer.MvModel;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 视频编辑数据模型model
 */
public class VideoEditDataModel implements Parcelable, Serializable {

    private List primaryMvs;
    private List secondaryMvs;
    private List overlayMvs;
    private List totalItems;
    /**
     * Keys and values pass through their string forms when parcelled, so both must print as
     * decimal ints for a round trip to succeed.
     */
    private LinkedHashMap intMap;

    private int outputWidth;
    private int outputHeight;
    private int frameRate;
    //旋转模式
    private int rotateMode = 1;
    //播放模式
    private int playMode = 1;
    /**
     * Stays 0.0f unless setSpeed is called, unlike the two modes, which start at 1.
     */
    private float speed;

    public VideoEditDataModel() {
    }

    public List getPrimaryMvs() {
        return primaryMvs;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setIntMap(LinkedHashMap intMap) {
        this.intMap = intMap;
    }

    public void setPrimaryMvs(List primaryMvs) {
        this.primaryMvs = primaryMvs;
    }

    public List getSecondaryMvs() {
        return secondaryMvs;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }


    public void setSecondaryMvs(List secondaryMvs) {
        this.secondaryMvs = secondaryMvs;
    }

    public List getOverlayMvs() {
        return overlayMvs;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setOverlayMvs(List overlayMvs) {
        this.overlayMvs = overlayMvs;
    }

    public List getTotalItems() {
        return totalItems;
    }

    public void setRotateMode(int rotateMode) {
        this.rotateMode = rotateMode;
    }

    public void setTotalItems(List totalItems) {
        this.totalItems = totalItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public LinkedHashMap getIntMap() {

        return intMap;

    }

    public int getRotateMode() {
        return rotateMode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public float getSpeed() {
        return speed;
    }

    /*
     * ---------------------------下面的内容用于序列化---------------------------------------
     */

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // All four lists and intMap must be non-null here, or this throws NullPointerException.
        // The typed arrays also require the three track lists to hold only MvModel and totalItems
        // only Total; otherwise toArray throws ArrayStoreException.
        parcel.writeParcelableArray((Parcelable[]) primaryMvs.toArray(new MvModel[primaryMvs.size()]), flags);
        parcel.writeParcelableArray((Parcelable[]) secondaryMvs.toArray(new MvModel[secondaryMvs.size()]), flags);
        parcel.writeParcelableArray((Parcelable[]) overlayMvs.toArray(new MvModel[overlayMvs.size()]), flags);
        parcel.writeParcelableArray((Parcelable[]) totalItems.toArray(new Total[totalItems.size()]), flags);
        // The map goes out after the four arrays and before the six scalars, and the constructor
        // reads it back in that same position.
        parcel.writeBundle(mapToBundle());
        parcel.writeInt(outputWidth);
        parcel.writeInt(outputHeight);
        parcel.writeInt(frameRate);
        parcel.writeInt(rotateMode);
        parcel.writeInt(playMode);
        parcel.writeFloat(speed);
    }

    /**
     * Rebuilds the map by parsing each Bundle key back to an Integer and reading its int value; a
     * key that is not a decimal int throws NumberFormatException. Entries are inserted in the
     * iteration order of the bundle's key set.
     */
    private LinkedHashMap bundleToMap(Bundle bundle) {
        Set<String> ks = bundle.keySet();
        Iterator<String> iterator = ks.iterator();
        LinkedHashMap<Integer, Integer> intMap = new LinkedHashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            intMap.put(Integer.valueOf(key), bundle.getInt(key));
        }
        return intMap;
    }

    /**
     * Each entry becomes one putInt call. For example, entry 3 -> 5 is stored as key "3" with int
     * 5. A null value throws NullPointerException at toString, and a value that does not parse as
     * an int throws NumberFormatException.
     */
    private Bundle mapToBundle() {
        Set set = intMap.entrySet();
        Bundle bundle = new Bundle();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            int vi = Integer.valueOf(value.toString());

            String ki = String.valueOf(key);
            bundle.putInt(ki, vi);
            // Logs every entry, plus a closing line, on each write to a Parcel.
            Logger.i("VideoEditDataModel", "key=" + key.toString() + "  value=" + value.toString());
        }
        Logger.i("VideoEditDataModel", "over");
        return bundle;
    }

    protected VideoEditDataModel(Parcel parcel) {
        Parcelable[] parcerlPms = parcel.readParcelableArray(MvModel.class.getClassLoader());
        // The nested asList/toArray copies the Parcelable array into an MvModel array. The
        // resulting list is fixed-size, so add or remove on it throws
        // UnsupportedOperationException.
        primaryMvs = Arrays.asList(Arrays.asList(parcerlPms).toArray(new MvModel[parcerlPms.length]));

        Parcelable[] parcerlSms = parcel.readParcelableArray(MvModel.class.getClassLoader());
        secondaryMvs = Arrays.asList(Arrays.asList(parcerlSms).toArray(new MvModel[parcerlSms.length]));

        Parcelable[] parcerlOms = parcel.readParcelableArray(MvModel.class.getClassLoader());
        overlayMvs = Arrays.asList(Arrays.asList(parcerlOms).toArray(new MvModel[parcerlOms.length]));

        Parcelable[] parcerlTotals = parcel.readParcelableArray(Total.class.getClassLoader());
        totalItems = Arrays.asList(Arrays.asList(parcerlTotals).toArray(new Total[parcerlTotals.length]));
        Bundle bundle = parcel.readBundle();
        // bundleToMap needs a non-null Bundle, which holds because writeToParcel writes one
        // unconditionally.
        intMap = bundleToMap(bundle);

        // The six scalars are read after the map, in the exact order writeToParcel wrote them.
        outputWidth = parcel.readInt();
        outputHeight = parcel.readInt();
        frameRate = parcel.readInt();
        rotateMode = parcel.readInt();
        playMode = parcel.readInt();
        speed = parcel.readFloat();
    }

    //实现Parcelable必须的CREATOR接口，实例化对象和数据
    public static final Parcelable.Creator CREATOR = new VideoEditDataModelCreator();
}
