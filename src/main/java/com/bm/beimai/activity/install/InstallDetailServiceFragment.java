/*
 * Lists the repair services offered by one install shop and opens a service's detail screen when a
 * row is tapped. When the view is first created, the fragment turns off the list's pull gestures,
 * reads the session id, encrypts a JSON body with the shop id and POSTs it to the repair-service
 * endpoint. A reply with err "0" is parsed into the services field, and the inner ServiceAdapter
 * reads that field directly for the row count and row data. Either the content layout or the
 * no-content layout is then shown. setShopId must be called before the view is created.
 */
package com.bm.beimai.activity.install;

import com.bm.beimai.BuildInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.buy.UpdateServer_Project_Activity;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.entity.install_shop.model.RepairService;
import com.bm.beimai.entity.install_shop.result.Result_InstallShopRepairService;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.image.ImageDownloader;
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
 * 安装店详情服务碎片页面
 *
 */
public class InstallDetailServiceFragment extends BaseFragment {

    private static final String TAG = "InstallDetailServiceFragment";

    /** 服务列表 */
    @ViewInject(R.id.lv_server)
    public PullToRefreshListView serverList;
    /**
     * The inner ListView of the pull-to-refresh wrapper, taken in loadData; handleResponse sets
     * the adapter on it.
     */
    private ListView listView;
    /** 服务项目实体 */
    public List<RepairService> services;
    /** 适配器 */
    private ServiceAdapter serverAdapter;
    /** 服务项目把实体 */
    private Result_InstallShopRepairService repaierResult;

    /** 没有内容的空图片控件 */
    @ViewInject(R.id.iv_image)
    public ImageView noContentImg;

    /** 有数据布局控件 */
    @ViewInject(R.id.llContent)
    public LinearLayout llContent;

    /** 无数据布局控件 */
    @ViewInject(R.id.llNoContent)
    public LinearLayout llNoContent;

    /** sessionId */
    private String sessionId;

    /** 店铺id */
    private String shopId;

    /** 请求参数 */
    private String requestParams;

    /** 加密参数 */
    private String encryptedParams;


    /**
     * Cached root view: later onCreateView calls return it unchanged, so inflation, injection and
     * the service request happen only once per fragment instance.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.layout_install_detail_service, container, false);
            ViewUtils.inject(this, rootView);
        } else {
            return rootView;
        }

        loadData();

        return rootView;
    }

    /**
     * Must hold a decimal integer string before the view is created, because buildRequestParams
     * passes it to Integer.parseInt; it is also passed on as the "installshopid" extra.
     */
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void loadData() {
        // Must run after ViewUtils.inject has set serverList, which is why it is called from
        // onCreateView only after the first inflation.
        listView = serverList.getRefreshableView();
        // Pull-to-refresh and pull-to-load are both disabled, so the list is loaded only once, by
        // this request.
        serverList.setPullRefreshEnabled(false);
        serverList.setPullLoadEnabled(false);

        sessionId = PrefsUtils.getString(hostActivity, "uuid", null);
        buildRequestParams();
    }

    /**
     * 拼接请求参数
     */
    private void buildRequestParams() {
        // The loading indicator is shown here and hidden only by the HTTP callbacks.
        showLoading();

        requestParams = new RequestParams()
                .put("id", Integer.parseInt(shopId))
                .toString();

        try {
            // An encryption exception is only printed, and the request is still sent with the
            // previous encryptedParams value, which is null on the first call.
            encryptedParams = DesUtil.EncryptAsDoNet(requestParams, "YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendRequest();
    }

    /**
     * 发送请求，获取数据
     */
    private void sendRequest() {
        // 发送请求，获取数据
        HttpUtils httpUtils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addHeader("BMSessionId", sessionId);
        // The encrypted body travels in the query parameter "p", next to the session and
        // device-type headers.
        params.addQueryStringParameter("p", encryptedParams);
        params.addHeader("BMDeviceType", "3");

        httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/InstallShop/InstallShopRepairService", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String desc) {
                // 隐藏加载
                hideLoading();
                LogUtil.d(TAG, "onFailure", "INSERT_SERVER_URL " + "desc=" + desc);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                handleResponse(responseInfo.result, 1);
                // 隐藏加载
                hideLoading();
            }
        });
    }

    /**
     * 显示数据
     */
    protected void handleResponse(String response, int type) {
        // A fresh list replaces the old one; the adapter reads this field, so it always shows the
        // latest reply.
        services = new ArrayList<>();
        switch (type) {
            case 1:
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    String err = json.getString("err");
                    // Any err other than "0" leaves both layouts in their current visibility.
                    if(err.equals("0")){
                        repaierResult = JsonUtil.fromJson(response, Result_InstallShopRepairService.class);
                        services.addAll(repaierResult.item);

                        // With one or more services, the content layout is shown and a new adapter
                        // is bound; an empty item list shows the no-content layout instead.
                        if (services != null && services.size() > 0) {
                            llContent.setVisibility(View.VISIBLE);
                            llNoContent.setVisibility(View.GONE);
                            serverAdapter = new ServiceAdapter(hostActivity);
                            listView.setAdapter(serverAdapter);
                        } else {
                            llContent.setVisibility(View.GONE);
                            llNoContent.setVisibility(View.VISIBLE);
                            // Even in the no-content state the placeholder image is hidden, so
                            // only the rest of llNoContent is visible.
                            noContentImg.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed, or that lacks "err", falls back to the same
                    // no-content state as an empty list.
                    llContent.setVisibility(View.GONE);
                    llNoContent.setVisibility(View.VISIBLE);
                    noContentImg.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 服务适配器
     *
     */
    class ServiceAdapter extends BaseAdapter {

        private Context context;

        public ServiceAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The row count comes straight from the fragment's services field, so it matches
            // whichever list handleResponse set last.
            return services.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position, so code that calls getItem gets no service object;
            // rows read services directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ServiceItemHolder holder;
            // Recycles rows: a new row is inflated and its holder stored in the tag only when no
            // convertView is passed, and otherwise the holder is taken from the tag.
            if (convertView == null) {
                holder = new ServiceItemHolder();
                convertView = View.inflate(context, R.layout.server_project_listview_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.server_icon);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);

                holder.container = (LinearLayout) convertView.findViewById(R.id.ll_content);
                convertView.setTag(holder);
            } else {
                holder = (ServiceItemHolder) convertView.getTag();
            }

            ImageDownloader.getInstance().displayImage(services.get(position).pic, holder.icon);
            holder.contentView.setText(services.get(position).name);

            // A new listener is set on every bind, so a recycled row opens the service for its
            // current position, not for the position it was first built for.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(hostActivity, UpdateServer_Project_Activity.class);
                    // Every extra except "tags" is sent as a string built by concatenation, e.g.
                    // service id 12 becomes "12" and a null name becomes "null".
                    intent.putExtra("installshopid", "" + shopId);
                    intent.putExtra("tags", true);
                    intent.putExtra("id", "" + services.get(position).id);
                    intent.putExtra("name", "" + services.get(position).name);
                    hostActivity.startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * 服务ViewHolder
     *
     */
    class ServiceItemHolder {
        /**
         * Views found once per inflated row, so rebinding a recycled row skips the findViewById
         * lookups.
         */
        public ImageView icon;
        public TextView contentView;
        public LinearLayout container;
    }
}
