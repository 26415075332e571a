/*
 * Loads the installation fee breakdown for one install id and shows it in an expandable list.
 * loadArguments reads the id from the intent and session values from preferences, fires an
 * asynchronous request, and immediately sets an empty adapter. When the response arrives with err
 * "0", parseDetails stores the parsed result in detailResult and installs a fresh adapter. That
 * adapter's groups are the entries of the first item's installproductlist, each with one child
 * giving the service name.
 */
package com.bm.beimai.activity.buy;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.beimai.R;
import com.bm.beimai.entity.shopping_car.result.Result_ShoppingCartInstallServiceDetails;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.DesUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装费详情
 */
public class InsertMoneyDetil_Activity extends Activity implements View.OnClickListener {
	
	@ViewInject(R.id.list)public ExpandableListView expandableList;
	@ViewInject(R.id.iv_back)public ImageView backIcon;
	
	private String brandId;
	private String factoryId;
	private String carModelId;
	private String carYearId;
	private String yearId;
	private String uuid;
	
	InstallDetailAdapter adapter;
	/**
	 * 请求安装服务详情的实体封装类
	 */
	Result_ShoppingCartInstallServiceDetails detailResult;

	private String token;

	private String installId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insertmoneydetil);
		ViewUtils.inject(this);
		// Removes the default group arrow; getGroupView draws its own.
		expandableList.setGroupIndicator(null);
		initViews();
		loadArguments();
	}
	private void initViews() {
	}
	private void loadArguments() {
		installId = getIntent().getStringExtra("installid");
		
        // 网络请求基础参数
        uuid = PrefsUtils.getString(this, "uuid", null);
        // The token is optional and is only sent as a header when non-empty.
        token = PrefsUtils.getString(this, "token", null);
        brandId = PrefsUtils.getString(this, "brand_id", null);
        factoryId = PrefsUtils.getString(this, "factoryid", null);
        carModelId = PrefsUtils.getString(this, "carmodelid", null);
        carYearId = PrefsUtils.getString(this, "caryearid", null);
        yearId = PrefsUtils.getString(this, "year_id", null);
        backIcon.setOnClickListener(this);
        loadServiceDetails();
        // Set before the response arrives, so the list starts empty: with detailResult still null
        // the adapter reports 0 groups.
        adapter = new InstallDetailAdapter();
        expandableList.setAdapter(adapter);
	}

    // 获取安装服务详情
	private void loadServiceDetails() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(10L);
		RequestParams httpParams = new RequestParams();
		httpParams.addHeader("BMSessionId", uuid);
		if (!TextUtils.isEmpty(token)) {
			httpParams.addHeader("Token", token);
		}
		httpParams.addHeader("BMDeviceType", "3");
		try {
			// The id is inserted without quotes, so installid 15 gives {"id":15}; a missing extra
			// yields {"id":null}.
			String json = "{\"id\":"+installId+"}";
			// The JSON is encrypted with DesUtil under the given key and sent as query parameter
			// p; if encryption throws, the request still goes out without it.
			String encryptAsDoNet = DesUtil.EncryptAsDoNet(json, "YOUR_KEY");
			httpParams.addQueryStringParameter("p", encryptAsDoNet);
			LogUtil.d("加密后的字符串" + encryptAsDoNet);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				BuildInfo.API_BASE_URL + "/ShoppingCar/ShoppingCartInstallServiceDetails", httpParams,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(InsertMoneyDetil_Activity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						parseDetails(responseInfo.result,1);
						LogUtil.d("安装费详情:" + responseInfo.result);
					}
				});
	}
    
	//----安装费详情数据结果----------------
	protected void parseDetails(String result,int position) {
		try {
			String err = new JSONObject(result).getString("err");
			Log.i("TAG", err);
			// Only err "0" leads to parsing; any other code is logged and ignored.
			if (err.equals("0")) {
				detailResult = JsonUtil.fromJson(result, Result_ShoppingCartInstallServiceDetails.class);

				// A new adapter is set instead of notifying the old one, so the list rebuilds from
				// detailResult with all groups collapsed.
				adapter = new InstallDetailAdapter();
				expandableList.setAdapter(adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//--------------点击事件-----------------------------------------
	public void onBack(View v) {
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	//--------------安装费总数据-------------------------------------
	class InstallDetailAdapter extends BaseExpandableListAdapter{
		@Override
		public int getGroupCount() {
			// Every level is null-checked so the list stays empty until a non-empty first item
			// with a product list has arrived.
			if (detailResult != null && detailResult.item != null
					&& detailResult.item.size() > 0
					&& detailResult.item.get(0) != null
					&& detailResult.item.get(0).installproductlist != null) {
				return detailResult.item.get(0).installproductlist.size();
			}
			return 0;
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			if (detailResult != null && detailResult.item != null
					&& detailResult.item.get(0) != null
					&& detailResult.item.get(0).installproductlist != null) {
				// Each product gets exactly one child row, the service-content line.
				return 1;
			}
			return 0;
		}
		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}
		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}
		@Override
		public boolean hasStableIds() {
			return false;
		}
		
		//------父类数据------------------
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			// A new view is inflated on every call; convertView is not reused.
			RelativeLayout layout = (RelativeLayout) View.inflate(
					getApplicationContext(), R.layout.insert_money_detil_parent_item,
					null);
			TextView tv_left = (TextView) layout.findViewById(R.id.tv_parent_name);
			TextView tv_right = (TextView) layout.findViewById(R.id.tv_parent_price);
			ImageView iv_arrow = (ImageView) layout.findViewById(R.id.iv_patent_image);
			tv_left.setText(detailResult.item.get(0).installproductlist.get(groupPosition).productname);
			// The fee is shown with a ￥ prefix, e.g. installfee 80 shows as ￥80.
			tv_right.setText("￥"+detailResult.item.get(0).installproductlist.get(groupPosition).installfee);
			// Expanded rows get a down arrow and a fully transparent background (alpha 00);
			// collapsed rows get a gray up arrow and an opaque white background.
			if (isExpanded) {//展开
				iv_arrow.setBackgroundResource(R.drawable.arrow_list_down);
				layout.setBackgroundColor(Color.parseColor("#00FFFFFF"));//设置父条目背景颜色为透明色
			}else {
				iv_arrow.setBackgroundResource(R.drawable.arrow_list_up_gray);
				layout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));//设置父条目背景颜色为不透明
			}
			return layout;
		}
		//------子类数据-----------------------
		@Override
		public View getChildView(int groupPosition, int childPosition,	boolean isLastChild, View convertView, ViewGroup parent) {
			RelativeLayout layout = (RelativeLayout) View.inflate(getApplicationContext(), R.layout.insert_money_detil_child_item, null);
			TextView tv_key = (TextView) layout.findViewById(R.id.tv_key);
			TextView tv_value = (TextView) layout.findViewById(R.id.tv_value);
			tv_key.setText("服务内容:");
			// The child reads servicename from the same product as its group, so childPosition is
			// not needed.
			tv_value.setText(detailResult.item.get(0).installproductlist.get(groupPosition).servicename);
			return layout;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
