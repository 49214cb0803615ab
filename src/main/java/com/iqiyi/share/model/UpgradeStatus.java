/*
 * Holds an upgrade-check answer. equals and hashCode both cover all five fields and treat nulls as
 * values, so a stored copy can be compared with a new answer. version has a setter but no getter,
 * so it is read only by equals, hashCode and toString.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * @Description 应用升级信息
 */
public class UpgradeStatus implements Serializable {

	/**
	 * Fixed so that a stored serialized status stays readable while the fields keep their names
	 * and types.
	 */
	private static final long serialVersionUID = -6020985317418745321L;

	/**
	 * "0" no upgrade, "2" optional, any other value forced.
	 */
	private String status;
	private String url;
	private String info;
	private String version;
	/**
	 * "1" asks for a prompt.
	 */
	private String alert;

	/**
	 * Test "0" and "2" first; any other string falls into the forced case.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	/**
	 * Two statuses are equal when all five fields are equal, so a stored status stops a repeated
	 * prompt for the same upgrade.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass rather than instanceof, so an instance of a subclass never equals a plain
		// UpgradeStatus.
		if (getClass() != obj.getClass())
			return false;
		UpgradeStatus other = (UpgradeStatus) obj;
		return same(status, other.status) && same(url, other.url) && same(info, other.info)
				&& same(version, other.version) && same(alert, other.alert);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A 31-based fold over the five fields in the order equals checks them, where a null field
		// adds 0; with all fields null the result is 31^5 = 28629151.
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		result = prime * result + ((info == null) ? 0 : info.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		result = prime * result + ((alert == null) ? 0 : alert.hashCode());
		return result;
	}

	/**
	 * Two nulls match, and null never matches a string.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		// Leaves out info.
		return "UpgradeStatus [status=" + status + ", version=" + version + ", alert=" + alert
				+ ", url=" + url + "]";
	}
}
