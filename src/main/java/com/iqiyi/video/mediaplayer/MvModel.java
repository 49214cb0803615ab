/*
 * Holds one media item (picture, video, audio or colour) with its source path, size, timing, play
 * speed, per-key crop rectangles and output placement, and moves it between components as a
 * Parcelable or Serializable object. writeToParcel and the private Parcel constructor must write
 * and read the same fields in the same order, and CREATOR routes unparcelling through that
 * constructor. Crop data lives in a raw HashMap that addCropInfoPoint, setCropInfo and setCropMap
 * fill, and parcelling requires its keys to be Integer and its values CropInfo. The copy
 * constructor shares the crop map and output position with its source, so edits through one model
 * show in the other.
 */
package com.iqiyi.video.mediaplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MvModel  implements Parcelable, Serializable{
	
	private static final String		TAG					= "MaterialItemModel";
	
	/**
	 * Values for itemType; setType and setItemType both store them.
	 */
	public static final int			TYPE_PIC			= 0x00;
	public static final int			TYPE_VIDEO			= 0x01;
    public static final int         TYPE_AUDIO          = 0x02;
    public static final int         TYPE_COLOR          = 0x03;
	
	private int						itemType;			// 素材类型
	private long					id;					// 素材id
	private String					path;				// 素材路径
	private boolean					isPick				= false;
	private int						group;				// 素材分组
	private long					dateTaken;			// 修改日期
	private long 					duration			= 0;// 播放时长
	private int						width;				// 宽
	private int						height;				// 高
	private int						angel;				// 角度
	private long 					startTime;			// 开始时间
	private long					outputStartTime;	// 输出的开始时间
	/**
	 * Raw map from an Integer key to a CropInfo; writeToParcel casts each key and value, so any
	 * other type here throws ClassCastException when parcelling.
	 */
	private HashMap					cropInfoArray		= new HashMap();	// key -> CropInfo
	private double                  playSpeed;
	private String                  thumbnailPath;

    /**
     * Default placement is centre (0.5, 0.5), width 1 and angle 0; these four values are always
     * written last in the parcel.
     */
    private OutputPosition 			outputPos = new OutputPosition(0.5, 0.5, 1, 0);
	
	public MvModel() {

	}
	
	/**
	 * Rebuilds a model in exactly the order writeToParcel wrote it; a field added to one must be
	 * added at the same place in the other, or every later read is shifted.
	 */
	private MvModel(Parcel in) {
		itemType = in.readInt();
		id = in.readLong();
		path = in.readString();
		isPick = (Boolean) in.readValue(Boolean.class.getClassLoader());
		group = in.readInt();
		dateTaken = in.readLong();
		duration = in.readLong();
		width = in.readInt();
		height = in.readInt();
		angel = in.readInt();
		startTime = in.readLong();
		
		if (cropInfoArray.size() > 0) {
			cropInfoArray.clear();
		}
		
		// Crop entries arrive as a count followed, per entry, by an int key and four doubles (x,
		// y, width, height).
		int cropInfoCount = in.readInt();
		for(int i=0;i<cropInfoCount;i++){
			int key = in.readInt();
			double cropX = in.readDouble();
			double cropY = in.readDouble();
			double cropWidth = in.readDouble();
			double cropHeight = in.readDouble();
			CropInfo cropInfo = new CropInfo(cropX, cropY, cropWidth, cropHeight);
			this.cropInfoArray.put(key, cropInfo);
		}
		
		outputStartTime = in.readLong();
		playSpeed = in.readDouble();
		
		outputPos.outputCenterX = in.readDouble();
        outputPos.outputCenterY = in.readDouble();
        outputPos.outputWidth = in.readDouble();
        outputPos.outputAngle = in.readDouble();
	}

	public MvModel(MvModel inputModel) {
		itemType = inputModel.itemType;
		id = inputModel.id;
		path = inputModel.path;
		isPick = inputModel.isPick;
		group = inputModel.group;
		dateTaken = inputModel.dateTaken;
		duration = inputModel.duration;
		width = inputModel.width;
		height = inputModel.height;
		angel = inputModel.angel;
		startTime = inputModel.startTime;
		// crop info map and output position are shared with the source model, not copied
		cropInfoArray = inputModel.cropInfoArray;
		outputStartTime = inputModel.outputStartTime;
		playSpeed = inputModel.playSpeed;
		outputPos = inputModel.outputPos;
		thumbnailPath = inputModel.thumbnailPath;

	}
	
	/**
	 * Autoboxes point to an Integer key, which matches the key cast in writeToParcel; a repeated
	 * point replaces the previous crop.
	 */
	public void addCropInfoPoint(int point, CropInfo cropInfo) {
		cropInfoArray.put(point, cropInfo);
	}
	
	public void clearCropInfo() {
		if (cropInfoArray.size() > 0) {
			cropInfoArray.clear();
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Two models are equal when itemType, path (where null equals only null) and id all match;
	 * because of the getClass check, a subclass instance never equals a MvModel.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		MvModel other = (MvModel) obj;
		if (itemType != other.itemType) {
			return false;
		}
		
		if (path != null) {
			if (!path.equals(other.getPath())) {
				return false;
			}
		} else if (other.path != null) {
			return false;
		}
		if (id != other.id) {
			return false;
		}
		
		return true;
	}
	
	public int getAngel() {
		return angel;
	}
	
	/**
	 * Returns the live map, not a copy: changes made through it alter this model and any model
	 * still sharing it through the copy constructor.
	 */
	public HashMap getCropInfo() {
		return cropInfoArray;
	}
	
	public long getDateTaken() {
		return dateTaken;
	}
	
	public long getDuration() {
		return duration;
	}
	
	public int getGroup() {
		return group;
	}
	
	public int getHeight() {
		return height;
	}
	
	public long getId() {
		return id;
	}
	
	public int getItemType() {
		return itemType;
	}
	
	public OutputPosition getOutputPosition() {
	    return this.outputPos;
	}
	
	public long getOutputStartTime() {
		return outputStartTime;
	}
	
	public String getPath() {
		return path;
	}
	
	public double getPlaySpeed() {
		return playSpeed;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public String getThumbnailPath() {
		return thumbnailPath;
	}
	
	public int getWidth() {
		return width;
	}
	
	/**
	 * Hashes only id, which stays consistent with equals because equal models share an id.
	 * Example: id = 2^32 + 2 gives id ^ (id >>> 32) = 2^32 + 3, which casts to the int 3, so the
	 * result is 31 * 1 + 3 = 34.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}
	
	public boolean isPick() {
		return isPick;
	}
	
	public void setAngel(int angel) {
		this.angel = angel;
	}
	
	/**
	 * Adopts the caller's map as is, without checking types; it must hold Integer keys and
	 * CropInfo values for writeToParcel to succeed.
	 */
	public void setCropInfo(HashMap cropInfo) {
		this.cropInfoArray = cropInfo;
	}
	
	/**
	 * Sets the crop per key from CropRect values (fractions of the frame); they are stored as
	 * CropInfo so the model still parcels. null clears the crop.
	 */
	public void setCropMap(HashMap cropMap) {
		// A fresh map is always built, so the caller's map is never kept; values that are neither
		// CropRect nor CropInfo are dropped, and keys are copied unchanged.
		HashMap converted = new HashMap();
		if (cropMap != null) {
			for (Iterator it = cropMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Object value = entry.getValue();
				if (value instanceof CropRect) {
					value = ((CropRect) value).toCropInfo();
				}
				if (value instanceof CropInfo) {
					converted.put(entry.getKey(), value);
				}
			}
		}
		this.cropInfoArray = converted;
	}

	/** Same as setAngel: the rotation in degrees. */
	public void setRotation(int rotation) {
		this.angel = rotation;
	}

	/** Same as setItemType: TYPE_PIC, TYPE_VIDEO, TYPE_AUDIO or TYPE_COLOR. */
	public void setType(int type) {
		this.itemType = type;
	}

	public void setDateTaken(long dateTaken) {
		this.dateTaken = dateTaken;
	}
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public void setGroup(int group) {
		this.group = group;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	
	public void setOutputPosition(OutputPosition outputPos) {
	    this.outputPos = outputPos;
	}
	
	public void setOutputStartTime(long outputStartTime) {
		this.outputStartTime = outputStartTime;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setPick(boolean isPick) {
		this.isPick = isPick;
	}
	
	public void setPlaySpeed(double playSpeed) {
		this.playSpeed = playSpeed;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	@Override
	public String toString() {
		// Reports only four fields, under the name MaterialItemModel.
		return "MaterialItemModel [itemType=" + itemType + ", path=" + path
				+ ", isPick=" + isPick + ", group=" + group + "]";
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the wire format read by the Parcel constructor; the crop map
		// goes as its size, then one key plus four doubles per entry, in the map's iteration
		// order.
		dest.writeInt(itemType);
		dest.writeLong(id);
		dest.writeString(path);
		dest.writeValue(isPick);
		dest.writeInt(group);
		dest.writeLong(dateTaken);
		dest.writeLong(duration);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(angel);
		dest.writeLong(startTime);
		
		dest.writeInt(cropInfoArray.size());
		for(Iterator keyItr = cropInfoArray.entrySet().iterator(); keyItr.hasNext();) {
			Map.Entry	entry	= (Map.Entry) keyItr.next();

			// Throws ClassCastException if a key is not an Integer or a value is not a CropInfo,
			// and setCropInfo does not prevent either case.
			dest.writeInt((Integer) entry.getKey());
			CropInfo info = (CropInfo)(entry.getValue());
			dest.writeDouble(info.cropX);
			dest.writeDouble(info.cropY);
			dest.writeDouble(info.cropWidth);
			dest.writeDouble(info.cropHeight);
		}
		
		dest.writeLong(this.outputStartTime);
		dest.writeDouble(this.playSpeed);
		dest.writeDouble(outputPos.outputCenterX);
		dest.writeDouble(outputPos.outputCenterY);
		dest.writeDouble(outputPos.outputWidth);
		dest.writeDouble(outputPos.outputAngle);
	}
	
    /**
     * Android's unparcelling entry point; createFromParcel delegates to the private Parcel
     * constructor.
     */
    public static final Creator<MvModel> CREATOR = new Creator<MvModel>() {
		@Override
		public MvModel createFromParcel(Parcel in) {
			return new MvModel(in);
		}

		@Override
		public MvModel[] newArray(int size) {
			return new MvModel[size];
		}
	};

	/**
	 * Crop rectangle stored per key, parcelled as its four doubles in declaration order.
	 */
	public static class CropInfo implements Serializable {
		public double	cropX;
		public double	cropY;
		public double	cropWidth;
		public double	cropHeight;

		public CropInfo(double cropX, double cropY, double cropWidth, double cropHeight) {
			this.cropX = cropX;
			this.cropY = cropY;
			this.cropWidth = cropWidth;
			this.cropHeight = cropHeight;
		}
	}

	/**
	 * Output centre, width and angle, parcelled as four doubles at the end of the parcel in this
	 * field order.
	 */
	public static class OutputPosition implements Serializable {
		public double	outputCenterX;
		public double	outputCenterY;
		public double	outputWidth;
		public double	outputAngle;

		public OutputPosition(double outputCenterX, double outputCenterY, double outputWidth, double outputAngle) {
			this.outputCenterX = outputCenterX;
			this.outputCenterY = outputCenterY;
			this.outputWidth = outputWidth;
			this.outputAngle = outputAngle;
		}
	}
 
}
