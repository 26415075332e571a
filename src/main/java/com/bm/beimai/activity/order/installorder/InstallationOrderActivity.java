/*
 * Shows installation orders in six status tabs, each backed by an InstallOrderFragment in a
 * LazyViewPager, with a count badge on each tab. onCreate registers this activity on the EventBus,
 * injects the views and wires the listeners. It then builds the pages, filtered by the date and
 * keyword launch extras when "tag" is true. The radio group and the pager drive each other:
 * checking a tab moves the pager, and a page change checks the matching tab through selectTab.
 * Counts come from a POST to the order-count endpoint at launch and again whenever an OrderEvent
 * of type 2 arrives; the EventBus registration is removed in onDestroy.
 */
package com.bm.beimai.activity.order.installorder;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.entity.base.CommonKeyValueResult;
import com.bm.beimai.entity.base.Result_CommonKeyValueResult;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.view.viewpager.LazyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallationOrderActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	@ViewInject(R.id.iv_back)
	public ImageView backButton;                    ///返回按钮
	@ViewInject(R.id. rg_order)
	public RadioGroup orderRadioGroup;             /// 订单状态选择
	@ViewInject(R.id.rb_all)
	public RadioButton allRadio;                    //全部
	@ViewInject(R.id.rb_Receiptgoods)
	public RadioButton receiptRadio;               //待收货
	@ViewInject(R.id.rb_reserved)
	public RadioButton reservedRadio;               //待预约
	@ViewInject(R.id.rb_staystore)
	public RadioButton stayStoreRadio;              //待到店
	@ViewInject(R.id.rb_installation)
	public RadioButton installationRadio;           //安装中
	@ViewInject(R.id.rb_settled)
	public RadioButton settledRadio;                //已结算
	@ViewInject(R.id.ns_content)
	public LazyViewPager contentPager;              //订单列表
	@ViewInject(R.id.iv_search)
	public ImageView searchButton;                  //搜索
	
	/**
	 * Badges for tabs 0 to 5. updateCounts fills them and hides each one whose count is "0".
	 */
	@ViewInject(R.id.allnum)
	public TextView allNumText;                    
	@ViewInject(R.id.Receipnum)
	public TextView receiptNumText;
	@ViewInject(R.id.reservednum)
	public TextView reservedNumText;
	@ViewInject(R.id.staystorenum)
	public TextView stayStoreNumText;
	@ViewInject(R.id.installationnum)
	public TextView installationNumText;
	@ViewInject(R.id.settlednum)
	public TextView settledNumText;
	
	@ViewInject(R.id.fr_content)
	public FrameLayout fragmentContainer;
	
	/**
	 * The last count list received. It keeps its previous entries when a response brings no items,
	 * so the badges are rewritten from the old values.
	 */
	public List<CommonKeyValueResult> countList = new ArrayList<CommonKeyValueResult>();//订单数量
	
	private Result_CommonKeyValueResult orderCountResult;
	/**
	 * Set only from the "tag" extra. While it is false, beginDate, endDate and keyword stay null,
	 * and the fragments receive null filters.
	 */
	private boolean hasSearchParams;
	
	private Intent intent;
	
	private String beginDate;
	private String endDate;
	private String keyword;

	/**
	 * Sent as the "id" parameter of the count request; this class never changes it.
	 */
	private int queryId = 1;
	
	private ArrayList<Fragment> fragmentList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installationorderactivity);
		// The check avoids a second registration if the bus already holds this instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		ViewUtils.inject(this);
		
		initListeners();
		initContent();
	}
	
	
	private void initListeners() {
		allRadio.setOnClickListener(this);
		receiptRadio.setOnClickListener(this);
		reservedRadio.setOnClickListener(this);
		stayStoreRadio.setOnClickListener(this);
		installationRadio.setOnClickListener(this);
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		settledRadio.setOnClickListener(this);
		
		// Maps tab ids in order to pages 0 to 5. This must match the index order of the fragments
		// built in initContent.
		orderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_all:
					contentPager.setCurrentItem(0);
					break;
				case R.id.rb_Receiptgoods:
					contentPager.setCurrentItem(1);
					break;
				case R.id.rb_reserved:
					contentPager.setCurrentItem(2);
					break;
				case R.id.rb_staystore:
					contentPager.setCurrentItem(3);
					break;
				case R.id.rb_installation:
					contentPager.setCurrentItem(4);
					break;
				case R.id.rb_settled:
					contentPager.setCurrentItem(5);
					break;

				default:
					break;
				}
			}
		});
		
		contentPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the tabs in step when the user swipes. Calling setChecked on the button
				// that is already checked fires no change, so the two listeners do not keep
				// triggering each other.
				selectTab(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}
	
	private void initContent() {
		intent = getIntent();
		
		if (intent != null && intent.getExtras() != null) {
			// getBoolean returns false when "tag" is absent.
			hasSearchParams = intent.getExtras().getBoolean("tag");
		}
		
		if (hasSearchParams) {
			beginDate = intent.getExtras().getString("begindata");
			endDate = intent.getExtras().getString("enddata");
			keyword = intent.getExtras().getString("keyword");
		}
		
		
		fragmentList = new ArrayList<Fragment>();
		// One page for each status index 0 to 5. Every page gets the same date and keyword filter
		// plus its own index.
		for(int i=0;i<6;i++){
			InstallOrderFragment repairOrderFragment = new InstallOrderFragment();
			repairOrderFragment.setFilter(beginDate, endDate, keyword, i);
			fragmentList.add(repairOrderFragment);
		}
		
		OrderPagerAdapter orderPagerAdapter = new OrderPagerAdapter(this.getSupportFragmentManager());
		contentPager.setAdapter(orderPagerAdapter);
		
		// Checking the tab fires the group listener, which moves the pager to that page. A missing
		// "status" extra gives 0.
		selectTab(getIntent().getIntExtra("status", 0));
		
		requestOrderCount();
	}
	
	class OrderPagerAdapter extends FragmentPagerAdapter {

		public OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			// Reads fragmentList, which initContent fills before setting the adapter.
			return fragmentList != null ? fragmentList.size() : 0;
		}

	}
	
	private void requestOrderCount() {
		// Posts id=queryId with the login token. The failure callback is empty, so a failed
		// request leaves the badges as they were.
		String params = new RequestParams().put("id", ParamUtil.toParam(queryId)).toString();
		String url = BuildInfo.API_BASE_URL + "/Passport/GetOrderCount";
		NetRequestHelper.newInstance().postDataWithToken(url, params, true, new NetRequestHelper.RequestCallback() {
			
			@Override
			public void onSuccess(String result) {
				System.out.println("-=-=-=-=-=adfdfdsf"+result);
				updateCounts(result);
				LogUtil.d("请求到的订单信息:" + result);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}									   
		});
	}
	
	/**
	 * 更新细分单个类型所有选项卡的数量
	 */
	protected void  updateCounts(String  resulte){
		try {
			// A response that is not JSON or lacks "err" throws JSONException. It is caught below
			// and leaves the badges untouched.
			JSONObject dataJson = new JSONObject(resulte);
			String err = dataJson.getString("err");//错误码 得出0 表示成功
			if (err.equals("0")) {
				orderCountResult = JsonUtil.fromJson(resulte, Result_CommonKeyValueResult.class);
				// A missing or empty item list keeps the old countList instead of clearing it.
				if (orderCountResult.item != null && orderCountResult.item.size()!=0) {
					countList = orderCountResult.item;
				}
				for (int i = 0; i < countList.size(); i++) {
					// Keys "0" to "5" either show their count or hide the badge when the count
					// is "0", and other keys are ignored.
					if (countList.get(i).key.equals("0")) {
						if (countList.get(i).value.equals("0")) {
							allNumText.setVisibility(View.INVISIBLE);
						} else {
							allNumText.setText(countList.get(i).value);
							allNumText.setVisibility(View.VISIBLE);
						}
					}
					if (countList.get(i).key.equals("1")) {
						if (countList.get(i).value.equals("0")) {
							receiptNumText.setVisibility(View.INVISIBLE);
						} else {
							receiptNumText.setText(countList.get(i).value);
							receiptNumText.setVisibility(View.VISIBLE);
						}
					}
					// An item with key "2" and value "7", for example, sets reservedNumText to "7"
					// and makes it visible.
					if (countList.get(i).key.equals("2")) {
						if (countList.get(i).value.equals("0")) {
							reservedNumText.setVisibility(View.INVISIBLE);
						} else {
							reservedNumText.setText(countList.get(i).value);
							reservedNumText.setVisibility(View.VISIBLE);
						}
					}
					if (countList.get(i).key.equals("3")) {
						if (countList.get(i).value.equals("0")) {
							stayStoreNumText.setVisibility(View.INVISIBLE);
						} else {
							stayStoreNumText.setText(countList.get(i).value);
							stayStoreNumText.setVisibility(View.VISIBLE);
						}
					}
					if (countList.get(i).key.equals("4")) {
						if (countList.get(i).value.equals("0")) {
							installationNumText.setVisibility(View.INVISIBLE);
						} else {
							installationNumText.setText(countList.get(i).value);
							installationNumText.setVisibility(View.VISIBLE);
						}
					}
					if (countList.get(i).key.equals("5")) {
						if (countList.get(i).value.equals("0")) {
							settledNumText.setVisibility(View.INVISIBLE);
						} else {
							settledNumText.setText(countList.get(i).value);
							settledNumText.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@Subscribe
	public void onEventMainThread(OrderEvent event) {
		// Only type 2 refreshes the counts; other event types are ignored.
		switch (event.type) {
		case 2:
			requestOrderCount();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Checking a button fires the group listener, which moves the pager. Any value outside 0 to 5
	 * selects the first tab.
	 */
	private void selectTab(int i){
		switch (i) {
		case 0:
			allRadio.setChecked(true);
			break;
		case 1:
			receiptRadio.setChecked(true);
			break;
		case 2:
			reservedRadio.setChecked(true);
			break;
		case 3:
			stayStoreRadio.setChecked(true);
			break;
		case 4:
			installationRadio.setChecked(true);
			break;
		case 5:
			settledRadio.setChecked(true);
			break;
		default:
			allRadio.setChecked(true);
			break;
		}
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_search:
			// Opens the search form without finishing this list, so going back returns here.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), InstallOrderSearch_Activity.class);
			InstallationOrderActivity.this.startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the bus stops delivering events to this
		// activity once it is destroyed.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
}
