/*
 * Shows an installation shop's settlement account: header totals, plus a paged list of bill rows
 * fetched from the Passport InstallOrderBill endpoint, optionally filtered by an order id and date
 * range passed in the intent. initData reads the filter and the stored shop id, wires
 * pull-to-refresh and requests page 1. requestSettlements builds the parameters, requestBillList
 * posts them, and parseBill merges the reply into the shared bills and billDetails lists before
 * updateView and refreshAdapter redraw. pageIndex moves forward only after a reply that carries
 * rows, so pull-up asks for the next page while pull-down goes back to page 1. From the header the
 * user can withdraw, pay an amount due, or open the withdrawal records.
 */
package com.bm.beimai.activity.user.installshop;

import com.bm.beimai.BuildInfo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.passport.model.InstallOrderBill;
import com.bm.beimai.entity.passport.model.InstallOrderBillDetail;
import com.bm.beimai.entity.passport.result.Result_InstallOrderBill;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.util.DialogHelper;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the withdrawal-records link; the withdraw button and the
 * title-bar icon get their own anonymous listeners.
 */
public class InstallationShopSettlement extends BaseSubActivity implements
        OnClickListener {


    /**
     * Inner list of pullListView, taken in initData; refreshAdapter attaches the adapter to it, so
     * initData must run before any reply is handled.
     */
    private ListView listView;
    /**
     * Created on the first refreshAdapter call and reused afterwards.
     */
    private OrderAdapter adapter;
    private Intent intent;
    /***
     * 安装店总金额
     */
    @ViewInject(R.id.tv_totalmoney)
    public TextView totalMoney;
    /***
     * 冻结金额
     */
    @ViewInject(R.id.tv_frozenmoney)
    public TextView frozenMoney;
    /***
     * 金额提示
     */
    @ViewInject(R.id.tv_money_hint)
    public TextView moneyHint;
    /***
     * 可提现金额
     */
    @ViewInject(R.id.tv_withdrawmoney)
    public TextView withdrawMoney;

    /**
     * Wraps listView and supplies both the pull-down refresh and the pull-up paging gestures.
     */
    @ViewInject(R.id.lv_list)
    public PullToRefreshListView pullListView;
    /***
     * 提现记录
     */
    @ViewInject(R.id.tv_look)
    public TextView lookView;
    @ViewInject(R.id.empty_text)
    public TextView emptyText;
    @ViewInject(R.id.bt_withdrawals)
    public Button withdrawButton;


	/**
	 * Replaced as a whole by each non-empty reply; only element 0 is read, for the header totals
	 * and its nested row list.
	 */
	public List<InstallOrderBill> bills = new ArrayList<InstallOrderBill>();

	/**
	 * Rows gathered across pages; cleared when page 1 is parsed and read directly by OrderAdapter,
	 * so any change must be followed by refreshAdapter.
	 */
	public List<InstallOrderBillDetail> billDetails = new ArrayList<InstallOrderBillDetail>();

	@Override
	public String getPageTitle() {
		return "安装店结算";
	}
	
	@Override
	public View createContentView() {
		return View.inflate(activity, R.layout.installationshopsetitem, null);
	}

	/**
	 * One helper carries both the bill-list and the withdrawal requests.
	 */
	NetRequestHelper httpHelper = NetRequestHelper.newInstance();
	/**
	 * Set by either pull gesture so an empty reply can show "no more data"; the first load leaves
	 * it false and shows no toast.
	 */
	boolean refreshing = false;


	@Override
	public void initViews() {
		// Title-bar search icon, drawn at 20 by 20, opens InstallationMoney_Search_Activity.
		setRightIcon1(R.drawable.xj_search, 20, 20, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), InstallationMoney_Search_Activity.class);
				startActivity(intent);

			}
		});
	}

    private String installIdText = "";
	private String content="";
    private String beginDate = "";
    private String endDate ="";
    /**
     * Next page to request; starts at 1 and goes up by one after each reply with rows, e.g. 1
     * becomes 2 after the first load, so the next pull-up asks for page 2.
     */
    private int pageIndex = 1;
    private int pageSize = 10;


    /****
     * 是否由搜索页进入
     */
    private boolean fromSearch;

    /*****
     *
     *  安装点id
     */

    private int installId;
    /*****
     * 订单id
     */
    private long contentId;
    @Override
    public void initData() {
        showLoading();
        showEmptyState();
        lookView.setOnClickListener(this);

        // Filter extras are read only when the boolean "tag" extra is true; otherwise content and
        // both dates stay empty strings.
        intent = getIntent();
        if (intent != null && intent.getExtras() != null){
            fromSearch = intent.getExtras().getBoolean("tag");
        }
        if (fromSearch) {
            content = intent.getExtras().getString("content");
            beginDate = intent.getExtras().getString("begindata");
            endDate = intent.getExtras().getString("enddata");

        }


        // A missing or empty stored id becomes 0; a non-empty value must be a decimal integer or
        // parseInt throws.
        installIdText = PrefsUtils.getString(getApplicationContext(), "installid", null);

       if (TextUtils.isEmpty(installIdText)){
           installId = 0;
       }else {
           installId = Integer.parseInt(installIdText);
       }
        // Same rule for the search text, parsed as a long order id; empty means 0.
        if (TextUtils.isEmpty(content)) {
            contentId = 0;
        } else {
            contentId = Long.parseLong(content);
        }


        listView = pullListView.getRefreshableView();
        pullListView.setPullRefreshEnabled(true);
        pullListView.setPullLoadEnabled(true);

        pullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-down restarts at page 1 so parseBill clears the old rows before
                        // adding new ones.
                        pageIndex = 1;
                        refreshing = true;
                        requestSettlements(installId, contentId, beginDate, endDate, pageIndex, pageSize);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-up keeps pageIndex, which parseBill has already moved past the last
                        // page loaded.
                        refreshing = true;
                        requestSettlements(installId, contentId, beginDate, endDate, pageIndex, pageSize);
                    }
                });

        pageIndex = 1;
        requestSettlements(installId, contentId, beginDate, endDate, pageIndex, pageSize);
    }

	@Override
	public void initListeners() {
        setEmptyText("没有数据");
	}

    /**
     * 请求结算的安装列表
     ***/
    private void requestSettlements(int installId, long contentId, String beginTime, String endTime, int pageindex, int pagesize) {
        // Every value goes through ParamUtil.toParam, and the RequestParams string is the body
        // that requestBillList posts.
        RequestParams params = new RequestParams();
        params.put("installid", ParamUtil.toParam(installId));
        params.put("orderid", ParamUtil.toParam(contentId));
        params.put("begintime", ""+ ParamUtil.toParam(beginTime));
        params.put("endtime", ""+ ParamUtil.toParam(endTime));
        params.put("pageindex", ParamUtil.toParam(pageindex));
        params.put("pagesize", ParamUtil.toParam(pagesize));

        requestBillList(params.toString());
    }

    /**
     * Every header figure comes from the first bill only. A positive withdrawable amount takes
     * precedence over an amount due. When both are zero or less, the button is greyed and does nothing.
     */
    private void updateView() {
        // The empty state is hidden first and set again at the end from billDetails alone,
        // whatever bills holds.
        hideEmptyState();
        // With no bill, the three totals read 0 and the button keeps whatever text and listener it
        // had before.
        if (bills != null && !bills.isEmpty()) {
            totalMoney.setText("" + bills.get(0).hangmoney);
            frozenMoney.setText("" + bills.get(0).freezingamount);
            withdrawMoney.setText("" + bills.get(0).withdrawmoney);

            // Example: withdrawmoney 50 with shouldamount 30 shows 50 as withdrawable;
            // withdrawmoney 0 with shouldamount 30 shows 30 as the amount due.
            if (bills.get(0).withdrawmoney > 0) {
                moneyHint.setText("您现在可提现金额");
                withdrawButton.setText("提现");
                withdrawButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("提现");
                        final DialogHelper dialog = new DialogHelper(activity);
                        dialog.setTitle("提现");
                        dialog.setMessage("确定提现?");
                        // Confirming sends the withdrawal and closes the dialog; the cancel button
                        // has no listener.
                        dialog.addPositiveButton("提现", new DialogHelper.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(View v, String text) {
                                requestWithdraw();
                                dialog.dismiss();
                            }
                        });
                        dialog.addButton("取消",null);
                    }
                });
            }else if (bills.get(0).shouldamount > 0){
                moneyHint.setText("应付款");
                // The withdrawable field is reused to show the amount due.
                withdrawMoney.setText(""+bills.get(0).shouldamount);
                withdrawButton.setText("现在支付");
                withdrawButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("现在支付");
                        // Passes the stored shop id and the amount due, both as strings, to the
                        // online payment screen.
                        Intent intent = new Intent(activity, InstallationShopSettlementOnlinePayment.class);
                        intent.putExtra("installid",""+installIdText);
                        intent.putExtra("money",""+bills.get(0).shouldamount);
                        startActivity(intent);
                    }
                });
            }else {
                // Turns the button grey and removes its listener so taps do nothing.
                withdrawButton.setBackgroundColor(getResources().getColor(R.color.bg_grey));
                withdrawButton.setOnClickListener(null);
            }
        } else {
            totalMoney.setText("0");
            frozenMoney.setText("0");
            withdrawMoney.setText("0");
        }
        // Visibility depends only on the rows, so header totals can show while the list still
        // reads as empty.
        setEmptyVisible(billDetails == null || billDetails.isEmpty());
    }

    private void requestBillList(String params) {
        // Drops any request still in flight so an older page is not parsed after a newer one.
        httpHelper.cancelRequest();

        // Full-screen loading appears only while no rows are shown; paging keeps the existing rows
        // visible.
        if (billDetails == null || billDetails.isEmpty()) {
            showLoading();
        }

        LogUtil.d("安装店结算:" + params);

        httpHelper.postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/InstallOrderBill", params, true,
                new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onFailure(HttpException ex, String errorMsg) {
                        // On failure the lists stay as they were; both pull indicators are stopped
                        // so the gestures work again.
                        hideLoading();
                        pullListView.onPullDownRefreshComplete();
                        pullListView.onPullUpRefreshComplete();
                        updateView();
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Parsing runs before the indicators stop and the view is redrawn.
                        parseBill(result);
                        pullListView.onPullDownRefreshComplete();
                        pullListView.onPullUpRefreshComplete();
                        hideLoading();
                        updateView();
                    }

                });
    }

    protected void parseBill(String result) {

        // Page 1 starts a fresh list and stamps the pull header with the current time.
        if (pageIndex == 1) {
            if (billDetails == null) {
                billDetails = new ArrayList<InstallOrderBillDetail>();
            }
            pullListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
            billDetails.clear();
        }
        LogUtil.d("安装店请求数据:" + result);
        Result_InstallOrderBill installtionSetMode = JsonUtil.fromJson(
                result, Result_InstallOrderBill.class);
        // A null parse result, a null item list or an empty item list all count as "no more data".
        if (installtionSetMode != null && installtionSetMode.item != null
                && !installtionSetMode.item.isEmpty()) {
            bills = installtionSetMode.item;
            // pageIndex moves only when the first bill carries a row list; otherwise the same page
            // is asked for next time.
            if (installtionSetMode.item.get(0) != null && installtionSetMode.item.get(0).installorderbilllist != null) {
                billDetails.addAll(installtionSetMode.item.get(0).installorderbilllist);
                pageIndex++;
            } else {
                LogUtil.d("installtionSetMode.item.get(0) == null || installtionSetMode.item.get(0).installorderbilllist == null");
            }

            updateView();
            refreshAdapter();
        } else {
            // refreshing is cleared only here, so the toast appears at most once per run of empty
            // replies after a pull.
            if (refreshing) {
                ToastUtil.show(activity, "没有更多数据了");
                refreshing = false;
            }
            updateView();
            refreshAdapter();
        }
    }

	/**
	 * Dispatches clicks by view id; tv_look opens the withdrawal records screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_look:
			Intent intent = new Intent(getApplicationContext(),
					PresentRecord.class);
			startActivity(intent);
			break;
		case R.id.iv_search:
			Intent intents = new Intent();
			intents.setClass(getApplicationContext(),
					InstallationMoney_Search_Activity.class);
			startActivity(intents);
			break;

		default:
			break;
		}
	}

    /**
     * 提现
     ***/
    private void requestWithdraw() {

        // Posts an empty body with the token; the reply is read as JSON whose integer "err" is 0
        // on success, with "msg" shown otherwise.
        httpHelper.postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/InstallShopTiXian", "", true,
                new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d("提现成功:" + result);
                        // A reply that is not valid JSON, or that lacks "err", only prints the
                        // stack trace and shows nothing to the user.
                        try {
                            JSONObject json = new JSONObject(result);
                            int err = json.getInt("err");
                            if (err==0){
                                ToastUtil.show(activity, "提现成功");
                            }else {
                                ToastUtil.show(activity, json.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException ex, String errorMsg) {
                        // A network failure is logged and shown to the user.
                        LogUtil.d("提现失败" + errorMsg);
                        ToastUtil.show(activity, "提现失败");
                    }

                });
    }

    /**
     * Holds a row's six text views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
		public TextView orderNumberView;
		public TextView timeView;
		public TextView dateView;
		public TextView shopTitleView;
		public TextView remarkView;
		public TextView totalMoneyView;

	}

	/**
	 * Reads billDetails from the enclosing activity on every call, so notifyDataSetChanged is
	 * enough after the list changes.
	 */
	class OrderAdapter extends BaseAdapter {

		private Context context;

		public OrderAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return billDetails != null && !billDetails.isEmpty() ? billDetails
					.size() : 0;
		}

		/**
		 * Returns null for every position; row data must be read from billDetails by index.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means a new row: inflate it and tag it with a new holder;
			// otherwise reuse the holder from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.installationlistviewitem, null);
				holder.orderNumberView = (TextView) convertView
						.findViewById(R.id.ordernumber);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_tiem);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.tv_data);
				holder.shopTitleView = (TextView) convertView
						.findViewById(R.id.tv_shoptitle);
				holder.remarkView = (TextView) convertView
						.findViewById(R.id.tv_remack);
				holder.totalMoneyView = (TextView) convertView
						.findViewById(R.id.tv_totalmoney);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// orderid is prefixed with "" to turn it into text; the other fields are set as they
			// are.
			holder.orderNumberView.setText("" + billDetails.get(position).orderid);
			holder.timeView.setText(billDetails.get(position).createdate);
			holder.dateView.setText(	billDetails.get(position).createtime);
			holder.shopTitleView.setText(billDetails.get(position).sourcetype);
			holder.remarkView.setText(billDetails.get(position).remark);
			holder.totalMoneyView.setText(billDetails.get(position).singlenoney);

            return convertView;
        }

    }

    /**
     * The first call creates and attaches the adapter; later calls only notify it, since it reads
     * the live list.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new OrderAdapter(getApplicationContext());
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Stops the pull-up indicator and hides loading; the request callbacks do the same again
        // after parseBill returns.
        pullListView.onPullUpRefreshComplete();
        hideLoading();
    }


}
