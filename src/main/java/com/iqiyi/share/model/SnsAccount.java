/*
 * Filled and read only through accessors. The platform is an int code, and nothing here checks
 * that it names a known platform.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * 绑定到当前用户的一个社交账号：平台（type，同 RequestBuilder 的 source）和账号名
 */
public class SnsAccount implements Serializable {

	private static final long serialVersionUID = 7718863342508195731L;

	private int type;
	private String name;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
