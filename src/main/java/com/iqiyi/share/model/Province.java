/*
 * One province from the bundled province list, with its cities collected in file order through
 * addCity and read back through getCities.
 */
package com.iqiyi.share.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个省（直辖市）和它的城市：assets/province.xml 的 province 元素（属性 id、name）
 */
public class Province implements Serializable {

	private static final long serialVersionUID = -6182079573412287307L;

	private int id;
	private String name;
	/**
	 * A raw list that starts empty. getCities hands out the list itself, so callers can change it
	 * as well as addCity.
	 */
	private ArrayList cities = new ArrayList();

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

	/**
	 * City 的列表，按文件中的顺序
	 */
	public ArrayList getCities() {
		return cities;
	}

	public void addCity(City city) {
		cities.add(city);
	}

	@Override
	public String toString() {
		// Prints the city count rather than the cities.
		return "Province [id=" + id + ", name=" + name + ", cities=" + cities.size() + "]";
	}
}
