/*
 * Shows a paged, pull-to-refresh list of the products in one category, whose root id and title
 * come from the launching Intent. initData fetches page 1 through ProductApi. Pulling down resets
 * pageIndex to 1 and reloads. Pulling up increments pageIndex, unless the loaded list is already
 * shorter than pageIndex times pageSize. The success callback replaces the shared products list on
 * page 1 and appends to it on later pages, then refreshAdapter binds or notifies the adapter and
 * ends both refresh indicators; tapping a row opens ProductDetailActivity with that product's id.
 */
package com.bm.beimai.activity.home;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.activity.buy.ProductDetailActivity;
import com.bm.beimai.api.ProductApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.product.model.CommonProduct;
import com.bm.beimai.entity.product.result.Result_CarUseProduct;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

public class CarUseProductDetails extends BaseSubActivity {


    private ListView listView;
    private ProductAdapter adapter;
    /**
     * Shared between the network callback and ProductAdapter; null means page 1 came back empty or
     * has not arrived yet, and the adapter then reports zero rows.
     */
    List<CommonProduct> products;

    @ViewInject(R.id.pl_content)
    private PullToRefreshListView refreshListView;

    /**
     * 1-based number of the page last requested; a failed later page rolls it back so the next
     * pull-up asks for the same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 5;
    /**
     * Fallback title only; getPageTitle overwrites it with the Intent's classname extra when an
     * Intent is present.
     */
    private String categoryName = "汽车用品";
    private String rootId;

    @Override
    public View createContentView() {
        setLoadingVisible(true);
        return View.inflate(this, R.layout.car_use_product_details, null);
    }

    @Override
    public String getPageTitle() {
        if(getIntent()!=null){
            // rootId is captured here along with the title, and loadProducts parses whatever value
            // this method stored.
            rootId = getIntent().getStringExtra("rootid");
            categoryName = getIntent().getStringExtra("classname");
        }
        return categoryName;
    }

    @Override
    public void initViews() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadProducts();
                // The pull-down indicator is closed at once rather than when the request returns;
                // refreshAdapter closes it again on completion.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Example: with pageSize 5 and 8 items after page 2, 2*5=10 > 8, so no further
                // page is requested. With exactly 10 items another page is fetched, which may come
                // back empty. When products is null the pull-up still advances the page.
                if(products != null && (pageIndex * pageSize > products.size())){
                    ToastUtil.show(activity, "没有更多数据了..");
                    refreshListView.onPullUpRefreshComplete();
                } else {
                    pageIndex++;
                    loadProducts();
                }

            }
        });
    }

    @Override
    public void initData() {

        listView = refreshListView.getRefreshableView();
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(true);
        loadProducts();
    }

    private void loadProducts() {
        // The category filter is rootId parsed to an int; the three zeros and the null are passed
        // through unchanged.
        ProductApi.withActivity(activity).searchCarUseProducts(ParamUtil.toInt(rootId), 0, 0, 0, pageIndex, pageSize, null, new ResultCallback() {
            @Override
            public void onSuccess(String content) {
                setLoadingVisible(false);
                Result_CarUseProduct result = JsonUtil.fromJson(content, Result_CarUseProduct.class);
                // Page 1 decides whether the empty view shows and replaces the list; only the
                // first element of item is read for products.
                if (pageIndex == 1) {
                    if (result == null || result.item == null || result.item.isEmpty() || result.item.get(0) == null) {
                        setEmptyVisible(true);
                        products = null;
                    } else {
                        setEmptyVisible(false);
                        // commonproductlist may itself be null, which the adapter treats as zero
                        // rows and which blocks later pages from appending.
                        products = result.item.get(0).commonproductlist;
                    }
                } else if (products != null && result != null && result.item != null && !result.item.isEmpty() && result.item.get(0) != null
                        && result.item.get(0).commonproductlist != null) {
                    // Later pages only append to a list that page 1 produced; an empty or
                    // malformed later page leaves products unchanged.
                    products.addAll(result.item.get(0).commonproductlist);
                }
                refreshAdapter();
            }
            @Override
            public void onFailure(String content) {
                // Undoes the increment made in onPullUpToRefresh so a retry requests the same
                // page; page 1 never drops below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                refreshAdapter();
            }
        });
    }

    class ProductViewHolder {
        public ImageView image;
        public TextView brandName;
        public TextView title;
        public TextView technology;
        public TextView remark;
        public TextView bmPrice;
        public TextView mkPrice;
        public TextView lookText;
        public TextView remarkLookText;
    }

    /**
     * Reads the activity's products field directly, so each reload must be followed by
     * refreshAdapter for the rows to change.
     */
    class ProductAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return products != null && !products.isEmpty() ? products.size() : 0;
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
            ProductViewHolder holder;
            // A row is inflated only when no recycled view is offered, and its children are cached
            // in a ProductViewHolder tag; the strike-through on the market price and the hidden
            // remark-look text are therefore set once at creation.
            if(convertView == null){
                holder = new ProductViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.lv_search_item, null);
                holder.image = (ImageView)convertView.findViewById(R.id.titleimage);
                holder.brandName = (TextView)convertView.findViewById(R.id.tv_name);
                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.technology = (TextView)convertView.findViewById(R.id.tv_technology);
                holder.remark = (TextView)convertView.findViewById(R.id.tv_remarks);
                holder.mkPrice = (TextView)convertView.findViewById(R.id.tv_price);
                holder.mkPrice.getPaint().setFlags(holder.mkPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.bmPrice = (TextView)convertView.findViewById(R.id.tv_money);
                holder.remarkLookText = (TextView)convertView.findViewById(R.id.tv_remarkslook);
                holder.lookText = (TextView)convertView.findViewById(R.id.tv_look);
                holder.remarkLookText.setVisibility(View.GONE);
                convertView.setTag(holder);
            }else{
                holder = (ProductViewHolder) convertView.getTag();
            }
            // 设置值;
            bitmapUtils.display(holder.image, products.get(position).smallpic);
            // Concatenating with an empty string turns a null field into the text "null" instead
            // of throwing.
            holder.brandName.setText(products.get(position).productbrandname+"");
            holder.title.setText(products.get(position).producttitle+"");
            holder.remark.setText(products.get(position).remark+"");
            holder.mkPrice.setText(products.get(position).mkprice+"");
            holder.bmPrice.setText(products.get(position).bmprice+"");

            // A new listener is attached on every bind so that a recycled row opens the product at
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ProductDetailActivity.class);
                    intent.putExtra("isVIP", false);
                    intent.putExtra("id", products.get(position).id+"");
                    activity.startActivity(intent);
                }
            });

            return convertView;
        }
    }

    private void refreshAdapter(){

        // The adapter is created on the first response of any kind, whether success, empty or
        // failure; until then the list has no adapter.
        if(adapter == null){
            adapter = new ProductAdapter();
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        // Both indicators are ended whichever pull direction started the load.
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        setLoadingVisible(false);
    }

    @Override
    public void initListeners() {
        inflateEmptyView(R.layout.nocardata_item);
    }

    @Override
    public void onClick(View v) {

    }
}
