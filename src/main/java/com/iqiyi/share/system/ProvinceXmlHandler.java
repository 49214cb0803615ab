/*
 * Parses the province and city XML with SAX into an ordered list of Province objects, each holding
 * its City children. startElement opens a province and adds cities to it, and endElement closes
 * it. Ids are parsed leniently.
 */
package com.iqiyi.share.system;

import com.iqiyi.share.model.City;
import com.iqiyi.share.model.Province;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * 读 assets/province.xml（SAX）：
 * &lt;provinces&gt;&lt;province id="1" name="北京"&gt;&lt;city id="101" name="东城区"/&gt;…&lt;/province&gt;…&lt;/provinces&gt;。
 * 得到 Province 的列表，每个带它的 City，都按文件中的顺序；没有 id 或 id 不是数字时为 0。
 */
public class ProvinceXmlHandler extends DefaultHandler {

	private final ArrayList provinces = new ArrayList();
	private Province current;

	/**
	 * 读到的省，文件还没有读时为空列表
	 */
	public ArrayList getProvinces() {
		return provinces;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// A parser that is not namespace-aware leaves localName empty, so the qualified name is
		// used instead.
		String name = localName == null || localName.length() == 0 ? qName : localName;
		if ("province".equals(name)) {
			current = new Province();
			current.setId(parseId(attributes.getValue("id")));
			current.setName(attributes.getValue("name"));
			provinces.add(current);
		} else if ("city".equals(name) && current != null) {
			City city = new City();
			city.setId(parseId(attributes.getValue("id")));
			city.setName(attributes.getValue("name"));
			current.addCity(city);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName == null || localName.length() == 0 ? qName : localName;
		if ("province".equals(name)) {
			current = null;
		}
	}

	/**
	 * The value is trimmed before parsing, so " 12 " gives 12. A missing or non-numeric id, such
	 * as "abc", gives 0.
	 */
	private static int parseId(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
