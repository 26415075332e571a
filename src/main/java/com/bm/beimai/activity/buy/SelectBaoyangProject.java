/*
 * An Android screen that lets the user pick a maintenance product for one service slot and sends
 * the choice back through EventBus. createContentView reads car ids, the slot's position pair and
 * the current product id from the stored car model, preferences and Intent extras. initData then
 * branches on whether the service name ends with "机油". If it does, it loads grouped oil products
 * once into ProductGroupAdapter with pull gestures off. Otherwise it pages common products through
 * the pull-to-refresh list into CommonProductAdapter, with pageIndex, pageSize and productList
 * shared between the request, the response handler and the adapter. Choosing a product sends a
 * server request, and a reply with err "0" posts a ProductListModel carrying groupPosition and
 * grandPosition and finishes the activity.
 */
package com.bm.beimai.activity.buy;

import com.bm.beimai.BuildInfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.api.ProductApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.entity.product.model.CommonPageResultOfCommonProduct;
import com.bm.beimai.entity.product.model.CommonProduct;
import com.bm.beimai.entity.product.model.GetComonProductByBrand;
import com.bm.beimai.entity.product.model.Optionalbrandlist;
import com.bm.beimai.entity.product.result.Result_ChangeOilProduct;
import com.bm.beimai.entity.product.result.Result_CommonProduct;
import com.bm.beimai.entity.product.result.Result_SearchOilProductWap;
import com.bm.beimai.model.ProductListModel;
import com.bm.beimai.util.AppInitHelper;
import com.bm.beimai.util.LabelLayouter;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.UserCarModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.app.common.util.LogUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.ToastUtil;
import org.app.common.util.ParamUtil;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBaoyangProject extends BaseSubActivity {

    @Override
    public View createContentView() {
        // The car model may be absent; then the car id fields stay null and only the preference
        // lookup below can fill lid.
        UserCarModel model = App.createInstance().getCarModel();
        if (model != null) {
            // String concatenation turns each numeric id into text, because the product APIs take
            // string ids.
            lid = "" + model.getCarlevelid();
            factoryId = "" + model.getFactoryid();
            carModelId = "" + model.getCarmodelid();
            carYearId = "" + model.getCaryearid();
        }
        // A stored "lid" preference wins over the car model's level id, which serves only as the
        // default when nothing is stored.
        lid = PrefsUtils.getString(activity, "lid", lid);
        // The positions arrive as string extras and are parsed to ints; they identify the slot in
        // the caller and are echoed back unchanged in the posted ProductListModel.
        grandPosition = ParamUtil.toInt(getIntent().getStringExtra("grandPosition"));
        groupPosition = ParamUtil.toInt(getIntent().getStringExtra("groupPosition"));
        // Replaces the "0" field default; this id marks the already chosen oil in
        // ProductGroupAdapter and is sent with both product searches.
        productId = getIntent().getStringExtra("productid");

        // Inflated without a parent; the base activity decides where the returned view is placed.
        return View.inflate(activity, R.layout.activity_select_baoyang_project, null);
    }

    @Override
    public String getPageTitle() {
        // serviceName is assigned only here, so initData sees it only if the title was requested
        // first; a null name falls through to the common-product path.
        serviceName = getIntent().getStringExtra("servicename");
        return "" + serviceName;
    }

    @Override
    public void initViews() {

    }

    String factoryId;
    String carModelId;
    String carYearId;
    /**
     * Read once, when the activity object is built, so a later city change is not seen; used as
     * the areaid of brand-switch requests.
     */
    String cityId = AppInitHelper.getInstance().getString("location_current_city_id");

    @Override
    public void initData() {
        // Cleared by setLoadingVisible(false) in handleListResponse on success or by
        // hideLoadingView in the failure callbacks.
        setLoadingVisible(true);
        if (serviceName != null && serviceName.endsWith("机油")) {
            LogUtil.d("机油productid:" + productId);
            // The oil search uses lid and the car-model ids filled in createContentView, unlike
            // requestProducts, which reads its car ids from preferences.
            ProductApi.withActivity(activity).searchOilProducts(lid, productId, factoryId, carModelId, carYearId,
                    new ResultCallback() {

                        @Override
                        public void onSuccess(String content) {
                            handleListResponse(true, content);

                        }

                        @Override
                        public void onFailure(String content) {
                            // productList is never set on the oil path, so this call only ends the
                            // pull gestures and shows the empty state; productListView is not
                            // touched.
                            updateListView();
                            // 不显示加载页面
                            hideLoadingView();
                            ToastUtil.show(activity, R.string.request_failure);
                        }
                    });
        } else {
            LogUtil.d("其他产品");
             // The list view is fetched before any request so updateListView can attach the
             // adapter when the first page arrives.
             productListView = (ListView) refreshListView.getRefreshableView();
            refreshListView.setPullRefreshEnabled(true);
            refreshListView.setPullLoadEnabled(true);
            refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    // Resetting to page 1 makes handleListResponse replace productList and clear
                    // the adapter caches instead of appending.
                    pageIndex = 1;
                    requestProducts();
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    // A short last page means no more data. With pageSize 10 and pageIndex 2, 17
                    // loaded items give 17 < 20, so no request is made; exactly 20 move on to page
                    // 3. A null list always requests.
                    if (productList != null
                            && productList.size() < pageIndex
                            * pageSize) {
                        ToastUtil.show(activity, "没有更多数据了..");
                        refreshListView.onPullUpRefreshComplete();
                    } else {
                        // The page number is raised before the request; the failure callback
                        // lowers it again so the same page can be retried.
                        ++pageIndex;
                        requestProducts();
                    }
                }
            });
            // Loads the first page once the pull listeners are in place.
            requestProducts();
        }
    }
    public void requestProducts() {

        // Car IDs come from preferences, with "0" when none is stored. The fields filled from the
        // car model in createContentView are not used here.
        String factoryid = PrefsUtils.getString(activity, "factoryid", "0");
        String carmodelid = PrefsUtils.getString(activity, "carmodelid", "0");
        String caryearid = PrefsUtils.getString(activity, "caryearid", "0");
        // standardids is passed through from the Intent; the other filter arguments are fixed
        // zeros.
        String standardids = getIntent().getStringExtra("standardids");
        // pageIndex and pageSize are read at call time, so they must already hold the page wanted;
        // the pull handlers set them first.
        ProductApi.withActivity(activity).searchCommonProducts(factoryid,
                carmodelid, caryearid, "0", "0",
                0, standardids,0,  0, pageIndex, pageSize,productId,
                new ResultCallback() {

                    @Override
                    public void onSuccess(String content) {
                            handleListResponse(false, content);

                    }

                    @Override
                    public void onFailure(String content) {
                        // Undoes the increment from onPullUpToRefresh. A failed page 3 sets
                        // pageIndex back to 2, so the next pull-up asks for page 3 again. Page 1
                        // is never lowered.
                        if (pageIndex > 1) {
                            --pageIndex;
                        }
                        // Ends both pull gestures and keeps the rows already loaded on screen.
                        updateListView();
                            hideLoadingView();
                            ToastUtil.show(activity, R.string.request_failure);
                    }
                });
    }

    /**
     * Sends the product's id and current buycount to the server. On err "0" the response items
     * become the selected products for the caller's slot, the model is posted and the activity
     * finishes; otherwise the server's msg is shown and the screen stays open.
     */
    public void submitSingleProduct(final CommonProduct product){
        showLoadingView();
        ProductApi.withActivity(activity).getProductDetailByOptions(product.id, 0, 0, product.buycount, new ResultCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // Concatenating with "" compares err as text, so a numeric 0 and a string "0"
                    // both count as success. A missing key throws JSONException, which is caught
                    // below.
                    if("0".equals(""+object.get("err"))){
                        LogUtil.d("选择完数据,准备发送");
                        List<CommonProduct> list = parseChangeOilProducts(content);
                        ProductListModel productModel = new ProductListModel();
                        productModel.setGroupPosition(groupPosition);
                        productModel.setGrandPosition(grandPosition);
                        productModel.setProducts(list);
                        // Posted before finish so subscribers get the model while this screen is
                        // still closing.
                        EventBus.getDefault().post(productModel);
                        activity.finish();
                    }else{
                        String msg = ""+object.get("msg");
                        ToastUtil.show(activity, msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both branches and after a caught JSONException, so the loading view
                // is dismissed even when the reply could not be read.
                hideLoadingView();
            }

            @Override
            public void onFailure(String content) {
                hideLoadingView();
                ToastUtil.show(activity, R.string.request_failure);
            }
        });

    }
    /**
     * Collapses a whole oil group into one request. A product with volume 4 supplies the brand,
     * volume, oil count and product id; any other product supplies otherbuycount, and later
     * entries overwrite earlier ones. For a 4-volume product with id 12 and count 1 plus another
     * with count 2, this sends volume "4", oilcount "1", otherproductid "12" and otherbuycount
     * "2".
     */
    public void submitOilProducts(List<CommonProduct> data) {

        showLoadingView();
        // These defaults are sent unchanged for any value the group does not supply, e.g.
        // oilbrandid "0" when no product has volume 4.
        String oilbrandid = "0";
        String volume = "4";
        String oilcount = "0";
        String otherbuycount = "0";
        String otherproductid = "0";

        for (CommonProduct dd : data) {
            if (dd.volume == 4) {
                oilbrandid = "" + dd.productbrandid;
                volume = "" + dd.volume;
                oilcount = "" + dd.buycount;
                otherproductid = "" + dd.id;
            } else {
                otherbuycount = "" + dd.buycount;

            }
        }

        // Argument order is oilbrandid, lid, a fixed "0", volume, otherproductid, oilcount,
        // otherbuycount.
        ProductApi.withActivity(activity).changeOilProduct(oilbrandid, lid,
                "0", volume, otherproductid, oilcount, otherbuycount,
                new ResultCallback() {

                    @Override
                    public void onSuccess(String content) {
                        LogUtil.d("更改油品成功" + content);
                            try {
                                JSONObject object = new JSONObject(content);
                                if("0".equals(""+object.get("err"))){
                                    // The reply is read with the same parser as
                                    // submitSingleProduct, so both selection paths post products
                                    // of the same shape.
                                    List<CommonProduct> list = parseChangeOilProducts(content);
                                    ProductListModel productModel = new ProductListModel();
                                    productModel.setGroupPosition(groupPosition);
                                    productModel.setGrandPosition(grandPosition);
                                    productModel.setProducts(list);
                                    EventBus.getDefault().post(productModel);
                                    LogUtil.d("选择完数据,准备发送");
                                    activity.finish();
                                }else{
                                    String msg = ""+object.get("msg");
                                    ToastUtil.show(activity, msg);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        hideLoadingView();
                    }

                    @Override
                    public void onFailure(String content) {
                        LogUtil.d("更改油品失败" + content);
                        ToastUtil.show(activity, R.string.request_failure);
                        hideLoadingView();
                    }
                });

    }



    /**
     * Maps a selection reply to its item list; both submit paths call it only after err is "0".
     */
    private List<CommonProduct> parseChangeOilProducts(String content) {
        Result_ChangeOilProduct result = JsonUtil.fromJson(content, Result_ChangeOilProduct.class);
        return result.item;

    }

    /**
     * productListView and oilListView both come from refreshListView; only one of them is set,
     * depending on the branch taken in initData.
     */
    public ListView productListView;
    public ListView oilListView;
    /**
     * Pages are numbered from 1; handleListResponse treats page 1 as a full reload and any other
     * page as an append.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private String serviceName;

    /**
     * Dispatches a list reply by branch. Oil replies are shown in one pass with pulling disabled;
     * common replies are merged into productList by pageIndex and then shown through
     * updateListView.
     */
    private void handleListResponse(boolean isOil, String content) {
        setLoadingVisible(false);
        if (isOil) {
            Result_SearchOilProductWap result = JsonUtil.fromJson(content,
                            Result_SearchOilProductWap.class);
            if(result!=null && result.item!=null){
                List<CommonPageResultOfCommonProduct> data = result.item;
                oilListView = (ListView) refreshListView.getRefreshableView();
                // Oil groups arrive in one response with no paging, so both pull gestures are
                // turned off.
                refreshListView.setPullRefreshEnabled(false);
                refreshListView.setPullLoadEnabled(false);
                // data is non-null here after the check above, so only an empty group list shows
                // the empty state.
                setEmptyVisible(data == null || data.isEmpty());
                oilListView.setAdapter(new ProductGroupAdapter(data));

            }else {
                setEmptyVisible(true);
            }


        } else {
            Result_CommonProduct result = JsonUtil.fromJson(content, Result_CommonProduct.class);

            if (result != null && result.item != null && !result.item.isEmpty()) {

                // On page 1 the list is replaced and the adapter's position-keyed caches are
                // cleared, because each position now holds a different product.
                if (pageIndex == 1) {
                    // The server's list object is kept as productList itself; later pages append
                    // into it.
                    productList = result.item.get(0).commonproductlist;
                    refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
                    if(productAdapter!=null)
                    productAdapter.clearCache();
                } else {
                    if (productList == null) {
                        productList = new ArrayList<CommonProduct>();
                    }
                    // New items go after the existing ones, so the cached label views of earlier
                    // positions stay valid.
                    productList.addAll(result.item.get(0).commonproductlist);
                }
            } else {
                // An empty reply past page 1 only shows a notice; pageIndex keeps its raised
                // value.
                if(pageIndex!=1){
                    ToastUtil.show(activity, "没有更多数据了");
                }

            }
            updateListView();
        }
    }

    /**
     * Ends both pull gestures, toggles the empty state and, on the first non-empty load, creates
     * the adapter and scroll listener; later loads only notify, because the adapter reads the
     * productList field on every call.
     */
    private void updateListView() {
        refreshListView.onPullUpRefreshComplete();
        refreshListView.onPullDownRefreshComplete();
        setEmptyVisible(productList == null || productList.isEmpty());
        if (productList == null || productList.isEmpty()) {
            setEmptyVisible(true);
        } else {

            if (productAdapter == null) {
                // Created once; clearCache on this instance relies on it surviving later reloads.
                productAdapter = new CommonProductAdapter();
                productListView.setAdapter(productAdapter);
                productListView
                        .setOnScrollListener(new AbsListView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(AbsListView view,
                                                             int scrollState) {
                                switch (scrollState) {
                                    // When scrolling stops, the visible rows are rebound so they
                                    // reflect any counts or brand changes made meanwhile.
                                    case SCROLL_STATE_IDLE:

                                        productAdapter.notifyDataSetChanged();
                                        LogUtil.d("madapter.notifyDataSetChanged()");
                                        break;

                                }
                            }

                            @Override
                            public void onScroll(AbsListView view,
                                                 int firstVisibleItem, int visibleItemCount,
                                                 int totalItemCount) {

                            }
                        });
            } else {

                productAdapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void initListeners() {

    }

    /**
     * One row per product group; each group's pagelist fills the upper section of the row with its
     * volume-4 product and the collapsible 1L section with the others. checkedMap holds per-row
     * collapse state, where true means the 1L section is hidden; an entry exists only after a
     * non-volume-4 product in that row has been bound.
     */
    class ProductGroupAdapter extends BaseAdapter {
        List<CommonPageResultOfCommonProduct> groups;
        HashMap<Integer, Boolean> checkedMap = new HashMap<>();

        /**
         * Keeps the passed list as is and raises every zero buycount to 1 on the product objects,
         * so each product starts with a quantity that can be submitted.
         */
        public ProductGroupAdapter(List<CommonPageResultOfCommonProduct> data) {
            groups = data;
            if (data != null) {
                for (CommonPageResultOfCommonProduct d : data) {
                    if (d != null && d.pagelist != null) {
                        for (CommonProduct e : d.pagelist) {
                            if (e.buycount == 0) {
                                e.buycount = 1;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override
        public int getCount() {
            return groups != null && !groups.isEmpty() ? groups.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return placeholders; rows are built only from groups inside
            // getView.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each
            // notifyDataSetChanged rebuilds all views and listeners from the products' current
            // fields.
            final List<CommonProduct> list = groups.get(position).pagelist;
            View inflate = View.inflate(activity, R.layout.select_baoyang_youpin_item, null);


            final LinearLayout remarkLayout4 = (LinearLayout) inflate.findViewById(R.id.ll_remark_4);

            ImageView iv4Icon = (ImageView) inflate.findViewById(R.id.iv_select_baoyang_youpin_4_icon);
            TextView tv4Name = (TextView) inflate.findViewById(R.id.tv_select_baoyang_youpin_4_name);
            TextView tv4Price = (TextView) inflate.findViewById(R.id.tv_select_baoyang_youpin_4_price);
            ImageView iv4iconReduce = (ImageView) inflate.findViewById(R.id.iv_select_baoyang_youpin_4_icon_reduce);
            ImageView iv4Add = (ImageView) inflate.findViewById(R.id.iv_select_baoyang_youpin_4_add);
            TextView tv4Count = (TextView) inflate.findViewById(R.id.tv_select_baoyang_youpin_4_count);
            TextView tv4Select = (TextView) inflate.findViewById(R.id.tv_select_baoyang_youpin_4_select);
            TextView tv4Remark = (TextView) inflate.findViewById(R.id.tv_select_baoyang_youpin_4_remake);

            final TextView tvTitle1 = (TextView) inflate.findViewById(R.id.tv_select_baoyang_youpin_1_title);
            final ImageView ivArrow1 = (ImageView) inflate.findViewById(R.id.iv_select_baoyang_youpin_1_arrow);
            final RelativeLayout rlTitleLayout1 = (RelativeLayout) inflate.findViewById(R.id.rl_select_baoyang_youpin_title_layout);
            final LinearLayout llLayout1 = (LinearLayout) inflate.findViewById(R.id.ll_select_baoyang_youpin_layout);



            ImageView iv1Icon = (ImageView) inflate.findViewById(R.id.iv_select_baoyang_youpin_1_icon);
            TextView tv1Name = (TextView) inflate.findViewById(R.id.tv_select_baoyang_youpin_1_name);
            TextView tv1Price = (TextView) inflate.findViewById(R.id.tv_select_baoyang_youpin_1_price);
            final ImageView iv1iconReduce = (ImageView) inflate.findViewById(R.id.iv_select_baoyang_youpin_1_icon_reduce);
            ImageView iv1Add = (ImageView) inflate.findViewById(R.id.iv_select_baoyang_youpin_1_add);
            TextView tv1Count = (TextView) inflate.findViewById(R.id.tv_select_baoyang_youpin_1_count);
            final LinearLayout remarkLayout1 = (LinearLayout) inflate.findViewById(R.id.ll_remark_1);
            TextView tv1Remark = (TextView) inflate.findViewById(R.id.tv_select_baoyang_youpin_1_remake);

            LinearLayout llSelectBrandLayout = (LinearLayout) inflate.findViewById(R.id.ll_select_brand_layout);
            // Brand choice is offered only in CommonProductAdapter rows, so the selector is hidden
            // here.
            llSelectBrandLayout.setVisibility(View.GONE);

            if (list != null) {

                LogUtil.d("开始设置点击事件..");



                // Flips the 1L section between shown and hidden and stores the new state in
                // checkedMap, so the next rebuild of this row keeps it.
                rlTitleLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                         // Without an entry, which is the case when the row has no non-volume-4
                         // product, the click does nothing.
                         if(checkedMap.get(position) != null){
                            if(checkedMap.get(position)) {
                                LogUtil.d("点击事件"+String.valueOf(checkedMap.get(position)));
                                llLayout1.setVisibility(View.VISIBLE);

                                ivArrow1.setBackground(activity.getResources().getDrawable(R.drawable.arrow_list_up_gray));
                                tvTitle1.setText("隐藏1L装");
                                checkedMap.put(position,false);

                            }else{
                                LogUtil.d("点击事件"+String.valueOf(checkedMap.get(position)));
                                ivArrow1.setBackground(activity.getResources().getDrawable(R.drawable.arrow_list_down));

                                tvTitle1.setText("显示1L装");

                                llLayout1.setVisibility(View.GONE);
                                checkedMap.put(position,true);


                            }
                        }

                    }
                });

                // All products of a group share the two sets of widgets; if two products have the
                // same kind of volume, the later one's text and listeners replace the earlier
                // one's.
                for(final CommonProduct product:list){

                    LogUtil.d("volume" + product.volume);
                    if (product.volume == 4) {

                        if (product.buycount == 0) {
                            product.buycount = 1;
                        }
                        NetRequestHelper.newInstance().displayImage(iv4Icon,
                                product.smallpic);
                        tv4Name.setText("" + product.standardname);
                        tv4Price.setText("￥" + product.bmprice);

                        tv4Count.setText("" + product.buycount);

                        // The select action appears only for a product that the server has not
                        // flagged as selected and that is not the product passed in the Intent.
                        if (product.isselection != 1 && !product.id.equals(productId)) {
                            tv4Select.setText("选择");
                            tv4Select.setBackgroundColor(activity.getResources().getColor(R.color.red_color));
                            tv4Select.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (product == null || product.buycount == 0) {
                                        ToastUtil.show(activity, "数量不能为0");
                                    } else {
                                        LogUtil.d("选择商品:"+product.id);
                                        // Submits the whole group, not only this product, so the
                                        // 1L count is sent together with the 4-volume choice.
                                        submitOilProducts(list);

                                    }
                                }
                            });
                        } else {
                            tv4Select.setText("已选择");
                            tv4Select.setBackgroundColor(activity.getResources().getColor(R.color.bg_Gray));
                        }

                        if (TextUtils.isEmpty(product.remark)) {
                            remarkLayout4.setVisibility(View.GONE);
                        } else {
                            remarkLayout4.setVisibility(View.VISIBLE);
                            tv4Remark.setText("" + product.remark);
                        }
                        iv4iconReduce.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The 4-volume quantity cannot go below 1, while the 1L quantity
                                // below may drop to 0.
                                if (product == null || product.buycount <= 1) {
                                    ToastUtil.show(activity,
                                            "商品数量不能小于1");
                                } else {
                                    product.buycount = product.buycount - 1;
                                    // Rebuilds every row; the new count text comes from the
                                    // product's buycount field changed here.
                                    refreshList();
                                }
                            }
                        });
                        iv4Add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (product != null)
                                    product.buycount = product.buycount + 1;
                                refreshList();
                            }
                        });
                        tv4Name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Product detail opens with the id as a string extra and isVIP
                                // false; the icon below opens the same page.
                                Intent intent = new Intent();
                                intent.setClass(activity, ProductDetailActivity.class);
                                intent.putExtra("isVIP", false);
                                if (product != null){
                                    intent.putExtra("id", ""+product.id);
                                    LogUtil.d("商品id"+product.id);
                                }

                                activity.startActivity(intent);
                            }
                        });

                        iv4Icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(activity, ProductDetailActivity.class);
                                intent.putExtra("isVIP", false);
                                if (product != null)
                                    intent.putExtra("id", "" + product.id);
                                activity.startActivity(intent);
                            }
                        });
                    }else{

                        // A row starts with its 1L section shown; the title click is what flips
                        // it.
                        if (checkedMap.get(position) == null) {
                            checkedMap.put(position,false);
                        }
                        if (checkedMap.get(position)) {
                            llLayout1.setVisibility(View.GONE);
                            ivArrow1.setBackground(activity.getResources().getDrawable(R.drawable.arrow_list_down));

                            tvTitle1.setText("显示1L装");

                        }else{
                            llLayout1.setVisibility(View.VISIBLE);


                            ivArrow1.setBackground(activity.getResources().getDrawable(R.drawable.arrow_list_up_gray));
                            tvTitle1.setText("隐藏1L装");

                        }
                        NetRequestHelper.newInstance().displayImage(iv1Icon,
                                product.smallpic);
                        tv1Name.setText("" + product.standardname);
                        tv1Price.setText("￥" + product.bmprice);
                        tv1Count.setText("" + product.buycount);

                        if (TextUtils.isEmpty(product.remark)) {
                            remarkLayout1.setVisibility(View.GONE);
                        } else {
                            remarkLayout1.setVisibility(View.VISIBLE);
                            tv1Remark.setText("" + product.remark);
                        }
                        iv1iconReduce.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Allows a drop from 1 to 0, unlike the 4-volume limit of 1.
                                if (product == null || product.buycount <= 0) {
                                    ToastUtil.show(activity,
                                            "商品数量不能小于0");
                                } else {
                                    product.buycount = product.buycount - 1;
                                    refreshList();
                                }
                            }
                        });
                        iv1Add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (product != null)
                                    product.buycount = product.buycount + 1;
                                refreshList();
                            }
                        });
                        tv1Name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(activity, ProductDetailActivity.class);
                                intent.putExtra("isVIP", false);
                                if (product != null)
                                    intent.putExtra("id", "" + product.id);
                                activity.startActivity(intent);
                            }
                        });
                        iv1Icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(activity, ProductDetailActivity.class);
                                intent.putExtra("isVIP", false);
                                if (product != null)
                                    intent.putExtra("id", "" + product.id);
                                activity.startActivity(intent);
                            }
                        });
                    }
                }
            }

            // A one-product group shows the "none" title and hides the 1L section; this runs after
            // the loop, so it overrides the checkedMap state set there.
            if(list != null &&list.size()== 1){
                tvTitle1.setBackgroundColor(activity.getResources().getColor(R.color.bg_Gray));
                tvTitle1.setText("暂无1L装");
                ivArrow1.setVisibility(View.GONE);
                llLayout1.setVisibility(View.GONE);
            }


            return inflate;
        }

        /**
         * Rebuilds all rows so changed counts are shown.
         */
        private void refreshList() {
            notifyDataSetChanged();
        }
    }

    /**
     * Null until the first common-product page arrives; replaced on page 1 and appended to on
     * later pages by handleListResponse.
     */
    private List<CommonProduct> productList;

    private CommonProductAdapter productAdapter;

    /**
     * Rows for the paged common products, read straight from the outer productList. Recycled row
     * views keep a ProductViewHolder in their tag. brandCache and expandedViews hold, per list
     * position, the brand labels and the label layout built for it, so a row rebound at the same
     * position reuses them; both are cleared on a page-1 reload.
     */
    class CommonProductAdapter extends BaseAdapter {
        HashMap<Integer,LinearLayout> expandedViews = new HashMap<>();
        Map<Integer, ArrayList<LabelLayouter.LabelText>> brandCache = new HashMap<>();

        @Override
        public int getCount() {
            return productList != null && !productList.isEmpty() ? productList
                    .size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            if (convertView == null) {
                convertView = createItemView(position);
            }
            // The open flag is always true here, so brand labels are shown for every product that
            // has optional brands.
            bindItem(getViewHolder(convertView, position), position,true);
            return convertView;

        }

        /**
         * Called when page 1 is reloaded, because both maps are keyed by position and would
         * otherwise show the old products' brands.
         */
        public void clearCache(){
            expandedViews.clear();
            brandCache.clear();
        }

        private void bindItem(ProductViewHolder holder, int index, boolean flagOpen) {
            final CommonProduct product = productList.get(index);

            // A count below 1 is raised to 1 and the list is notified; the next bind pass finds 1
            // and does not notify again.
            if(1 > product.buycount)
            { product.buycount = 1;
            notifyDataSetChanged();
            }
            NetRequestHelper.newInstance().displayImage(holder.icon,
                    product.smallpic);
            holder.nameText.setText("" + product.standardname);

            holder.priceText.setText("￥" + product.bmprice);

            holder.countText.setText("" + product.buycount);

            holder.reduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quantity stays at least 1; the button shows a notice instead of going
                    // lower.
                    if (product.buycount > 1) {
                        product.buycount = product.buycount - 1;
                        refreshItems();
                    } else {
                        ToastUtil.show(activity, "商品数量不能小于1");
                    }
                }
            });
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    product.buycount = product.buycount + 1;
                    refreshItems();
                }
            });


            // isselection is compared as text; any value other than "0" shows the item as already
            // selected.
            if ("0".equals("" + product.isselection)) {
                holder.selectButton.setText("选择");
                holder.selectButton
                        .setBackgroundColor(activity.getResources().getColor(
                                R.color.red_color));
                holder.selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // buycount is at least 1 after the check at the top, so this notice guards
                        // only values set elsewhere.
                        if (product.buycount == 0) {
                            ToastUtil.show(activity, "数量不能为0");
                        } else {

                            LogUtil.d("id:"+product.id+"  count:"+product.buycount);
                            submitSingleProduct(product);
                        }
                    }
                });
            } else {
                holder.selectButton.setText("已选择");
                holder.selectButton.setBackgroundColor(activity
                        .getResources().getColor(R.color.bg_Gray));
            }

            if (TextUtils.isEmpty(product.remark)) {
                holder.remarkLayout.setVisibility(View.GONE);
            } else {
                holder.remarkLayout.setVisibility(View.VISIBLE);
                holder.remarkText.setText("" + product.remark);
            }

            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ProductDetailActivity.class);
                    intent.putExtra("isVIP", false);
                    intent.putExtra("id", "" + product.id);
                    activity.startActivity(intent);
                }
            });
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ProductDetailActivity.class);
                    intent.putExtra("isVIP", false);
                    intent.putExtra("id", "" + product.id);
                    activity.startActivity(intent);
                }
            });

            // Products with no optional brands get no label section; the bind ends here.
            List<Optionalbrandlist> brands = product.optionalbrandlist;
            if (brands == null || brands.isEmpty()) {
                LogUtil.d("optionalbrandlist is null");
                return;
            }

            LogUtil.d("optionalbrandlist.size()"+ brands.size());
            if (flagOpen) {
                // Labels are built once per position and cached; the label whose id matches the
                // product's brand, compared as text, starts checked.
                ArrayList<LabelLayouter.LabelText> items = brandCache.get(index);
                if (items == null ) {
                    // 这里组装品牌数据
                    items = new ArrayList<LabelLayouter.LabelText>();
                    for (int i = 0; i < brands.size(); ++i) {
                        final Optionalbrandlist brand = brands.get(i);
                        // Null brand entries are skipped, so the label count can be lower than the
                        // brand count.
                        if (brand == null)
                            continue;
                        LabelLayouter.LabelText item = new LabelLayouter.LabelText();
                        item.name = brand.brandName;
                        item.id = brand.brandid;
                        if (("" + item.id).equals("" + product.productbrandid)) {
                            item.isChecked = true;
                        }
                        items.add(item);
                    }
                    brandCache.put(index,items);
                }


                // The label layout is built only the first time a position is bound; later binds
                // move the stored layout into the current row below.
                LinearLayout linearLayout =  expandedViews.get(index);
                LogUtil.d("linearLayout == null:"+ (linearLayout == null));
                if (linearLayout == null) {


                    LabelLayouter layouter = LabelLayouter.create();
                    linearLayout = layouter.addLabels(getApplicationContext(),holder.brandLabelLayout,items);

                    layouter.setOnLabelClickListener(new LabelLayouter.OnLabelClickListener() {
                        @Override
                        public void onLabelClick(View v, LabelLayouter.LabelText item, int position) {

                            // item.tag caches a brand's server result on its label, so the first
                            // click on a label with a positive id fetches it and later clicks
                            // reuse it. A label with no tag and id 0 or less falls to the else
                            // branch, which only refreshes the list.
                            if (item.tag == null && item.id > 0) {
                                RequestParams params = new RequestParams();
                                // The request body carries the product's bmid and caryearid, the
                                // city id parsed to an int and the chosen brand id.
                                params.put("bmid", product.bmid);
                                params.put("areaid", ParamUtil.toInt(cityId));
                                params.put("caryearid", product.caryearid);
                                params.put("brandid", item.id);
                                String getbybrand = params.toString();
                                LogUtil.d("GET_COMONPRODUCT_BY_BRAND:" + getbybrand);
                                SelectBaoyangProject.this.showLoadingView();
                                NetRequestHelper.newInstance().postData(BuildInfo.API_BASE_URL + "/Product/GetComonProductByBrand", getbybrand,
                                        new NetRequestHelper.RequestCallback() {

                                            @Override
                                            public void onFailure(HttpException error,
                                                                  String msg) {
                                                LogUtil.d("GET_COMONPRODUCT_BY_BRAND,失败:" + msg);
                                                SelectBaoyangProject.this.hideLoadingView();
                                                ToastUtil.show(activity, R.string.request_failure);
                                            }

                                            @Override
                                            public void onSuccess(String content) {

                                                SelectBaoyangProject.this.hideLoadingView();
                                                LogUtil.d("GET_COMONPRODUCT_BY_BRAND,成功:" + content);
                                                GetComonProductByBrand result = JsonUtil.fromJson(content, GetComonProductByBrand.class);

                                                // Only a non-empty result is cached and applied;
                                                // otherwise the product keeps its old brand fields.
                                                if (result != null && result.item != null && !result.item.isEmpty()) {
                                                    item.tag = result;
                                                    applyBrandProperties(product, item.tag);
                                                }
                                            }
                                        });
                            } else {
                                applyBrandProperties(product, item.tag);
                            }

                        }
                    });


                    // Stored by position so a later bind reuses this layout instead of building
                    // new labels.
                    expandedViews.put(index,linearLayout);

                } else {

                    // 保证子view的襁褓引用是正确的
                    if(linearLayout.getParent()!=null)
                    ((ViewGroup)linearLayout.getParent()).removeView(linearLayout);
                    // Clearing the target first makes the recycled row show only this position's
                    // labels, even if it last held another position's layout.
                    holder.brandLabelLayout.removeAllViews();
                    holder.brandLabelLayout.addView(linearLayout);
                }
            }

        }

        /**
         * Copies the first product of a brand result into the shown product, then refreshes the
         * list so the row shows the new name, price and count. A null tag skips the copy and only
         * refreshes.
         */
        void applyBrandProperties(CommonProduct product, Object tag) {
            if (tag != null)
                product.copyFrom(((GetComonProductByBrand) tag).item.get(0));
            notifyDataSetChanged();
        }

        /**
         * Looks up the row's views once per view and keeps them in the tag; later binds of the
         * same view reuse the stored holder.
         */
        private ProductViewHolder getViewHolder(View convertView, int index) {
            ProductViewHolder holder = null;
            if (convertView.getTag() == null) {
                holder = new ProductViewHolder();

                // 商品icon
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.iv_select_baoyang_youpin_4_icon);
                // 商品名称
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_select_baoyang_youpin_4_name);
                // 商品价格
                holder.priceText = (TextView) convertView
                        .findViewById(R.id.tv_select_baoyang_youpin_4_price);
                // 数量减
                holder.reduceButton = (ImageView) convertView
                        .findViewById(R.id.iv_select_baoyang_youpin_4_icon_reduce);
                // 数量加
                holder.addButton = (ImageView) convertView
                        .findViewById(R.id.iv_select_baoyang_youpin_4_add);
                // 商品数量
                holder.countText = (TextView) convertView
                        .findViewById(R.id.tv_select_baoyang_youpin_4_count);
                // 选择
                holder.selectButton = (TextView) convertView
                        .findViewById(R.id.tv_select_baoyang_youpin_4_select);
                // 商品备注
                holder.remarkLayout = (LinearLayout) convertView.findViewById(R.id.ll_remark_4);
                holder.remarkText = (TextView)convertView.findViewById(R.id.tv_select_baoyang_youpin_4_remake);

                holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_select_baoyang_youpin_title_layout);
                holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.ll_select_baoyang_youpin_layout);


                holder.brandSelectLayout = (LinearLayout)convertView.findViewById(R.id.ll_select_brand_layout);
                holder.brandLabelLayout = (LinearLayout)convertView.findViewById(R.id.ll_brand_label);

                // The shared item layout also holds the title and 1L section used by
                // ProductGroupAdapter; common rows hide both once, when the holder is made.
                holder.titleLayout.setVisibility(View.GONE);


                holder.contentLayout.setVisibility(View.GONE);
                convertView.setTag(holder);

            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }
            return holder;
        }

        /**
         * Uses the same item layout as ProductGroupAdapter; only the upper section and the brand
         * area are used here.
         */
        private View createItemView(int position) {

            View view = View.inflate(activity,
                    R.layout.select_baoyang_youpin_item, null);
            return view;
        }

        /**
         * Rebinds visible rows so quantity changes show; the count is read again from the product.
         */
        private void refreshItems() {
            notifyDataSetChanged();
        }

        /**
         * Cached view references for one row, filled once by getViewHolder.
         */
        private class ProductViewHolder {

            ImageView icon;
            TextView nameText;
            TextView priceText;
            ImageView reduceButton;
            ImageView addButton;
            TextView countText;
            TextView selectButton;
            TextView remarkText;
            LinearLayout remarkLayout;
            RelativeLayout titleLayout;
            LinearLayout contentLayout;

            LinearLayout brandSelectLayout;
            LinearLayout brandLabelLayout;
        }
    }

    /**
     * Both positions are parsed from Intent extras in createContentView and copied into every
     * posted ProductListModel.
     */
    int grandPosition; // 大分类位置
    int groupPosition; // 商品列表位置
    /**
     * Sent to the oil search and to changeOilProduct; taken from the "lid" preference, with the
     * car model's level id as the default.
     */
    private String lid;

    /**
     * The default applies only until createContentView replaces it with the Intent extra.
     */
    private String productId = "0";

    /**
     * The field is filled by the xUtils annotation for this view id; initData, handleListResponse
     * and updateListView all dereference it.
     */
    @ViewInject(R.id.lv_select_baoyang_project)
    public PullToRefreshListView refreshListView;

    @Override
    public void onClick(View v) {

    }
}
