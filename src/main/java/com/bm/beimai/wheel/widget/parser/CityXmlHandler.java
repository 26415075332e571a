/*
 * SAX handler that builds the province, city and district tree as start tags arrive. A province is
 * appended to the list, a city to the province opened last, and a district to the city opened
 * last. End tags and text are ignored, so nesting comes from document order alone. getDataList
 * returns the filled list once parsing ends.
 */
package com.bm.beimai.wheel.widget.parser;

import com.bm.beimai.city.model.CityModel;
import com.bm.beimai.city.model.DistrictModel;
import com.bm.beimai.city.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析省市区 xml（province / city / district，属性 name、zipcode）
 */
public class CityXmlHandler extends DefaultHandler {

	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	/**
	 * The province opened last; a city tag before any province tag would find it null.
	 */
	private ProvinceModel province;
	private CityModel city;

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("province".equals(qName)) {
			province = new ProvinceModel(attributes.getValue("name"), new ArrayList<CityModel>());
			provinceList.add(province);
		} else if ("city".equals(qName)) {
			city = new CityModel(attributes.getValue("name"), new ArrayList<DistrictModel>());
			province.getCityList().add(city);
		} else if ("district".equals(qName)) {
			// Districts are the only tags whose zipcode attribute is read.
			city.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
		}
	}
}
