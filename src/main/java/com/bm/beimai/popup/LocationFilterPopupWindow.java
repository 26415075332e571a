/*
 * Full-screen popup with two linked lists for picking a location: the left list holds top-level
 * City entries, and the right list holds the childcity entries of the chosen one. The entries come
 * from a JSON array cached in AppInitHelper under KEY_JSON. When that cache is empty, the array is
 * fetched by an encrypted POST to /Index/PostCity, cached, then parsed. Choosing a right-list
 * entry stores both ids and names under the public KEY_* constants, notifies the CityPickListener
 * and closes the popup. The saved ids are read back on each show to restore the highlighted rows.
 */
package com.bm.beimai.popup;

import com.bm.beimai.BuildInfo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.adapter.SearchMoreAdapter;
import com.bm.beimai.adapter.ShopCityAdapter;
import com.bm.beimai.entity.index.model.CityID;
import com.bm.beimai.entity.index.result.Result_GetCityID;
import com.bm.beimai.entity.install_shop.model.City;
import com.bm.beimai.util.AppInitHelper;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.DesUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询城市
 * 
 * */
public class LocationFilterPopupWindow extends PopupWindow {

	private static final String TAG = "LocationFilterPopupWindow";
	/**
	 * Holds the id of the entry picked in the left list, the top-level City. The right-list pick
	 * is stored under KEY_PROVINCE_ID.
	 */
	public static final String KEY_CURRENT_CITY_ID = "location_current_city_id";
	public static final String KEY_CURRENT_CITY_NAME = "location_current_city_name";
	public static final String KEY_PROVINCE_ID = "location_province_id";
	public static final String KEY_PROVINCE_NAME = "location_province_name";
	private static final String KEY_JSON = "location_json";
	private View contentView;
	private ListView lvCity,lvProvince;
	private ShopCityAdapter cityAdapter = null;
	private SearchMoreAdapter provinceAdapter = null;
	private Context context;
	private String plainParams;
	private String encryptedParams;
	/**
	 * Top-level entries shown in the left list, replaced each time the JSON is parsed.
	 */
	private List<City> cities = new ArrayList<City>();
	/**
	 * childcity list of the selected top-level entry, shown in the right list. While it is null or
	 * empty, right-list taps do nothing.
	 */
	private List<City> provinces = new ArrayList<City>();
	private String sessionId;
	private City selectedCity;
	
	private CityPickListener listener;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public LocationFilterPopupWindow(Activity context) {
		super(context);
		this.context=context;
		// Read from the "uuid" preference and sent as the BMSessionId header; it may be null.
		sessionId = PrefsUtils.getString(context, "uuid", null);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popwindow_item, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// 0xb0000000 is ARGB black with alpha 0xb0 (176 of 255), which dims whatever lies behind
		// the popup.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		setAnimationStyle(R.anim.popupwindow_bg_anim);
		initViews();
		// Loads from the cache or the network right away. showAsDropDown loads again so each later
		// show reflects the saved selection.
		loadCityData();
		
	}

