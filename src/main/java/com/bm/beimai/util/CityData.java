/*
 * Resolves province, city and area ids to names using a three-level tree (City.childcity) built
 * from the ProvinceCityAreaList JSON. Each lookup first calls loadCities, which takes the JSON
 * from memory, then from a cache file in the app cache dir, then from the server, and parses it
 * into the shared static cities list. Lookups scan each level linearly and match on id.
 */
package com.bm.beimai.util;

import com.bm.beimai.BuildInfo;

import android.text.TextUtils;

import com.bm.beimai.App;
import com.bm.beimai.entity.index.result.Result_ProvinceCityAreaList;
import com.bm.beimai.entity.install_shop.model.City;
import com.lidroid.xutils.exception.HttpException;

import org.app.common.util.FileUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;

import java.util.List;

public class CityData {
    /**
     * Null until JSON with a non-null item list has been parsed; until then lookups return "" or
     * null.
     */
    static List<City> cities;
    private static String cityJson;
    private static String cityFilePath = App.instance.getCacheDir().getPath() + "/city.json";

    public static void loadCities() {
        // Once cityJson is non-empty, the file and the server are not consulted again for the life
        // of the process.
        if (cityJson == null || cityJson.isEmpty()) {
            cityJson = FileUtil.readFile(cityFilePath, "UTF-8");
        }
        if(cityJson == null || cityJson.isEmpty()){
            NetRequestHelper.newInstance().postData(BuildInfo.API_BASE_URL + "/Index/ProvinceCityAreaList", "{\"pid\":0,\"cid\":0,\"provincename\":\"\",\"cityname\":\"\"}", new NetRequestHelper.RequestCallback(){
                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtil.d("请求失败" + msg);
                }

                @Override
                public void onSuccess(String response) {
                    LogUtil.d("请求成功" + response);
                    // Stored even when the reply is an error, so any non-empty reply stops later
                    // calls from retrying; onSuccess does not parse, so the reply reaches cities
                    // only through the parse at the end of a later loadCities call.
                    cityJson = response;
                    // Only a reply that parses with err 0 and an item list is written, so the cache
                    // file never replaces data with an empty body or an error reply.
                    Result_ProvinceCityAreaList result = JsonUtil.fromJson(response, Result_ProvinceCityAreaList.class);
                    if(result != null && result.err == 0 && result.item != null)
                    {
                        FileUtil.writeFile(cityFilePath, response, "UTF-8");
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(cityJson)) {
            parseCities(cityJson);
        }
    }

    public static void parseCities(String json) {
        Result_ProvinceCityAreaList result = JsonUtil.fromJson(json,
                Result_ProvinceCityAreaList.class);
        // A null result or a missing item list keeps the previous cities, so a bad reply never
        // clears data that was already loaded.
        if (result != null) {
            if (result.item != null) {
                cities = result.item;
            }
        }
    }

    /**
     * Returns the name of the first top-level entry whose id is pid, or "" if none matches.
     */
    public static String getCityName(int pid) {
        loadCities();
        if (cities != null) {
            for (City city : cities) {
                if (city.id == pid) {
                    return city.name;
                }
            }
        }
        return "";
    }

    /**
     * Returns "" when the matched province has no children; if the city id is not found under it,
     * scanning continues through the remaining provinces before returning "".
     */
    public static String getChildCityName(int pid, int cid) {
        loadCities();
        if (cities != null) {
            for (City city : cities) {
                if (city.id == pid) {
                    List<City> childcity = city.childcity;
                    if (childcity != null && !childcity.isEmpty()) {
                        for (City city2 : childcity) {
                            if (city2.id == cid) {
                                return city2.name;
                            }
                        }
                    }else{
                        return "";
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns both names only when the pair is found; any miss, including a province with no
     * cities, gives null.
     */
    public static String[] getCityNames(int pid, int cid) {
        String[] names = new String[2];
        loadCities();
        if (cities != null) {
            for (City city : cities) {
                if (city.id == pid) {
                    names[0] = city.name;
                    List<City> childcity = city.childcity;
                    if (childcity != null && !childcity.isEmpty()) {
                        for (City city2 : childcity) {
                            if (city2.id == cid) {
                                names[1] = city2.name;
                                return names;
                            }
                        }
                    }else{
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns "" when a matched province or city has no children, or when nothing matches at some
     * level.
     */
    public static String getAreaName(int pid, int cid,int areaid) {
        loadCities();
        if (cities != null) {
            for (City city : cities) {
                if (city.id == pid) {
                    List<City> childcity = city.childcity;
                    if (childcity != null && !childcity.isEmpty()) {
                        for (City city2 : childcity) {
                            if (city2.id == cid) {
                                List<City> childcity2 = city2.childcity;
                                if (childcity2 != null && !childcity2.isEmpty()) {
                                    for (City city3 : childcity2) {
                                        if (city3.id == areaid) {
                                            return city3.name;
                                        }
                                    }
                                }else{
                                    return "";
                                }
                            }
                        }
                    }else{
                        return "";
                    }
                }
            }
        }
        return "";
    }


    /**
     * Returns null when a matched province or city has no children, but otherwise returns the
     * array even on a miss. For example, if pid and cid match but areaid does not, the result is
     * {province, city, first area of that city}; if pid matches nothing, all three entries are
     * null.
     */
    public static String[] getAreaNames(int pid, int cid,int areaid) {
        String[] names = new String[3];
        loadCities();
        if (cities != null) {
            for (City city : cities) {
                if (city.id == pid) {
                    names[0] = city.name;
                    List<City> childcity = city.childcity;
                    if (childcity != null && !childcity.isEmpty()) {
                        for (City city2 : childcity) {
                            if (city2.id == cid) {
                                names[1] = city2.name;
                                List<City> childcity2 = city2.childcity;
                                if (childcity2 != null && !childcity2.isEmpty()) {
                                    // The first area is the fallback that stays when no area id
                                    // matches.
                                    names[2] = childcity2.get(0).name;
                                    for (City city3 : childcity2) {
                                        if (city3.id == areaid) {
                                            names[2] = city3.name;
                                            return names;
                                        }
                                        LogUtil.d("当前市区的全部名称及id:"+city3.id+"-"+city3.name);
                                    }
                                }else{
                                    return null;
                                }
                            }
                        }
                    }else{
                        return null;
                    }
                }
            }
        }
        return names;
    }

}
