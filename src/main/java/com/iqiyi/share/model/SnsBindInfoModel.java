/*
 * Serializable record of which of three third-party accounts are bound, holding a flag and a
 * nickname for each. An snsList string holds the bound list in whatever form the caller supplies.
 * The flags, the nicknames and snsList are independent fields, and nothing here keeps them in step
 * with each other.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * @Description 第三方 绑定信息
 */
public class SnsBindInfoModel implements Serializable {

	private static final long serialVersionUID = -1516081350695473063L;
	/**
	 * Stored as given; no code here parses it to set the three flags.
	 */
	private String snsList;
	/**
	 * Each flag starts false, and its nickname null, until set.
	 */
	private boolean isSinaBinded;
	private String sinaUserNick;
	private boolean isRenrenBinded;
	private String renrenUserNick;
	private boolean isQQBinded;
	private String qqUserNick;

	public String getSnsList() {
		return snsList;
	}

	public void setSnsList(String snsList) {
		this.snsList = snsList;
	}

	public boolean isSinaBinded() {
		return isSinaBinded;
	}

	public void setSinaBinded(boolean isSinaBinded) {
		this.isSinaBinded = isSinaBinded;
	}

	public String getSinaUserNick() {
		return sinaUserNick;
	}

	public void setSinaUserNick(String sinaUserNick) {
		this.sinaUserNick = sinaUserNick;
	}

	public boolean isRenrenBinded() {
		return isRenrenBinded;
	}

	public void setRenrenBinded(boolean isRenrenBinded) {
		this.isRenrenBinded = isRenrenBinded;
	}

	public String getRenrenUserNick() {
		return renrenUserNick;
	}

	public void setRenrenUserNick(String renrenUserNick) {
		this.renrenUserNick = renrenUserNick;
	}

	public boolean isQQBinded() {
		return isQQBinded;
	}

	public void setQQBinded(boolean isQQBinded) {
		this.isQQBinded = isQQBinded;
	}

	public String getQqUserNick() {
		return qqUserNick;
	}

	public void setQqUserNick(String qqUserNick) {
		this.qqUserNick = qqUserNick;
	}
	
	
	@Override
	public String toString() {
		// Lists every field, nicknames included, for logging and debugging.
		return "SnsBindInfoModel [snsList=" + snsList + ", isSinaBinded="
				+ isSinaBinded + ", sinaUserNick=" + sinaUserNick
				+ ", isRenrenBinded=" + isRenrenBinded + ", renrenUserNick="
				+ renrenUserNick + ", isQQBinded=" + isQQBinded
				+ ", qqUserNick=" + qqUserNick + "]";
	}
	@Override
	public boolean equals(Object obj) {
		return false;
	}
	
}
