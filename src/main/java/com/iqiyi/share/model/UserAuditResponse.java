/*
 * Pairs an auth token with an snsList string, each stored as given through plain getters and
 * setters.
 */
package com.iqiyi.share.model;

public class UserAuditResponse {
	private String authtoken;
	private String snsList;
	public String getAuthtoken() {
		return authtoken;
	}
	public void setAuthtoken(String authtoken) {
		this.authtoken = authtoken;
	}
	public String getSnsList() {
		return snsList;
	}
	public void setSnsList(String snsList) {
		this.snsList = snsList;
	}
	
}
