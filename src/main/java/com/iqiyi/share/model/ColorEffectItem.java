package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * One colour filter of the capture screens. name is the camera's colour effect name in system
 * mode (Camera.Parameters.setColorEffect) and empty for the GL filters, which are chosen by
 * index; displayName is the label shown under the picture picResId.
 */
public class ColorEffectItem implements Serializable {
	/**
	 * CameraParams, which is Serializable, holds a list of these.
	 */
	private static final long serialVersionUID = -2817410524359937342L;
	private String name;
	private String displayName;
	private int picResId;
	private int index;

	public ColorEffectItem() {
	}

	public ColorEffectItem(String name, String displayName, int picResId, int index) {
		this.name = name;
		this.displayName = displayName;
		this.picResId = picResId;
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getPicResId() {
		return picResId;
	}

	public void setPicResId(int picResId) {
		this.picResId = picResId;
	}

	/**
	 * Position of the filter in its list; the GL view switches filters by this value.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
