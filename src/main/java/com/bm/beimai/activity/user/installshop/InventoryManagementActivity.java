/*
 * Shows an install shop's stock as a paged pull-to-refresh list. When opened with tag set by the
 * search form, it takes the date range, range index and search text from the intent; otherwise it
 * keeps the defaults and adds a search icon that opens that form. initListeners drives setup by
 * calling initData, which fires the first request and attaches the adapter. Each request posts the
 * current page and filters, parseStockList flattens the returned sets into stockList, and
 * refreshViews stops the spinners, toggles the empty view and redraws. Pulling down restarts at
 * page 1, and pulling up loads the next page.
 */
package com.bm.beimai.activity.user.installshop;

import com.bm.beimai.BuildInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.passport.model.InstallShopStock;
import com.bm.beimai.entity.passport.model.InstallShopStockSet;
import com.bm.beimai.entity.passport.result.Result_InstallShopStockList;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

/**
 *
 * 类描述：安装店库存管理
 */
public class InventoryManagementActivity extends BaseSubActivity {

    @ViewInject(R.id.lv_list)
    public PullToRefreshListView pullListView;
    private ListView innerListView;



    /**
     * Created on the first updateAdapter call and reused after that. It reads stockList directly,
     * so replacing or appending to the list only needs a notify.
     */
    private InventoryStockAdapter adapter;

    /**
     * Holds the flattened stocks from all pages loaded so far. It is null until the first answer
     * that carries a result, and it is replaced by a new list whenever page 1 arrives with a
     * result.
     */
    List<InstallShopStock> stockList;
    private Intent intent;
    private boolean tag;
    /**
     * The 1-based page sent as pageindex. Pull-down resets it to 1, pull-up increments it before
     * requesting, and a failed later page steps it back.
     */
    private int pageIndex = 1;
    /**
     * Items per page, sent as pagesize and also used for the has-more check in onPullUpToRefresh.
     */
    private int pageSize = 5;
    private String begindata="";
    private String enddata="";
    /**
     * The default range index is 0, the same as the search form's preset 全部.
     */
    private String orderStatue="0";
    private String content="";


