/*
 * Reads the bundled province_data.xml asset with a SAX parser and flattens the resulting province,
 * city and district tree into lookup tables that subclasses can query. A subclass calls
 * loadAddressData once. After that, provinceNames holds the top level, cityMap maps a province
 * name to its cities, districtMap maps a city name to its districts, and zipcodeMap maps a
 * district name to its zipcode. The current* fields are seeded with the first province, its first
 * city and that city's first district, which gives a default selection.
 */
package com.bm.beimai.cascade.activity;

import android.app.Activity;
import android.content.res.AssetManager;

import com.bm.beimai.city.model.CityModel;
import com.bm.beimai.city.model.DistrictModel;
import com.bm.beimai.city.model.ProvinceModel;
import com.bm.beimai.wheel.widget.parser.CityXmlHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class BaseActivity extends Activity{

	/**
	 * Maps a province name to the names of its cities, in the order they appear in the XML.
	 */
	protected Map<String, String[]> cityMap = new HashMap<String, String[]>();
	/**
	 * Keyed by city name alone, so two cities with the same name in different provinces share one
	 * entry, and the later one in the file wins.
	 */
	protected Map<String, String[]> districtMap = new HashMap<String, String[]>();
	/**
	 * Keyed by district name alone, so a repeated district name keeps only the zipcode put last.
	 */
	protected Map<String, String> zipcodeMap = new HashMap<String, String>();

	protected String[] provinceNames;
	protected String currentProvince;
	protected String currentCity;
	protected String currentDistrict = "";
	protected String currentZipcode = "";
	
	/**
	 * Any failure while opening, parsing or walking the data is caught and only printed. The maps
	 * then keep whatever entries were added before the failure.
	 */
	protected void loadAddressData(){
		AssetManager assetManager = getAssets();
		try {
			InputStream input = assetManager.open("province_data.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			CityXmlHandler handler = new CityXmlHandler();
			parser.parse(input, handler);
			input.close();
			List<ProvinceModel> provinceList = handler.getDataList();
			if (null != provinceList && !provinceList.isEmpty()) {
				currentProvince = provinceList.get(0).getName();
				List<CityModel> cityList = provinceList.get(0).getCityList();
				if (null != cityList && !cityList.isEmpty()) {
					currentCity = cityList.get(0).getName();
					List<DistrictModel> districtList = cityList.get(0).getDistrictList();
					currentDistrict = districtList.get(0).getName();
					currentZipcode = districtList.get(0).getZipcode();
				}
			}
			
			// The second pass builds the tables. Index i of provinceNames matches the i-th
			// province parsed from the XML, and each city array keeps file order.
			provinceNames = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				provinceNames[i] = provinceList.get(i).getName();
				List<CityModel> cityList = provinceList.get(i).getCityList();
				String[] cityNames = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					cityNames[j] = cityList.get(j).getName();
					List<DistrictModel> districtList = cityList.get(j).getDistrictList();
					String[] distrinctNameArray = new String[districtList.size()];
					DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
					for (int k = 0; k < districtList.size(); k++) {
						DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
						zipcodeMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
						distrinctArray[k] = districtModel;
						distrinctNameArray[k] = districtModel.getName();
					}
					districtMap.put(cityNames[j], distrinctNameArray);
				}
				cityMap.put(provinceList.get(i).getName(), cityNames);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
