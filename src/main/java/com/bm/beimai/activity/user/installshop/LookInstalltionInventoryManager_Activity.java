/*
 * Shows the stock entries for one install-shop item whose id arrives as an intent extra from the
 * stock list. initListeners shows the loading view and requests the detail, then sets up a list
 * that allows pull-down refresh only. parseDetail keeps the stock list of the first returned item.
 * refreshViews attaches the adapter or notifies it, toggles the empty view, and hides the loading
 * view after both success and failure.
 */
package com.bm.beimai.activity.user.installshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.api.OrderApi2;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.passport.model.InstallShopStock;
import com.bm.beimai.entity.passport.result.Result_InstallShopStockDetail;
import com.bm.beimai.common.util.DateUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;

/**
 *
 * 类描述：安装店库存详情
 */
public class LookInstalltionInventoryManager_Activity extends BaseSubActivity {

    @ViewInject(R.id.lv_list)
    public PullToRefreshListView pullListView;

    /**
     * Replaced as a whole by each successful parse, and it keeps the previous rows when a refresh
     * returns nothing.
     */
    private List<InstallShopStock> stockList;
    private ListView innerListView;
    private LookStockAdapter adapter;

    /**
     * 请求店铺商品库存详情
     */
    private void requestDetail() {
        Intent intent = getIntent();
        // The list screen put the id as a string, so getStringExtra reads it. The same id is
        // reused on every pull-down.
        String id = intent.getStringExtra("id");

        OrderApi2.withActivity(this.getParent()).loadShopStockDetail(id, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                parseDetail(json);
                LogUtil.d("获取安装店库存详情成功:" + json);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("获取安装店库存详情失败:"+msg);
                // Refreshing on failure still hides the loading view and shows the empty text when
                // nothing was loaded before.
                refreshViews();
            }
        });
    }

    /**
     * 解析返回的库存详情
     * @param json
     */
    private void parseDetail(String json) {
        Result_InstallShopStockDetail detail = JsonUtil.fromJson(json, Result_InstallShopStockDetail.class);

        // Only the first item is read, so any further items in the response are not shown. A null
        // or empty answer leaves stockList as it was.
        if(detail!=null&&detail.item!=null&&!detail.item.isEmpty()){
            stockList = detail.item.get(0).installshopstocklist;
        }

        refreshViews();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
    /**
     * 刷新视图
     */
    private void refreshViews() {
        // The adapter is attached only once innerListView has been fetched in initListeners.
        if(adapter==null){
            adapter = new LookStockAdapter(getApplicationContext());
            if (innerListView != null) {
                innerListView.setAdapter(adapter);
            }
        }else
            adapter.notifyDataSetChanged();

        // The loading view is hidden only here, after the empty view is decided, so the first
        // answer or failure ends it.
        setEmptyVisible(stockList==null||stockList.isEmpty());
        pullListView.onPullUpRefreshComplete();
        setLoadingVisible(false);
    }


    @Override
    public View createContentView() {
        return View.inflate(activity, R.layout.layout_instell, null);
    }

    @Override
    public String getPageTitle() {
        return "安装店库存详情";
    }


    @Override
    public void initViews() {

    }


    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        // Loading is shown before the request, so it stays visible until refreshViews hides it.
        setLoadingVisible(true);
        requestDetail();

        setEmptyText("暂时没有获取到详情数据..");
        pullListView.setPullRefreshEnabled(true);
        // Pull-up is disabled because the detail comes back as a single unpaged response.
        pullListView.setPullLoadEnabled(false);
        innerListView = pullListView.getRefreshableView();
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull spinner is stopped at once rather than after the answer. The refresh
                // itself reuses requestDetail with the same id.
                pullListView.onPullDownRefreshComplete();
                pullListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
                requestDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sends no request of its own; it only stops the pull-down spinner and updates the
                // label.
                pullListView.onPullDownRefreshComplete();
                pullListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
            }
        });

    }
    class LookStockViewHolder {
        public TextView productNameView;
        public TextView productIdView;
        public TextView stockTotalView;
        public TextView occupyStockView;
        public TextView sourceView;
        public TextView stockStatusView;
        public TextView addTimeView;
        public TextView carModelView;
        public TextView rebateView;
        public TextView salePriceView;
        public TextView saleTotalView;

    }

    /**
     * 库存列表的适配器
     */
    class LookStockAdapter extends BaseAdapter {

        private Context context;

        public LookStockAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns zero rows until a detail has been parsed, so the empty view is what shows
            // first.
            return stockList==null||stockList.isEmpty()?0:stockList.size();
        }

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
            LookStockViewHolder holder = null;
            if (convertView == null) {
                holder = new LookStockViewHolder();
                convertView = View.inflate(context, R.layout.lookinstalltioninventorymanageritem, null);

                holder.productNameView = (TextView) convertView.findViewById(R.id.tv_productname);
                holder.productIdView = (TextView) convertView.findViewById(R.id.tv_productid);
                holder.stockTotalView = (TextView) convertView.findViewById(R.id.tv_stocktotal);
                holder.occupyStockView = (TextView) convertView.findViewById(R.id.tv_occupystock);
                holder.sourceView = (TextView) convertView.findViewById(R.id.tv_goodssource);
                holder.stockStatusView = (TextView) convertView.findViewById(R.id.tv_stockstatus);
                holder.addTimeView = (TextView) convertView.findViewById(R.id.tv_addtime);
                holder.carModelView = (TextView)convertView.findViewById(R.id.tv_productCarmodel);
                holder.rebateView = (TextView)convertView.findViewById(R.id.tv_rebatemoney);
                holder.salePriceView = (TextView) convertView.findViewById(R.id.tv_saleprice);
                // Strike-through on the sale price is set once, at inflation, and stays with the
                // reused view.
                holder.salePriceView.getPaint().setFlags(holder.salePriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.saleTotalView = (TextView) convertView.findViewById(R.id.tv_saletotal);
                convertView.setTag(holder);
            } else {
                holder = (LookStockViewHolder) convertView.getTag();
            }

            // Every field is concatenated with "", so numbers print as text and a missing value
            // prints as "null".
            holder.productNameView.setText(""+stockList.get(position).productname);
            holder.productIdView.setText(""+stockList.get(position).productid);
            holder.stockTotalView.setText(""+stockList.get(position).stocktotal);
            holder.occupyStockView.setText(""+stockList.get(position).occupystock);
            holder.sourceView.setText(""+stockList.get(position).goodssource);
            holder.stockStatusView.setText(""+stockList.get(position).stockstatus);
            holder.addTimeView.setText(""+stockList.get(position).addtime);
            holder.carModelView.setText(""+stockList.get(position).productCarmodel);
            holder.rebateView.setText(""+stockList.get(position).rebatemoney);
            holder.salePriceView.setText(""+stockList.get(position).saleprice);
            holder.saleTotalView.setText(""+stockList.get(position).saletotal);



            return convertView;
        }

    }
}