    /**
     * 请求店铺库存列表
     */
    private void requestStockList() {

        // querytype is sent as a number converted from the index string, while the other filters
        // go through toParam. querycontent is forced to text by concatenating with "".
        String json = new RequestParams()
                .put("pageindex", ParamUtil.toParam(pageIndex))
                .put("pagesize", ParamUtil.toParam(pageSize))
                .put("starttime", ParamUtil.toParam(begindata))
                .put("endtime", ParamUtil.toParam(enddata))
                .put("querytype", ParamUtil.toInt(orderStatue))
                .put("querycontent", "" + ParamUtil.toParam(content))
                .toString();

        LogUtil.d("请求数据:" + json);

        String url = BuildInfo.API_BASE_URL + "/Passport/InstallShopStockList";
        NetRequestHelper.newInstance().postDataWithToken(url, json, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.d("获取库存信息成功:" + json);
                parseStockList(json);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.d("获取库存信息失败:" + msg);
                // Undoes the increment from onPullUpToRefresh, so the next pull-up asks for the
                // same page again. Page 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtil.show(getApplicationContext(), "获取库存信息失败");
                // Refreshes even on failure, so the pull spinners stop and the empty view reflects
                // whatever is still loaded.
                refreshViews();
            }
        });

    }

    /**
     * 解析返回的库存列表
     * @param json
     */
    private void parseStockList(String json) {

        // A null result, or an empty item list for a later page, leaves stockList as it was. refreshViews still runs,
        // so the pull spinners always stop.
        Result_InstallShopStockList stock_list = JsonUtil.fromJson(json, Result_InstallShopStockList.class);

        if(stock_list!=null&&stock_list.item!=null&&!stock_list.item.isEmpty()){

            List<InstallShopStockSet> list = stock_list.item;
            // A page 1 with data replaces everything already shown and updates the last-refreshed
            // label; later pages append.
            if(pageIndex==1){
                pullListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
                stockList = new ArrayList<>();
            }
            if(stockList==null)
                stockList = new ArrayList<>();

            // Each set carries its own stock list, and these are concatenated in response order
            // into one flat list for the adapter.
            for(int i=0;i<list.size();i++){
                stockList.addAll(list.get(i).installshopstocklist);
            }
        }else if(pageIndex==1&&stock_list!=null){
            stockList = new ArrayList<>();
        }

        refreshViews();
    }

    /**
     * 刷新列表
     */
    private void refreshViews() {
        pullListView.onPullUpRefreshComplete();
        pullListView.onPullDownRefreshComplete();
        // The empty view shows when nothing has loaded or the list is empty, as on a search with
        // no matches.
        setEmptyVisible(stockList==null||stockList.isEmpty());
        updateAdapter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    private void updateAdapter() {
        // The first call attaches the adapter to innerListView, so innerListView must already be
        // set by then.
        if (adapter == null) {
            adapter = new InventoryStockAdapter(getApplicationContext());
            innerListView.setAdapter(adapter);
            pullListView.onPullUpRefreshComplete();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View createContentView() {
        return View.inflate(activity, R.layout.inventorymanagerment_activity, null);
    }

    @Override
    public String getPageTitle() {
        return "安装店库存管理";
    }

    @Override
    public void initViews() {

    }



    @Override
    public void initData() {
        intent=getIntent();
        // Without extras, tag stays false and the screen acts as the unfiltered list.
        if (null !=intent && null != intent.getExtras())
        {
            tag = intent.getExtras().getBoolean("tag");
        }

        if (tag)
        {
            content  = intent.getExtras().getString("content");            //搜索内容
            begindata= intent.getExtras().getString("begindata");        //开始时间
            enddata  = intent.getExtras().getString("enddata");        //结束时间
            orderStatue= intent.getExtras().getString("orderStatue");    //搜索状态;
        }else
        {
            // Only the unfiltered list gets the search icon; a result list opened from the search
            // form shows none.
            setRightIcon1(R.drawable.xj_search, new OnClickListener() {
                @Override
                public void onClick(View v){
                    Intent intent = new Intent(getApplicationContext(), InstalltionInventoryManagerSearch_Activity.class);
                    startActivity(intent);
                }
            });

        }
        // The request goes out before innerListView is fetched, and updateAdapter below then
        // attaches the adapter to that inner view.
        requestStockList();
        innerListView = pullListView.getRefreshableView();
        updateAdapter();
    }

    @Override
    public void initListeners() {
        setEmptyText("找不到相关的库存信息");

        initData();
        pullListView.setPullRefreshEnabled(true);
        pullListView.setPullLoadEnabled(true);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                requestStockList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // There are no more pages once the loaded count falls short of full pages. With
                // pageSize 5 and pageIndex 2, 8 items means the last page was short and stops
                // here, while 10 items requests page 3. A null list skips this check and requests
                // the next page.
                if(stockList!=null && stockList.size()<pageIndex*pageSize){
                    ToastUtil.show(getApplicationContext(), "没有更多数据了..");
                    pullListView.onPullUpRefreshComplete();
                }else {
                    pageIndex++;
                    requestStockList();
                }
            }
        });

    }

    class InventoryStockViewHolder {
        public TextView seeButton;
        public TextView nameView;
        public TextView shopNumberView;
        public TextView shopRemarkView;
        public TextView stockTotalView;
        public TextView occupyStockView;
        public TextView sourceView;
        public TextView vipPriceView;
        public TextView supplyPriceView;
        public TextView settlementPriceView;

    }

    /**
     * 库存列表的适配器
     */
    class InventoryStockAdapter extends BaseAdapter {

        private Context context;

        public InventoryStockAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns zero rows while stockList is null, so the adapter can be attached before the
            // first answer arrives.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            InventoryStockViewHolder holder = null;
            if (convertView == null) {
                holder = new InventoryStockViewHolder();
                convertView = View.inflate(context, R.layout.inventorymanagermentitem, null);
                holder.seeButton=(TextView)convertView.findViewById(R.id.tv_see);               //查看
                holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
                holder.shopNumberView= (TextView)convertView.findViewById(R.id.tv_shopnumber);
                holder.shopRemarkView= (TextView)convertView.findViewById(R.id.tv_shopremark);
                holder.stockTotalView= (TextView)convertView.findViewById(R.id.tv_stocktotal);
                holder.occupyStockView= (TextView)convertView.findViewById(R.id.tv_occupystock);
                holder.sourceView= (TextView)convertView.findViewById(R.id.tv_sourceNumber);
                holder.vipPriceView= (TextView)convertView.findViewById(R.id.tv_vipprice);
                holder.supplyPriceView= (TextView)convertView.findViewById(R.id.tv_supmakeprice);
                // Strike-through is added once, at inflation, and the flag stays on the paint when
                // the row is reused.
                holder.supplyPriceView.getPaint().setFlags(holder.supplyPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.settlementPriceView= (TextView)convertView.findViewById(R.id.tv_settlementprice);

                convertView.setTag(holder);
            } else {
                holder = (InventoryStockViewHolder) convertView.getTag();
            }

            // Concatenating with "" prints numbers as text and a null field as "null".
            holder.nameView.setText("" + stockList.get(position).productname);
            holder.shopNumberView.setText("" + stockList.get(position).productid);
            holder.shopRemarkView.setText("" + stockList.get(position).slotpos);
            holder.stockTotalView.setText("" + stockList.get(position).stocktotal);
            holder.occupyStockView.setText("" + stockList.get(position).occupystock);
            holder.sourceView.setText(stockList.get(position).goodssource);
            holder.vipPriceView.setText(stockList.get(position).rebatemoney);
            holder.supplyPriceView.setText("" + stockList.get(position).saleprice);
            holder.settlementPriceView.setText("" + stockList.get(position).saletotal);


            // The listener is replaced on every bind, so a reused row opens the stock it now
            // shows. The detail screen receives the id and the product name as strings.
            holder.seeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), LookInstalltionInventoryManager_Activity.class);
                    intent.putExtra("productname",""+stockList.get(position).productname);
                    intent.putExtra("id",""+stockList.get(position).id);
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }
}
