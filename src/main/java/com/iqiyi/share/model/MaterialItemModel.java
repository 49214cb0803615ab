/*
 * Holds one media item: its type, id, path, timing, size, grouping, sort index and picked flag.
 * writeToParcel and the package-private Parcel constructor must handle the fields in exactly the
 * same order. equals treats items as the same when type, id and path match, while hashCode uses
 * only the id. The two stay consistent because equal items always share an id.
 */
package com.iqiyi.share.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MaterialItemModel implements Parcelable {
	/**
	 * 媒体文件类型
	 */
	private int itemType;
	
	private long itemId;
	/**
	 * 媒体文件的绝对路径
	 */
	private String path;
	/**
	 * 媒体文件的最后编辑时间
	 */
	private long modifiedTime;
	/**
	 * 视频文件时长
	 */
	private long duration;
	
	private int width;
	
	private int height;
	
	private int group;
	
	private long dateAdded;
	
	private String title;
	
	private int sortIndex;

	private long startTime;

	/**
	 * 构造函数
	 */
	public MaterialItemModel() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// This order must match the Parcel constructor exactly. A new field has to go at the same
		// position in both, or every later field is read from the wrong slot.
		dest.writeInt(itemType);
		dest.writeLong(itemId);
		dest.writeString(path);
		// picked is written with writeValue, which boxes it and adds a type tag, so it must be
		// read back with readValue and cast to Boolean.
		dest.writeValue(picked);
		dest.writeInt(group);
		dest.writeLong(duration);
		dest.writeLong(modifiedTime);
		dest.writeString(title);
		dest.writeInt(sortIndex);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeLong(dateAdded);
		dest.writeLong(startTime);
	}
	
	/**
	 * Parcelable requires a public static field named CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new MaterialItemCreator();
	
	/**
	 * Reads the fields back in the order writeToParcel wrote them.
	 */
	MaterialItemModel(Parcel src) {
		itemType = src.readInt();
		itemId = src.readLong();
		path = src.readString();
		// The Boolean returned by readValue is unboxed into the primitive field.
		picked = (Boolean)src.readValue(Boolean.class.getClassLoader());
		group = src.readInt();
		duration = src.readLong();
		modifiedTime = src.readLong();
		title = src.readString();
		sortIndex = src.readInt();
		width = src.readInt();
		height = src.readInt();
		dateAdded = src.readLong();
		startTime = src.readLong();

	}
	/**
	 * 媒体文件id
	 * 
	 * @return
	 */
	public long getItemId() {
		return itemId;
	}

	/** Same as getItemId. */
	public long getId() {
		return itemId;
	}

	/** Same as setItemId. */
	public void setId(long id) {
		this.itemId = id;
	}

	/** Same as getItemType. */
	public int getType() {
		return itemType;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/** Where playback of this item starts, in ms. */
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	
	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
	/*
	 * 设置媒体文件的路径
	 */
	public void setPath(String itemPath) {
		this.path = itemPath;
	}
	/**
	 * 返回媒体文件的绝对路径
	 * 
	 * @return
	 */
	public String getPath() {
		return path;
	}
	
	// Is item picked?
	private boolean picked = false;

    public void setSortIndex(int index){
    	this.sortIndex = index;
    }
    public void setModifiedTime(long time){
    	this.modifiedTime = time;
    }
    public long getModifiedTime(){
		return modifiedTime;
	}
    public void setWidth(int w){
    	this.width = w;
    }
    
  
    /**
	 * @param dateAdded Sets the value of the dateAdded property.
	 *
	 */
	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}
	

	/**
	 * 返回编素材类型
	 * 
	 * @return
	 */
	public int getItemType() {
		return itemType;
	}
	
	public void setHeight(int h){
		this.height = h;
	}
	public int getSortIndex(){
		return sortIndex;
	}
	/*
	 * 根据itemType、path和Id判定两个item是否相等
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MaterialItemModel other = (MaterialItemModel) obj;
		// Items are equal when type, id and path all match (a null path only matches a null path).
		if (itemType != other.itemType)
			return false;
		if (path == null ? other.getPath() != null : !path.equals(other.getPath()))
			return false;
		if (itemId != other.itemId)
			return false;

		return true;
	}
    public int getWidth(){
		return width;
	}
    public int getHeight(){
		return height;
	}
    public long getDateAdded(){
		return dateAdded;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by XOR-ing its high and low halves; for itemId 5 this
		// gives 31 * 1 + 5 = 36.
		result = prime * result + (int) (itemId ^ (itemId >>> 32));
		
		return result;
	}
	@Override
	public String toString() {
		// Id, size and time fields are left out of this text.
		return "MaterialItemModel [itemType=" + itemType
				+ ", path=" + path
				+ ", isPick=" + picked
				+ ", group=" + group + "]";
	}

}
