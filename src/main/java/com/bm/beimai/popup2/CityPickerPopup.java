/*
 * Builds a bottom popup with three linked wheels for province, city and district, filled from a
 * JSON list read from a cache file or, if that is empty, fetched from the server and then cached.
 * parseCityJson turns the JSON into name arrays and name-to-id maps. updateCityWheel,
 * updateDistrictWheel and updateSelectedDistrict then cascade from the province wheel's position
 * down to the selected* fields, which the id getters read. Province and city wheel changes reach
 * only the caller's listener, so that cascade runs only when the caller invokes the update
 * methods; district scrolls also refresh selectedDistrict here.
 */
package com.bm.beimai.popup2;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.entity.index.result.Result_ProvinceCityAreaList;
import com.bm.beimai.entity.install_shop.model.City;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.wheel.widget.adapters.ArrayWheelAdapter;
import com.bm.beimai.wheel.widget.OnWheelChangedListener;
import com.bm.beimai.wheel.widget.WheelView;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.app.common.util.FileUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 弹出层：动态更新省市区的选择框</p>
 */
public class CityPickerPopup extends PopupWindow {

    public WheelView provinceWheel;
    public WheelView cityWheel;
    public WheelView districtWheel;
    public Button confirmButton;
    public Button cancelButton;

    //可由外部访问
    public String[] provinces; // 用省份集合来初始化省份。
    /**
     * Maps a province name to its city names in server order; the city wheel shows the array for
     * selectedProvince.
     */
    public Map<String, String[]> cityMap = new HashMap<>();
    /**
     * Keyed by city name only, so two cities with the same name share one entry and the last
     * parsed wins.
     */
    public Map<String, String[]> districtMap = new HashMap<>();

    public String selectedProvince;
    public String selectedCity;
    /**
     * Starts empty rather than null so getDistrictId returns 0 before any district is chosen.
     */
    public String selectedDistrict = "";

    /**
     * Name-to-id lookups filled by parseCityJson; the getters resolve the selected names through
     * them, so a name not loaded yet gives null.
     */
    public Map<String, Integer> provinceIds = new HashMap<>();
    public Map<String, Integer> cityIds = new HashMap<>();
    public Map<String, Integer> districtIds = new HashMap<>();

    public Integer getProvinceId() {
        return provinceIds.get(selectedProvince);
    }

    public Integer getCityId() {
        return cityIds.get(selectedCity);
    }

    public Integer getDistrictId() {
        // A city without districts has area id 0.
        if ("".equals(selectedDistrict)) {
            return 0;
        }
        // Ids are keyed by name, so a district name shared by two cities returns the id stored
        // last.
        return districtIds.get(selectedDistrict);
    }

    /**
     * 上下文
     */
    private Context context;

    /**
     * 真正的弹出框容器
     */
    private View contentView;

    /**
     * 城市地址的json
     */
    private String cityJson;

    /**
     * 缓存文件
     */
    private String cityFilePath = App.instance.getCacheDir().getPath()+"/city.json";

    /**
     * 默认的获取城市信息的参数
     */
    private String defaultRequestParams = "{\"pid\":0,\"cid\":0,\"provincename\":\"\",\"cityname\":\"\"}";

