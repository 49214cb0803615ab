/*
 * One TV that can receive videos, with a flag for whether it is selected in a list. Identity rests
 * on the device id alone.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * 一台电视（能接收推送视频的设备）：设备号、名字，和在列表中是否被选中。两台电视的设备号相同即相等。
 */
public class TvDevice implements Serializable {

	private static final long serialVersionUID = 6151338873468045223L;

	private String id;
	private String name;
	private boolean selected;

	/**
	 * 设备号
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TvDevice)) {
			return false;
		}
		String otherId = ((TvDevice) obj).id;
		// Name and selected are ignored, so a selected and an unselected copy of one device are
		// equal and list lookups find either; two null ids are also equal.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Matches equals by hashing only the id, using 0 when it is null.
		return id == null ? 0 : id.hashCode();
	}
}
