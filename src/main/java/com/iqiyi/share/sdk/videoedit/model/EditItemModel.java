/*
 * Describes one media item chosen for editing: its type, id, file path, capture time, duration,
 * start offset, pixel size and rotation. buildMaterialItem2 is the checked way to create one. It
 * refuses a missing file and, for videos, fills in a zero duration by probing the file before
 * accepting it. Equality compares type, path and id, while the hash uses only the id. The object
 * can be flattened into a Parcel, where the write method and the Parcel constructor share one
 * fixed field order, or go through Java serialization.
 */
package com.iqiyi.share.sdk.videoedit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.share.sdk.videoedit.util.TimeUtils;
import com.iqiyi.video.mediaplayer.MvModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 素材数据模型
 */
public class EditItemModel implements Parcelable, Serializable {

    private static final String TAG = EditItemModel.class.getSimpleName();

    //素材类型
    private int itemType;

    // 素材ID
    private long materialId;

    // 存储路径
    private String path;

    //视频是否被选中
    private boolean isPick = false;

    //时间戳
    private long dateMs;
    // 视频时长
    private long durationMs = 0;
    // 起始时间
    private long startTime;
    // 原视频宽
    private int widthPx;
    // 原视频高
    private int heightPx;
    // 旋转角度
    private int rotation;
    //素材标签名
    private String label;

    public EditItemModel() {
    }


    /**
     * 构造素材模型
     */
    public static EditItemModel buildMaterialItem2(int itemType, long id, long dateMs, String path, long durationInMS) {
        int date = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(dateMs)));

        // A path that FileUtil reports as absent yields null rather than a model, so every caller
        // must check the result before using it.
        if (!FileUtil.isFileExist(path)) {
            Logger.e(TAG, "buildMaterialItem() failed! 素材不存在。path=" + path);
            return null;
        }
        EditItemModel model;
        // Only video items get duration checks; any other item type keeps whatever duration is
        // passed in, including 0.
        if (itemType == MvModel.TYPE_VIDEO) {
            // A duration of 0 means unknown, so it is read from the file itself; for example, a
            // clip passed as 0 whose file probes to 12000 ms is stored with durationMs 12000.
            if (durationInMS == 0) {
                durationInMS = TimeUtils.getVideoDuration(path);
                Logger.i(TAG, "需要修正时长" + path + ", 修正后 durationInMS=" + durationInMS);
            }

            // A video that is still not positive after probing, or that was passed in as negative,
            // is rejected with null.
            if (durationInMS <= 0) {
                Logger.e(TAG, "buildMaterialItem() failed! 视频素材时长为0。 path=" + path);
                return null;
            }
        }
        // Start time, width, height, rotation and label keep their defaults (0 or null), and
        // isPick stays false; callers set them afterwards through the setters.
        model = new EditItemModel();
        model.setItemType(itemType);
        model.setDurationMs(durationInMS);
        model.setDateMs(dateMs);
        model.setMaterialId(id);
        model.setPath(path);


        return model;
    }

    /**
     * 只根据素材ID计算哈希值
     */
    @Override
    public int hashCode() {
        // Mixing in only materialId keeps the hash consistent with equals, since equal items
        // always share an id. Items with the same id but a different type or path land in the same
        // bucket and still compare unequal. For id 5 the fold gives 5, so the result is 31 * 1 + 5
        // = 36.
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (materialId ^ (materialId >>> 32));
        return result;
    }


    public int getItemType() {
        return itemType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }


    public String getPath() {
        return path;
    }

    public long getDateMs() {
        return dateMs;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public int getWidthPx() {
        return widthPx;
    }

    public int getHeightPx() {
        return heightPx;
    }

    public int getRotation() {
        return rotation;
    }



    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public void setDateMs(long dateMs) {
        this.dateMs = dateMs;
    }

    public void setDurationMs(long durationInMS) {
        this.durationMs = durationInMS;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setWidthPx(int widthPx) {
        this.widthPx = widthPx;
    }

    public void setHeightPx(int heightPx) {
        this.heightPx = heightPx;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (getClass() != o.getClass()) {
            return false;
        }
        final EditItemModel other = (EditItemModel) o;
        // Only itemType, path and materialId take part; pick state, dates, duration, start time,
        // size, rotation and label are ignored, so two models differing only there are equal.
        if (this.itemType != other.itemType) {
            return false;
        }

        // Paths must match on both sides; two null paths count as equal.
        if (this.path == null ? other.getPath() != null : !this.path.equals(other.getPath())) {
            return false;
        }

        if (this.materialId != other.materialId) {
            return false;
        }
        return true;
    }


    @Override
    public String toString() {
        return "MaterialItemModel [itemType=" + itemType
                + ", path=" + path + ", isPick=" + isPick + "]";
    }

    /**
     * ---------------------------序列化需要的内容---------------------------------------
     */

    EditItemModel(Parcel parcel) {
        // Reads must mirror writeToParcel value for value. Adding or reordering a field on one
        // side only shifts every later value into the wrong field.
        itemType = parcel.readInt();
        materialId = parcel.readLong();
        path = parcel.readString();
        // isPick travels through writeValue/readValue as a boxed Boolean, so it carries its own
        // type tag in the stream, unlike the other primitives.
        isPick = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        dateMs = parcel.readLong();
        durationMs = parcel.readLong();
        startTime = parcel.readLong();
        widthPx = parcel.readInt();
        heightPx = parcel.readInt();
        rotation = parcel.readInt();
    }

    /**
     * Android looks up this static field by name when rebuilding the object from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new EditItemModelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeLong(materialId);
        dest.writeString(path);
        dest.writeValue(isPick);
        dest.writeLong(dateMs);
        dest.writeLong(durationMs);
        dest.writeLong(startTime);
        dest.writeInt(widthPx);
        dest.writeInt(heightPx);
        dest.writeInt(rotation);

    }
}
