/*
 * Shows install shops on a map with a swipeable card pager beneath it, and keeps the map markers
 * and the selected pager page in step. onCreate sets up the map and its listeners, then initData
 * geocodes a stored address; the point found is reverse-geocoded to a province, city and district,
 * and onCityResolved asks the server for a city id and then for that city's shop list. addMarkers
 * appends each batch of shops to the shared shops list and to markerRecords, where marker bundles
 * hold pager indexes and records are keyed by shop id. Panning the map reverse-geocodes the new
 * centre, so each newly reached city loads once and is then cached in shopsByCity. A geocoding
 * result with no city or no coordinates falls back to a fixed default province, city and district.
 */
package com.bm.beimai.activity.install;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.entity.index.model.CityID;
import com.bm.beimai.entity.index.result.Result_GetCityID;
import com.bm.beimai.entity.install_shop.model.InstallShop;
import com.bm.beimai.entity.install_shop.model.InstallShopSet;
import com.bm.beimai.entity.install_shop.result.Result_InstallShopList;
import com.bm.beimai.entity.shopping_car.result.Result_GetInstallShopByProvinceCity;
import com.bm.beimai.mode.map.MapRecord;
import com.bm.beimai.util.AppInitHelper;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Registered only as the back button's click listener; pager cards and markers use their own
 * listeners.
 */