    /**
     * Inflates the layout, wires buttons and wheels, sets up the window and then starts loading
     * the data; listener receives changes from all three wheels.
     */
    public CityPickerPopup(Activity activity, View.OnClickListener btnListener, OnWheelChangedListener listener) {
        super(activity);

        // Kept for the wheel adapters created later, including those built from the network
        // callback.
        context = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.select_city, null);
        provinceWheel = (WheelView) contentView.findViewById(R.id.id_province);
        cityWheel = (WheelView) contentView.findViewById(R.id.id_city);
        districtWheel = (WheelView) contentView.findViewById(R.id.id_district);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancal);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //区的滚动事件
        OnWheelChangedListener myListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateSelectedDistrict();
            }
        };

        provinceWheel.addChangingListener(listener);
        cityWheel.addChangingListener(listener);
        districtWheel.addChangingListener(listener);
        // Keeps selectedDistrict in step with the district wheel on each scroll, without the
        // caller doing it.
        districtWheel.addChangingListener(myListener);

        // setOnClickListener replaces the dismiss handler set above, so a confirm click runs only
        // btnListener and the popup stays open unless that listener closes it.
        confirmButton.setOnClickListener(btnListener);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        setAnimationStyle(R.style.AnimBottom);
        // Alpha 0xb0 (176 of 255) darkens the area around the content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                //获取可见区域高度
                int height = contentView.findViewById(R.id.ll_city).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // 加载城市数据
        loadCityData();
    }

    /**
     * 从缓存或服务器加载数据，并且更新Wheel界面
     */
    public void loadCityData() {
        // 加载城市信息
        if (cityJson == null || cityJson.isEmpty()) {
            // The file is read only when nothing is held in memory, so a later call reuses the
            // held string.
            cityJson = FileUtil.readFile(cityFilePath, "UTF-8");
        }

        // Still empty after the cache read: request the full list with the default parameters; the
        // wheels are filled only inside the success callback.
        if (cityJson == null || cityJson.isEmpty()) {
            // 获取服务器数据
            NetRequestHelper.newInstance().postData(BuildInfo.API_BASE_URL + "/Index/ProvinceCityAreaList", defaultRequestParams, new NetRequestHelper.RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.d("请求成功" + result);
                    cityJson = result;
                    if (cityJson == null || cityJson.isEmpty()) {
                        // An empty response leaves cityJson empty, so the next loadCityData call
                        // reads the cache and asks the server again.
                        return;
                    }
                    // cityJson is now non-empty, so this call takes the parse branch. The response
                    // is then cached for later popups if it parsed.
                    loadCityData();
                    if (provinces != null) {
                        FileUtil.writeFile(cityFilePath, result, "UTF-8");
                    }
                }

                @Override
                public void onFailure(HttpException ex, String resp) {
                    // Nothing is filled and no retry is made here, so the wheels stay empty.
                    LogUtil.d("请求失败" + resp);
                }
            });
        } else {
            // 刚开始显示的是省份，所以单独设置
            parseCityJson();
            // provinces stays null when err is not "0" or the JSON fails to parse; clearing
            // cityJson makes the next call start from the cache file and server instead of
            // reparsing the same string.
            if (provinces == null) {
                cityJson = null;
                return;
            }
            // 更新省
            provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(context, provinces)); // 设置adapter，不能太早
            provinceWheel.setVisibleItems(7);
            cityWheel.setVisibleItems(7);
            districtWheel.setVisibleItems(7);
            // Cascades from the province at the wheel's current position; updateCityWheel itself
            // already runs the two calls after it.
            updateCityWheel();
            updateDistrictWheel();
            updateSelectedDistrict();
        }
    }

    /**
     * 依据当前省份的WheelView，切换其对应的市区WheelView
     */
    public void updateCityWheel() {
        // Reads provinces, so it must run only after a successful parse.
        int pCurrent = provinceWheel.getCurrentItem();
        selectedProvince = provinces[pCurrent];
        String[] cities = cityMap.get(selectedProvince);
        if (cities == null) {
            // A province with no city list shows one blank row instead of an empty wheel.
            cities = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<>(context, cities));
        // Resetting to the first city keeps the index read in updateDistrictWheel inside the new
        // array.
        cityWheel.setCurrentItem(0); // 重置

        updateDistrictWheel();
    }

    /**
     * 依据当前市的WheelView，切换区县WheelView
     */
    public void updateDistrictWheel() {
        int pCurrent2 = cityWheel.getCurrentItem(); // 当前选中的市
        // Indexes the real city array, not the blank placeholder, so a province without a cityMap
        // entry gets an empty city.
        String[] cityNames = cityMap.get(selectedProvince);
        selectedCity = cityNames == null ? "" : cityNames[pCurrent2];
        // An empty city name has no districtMap entry here, which gives one blank district row.
        String[] districts = districtMap.get(selectedCity);
        if (districts == null) {
            districts = new String[]{""};
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<>(context, districts));
        // Reset before updateSelectedDistrict reads the wheel position.
        districtWheel.setCurrentItem(0);
        LogUtil.d("根据当前的市，更新区WheelView的信息" + pCurrent2);
        // 更新区显示
        updateSelectedDistrict();
    }

    /**
     * Copies the district wheel's current row into selectedDistrict, reading the real district
     * array rather than the blank placeholder.
     */
    private void updateSelectedDistrict() {
        int pCurrent3 = districtWheel.getCurrentItem(); // 当前选中的区
        // When the city has no districts, selectedDistrict is cleared.
        if (districtMap.get(selectedCity) == null || districtMap.get(selectedCity).length == 0) {
            selectedDistrict = "";
            return;
        }
        // Example: with districts {A, B, C} and the wheel on row 1, selectedDistrict becomes B.
        selectedDistrict = districtMap.get(selectedCity)[pCurrent3];
    }

    /**
     * 解析城市json字符串，填充省市区的名称和编号
     */
    protected void parseCityJson() {

        try {
            JSONObject jsonObject = new JSONObject(cityJson);
            // getString throws when err is missing, which is handled like malformed JSON: return
            // with provinces untouched.
            String err = jsonObject.getString("err");
            // Any err other than "0" means the server reported a failure, so nothing is filled.
            if (!err.equals("0")) {
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The same string is parsed a second time, now into the typed result.
        Result_ProvinceCityAreaList result = JsonUtil.fromJson(cityJson, Result_ProvinceCityAreaList.class);

        try {
            List<City> data = result.item;
            if (data != null && !data.isEmpty()) {
                // Presets the selected names to the first province, its first city and that city's
                // first district, matching wheel position 0.
                selectedProvince = data.get(0).name;
                List<City> cities = data.get(0).childcity;
                if (cities != null && !cities.isEmpty()) {
                    selectedCity = cities.get(0).name;
                    List<City> districts = cities.get(0).childcity;
                    if (districts != null && !districts.isEmpty()) {
                        selectedDistrict = districts.get(0).name;
                    }
                }
            }
            // Each province and city must carry a non-null childcity list; a null one throws
            // inside the loop, the catch logs it, and the maps keep only the entries put before
            // it.
            provinces = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                // 遍历所有省的数据
                provinces[i] = data.get(i).name;
                // A repeated province or city name keeps the id of its last occurrence.
                provinceIds.put(data.get(i).name, data.get(i).id);
                List<City> cities = data.get(i).childcity;
                String[] cityNames = new String[cities.size()];
                for (int j = 0; j < cities.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cities.get(j).name;
                    cityIds.put(cities.get(j).name, cities.get(j).id);
                    List<City> areas = cities.get(j).childcity;
                    String[] districtNames = new String[areas.size()];
                    for (int k = 0; k < areas.size(); k++) {
                        districtNames[k] = areas.get(k).name;
                        districtIds.put(areas.get(k).name, areas.get(k).id);
                    }
                    districtMap.put(cities.get(j).name, districtNames);
                }
                cityMap.put(data.get(i).name, cityNames);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Concatenation logs the array reference, not its contents.
            LogUtil.d("最后所有省" + provinces);
        }
    }

}
