/*
 * Serializable bean for one city, with a numeric id and a name.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * 一个城市：assets/province.xml 中 province 下的 city 元素（属性 id、name）
 */
public class City implements Serializable {

	private static final long serialVersionUID = 2896615201637384590L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// For example, id 3 and name X print as City [id=3, name=X].
		return "City [id=" + id + ", name=" + name + "]";
	}
}