public class LookMapActivity extends BaseFragmentActivity implements
        View.OnClickListener{
    private static final String TAG = "LookMapActivity";

    @ViewInject(R.id.iv_back)
    public ImageView ivBack ;

    @ViewInject(R.id.bmapView)
    public MapView mapView;

    @ViewInject(R.id.vp_baidu_map_install_info)
    public ViewPager viewPager;


    /**
     * Every shop added by addMarkers, in arrival order. A shop's index here is both its pager page
     * and the position stored in its marker bundle, and the code only appends to it, which keeps
     * those indexes valid.
     */
    public List<InstallShop> shops = new ArrayList<InstallShop>() ;
    public List<InstallShopSet> shopSets = new ArrayList<InstallShopSet>() ;

    private Result_InstallShopList installShopResult;

	/**
	 * Reused holder for the marker icon chosen most recently, both when markers are created and
	 * when they are restyled; set to null in onDestroy.
	 */
	private BitmapDescriptor markerIcon;
    private BaiduMap baiduMap;
    private Activity activity;
    InstallShopPagerAdapter installShopPagerAdapter;

    /**
     * Coordinates of the last shop that addMarkers parsed; each shop with coordinates overwrites
     * them.
     */
    protected double latitude = 0;
    protected double longitude = 0;

    /**
     * When true, tapping a pager card does not open the shop detail screen.
     */
    boolean isFromProduct = false ;

    /**
     * Pager index of the marker tapped last, set by the marker click listener.
     */
    private int clickPosition;

    /**
     * Created while the activity is constructed, so it posts to the main thread; used to delay
     * showing the pager again after a tap on the map.
     */
    Handler handler = new Handler() ;

    /**
     * Cache keyed by the city name from reverse geocoding. Any entry, including the empty list
     * stored for error code 13, stops onCityResolved from requesting that city again.
     */
    Map<String,List<InstallShop>> shopsByCity = new HashMap<String, List<InstallShop>>() ;

    /**
     * Used for the token-carrying shop list request; the city id request builds its own helper.
     */
    NetRequestHelper requestManager = NetRequestHelper.newInstance() ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap_activity);
        activity = this;
        // Injection must come before initMap, which uses the injected map view, pager and back
        // button.
        ViewUtils.inject(this);
        // Listeners are installed before initData starts the geocoding chain whose results they
        // rely on.
        initMap();
        initData();
	}
    /**
     * Shop id, as a markerRecords key, of the marker that currently shows a selected icon; null
     * until addMarkers places the first shop.
     */
    private String preShopId;

    private void initMap() {
		// Sets up the map, pager and listeners.
		baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // Starts at zoom level 11, the same level used each time a shop is centred.
        MapStatus mapStatus = new MapStatus.Builder()
                .zoom(11).build() ;
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(mapStatusUpdate);

        ivBack.setOnClickListener(this);

        // On each page change, the marker of the shop on that page gets its selected icon and the
        // map recentres on it, then the previously selected marker goes back to its default icon.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                viewPager.setVisibility(View.VISIBLE);

                LogUtil.info(LookMapActivity.TAG, "onPageSelected",
                        "position=" + index+" mClickPosition="+clickPosition);

                if(index==clickPosition) {
                }
                // Page indexes match indexes into shops, because the adapter's page count is
                // shops.size().
                InstallShop item = shops.get(index);

                LogUtil.info("item.id " + item.id + " mPreId "
                        + preShopId);

                // Shops that had no coordinates have no record, so the map stays where it is for
                // their pages.
                MapRecord mapRecord = markerRecords.get(""+item.id);
                if(null != mapRecord) {
                    if ("1".equals(mapRecord.mIsDirect)) {
                        mapRecord.mMarker.setIcon(BitmapDescriptorFactory
                                .fromResource(R.drawable.direct_select_bg));
                    } else {
                        mapRecord.mMarker
                                .setIcon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.undirect_select_bg));
                    }
                    MapStatus mapStatus = new MapStatus.Builder()
                            .zoom(11)
                            .target(mapRecord.mLatLng).build() ;
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                    baiduMap.setMapStatus(mapStatusUpdate);

                }else{
                    LogUtil.warn(TAG, "onPageSelected", "mapRecord=null id=" + item.id + " latitude=" + item.latitude
                            + " longitude=" + item.longitude);
                }

                MapRecord preMapRecord = markerRecords.get(preShopId);
                // The identity check keeps a page chosen again from undoing its own highlight.
                // With shop A on page 0 and B on page 1, preShopId starts as A's id; selecting
                // page 1 highlights B, resets A and then stores B's id.
                if(preMapRecord != null && preMapRecord != mapRecord) {
                    if ("1".equals(preMapRecord.mIsDirect)) {
                        markerIcon = BitmapDescriptorFactory
                                .fromResource(R.drawable.direct_default_bg);
                    } else {
                        markerIcon = BitmapDescriptorFactory
                                .fromResource(R.drawable.undirect_default_bg);
                    }
                    preMapRecord.mMarker.setIcon(markerIcon);
                }else{
                    LogUtil.warn(TAG, "onPageSelected", "preMapRecord=null id=" + preShopId);
                }

                // When the selected shop has no marker, preShopId keeps its old value.
                if(mapRecord != null) {
                    preShopId = ""+item.id;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Tells a tap from a drag by how far the finger has travelled since touching down, with a
        // 30 pixel limit on each axis.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

            @Override
            public void onTouch(final MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the touch-down point that the UP and MOVE cases measure from.
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap (no drag) brings the info pager back
                        if(Math.abs(event.getX() - downX) <= 30 &&
                                Math.abs(event.getY() - downY) <= 30) {
                            // Waits 400 ms and checks that the captured event is still an UP
                            // before showing the pager.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(event.getAction() == MotionEvent.ACTION_UP) {
                                        viewPager.setVisibility(View.VISIBLE);
                                    }
                                }
                            },400);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Once the finger is more than 30 pixels away from the down point on
                        // either axis, for example from (100,100) to (100,140), the pager is
                        // hidden so the map is unobstructed.
                        if(Math.abs(event.getX() - downX) > 30 ||
                                Math.abs(event.getY() - downY) > 30) {
                            viewPager.setVisibility(View.GONE);
                        }
                        break;
                    default:

                        break;
                }
            }
        }) ;

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Runs when a pan or zoom ends. Reverse geocoding the new centre can load shops for a
            // city that has just come into view.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                LogUtil.d("setOnMapStatusChangeListener"
                        + "onMapStatusChangeFinish " + mapStatus.toString()
                        + "bound " + mapStatus.bound.toString()
                );

                reverseGeocode(mapStatus.target.latitude, mapStatus.target.longitude);

            }
        });
    }

    /**
     * Turns a point into a province, city and district asynchronously through a new GeoCoder,
     * which its own callback destroys. The result always goes on to onCityResolved, either as
     * resolved or as the default.
     */
    public void reverseGeocode(double lat,double lng) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat,lng)));
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

                String province = "";
                String city = "";
                String cityDetail = "";

                // A null result or null address detail leaves all three names empty, which leads
                // to the default city below.
                if(reverseGeoCodeResult != null) {
                    ReverseGeoCodeResult.AddressComponent addressComponent = reverseGeoCodeResult.getAddressDetail();
                    if(addressComponent != null) {
                        province = addressComponent.province;
                        city = addressComponent.city;
                        cityDetail = addressComponent.district;
                    }
                }

                // The geocoder is released as soon as its one result has been read.
                geoCoder.destroy();

                // An empty city, from a failed lookup or a point outside any city, is replaced by
                // the fixed default province, city and district.
                if(TextUtils.isEmpty(city)) {
                    LogUtil.error("city == null || city.isEmpty()");
                    onCityResolved("北京市", "北京市", "朝阳区");

                }else{
                    onCityResolved(province, city, cityDetail);
                }
            }
        });
    }

    /**
     * Reads province, city and district from an XML address response. Only addressComponent
     * elements exactly two levels below the root are searched, and the last value seen for each
     * name wins.
     */
    public void parseAddressXml(String result) {

        DocumentBuilderFactory factory = null;
        DocumentBuilder builder = null;
        InputStream is = null;

        String province = "", city = "", cityDetail = "";
        try {
            factory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so that no external entity gets resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // Parsers without the DOCTYPE feature fall back to leaving entity references
                // unexpanded.
                factory.setExpandEntityReferences(false);
            }
            builder = factory.newDocumentBuilder();
            is = new ByteArrayInputStream(result.getBytes());
            Document doc = builder.parse(is);
            Element rootElement = doc.getDocumentElement();
            NodeList nodes = rootElement.getChildNodes();

            for (int i = 0; i < nodes.getLength(); i++) {
                Node item = nodes.item(i);
                NodeList subItemList = item.getChildNodes();

                for (int j = 0; j < subItemList.getLength(); j++) {
                    Node subItem = subItemList.item(j);

                    if ("addressComponent".equals(subItem.getNodeName())) {
                        NodeList itemsList = subItem.getChildNodes();
                        for (int k = 0; k < itemsList.getLength(); k++) {
                            Node node = itemsList.item(k);
                            if ("province".equals(node.getNodeName())) {

                                province = node.getTextContent();

                                LogUtil.d("getTextContent() province "
                                        + node.getTextContent());

                            } else if ("city".equals(node.getNodeName())) {

                                city = node.getTextContent();


                                LogUtil.d("getTextContent() city "
                                        + node.getTextContent());

                            } else if ("district".equals(node.getNodeName())) {

                                cityDetail = node.getTextContent();

                                LogUtil.d("getTextContent() district "
                                        + node.getTextContent());

                            } else if (!"street".equals(item.getNodeName())
                                    && "streetNumber".equals(item.getNodeName())) {
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            // A parse error leaves whatever names were read so far, and the finally block still
            // reports them.
            e.printStackTrace();
        } finally {

            try {
                if(null != is) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs after success and after a caught exception alike, so every call ends in one
            // onCityResolved call, with the default city when no city text was found.
            if(TextUtils.isEmpty(city)) {
                LogUtil.error("city == null || city.isEmpty()");
                onCityResolved("北京市", "北京市", "朝阳区");
            }else{
                onCityResolved(province,city,cityDetail);
            }
        }
    }

    /**
     * Reads lat and lng from location elements two levels below the root of an XML geocoding
     * response, then reverse-geocodes that point to get the city names.
     */
    public void parseLocationXml(String result) {

        DocumentBuilderFactory factory = null;
        DocumentBuilder builder = null;
        InputStream is = null;
        double lat = 0 ;
        double lng = 0;

        try {
            factory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so that no external entity gets resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                factory.setExpandEntityReferences(false);
            }
            builder = factory.newDocumentBuilder();
            is = new ByteArrayInputStream(result.getBytes());
            Document doc = builder.parse(is);
            Element rootElement = doc.getDocumentElement();
            NodeList nodes = rootElement.getChildNodes();

            for (int i = 0; i < nodes.getLength(); i++) {
                Node item = nodes.item(i);
                NodeList subItemList = item.getChildNodes();

                for (int j = 0; j < subItemList.getLength(); j++) {
                    Node subItem = subItemList.item(j);

                    if ("location".equals(subItem.getNodeName())) {
                        NodeList itemsList = subItem.getChildNodes();
                        for (int k = 0; k < itemsList.getLength(); k++) {
                            Node node = itemsList.item(k);
                            if ("lat".equals(node.getNodeName())) {

                                lat = ParamUtil.toDouble(node.getTextContent());

                                LogUtil.d("getTextContent() lat "
                                        + node.getTextContent());

                            } else if ("lng".equals(node.getNodeName())) {

                                lng = ParamUtil.toDouble(node.getTextContent());

                                LogUtil.d("getTextContent() lng "
                                        + node.getTextContent());

                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                if(null != is) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A coordinate of exactly 0 on either axis counts as missing, because 0 is the
            // starting value when no element was found.
            if(lat == 0  || lng == 0 ) {
                LogUtil.error("lat == 0 || lng == 0");
                onCityResolved("北京市", "北京市", "朝阳区");
            }else{
                reverseGeocode(lat,lng);
            }
        }
    }

    /**
     * City name most recently passed to onCityResolved; null until the first lookup resolves.
     */
    String currentCity ;
    /**
     * Repeat reports for the current city are ignored, so pans inside one city make no network
     * calls. A new city triggers queryCityId only when shopsByCity has no entry. currentCity
     * changes before any request, so a failed request is only made again after the map moves to
     * another city and back. Every caller passes a non-empty city, so calling equals on it is
     * fine.
     */
    private void onCityResolved(String province, String city, String cityDetail) {

        if(!city.equals(currentCity)) {
            currentCity = city;

            List<InstallShop> shopList = shopsByCity.get(city);

            if(null == shopList) {
                queryCityId(city);
            }
        }
    }

    /**
     * Sends the city name to the server and passes the first returned province id and city id to
     * loadInstallShops. Every failure path here hides the loading indicator, because no shop
     * request follows.
     */
    public void queryCityId(final String city) {

        RequestParams params = new RequestParams()
                .put("cityname", "" + ParamUtil.toParam((Object)city));

        final String url = BuildInfo.API_BASE_URL + "/Index/GetCityID";

        String json = params.toString();
        LogUtil.info("" + json);
        NetRequestHelper.newInstance().postData(url, json, new NetRequestHelper.RequestCallback() {


            @Override
            public void onFailure(HttpException e, String s) {

                LogUtil.error(url + " onFailure " + s);
                hideLoading();
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.info("onSuccess " + s);
                Result_GetCityID cityModle = JsonUtil.fromJson(s, Result_GetCityID.class);

                if (null == cityModle) {
                    LogUtil.error("cityModle == null");
                    hideLoading();

                } else if (cityModle.err == 0) {

                    List<CityID> cityIDs = cityModle.item;
                    if (null == cityIDs || cityIDs.isEmpty()) {
                        LogUtil.error("cityIDs == null || cityIDs.isEmpty()");
                        hideLoading();

                    } else {
                        // Only the first matching entry is used, even when the server returns
                        // several.
                        CityID cityID = cityIDs.get(0);

                        if(null == cityID) {

                            LogUtil.error("cityID == null");
                            hideLoading();

                        }else {

                            loadInstallShops(city, cityID.pid, cityID.cid);
                        }
                    }
                } else {

                    LogUtil.warn("cityModle.err == " + cityModle.err
                            + ", msg = " + cityModle.msg);
                    hideLoading();
                }
            }
        });

    }

    /**
     * Posts the province and city ids with the user token. Error code 0 with a non-empty list
     * caches the list and shows it. Error code 13 caches an empty list so the city is not queried
     * again. Other errors are only logged and not cached.
     */
    public void loadInstallShops(final String city,int provinceID,int cityID) {

        RequestParams params = new RequestParams()
                .put("pid", provinceID)
                .put("cid", cityID);

        String url = BuildInfo.API_BASE_URL + "/ShoppingCar/GetInstallShopByProvinceCity";

        String json = params.toString();
        requestManager.postDataWithToken(url, json, true,
                new NetRequestHelper.RequestCallback() {
            @Override
            public void onFailure(HttpException e, String s) {

                LogUtil.error("onFailure "+s);
                hideLoading();
            }

            @Override
            public void onSuccess(String s) {
                // Any response ends the loading state, whatever its content.
                hideLoading();
                LogUtil.info("onSuccess "+s);
                Result_GetInstallShopByProvinceCity result_getInstallShopByProvinceCity =
                        JsonUtil.fromJson(s, Result_GetInstallShopByProvinceCity.class);

                if(null == result_getInstallShopByProvinceCity) {
                    LogUtil.error("result_getInstallShopByProvinceCity == null");

                }else if(result_getInstallShopByProvinceCity.err == 0) {

                    List<InstallShop> installShops = result_getInstallShopByProvinceCity.item;

                    if (null == installShops || installShops.isEmpty()) {
                        LogUtil.warn("installShops == null || installShops.isEmpty()");

                    } else {

                        // The second check stops two responses for the same city from caching it
                        // twice and adding its markers twice.
                        if(shopsByCity.get(city)==null) {
                            shopsByCity.put(city, installShops);

                            showInstallShops(installShops);
                        }
                    }
                }else if(result_getInstallShopByProvinceCity.err == 13) {

                    if(shopsByCity.get(city)==null) {
                        shopsByCity.put(city, new ArrayList<InstallShop>());
                    }
                    LogUtil.warn("result_getInstallShopByProvinceCity.err = " + result_getInstallShopByProvinceCity.err
                            + ", result_getInstallShopByProvinceCity.msg " + result_getInstallShopByProvinceCity.msg);
                }else{

                    LogUtil.warn("result_getInstallShopByProvinceCity.err = " + result_getInstallShopByProvinceCity.err
                            + ", result_getInstallShopByProvinceCity.msg " + result_getInstallShopByProvinceCity.msg);
                }
            }
        });
    }

    /**
     * Logs the batch size and passes the batch on to addMarkers.
     */
    public void showInstallShops(List<InstallShop> installInfos) {
        if(null == installInfos){
            LogUtil.error("installInfos == null");
        }else {
            LogUtil.info("installInfos.size()" + installInfos.size());
        }
        addMarkers(installInfos);
    }


    /**
     * Reads the launch flags, then geocodes an address made of the stored current city name
     * followed by the stored province name. The loading indicator stays up until the request
     * callbacks in queryCityId or loadInstallShops hide it.
     */
    private void initData() {

        Intent intent = this.getIntent();

        isFromProduct = intent.getBooleanExtra("isfromproduct", false);
        int isdirect = intent.getIntExtra("isdirect", 0);
        ParamUtil.toInt(AppInitHelper.getInstance().getString("location_current_city_id", ""));
        ParamUtil.toInt(AppInitHelper.getInstance().getString("location_province_id",""));
        int orderBy = intent.getIntExtra("orderby",0);
        String istallshopId = intent.getStringExtra("installshopid");
        ParamUtil.toInt(istallshopId) ;

        String address = AppInitHelper.getInstance().getString("location_current_city_name","")
                +AppInitHelper.getInstance().getString("location_province_name","") ;


        // Geocoding is asynchronous, so the rest of the chain runs in geocoder callbacks after
        // initData returns.
        geocodeCity(address);

        showLoading();

    }

	/**
	 * 地图下方的商户信息分页适配器
	 *
	 */
	public class InstallShopPagerAdapter extends PagerAdapter{

		/**
		 * The page key is the card view itself, which is why isViewFromObject compares the view
		 * and the object directly.
		 */
		Activity mActivity;
		private BitmapUtils bitmapUtils ;

		public InstallShopPagerAdapter(Activity activity) {
			this.mActivity = activity;

            // BitmapUtils loads shop logos into the card image views.
            bitmapUtils = new BitmapUtils(activity) ;
		}

		@Override
		public int getCount() {
			// The count follows shops; addMarkers creates a new adapter after each append, so the
			// pager sees the larger list.
			return shops != null ? shops.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			// Local holder that only groups the views of the one card inflated in this call; cards
			// are not reused.
			class ViewHolder {

				private ImageView icon ;
				private TextView title ;
				private RatingBar ratingBar ;
				private TextView commentCount ;
				private TextView orderCount ;
				private TextView projectCount ;
				private TextView location ;

                private ImageView directBadge ;
                private ImageView nonDirectBadge ;
            }

			ViewHolder holder = new ViewHolder() ;
			View itemView = View.inflate(mActivity, R.layout.map_item, null);

            holder.icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			holder.title = (TextView) itemView.findViewById(R.id.tv_title);
			holder.ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
			holder.commentCount = (TextView) itemView.findViewById(R.id.tv_pj);

			holder.orderCount = (TextView) itemView.findViewById(R.id.tv_ordernum);
			holder.projectCount = (TextView) itemView.findViewById(R.id.tv_projectnum);
			holder.location = (TextView) itemView.findViewById(R.id.tv_location);

            holder.directBadge = (ImageView) itemView.findViewById(R.id.iv_logo);
            holder.nonDirectBadge = (ImageView) itemView.findViewById(R.id.iv_zhuang);

			// Shops with no logo URL show the bundled logo; otherwise the URL is loaded into the
			// image view.
			if (TextUtils.isEmpty(shops.get(position).logo)) {
                holder.icon.setImageResource(R.drawable.logo);

			} else {
                bitmapUtils.display(holder.icon, shops.get(position).logo);
			}

			holder.title.setText(shops.get(position).installname);
			// Passing star through a string lets parseFloat read it whatever its declared type,
			// for example 4.5 becomes "4.5" and then 4.5f; a non-numeric value throws
			// NumberFormatException.
			String star = "" + shops.get(position).star;
			float ratingBar = Float.parseFloat(star);
			holder.ratingBar.setRating(ratingBar);

			holder.commentCount.setText("(评价:" + shops.get(position).commentcount + ")");

			// An isdirect of 1 shows the direct badge; any other value shows the other badge.
			if (1 == shops.get(position).isdirect) {
                holder.directBadge.setVisibility(View.VISIBLE);
                holder.nonDirectBadge.setVisibility(View.GONE);
            }else{
                holder.nonDirectBadge.setVisibility(View.VISIBLE);
                holder.directBadge.setVisibility(View.GONE);
            }

			holder.orderCount.setText("" + shops.get(position).completecount);
			holder.projectCount.setText("" + shops.get(position).servicecount);


			holder.location.setText(shops.get(position).address);
			container.addView(itemView);

			// Opens the detail screen with the shop id as a string extra, except when the screen
			// was launched with isfromproduct.
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isFromProduct) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), InstallDetailActivity.class);
						intent.putExtra("id", "" + shops.get(position).id);
						startActivity(intent);
					}
				}
			});

			return itemView;
		}

	}

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.iv_back:
                finish();
                break ;
        }
    }

    /**
     * MapView gets its pause and resume calls from the host activity.
     */
    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Turns the location layer off and destroys the map view before the activity itself; the
        // null assignments drop the view and icon references.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        markerIcon = null;
        super.onDestroy();
    }

    /**
     * Geocodes a place name, passing the same string as both the address and the city filter. A
     * point found is reverse-geocoded so the city names come from the map service; no point leads
     * to the default city.
     */
    public void geocodeCity(String address) {
        final GeoCoder geoCoder= GeoCoder.newInstance() ;

        geoCoder.geocode(new GeoCodeOption().address(address).city(address));
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                double lat = 0 ;
                double lng = 0;

                if(null != geoCodeResult) {

                    LatLng latLng = geoCodeResult.getLocation();
                    if(null != latLng) {
                        lat = latLng.latitude;
                        lng = latLng.longitude;
                    }
                }

                geoCoder.destroy();

                // A zero coordinate on either axis counts as a failed lookup, because both start
                // at 0.
                if(lat == 0  || lng == 0 ) {
                    LogUtil.error("lat == 0 || lng == 0");
                    onCityResolved("北京市", "北京市", "朝阳区");
                }else{
                    reverseGeocode(lat,lng);
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            }
        });
    }

    private int zoomLevel = 1;
    private int maxMarkerCount = 999;
    /**
     * Maps shop id strings to marker records. A later shop with the same id replaces the earlier
     * record, and both markers stay on the map.
     */
    private HashMap<String, MapRecord> markerRecords = new HashMap<String, MapRecord>();

    /**
     * Adds a marker for each shop in the batch that has both coordinates. Each marker's bundle
     * holds the shop's future index in shops: the size of shops before the batch plus the shop's
     * offset in the batch. For example, with 3 shops already listed and a batch of 2, the new
     * markers get positions 3 and 4, which match their pages once shops.addAll runs. Only position
     * 0 overall gets a selected icon and centres the map.
     */
    private void addMarkers(List<InstallShop> shopsList) {


        if (null != shopsList && shopsList.size() > 0) {

            // Positions continue from the current list size, so later batches do not reuse indexes
            // already taken.
            int position = (shops != null)?shops.size():0;

            for(InstallShop shop:shopsList) {

                if(null != shop) {

                    if(!TextUtils.isEmpty(shop.latitude)
                            && !TextUtils.isEmpty(shop.longitude)) {

                        // Coordinates are trimmed before parsing; a value that is not a number
                        // throws NumberFormatException out of addMarkers.
                        latitude = Double.parseDouble(shop.latitude.trim());
                        longitude = Double.parseDouble(shop.longitude.trim());

                        LatLng marker = new LatLng(latitude, longitude);

                        /*
                         * 0：非直营 1：直营
                         */
                        if (1 == shop.isdirect) {

                            if(position == 0) {
                                markerIcon = BitmapDescriptorFactory
                                        .fromResource(R.drawable.direct_select_bg);
                            }else{
                                markerIcon = BitmapDescriptorFactory
                                        .fromResource(R.drawable.direct_default_bg);
                            }

                        } else {

                            if(position == 0){
                                markerIcon = BitmapDescriptorFactory
                                        .fromResource(R.drawable.undirect_select_bg);

                            }else {
                                markerIcon = BitmapDescriptorFactory
                                        .fromResource(R.drawable.undirect_default_bg);

                            }
                        }

                        // The bundle travels with the marker so the click listener can find the
                        // pager index without looking it up.
                        Bundle b=new Bundle();
                        b.putInt("position", position);

                        b.putString("is_direct", "" + shop.isdirect);
                        b.putString("id", "" + shop.id);

                        OverlayOptions option = new MarkerOptions()
                                .position(marker).icon(markerIcon)
                                .extraInfo(b);

                        Marker mMarker = (Marker) baiduMap.addOverlay(option);

                        // The record keeps the marker, its point and its direct flag so
                        // onPageSelected can restyle the marker and recentre the map on it.
                        MapRecord mapRecord = new MapRecord();
                        mapRecord.mIsDirect = "" + shop.isdirect;
                        mapRecord.mMarker = mMarker;
                        mapRecord.mLatLng = marker;

                        // 通过商户id来关联
                        markerRecords.put(""+shop.id, mapRecord);

                        // 第一个商户设为选中并居中显示
                        if(position == 0) {
                            // The first shop starts out as the selection that onPageSelected will
                            // reset later.
                            preShopId = ""+shop.id;
                            try {
                                MapStatus mapStatus = new MapStatus.Builder()
                                        .zoom(11).target(marker).build() ;
                                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                                baiduMap.setMapStatus(mapStatusUpdate);
                            }catch (Exception e) { e.printStackTrace();}
                        }
                    }
                }

                // The counter advances for every entry, including null shops and shops without
                // coordinates, so marker positions stay the same as pager indexes.
                ++ position ;
            }

        }


        // Set again on every batch; it reads the pager index from the marker bundle rather than
        // from a captured list.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                if (marker == null) {
                    LogUtil.info(TAG, "onMarkerClick", "marker=null");
                }else{
                    Bundle b = marker.getExtraInfo();
                    if (b == null) {
                        LogUtil.info(TAG, "onMarkerClick", "bundle=null");

                    } else {
                        int index = b.getInt("position");
                        clickPosition = index;

                        // Moving to a different page fires onPageSelected, which restyles the
                        // markers and recentres the map.
                        viewPager.setCurrentItem(index);

                    }
                }

                return false;
            }
        });

        // Appended only after the marker loop, because the positions above were counted from the
        // list size before this batch.
        shops.addAll(shopsList);
        installShopPagerAdapter = new InstallShopPagerAdapter(activity);

        // The new adapter is attached through runOnUiThread, so the pager is updated on the main
        // thread whichever thread called addMarkers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewPager.setAdapter(installShopPagerAdapter);
            }
        });

    }
    /**
     * Touch-down point that the map touch listener uses to tell a tap from a drag.
     */
    int downX ,downY;
}
