/*
 * Describes one downloadable MV template item. equals and hashCode key on the id and fall back to
 * the template index only when the id is null, so items act as stable keys in hash sets and list
 * lookups.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * 一个可下载的 MV 模板素材。index 为模板序号（从 0 起，对应资源目录 mv&lt;index&gt;），url 为素材包
 * （zip）的下载地址。两个素材 id 相同即为同一素材。
 */
public class MaterialItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private int index;
	private String name;
	private String iconUrl;
	private String downloadUrl;
	private boolean recommended;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public boolean isRecommended() {
		return recommended;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof also rejects null, so equals(null) is false.
		if (!(o instanceof MaterialItem)) {
			return false;
		}
		MaterialItem other = (MaterialItem) o;
		// With an id, only ids count, so the same id at different indexes is equal. Without one,
		// the other item must also lack an id and share the index: two null-id items at index 3
		// are equal, but a null-id item never equals one with an id.
		return id == null ? other.id == null && index == other.index : id.equals(other.id);
	}

	@Override
	public int hashCode() {
		// Matches equals: the id's hash when there is an id, otherwise the index itself.
		return id == null ? index : id.hashCode();
	}
}
