/*
 * Shows the header page of an install shop's detail screen: shop logo, name, star rating, counts,
 * address, introduction and a banner carousel. On first view creation the fragment reads the
 * session id, builds a JSON body holding the shop id, encrypts it with DesUtil and POSTs it to the
 * shop-detail endpoint. A successful reply is checked for err "0", parsed into
 * Result_InstallShopDetail, and its banners and first shop fill the views. setShopId must be
 * called before the view is created, because the request is built from shopId.
 */
package com.bm.beimai.activity.install;

import com.bm.beimai.BuildInfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.adapter.ImagePagerAdapter;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.image.ImageDownloader;
import com.bm.beimai.entity.base.CommonStrPara;
import com.bm.beimai.entity.install_shop.model.InstallShop;
import com.bm.beimai.entity.install_shop.result.Result_InstallShopDetail;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.view.CirclePageIndicator;
import com.bm.beimai.view.MyViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装店详情首页碎片页面
 *
 */
public class InstallDetailHomeFragment extends BaseFragment {

    private static final String TAG = "InstallDetailHomeFragment";

    /** 安装店详情实体 */
    public List<InstallShop> shops;


    /** 广告适配器  */
    private ImagePagerAdapter bannerAdapter;
    /** 广告图片列表 */
    public List<CommonStrPara> banners;