	/**
	 * Posts the province argument as cityname. On err 0 with a non-empty item list, the first
	 * item's pid is saved as the current city id under the name item, and its cid as the province
	 * id under the name province. A failure or any other reply changes nothing.
	 */
	public static void requestCityId(final String item,final String province) {
		RequestParams requestParams = new RequestParams(); 
		String params = requestParams.put("cityname",""+ParamUtil.toParam(province)).toString();
		/* 请求城市id */ 
		NetRequestHelper.newInstance().postData(BuildInfo.API_BASE_URL + "/Index/GetCityID", params, new NetRequestHelper.RequestCallback() {
			
			@Override
			public void onSuccess(String result){
				/* 解析城市id */
				Result_GetCityID jsonbean = JsonUtil.fromJson(result, Result_GetCityID.class);

				if (jsonbean != null && jsonbean.err == 0 && !jsonbean.item.isEmpty()) {
					List<CityID> items = jsonbean.item;
					AppInitHelper.getInstance().putString(KEY_CURRENT_CITY_ID,""+items.get(0).pid);
					AppInitHelper.getInstance().putString(KEY_CURRENT_CITY_NAME,""+item);
					AppInitHelper.getInstance().putString(KEY_PROVINCE_ID,""+items.get(0).cid);
					AppInitHelper.getInstance().putString(KEY_PROVINCE_NAME,""+province);
				}
			}

			@Override
			public void onFailure(HttpException error, String result){
			}
		});
		
	}
	
	
	private void initViews(){
		lvCity=(ListView) contentView.findViewById(R.id.lvCity);
		lvProvince=(ListView) contentView.findViewById(R.id.lvProvince);
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            	// A left-list tap remembers the entry, tells the listener, and swaps the right
            	// list to its children with the first row highlighted. It saves nothing and does
            	// not dismiss.
            	selectedCity = cities.get(position);
            	if (listener != null) {
            		listener.onCitySelected(""+selectedCity.id, selectedCity.name);
			}
            	provinces = selectedCity.childcity;
            	cityAdapter.setSelectedPosition(position);
            	cityAdapter.notifyDataSetChanged();
            	provinceAdapter.setCities(selectedCity.childcity);
            	provinceAdapter.setSelectedPosition(0);
            	lvProvince.smoothScrollToPosition(0);
            	provinceAdapter.notifyDataSetChanged();
            	// Tints the tapped row dark at once, without waiting for the adapter to redraw it.
            	ShopCityAdapter.ViewHolder holder = (ShopCityAdapter.ViewHolder) view.getTag();
            	holder.textView.setTextColor(Color.parseColor("#3b3c3f"));
            }
        });
		lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//有二级地址时针对二级地址进行处理
				if (provinces!=null&&provinces.size()!=0) {
					// The right-list id and name go under KEY_PROVINCE_*, while selectedCity
					// supplies KEY_CURRENT_CITY_*. selectedCity is set by a left-list tap or by
					// parseCityJson.
					String pid=""+provinces.get(position).id;
					String cid=provinces.get(position).name;
					AppInitHelper.getInstance().putString(KEY_CURRENT_CITY_ID,""+selectedCity.id);
					AppInitHelper.getInstance().putString(KEY_CURRENT_CITY_NAME,selectedCity.name);
					AppInitHelper.getInstance().putString(KEY_PROVINCE_ID,pid);
					AppInitHelper.getInstance().putString(KEY_PROVINCE_NAME,cid);
					provinceAdapter.setSelectedPosition(position);
					if(listener!=null)listener.onProvinceSelected(provinces.get(position).id+"", provinces.get(position).name);
					dismiss();
				}
			}
		});
		// Taps that reach the root view close the popup.
		contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
		// The listener's onDismiss runs on every dismissal, including after a right-list pick and
		// after a background tap.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			    if (listener != null)
			        listener.onDismiss();		        
			}
		});
		cityAdapter = new ShopCityAdapter(context);
		lvCity.setAdapter(cityAdapter);
		provinceAdapter = new SearchMoreAdapter(context);
		lvProvince.setAdapter(provinceAdapter);
	}
	
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		LogUtil.d(TAG, "showAsDropDown", "start");
		// Reloads after showing; with cached JSON this rebuilds the lists and restores the saved
		// highlight.
		loadCityData();
	}
	
	/** 读取缓存中的城市数据，如果缓存中没有数据，则请求网络 */
	private void loadCityData(){
		String json = AppInitHelper.getInstance().getString(KEY_JSON);
		// A missing or empty cache goes to the network; otherwise the cached array is parsed
		// directly.
		if (json == null || json.isEmpty()) {
			buildEncryptedRequest();
		} else {
			parseCityJson(json);
		}
	}
	
	/** 解析城市列表JSON */
    private void parseCityJson(String json){
		LogUtil.d(TAG, "parseJson", "cityJson="+json);
		// Rebuilds cities from the JSON on every call. A null or empty result leaves the adapters
		// untouched.
		cities = JsonUtil.parseArray(json, City.class);
		if (cities != null && !cities.isEmpty()) {
			cityAdapter.setCities(cities);
			String id=AppInitHelper.getInstance().getString(KEY_CURRENT_CITY_ID);
			// With no saved id, the first entry and its children are chosen, and both first rows
			// are highlighted.
			if (id==null||id.equals("")) {
				selectedCity=cities.get(0);
				provinces=cities.get(0).childcity;
				provinceAdapter.setCities(provinces);
				lvCity.setSelection(0);
				cityAdapter.setSelectedPosition(0);
				provinceAdapter.setSelectedPosition(0);
				cityAdapter.notifyDataSetChanged();
				provinceAdapter.notifyDataSetChanged();
				return;
			}
			// Otherwise it finds the entry whose id matches as a string, so a saved "12" matches
			// id 12, then looks up the saved child id the same way. If no entry matches, nothing
			// is highlighted and selectedCity is not changed.
			int position=0;
			for (City c : cities) {
				if(id.equals(""+c.id)){
					lvCity.setSelection(position);
					cityAdapter.setSelectedPosition(position);
					cityAdapter.notifyDataSetChanged();
					
					selectedCity=c;
					provinces=c.childcity;
					provinceAdapter.setCities(provinces);
					String pid=AppInitHelper.getInstance().getString(KEY_PROVINCE_ID);
					if (pid==null||pid.equals("")) {
						lvProvince.setSelection(0);
						provinceAdapter.setSelectedPosition(0);
						return;
					}
					int index=0;
					for (City c1 : c.childcity) {
						if(pid.equals(""+c1.id)){
							lvProvince.setSelection(index);
							provinceAdapter.setSelectedPosition(index);
							provinceAdapter.notifyDataSetChanged();
							return;
						}
						index++;
					}
					return;
				}
				position++;
			}
		}
	}
	
	/** 构建加密请求参数 */
    private void buildEncryptedRequest(){
		// The list request sends zero ids and empty names. Its JSON text is encrypted with DesUtil
		// and sent as the single query parameter p.
		RequestParams params = new RequestParams();
		params.put("pid", 0);
		params.put("cid", 0);
		params.put("provincename","");
		params.put("cityname","");
		plainParams = params.toString();
		LogUtil.d("" + plainParams);
		// If encryption throws, encryptedParams keeps its previous value, which is null on the
		// first use, and the request is still sent.
		try {
			encryptedParams = DesUtil.EncryptAsDoNet(plainParams, "YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		postCityRequest();
	}
	
	/** 请求城市列表 */
    private void postCityRequest(){
		HttpUtils httpUtils = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addHeader("BMSessionId", sessionId);
		params.addHeader("BMDeviceType", "android");
		params.addQueryStringParameter("p", encryptedParams);
		// The body is handed to parseResponse on success. Network failures are ignored, so the
		// lists stay as they were.
		httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Index/PostCity", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				parseResponse(responseInfo.result);
				System.out.println("-=-=-=-=-=-=-=-="+responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	/** 解析响应内容 */
    protected void parseResponse(String response){
		if (!TextUtils.isEmpty(response)) {
			cities = new ArrayList<City>();
			provinces = new ArrayList<City>();
			try {
				JSONObject jsonObject = new JSONObject(response);
				String err = jsonObject.getString("err");
				switch (err) {
				case "0":
					JSONArray jsonArray = jsonObject.getJSONArray("item");
					if (null != jsonArray && jsonArray.length() != 0) {
						String json=jsonArray.toString();
						AppInitHelper.getInstance().putString(KEY_JSON, json);
						parseCityJson(json);
					}
					break;
				default:

					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "请求数据失败", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, "请求数据失败", Toast.LENGTH_LONG).show();
		}
	}
	
	public void setListener(CityPickListener cityPickListener){
		this.listener = cityPickListener;
	}
	
	/**
	 * Because it extends OnDismissListener, an implementation also receives onDismiss whenever the
	 * popup closes. onCitySelected fires on a left-list tap with that entry's id and name, and
	 * onProvinceSelected fires on a right-list tap.
	 */
	public interface CityPickListener extends OnDismissListener{
		public void onProvinceSelected(String provinceId , String provinceName);
		public void onCitySelected(String provinceId , String cityName);
	}
}