    // 控件
    @ViewInject(R.id.iv_icon)
    private ImageView logoView;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.ratingBar)
    private RatingBar ratingBar;
    @ViewInject(R.id.tv_ordernum)
    private TextView orderCountView;
    @ViewInject(R.id.tv_projectnum)
    private TextView projectCountView;
    @ViewInject(R.id.tv_evaluation)
    private TextView evaluationView;
    @ViewInject(R.id.tv_goodevaluation)
    private TextView goodEvaluationView;
    @ViewInject(R.id.iv_zhuang)
    public ImageView installIcon;
    @ViewInject(R.id.iv_logo)
    private ImageView directLogoView;
    @ViewInject(R.id.tv_location)
    private TextView locationView;
    @ViewInject(R.id.tv_introduction)
    private TextView introView;
    @ViewInject(R.id.insert_gallery)
    private MyViewPager galleryPager;
    @ViewInject(R.id.cpi_insert_detial_indicator)
    private CirclePageIndicator pageIndicator;

    // 数据
    private Result_InstallShopDetail detailResult;
    /** 店铺id */
    private String shopId;

    /** sessionId */
    private String sessionId;
    /** 需要加密的参数 */
    private String requestParams;

    /** 加密之后的参数 */
    private String encryptedParams;
    /**
     * Cached root view: later onCreateView calls return it as is, so the layout is inflated, its
     * views are injected and the detail request is sent only once per fragment instance.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.layout_install_detail_home, container, false);
            ViewUtils.inject(this, rootView);
        } else {
            return rootView;
        }

        // Reached only on the first inflation, after ViewUtils.inject, so the views that
        // handleResponse fills already exist.
        loadDetail();

        return rootView;
    }

    /**
     * Must hold a decimal integer string before the view is created, since buildRequestParams
     * passes it to Integer.parseInt, which throws on null or non-numeric text.
     */
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * 加载详情
     */
    public void loadDetail() {
        // The loading indicator stays up until one of the HTTP callbacks calls hideLoading.
        showLoading();

        // The session id stored under the "uuid" preference key is null when nothing is stored; it
        // is sent as the BMSessionId header.
        sessionId = PrefsUtils.getString(hostActivity, "uuid", null);
        buildRequestParams();
    }

    /**
     *  创建请求参数
     */
    private void buildRequestParams() {
        // 组装请求参数
        requestParams = new RequestParams().put("id", Integer.parseInt(shopId)).toString();
        // 加密
        try {
            // If encryption throws, the exception is only printed and sendRequest still runs,
            // using whatever encryptedParams already held (null on the first call).
            encryptedParams = DesUtil.EncryptAsDoNet(requestParams, "YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Steps run in a fixed chain: loadDetail reads the session, then this builds and encrypts
        // the body, then sendRequest uses both fields.
        sendRequest();
    }

    /**
     * 发送请求
     */
    private void sendRequest() {
        // 发送请求，获取数据
        HttpUtils httpUtils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addHeader("BMSessionId", sessionId);
        // The encrypted JSON goes in the query parameter "p", and the two headers identify the
        // session and the device type.
        params.addQueryStringParameter("p", encryptedParams);
        params.addHeader("BMDeviceType", "3");

        httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/InstallShop/InstallShopDetail", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String desc) {
                // 隐藏加载
                hideLoading();
                LogUtil.d(TAG, "onFailure", "INSERT_DETIL_URL " + "desc=" + desc);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Type 1 is the only case handleResponse handles; any other value leaves the views
                // untouched.
                handleResponse(responseInfo.result, 1);
                // 隐藏加载
                hideLoading();
            }
        });
    }

    /**
     *  遍历返回的数据
     */
    protected void handleResponse(String response, int type) {
        // The lists are replaced on every response, so data from an earlier reply is never mixed
        // with the new one.
        shops = new ArrayList<>();
        banners = new ArrayList<>();
        switch (type) {
            case 1:

                JSONObject json = null;

                try {
                    json = new JSONObject(response);
                    // A reply without an "err" key makes getString throw JSONException, which is
                    // caught below and only printed.
                    String err = json.getString("err");
                    // Any err other than "0" leaves every view unchanged.
                    if (err.equals("0")) {
                        detailResult = JsonUtil.fromJson(response, Result_InstallShopDetail.class);
                        shops.addAll(detailResult.item);

                        for (int i = 0; i < shops.size(); i++) {
                            // Banners from every returned shop are joined into one carousel, e.g.
                            // two shops with 3 and 2 banners give 5 pages.
                            banners.addAll(shops.get(i).bannerlist);
                        }

                        // With no banners, the pager and indicator get no adapter and stay empty.
                        if (banners.size() != 0) {
                            bannerAdapter = new ImagePagerAdapter(hostActivity, banners);
                            galleryPager.setAdapter(bannerAdapter);
                            pageIndicator.setViewPager(galleryPager);
                            pageIndicator.setSnap(true);
                            pageIndicator.setCurrentItem(0);
                        }
                        // Shop details are filled even when there are no banners; showShopInfo
                        // uses only the first shop in the list.
                        showShopInfo(shops, banners);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 显示详细数据
     */
    private void showShopInfo(List<InstallShop> item, List<CommonStrPara> banners) {

        // Guards the get(0) calls below when the reply carried no shops.
        if (item == null || item.isEmpty()) {
            LogUtil.d("item为空,return!");
            return;
        }

        // A null or empty logo URL shows the bundled logo drawable instead of downloading an
        // image.
        if (TextUtils.isEmpty(item.get(0).logo)) {
            logoView.setImageResource(R.drawable.logo);
        } else {
            ImageDownloader.getInstance().displayImage(item.get(0).logo, logoView);
        }

        introView.setText("安装店简介: " + item.get(0).remark);

        // 标题
        titleView.setText(item.get(0).installname);

        // 星级
        String star = item.get(0).star + "";
        // The star value is turned into text and parsed as a float, e.g. star 4 becomes "4" and
        // then a rating of 4.0.
        ratingBar.setRating(Float.parseFloat(star));

        // Exactly one of the two badges is visible: isdirect equal to 1 shows the direct logo, and
        // any other value shows the install icon.
        if (1 == item.get(0).isdirect) {
            directLogoView.setVisibility(View.VISIBLE);
            installIcon.setVisibility(View.GONE);
        } else {
            directLogoView.setVisibility(View.GONE);
            installIcon.setVisibility(View.VISIBLE);
        }

        // 订单数量
        orderCountView.setText(item.get(0).completecount + "");
        // 项目数量
        projectCountView.setText(item.get(0).servicecount + "");
        // 安装店位置
        locationView.setText(item.get(0).address);
        // 好评数
        goodEvaluationView.setText(item.get(0).goodcommentcount + "");
        // 总评论数
        evaluationView.setText(item.get(0).commentcount + "");
    }
}
