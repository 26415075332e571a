/*
 * Shows the signed-in user's shopping cart and lets them select, delete, pick an install shop and
 * check out. loadCart posts to the ShoppingCar endpoint, and parseCart flattens the response into
 * cartData: header rows (CartLevelType 0) each followed by their product rows (CartLevelType 1).
 * parseCart then recounts the selected and installable rows and updates the bottom bar and the
 * CartAdapter. Select-all, delete and set-install requests finish by calling loadCart again, so
 * the screen is redrawn from the server's state. The click handlers read the isproduct and
 * isinstall flags in cartData to choose what to send or which screen to open, so they act on
 * whatever the latest completed load produced.
 */
package com.bm.beimai.activity.buy;

import com.bm.beimai.BuildInfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.beimai.App;
import com.bm.beimai.MainActivity;
import com.bm.beimai.R;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.RequestParams;
import com.bm.beimai.adapter.CartAdapter;
import com.bm.beimai.activity.user.common.LoginActivity;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.api.ShoppingCartApi;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.base.Result_CommonKeyValueResult;
import com.bm.beimai.entity.install_shop.model.InstallShop;
import com.bm.beimai.entity.login_reg.model.TokenInfo;
import com.bm.beimai.entity.shopping_car.model.CartDetail;
import com.bm.beimai.entity.shopping_car.model.CartItem;
import com.bm.beimai.entity.shopping_car.model.CartItemTitle;
import com.bm.beimai.entity.shopping_car.result.Result_ShoppingCart;
import com.bm.beimai.entity.shopping_car.result.Result_ShoppingCartInstallServiceDetails;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.CartDataTotal;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.mode.IsInsertMode;
import com.bm.beimai.mode.SureOrderMode;
import com.bm.beimai.mode.UpdateShopNumMode;
import com.bm.beimai.common.util.DateUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的购物车
 *
 */
public class MyShopingCarActivity extends BaseSubActivity {
    /**
     * Network helper for every cart request in this screen except checkCart and loadInstallPrice:
     * loading, confirming, deleting, select-all and set-install. Its pending requests are
     * cancelled by the action listener registered in initViews.
     */
    public NetRequestHelper httpClient = NetRequestHelper.newInstance();
    /**
     * Created in createContentView and used only by loadInstallPrice. It is cancelled together
     * with httpClient when the base action fires.
     */
    ShoppingCartApi cartApi;
    /**
     * Reused on every checkout. Its id and text are overwritten just before it is serialized, so
     * no earlier value leaks into a new request.
     */
    SureOrderMode sureOrder = new SureOrderMode();
    @ViewInject(R.id.fl_my_shoppingcar_operate)
    public FrameLayout flOperate;
    @ViewInject(R.id.ll_select)
    public LinearLayout llSelect;
    @ViewInject(R.id.lv_list)
    public PullToRefreshListView pullListView;
    @ViewInject(R.id.ll_accounts)
    public LinearLayout llAccounts;
    @ViewInject(R.id.tv_accounts)
    public TextView tvAccounts;
    @ViewInject(R.id.bt_delete)
    public TextView btDelete;
    @ViewInject(R.id.cb_select)
    public ImageView ivSelectAll;
    @ViewInject(R.id.tv_inserttitle)
    public TextView tvInsertTitle;
    @ViewInject(R.id.tv_num)
    public TextView tvNum;
    @ViewInject(R.id.tv_insellnum)
    public TextView tvInstallNum;
    @ViewInject(R.id.tv_insertmoney)
    public TextView tvInsertMoney;
    @ViewInject(R.id.ll_insertl)
    public LinearLayout llInsert;
    @ViewInject(R.id.tv_shoptag)
    public TextView tvShopTag;
    @ViewInject(R.id.tv_shop_money)
    public TextView tvShopMoney;
    @ViewInject(R.id.rl_insertmsg)
    public RelativeLayout rlInsertMsg;
    @ViewInject(R.id.rl_selectinsert)
    public RelativeLayout rlSelectInsert;
    @ViewInject(R.id.tv_insert_title)
    public TextView tvInsertShopName;
    /**
     * 详情按钮
     */
    @ViewInject(R.id.tv_detil)
    public TextView tvDetail;
    /**
     * 修改按钮
     */
    @ViewInject(R.id.tv_update)
    public TextView tvUpdate;
    public List<Result_CommonKeyValueResult> resultList;
    @ViewInject(R.id.rl_isinsert)
    public LinearLayout llIsInsert;
    @ViewInject(R.id.ll_havecartdata)
    public LinearLayout llHaveCartData;
    /**
     * 空购物车界面
     */
    @ViewInject(R.id.ll_nocartdata)
    public LinearLayout llNoCartData;
    @ViewInject(R.id.bt_home)
    public Button btHome;
    @ViewInject(R.id.bt_login)
    public Button btLogin;
    @ViewInject(R.id.rl_not_login)
    public RelativeLayout rlNotLogin;
    public String message;
    /**
     * Mirrors the adapter's onCheckAllChanged callback. The select-all button reads it to decide
     * whether a tap selects everything or clears everything.
     */
    public boolean isAllSelected;
    private ListView listView;
    /**
     * Session id read from preferences in initData. checkCart sends it as the BMSessionId header.
     */
    private String uuid;
    private Result_ShoppingCart cartResult;
    /**
     * Replaced by the server's item list during parsing, not copied. The per-detail counts and
     * totals are read from it by index.
     */
    private List<CartDetail> cartDetails;
    /**
     * Points at the last non-empty title list seen while parsing. It is replaced only when a
     * detail carries titles.
     */
    private List<CartItemTitle> itemTitles;
    /**
     * Install shop found in the last cart detail that has one. It is null when no detail has one,
     * and it feeds installShopId, orderShopId and the shop name label.
     */
    private InstallShop installShop;
    /**
     * Last non-empty product list seen while parsing. refreshCartState treats a null or empty
     * value here as an empty cart.
     */
    private List<CartItem> cartItems;
    /**
     * Flattened adapter data, for example rows A, a1, a2, B, b1 for two titles with two products
     * and one product. CartAdapter holds this same instance, so parseCart clears and refills it in
     * place instead of replacing it.
     */
    private List<CartDataTotal> cartData;
    private CartAdapter adapter;
    private List<IsInsertMode> insertModes;
    private IsInsertMode insertMode;
    private String encryptedParam;
    private DesUtil desUtil;
    private String requestParam;
    /**
     * Install flag sent to SetIsInstall. The checkout button in the install-shop dialog sets it to
     * 0 before building the request.
     */
    private int installStatus;
    private String cartItemId;
    /**
     * Comma-joined cart item ids of the selected rows, for example "11,12". Every handler resets
     * it to "" before rebuilding it.
     */
    private String cartItemIds;
    private String installMessage;
    private Result_CommonKeyValueResult installResult;
    /**
     * Decimal text of the current detail's installcount. It is parsed back with Integer.parseInt
     * when choosing how the install section looks.
     */
    private String installCount;
    /**
     * Id of installShop as text, or "0" when there is none. It is compared against 0 after parsing
     * and passed to the detail screen.
     */
    private String installShopId;
    private String installTotal;
    /**
     * Rebuilt on each checkout tap. It stays "" when installShop is null, and that empty value is
     * what sends the user to the shop dialog.
     */
    private String orderShopId;
    private AlertDialog tipDialog;
    private AlertDialog confirmDialog;
    private List<UpdateShopNumMode> updateModes;
    private UpdateShopNumMode updateMode;
    private Result_CommonKeyValueResult commonResult;
    /**
     * 是否是编辑模式
     */
    private boolean editMode = false;
    private String productCountText;
    private String cartMessage;
    private String token;
    /**
     * 加载购物车时是否显示加载框
     */
    private boolean needRefresh = false;
    /**
     * Built in showInstallShopDialog. Both of its button handlers dismiss it through this field.
     */
    AlertDialog selectDialog = null;
    private MyShopingCarActivity.DeleteItemDialog deleteItemDialog;
    private MyShopingCarActivity.DeleteCartDialog deleteCartDialog;
    /**
     * Number of selected rows, headers included. Every click handler and every parse resets it to
     * 0 and recounts it.
     */
    private int productCount = 0;
    /**
     * Number of selected product rows (CartLevelType 1) whose isinstall is "1". It is reset and
     * recomputed at the same points as productCount.
     */
    private int installableCount = 0;
    /**
     * Set on the first resume while logged out; a later resume in that state finishes the
     * activity.
     */
    boolean backPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no token info, or a user id of 0, the login screen is started first. Creation still
        // continues, and onResume decides later whether to close this screen.
        TokenInfo tokenInfo = App.createInstance().getTokenInfo();
        if (null == tokenInfo || tokenInfo.userid == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            LogUtil.d("ask 跳转 到 login");
            startActivity(intent);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView() {

        // Creates the API helper bound to the activity, then inflates the cart layout as the page
        // body.
        cartApi = ShoppingCartApi.newInstance(activity);
        return View.inflate(activity, R.layout.activity_my_shoping_car, null);
    }

    @Override
    public String getPageTitle() {
        return "购物车";
    }

    @Override
    public void initViews() {
        // Whenever the base action fires, cancels the outstanding requests on both network
        // helpers.
        setActionListener(true, new BaseSubActivity.ActionListener() {

            @Override
            public void onAction() {
                httpClient.cancelRequest();
                cartApi.cancelRequests();
            }
        });
        // Each tap flips editMode and swaps the label between 编辑 and 完成. It also swaps the bottom
        // bar: llSelect (select-all and delete) shows in edit mode, llAccounts (checkout)
        // otherwise.
        setRightText("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = !editMode;
                if (editMode) {
                    setRightText("完成", (View.OnClickListener) null);
                    llAccounts.setVisibility(View.GONE);
                    llSelect.setVisibility(View.VISIBLE);
                } else {
                    setRightText("编辑", (View.OnClickListener) null);
                    llAccounts.setVisibility(View.VISIBLE);
                    llSelect.setVisibility(View.GONE);
                }
            }
        });
        // These views are routed by id to the onClick switch below.
        rlSelectInsert.setOnClickListener(this);
        tvAccounts.setOnClickListener(this);
        btDelete.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The right button and the operate bar stay hidden until refreshCartState shows them after
        // a load finds items.
        setRightTextVisible(false);
        flOperate.setVisibility(View.GONE);
        setLoadingVisible(true);
        // The empty-state layout has its own login, home and buy buttons. The injected fields are
        // pointed at those views so that onClick receives their taps.
        View empty = inflateEmptyView(R.layout.nocartdata);
        btLogin = (Button) empty.findViewById(R.id.bt_login);

        uuid = PrefsUtils.getString(activity, "uuid", null);

        btHome = (Button) empty.findViewById(R.id.bt_home);
        btLogin = (Button) empty.findViewById(R.id.bt_login);
        btHome.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        rlNotLogin = (RelativeLayout) empty.findViewById(R.id.rl_not_login);
        btLogin = (Button) empty.findViewById(R.id.bt_login);
        btHome = (Button) empty.findViewById(R.id.bt_home);

        Button bt_buy = (Button) empty.findViewById(R.id.bt_buy);
        // Opens MainActivity with checkedpage set to 1, then finishes the cart so it is not left
        // on the back stack.
        bt_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyShopingCarActivity.this.activity, MainActivity.class);
                intent.putExtra("checkedpage", 1);
                MyShopingCarActivity.this.activity.startActivity(intent);
                MyShopingCarActivity.this.finish();
            }
        });
        // The token may be null here. loadCart still runs, and an empty result shows the
        // not-logged-in hint through refreshCartState.
        token = PrefsUtils.getString(this, "token", null);
        loadCart(token);
        /**
         * 全选的监听器
         */

        ivSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects or clears every row depending on the adapter's last reported state. The
                // server is updated first, and the icon changes only after the reload reaches the
                // adapter.
                if (!isAllSelected) {
                    selectAll();
                    LogUtil.d("全选");
                } else {
                    cancelSelectAll();
                    LogUtil.d("取消全选");
                }
            }
        });
        // Pull-down reloads the cart; pull-up does nothing.
        pullListView.setPullRefreshEnabled(true);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCart(token);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    public void initListeners() {
        // refreshAdapter sets the adapter on this ListView, so it has to be assigned before the
        // first cart response is parsed.
        listView = pullListView.getRefreshableView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens the install fee detail screen with installShopId from the last parse, which is
            // "0" when no shop is attached.
            case R.id.tv_detil:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), InsertMoneyDetil_Activity.class);
                // 安装店id
                intent.putExtra("installid", installShopId);
                startActivity(intent);
                break;
            // Changing the install shop: the current shop id comes from preferences, defaulting to
            // "0".
            case R.id.tv_update:
                productCount = 0;
                cartItemIds = "";
                installableCount = 0;
                String shopId = "" + PrefsUtils.getInt(getApplicationContext(), "installshopid", 0);
                // Returns early when no load has produced cartData yet; the check below it is then
                // always true.
                if (null == cartData) {
                    ToastUtil.show(activity, "暂无数据,请稍后再试..");
                    return;
                }
                if (cartData != null) {
                    // A row counts as selected when isproduct is "1". Header rows add to
                    // productCount but never to installableCount. Example: one selected header
                    // with two selected products, one installable, gives productCount 3 and
                    // installableCount 1.
                    for (int i = 0; i < cartData.size(); i++) {
                        CartDataTotal cartDataTotal = cartData.get(i);
                        // 是否选中
                        if (cartDataTotal.isproduct != null && cartDataTotal.isproduct.equals("1")) {
                            productCount++;
                            switch (cartData.get(i).CartLevelType) {
                                case 1:
                                    // 判断这条产品是否能够安装
                                    if (cartData.get(i).isinstall.equals("1")) {
                                        installableCount++;
                                    }
                                    break;
                            }
                        }
                    }

                    // Joins the cart item ids of the selected rows in list order. The first id
                    // starts the string and each later one is appended after a comma.
                    for (int i = 0; i < cartData.size(); i++) {
                        CartDataTotal cartDataTotal = cartData.get(i);
                        // 是否选中
                        if (cartDataTotal.isproduct != null && cartDataTotal.isproduct.equals("1")) {
                            cartItemId = cartData.get(i).cartitemid;
                            if (TextUtils.isEmpty(cartItemIds)) {
                                cartItemIds = cartItemId;
                            } else {
                                cartItemIds += "," + cartItemId;
                            }
                        }
                    }
                }
                // Shop selection opens only when something installable is selected. tag false
                // together with installid marks this as changing an existing shop.
                if (productCount > 0) {
                    if (installableCount > 0) {
                        Intent intent1 = new Intent(activity, Select_Insert_listview.class);
                        intent1.putExtra("productid", cartItemIds);
                        intent1.putExtra("tag", false);
                        intent1.putExtra("installid", "" + shopId);
                        startActivity(intent1);

                    } else {
                        Toast.makeText(getApplicationContext(), "必须是有效且安装项目", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(getApplicationContext(), "请先选择安装店", Toast.LENGTH_SHORT).show();
                }
                break;
            // Choosing a shop for the first time: same counting as above, but the selection screen
            // gets tag true and no installid.
            case R.id.rl_selectinsert:
                cartItemIds = "";
                installableCount = 0;
                productCount = 0;
                if (cartData != null) {
                    for (int i = 0; i < cartData.size(); i++) {
                        // 是否选中
                        if (cartData.get(i).isproduct.equals("1")) {
                            productCount++;
                            switch (cartData.get(i).CartLevelType) {
                                case 1:
                                    // 判断这条产品是否能够安装
                                    if (cartData.get(i).isinstall.equals("1")) {
                                        installableCount++;
                                    }
                                    break;
                            }
                        }
                    }

                    for (int i = 0; i < cartData.size(); i++) {

                        CartDataTotal cartDataTotal = cartData.get(i);
                        // 是否选中
                        if (cartDataTotal.isproduct != null && cartDataTotal.isproduct.equals("1")) {
                            cartItemId = cartData.get(i).cartitemid;
                            if (TextUtils.isEmpty(cartItemIds)) {
                                cartItemIds = cartItemId;
                            } else {
                                cartItemIds += "," + cartItemId;
                            }
                        }
                    }
                }

                if (productCount > 0) {
                    if (installableCount > 0) {
                        Intent intent1 = new Intent(activity, Select_Insert_listview.class);
                        intent1.putExtra("productid", cartItemIds);
                        intent1.putExtra("tag", true);
                        startActivity(intent1);
                    } else {
                        Toast.makeText(getApplicationContext(), "必须是有效且安装项目", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtil.show(getApplicationContext(), "请选择安装服务项目");
                }
                break;
            case R.id.tv_accounts:

                orderShopId = "";
                // The token is read again because the user may have logged in since the screen was
                // created.
                token = PrefsUtils.getString(this, "token", null);
                // 要求有安装店
                if (installShop != null) {
                    orderShopId = "" + installShop.id;
                }

                // With no token the user is sent to login and no checkout step runs.
                if (TextUtils.isEmpty(token)) {
                    Intent intent1 = new Intent();
                    intent1.setClass(getApplicationContext(), LoginActivity.class);
                    startActivity(intent1);

                } else {
                    if (cartData != null && cartData.size() != 0) {
                        installableCount = 0;
                        productCount = 0;
                        if (cartData != null) {
                            for (int i = 0; i < cartData.size(); i++) {
                                // 是否选中
                                if (cartData.get(i).isproduct.equals("1")) {
                                    productCount++;
                                    switch (cartData.get(i).CartLevelType) {
                                        case 1:
                                            // 判断这条产品是否能够安装
                                            if (cartData.get(i).isinstall.equals("1")) {
                                                installableCount++;
                                            }
                                            break;
                                    }
                                }
                            }
                        }

                        // Nothing selected gives a toast. Selected items with nothing installable
                        // go straight to ConfirmOrder. Installable items without a shop open the
                        // shop dialog. Installable items with a shop confirm the cart with the
                        // server first.
                        if (productCount > 0) {
                            if (installableCount > 0) {
                                LogUtil.d("安装店id:" + orderShopId);
                                // The prefix makes this empty exactly when orderShopId is "",
                                // which only happens when installShop was null.
                                if (TextUtils.isEmpty("" + orderShopId)) {
                                    // 没有选择安装店,提示用户选择安装店
                                    showInstallShopDialog();

                                } else {
                                    // 已选择安装店，确认购物车
                                    sureOrder.setId(orderShopId);
                                    // Serializes sureOrder with JsonUtil to form the body of the
                                    // confirm request.
                                    sureOrder.setText("1");
                                    String param = JsonUtil.toJson(sureOrder);
                                    showLoadingView();
                                    httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/ShoppingCar/ShoppingCartConfirm",
                                            param, true, new NetRequestHelper.RequestCallback() {

                                                @Override
                                                public void onSuccess(String response) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(response);
                                                        String err = jsonObject.getString("err");
                                                        // err "0" means success. msg is shown as a toast
                                                        // either way, but ConfirmOrder opens only on
                                                        // success. A missing key throws JSONException, which
                                                        // is logged, and the loading view is still hidden
                                                        // afterwards.
                                                        if ("0".equals(err)) {
                                                            String msg = jsonObject.getString("msg");
                                                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                                            Intent intent1 = new Intent(activity, ConfirmOrder_Activity.class);
                                                            startActivity(intent1);
                                                        } else {
                                                            String msg = jsonObject.getString("msg");
                                                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    hideLoadingView();
                                                }

                                                @Override
                                                public void onFailure(HttpException exception, String msg) {
                                                    // A failed confirm only hides the loading view,
                                                    // leaving the user on the cart.
                                                    hideLoadingView();
                                                }

                                            });
                                }
                            } else {
                                // 没有可安装的商品，直接进入确认订单
                                Intent intent1 = new Intent(activity, ConfirmOrder_Activity.class);
                                startActivity(intent1);
                            }
                        } else {
                            ToastUtil.show(getApplicationContext(), "请先选择购买商品");
                        }
                    } else {
                        ToastUtil.show(getApplicationContext(), "购物车为空,不能结算");
                    }
                }
                break;
            /**
             * 删除选中的商品
             */
            case R.id.bt_delete:
                // Counts the selected rows and joins their ids, then asks for confirmation.
                // DeleteCartDialog performs the actual deletion through deleteCartItems.
                productCount = 0;
                cartItemIds = "";
                if (cartData != null) {
                    // 统计选中的数量
                    for (int i = 0; i < cartData.size(); i++) {
                        if ("1".equals(cartData.get(i).isproduct)) {
                            productCount++;
                        }
                    }

                    // 拼接选中的购物车项id
                    for (int i = 0; i < cartData.size(); i++) {
                        CartDataTotal cartDataTotal = cartData.get(i);
                        // 是否选中
                        if (cartDataTotal.isproduct != null && cartDataTotal.isproduct.equals("1")) {
                            cartItemId = cartData.get(i).cartitemid;
                            if (TextUtils.isEmpty(cartItemIds)) {
                                cartItemIds = cartItemId;
                            } else {
                                cartItemIds += "," + cartItemId;
                            }
                        }
                    }
                }
                if (productCount > 0) {
                    showDeleteCartDialog(cartItemIds);
                } else {
                    Toast.makeText(getApplicationContext(), "请选择删除商品", Toast.LENGTH_SHORT).show();
                }
                break;
            /**
             * 登录
             */
            case R.id.bt_login:
                // Opens login and keeps the cart open, so the next onResume reloads it with the
                // new token.
                Intent intent2 = new Intent();
                intent2.setClass(activity, LoginActivity.class);
                startActivity(intent2);
                break;
            /**
             * 首页
             */
            case R.id.bt_home:
                // Opens the home screen and finishes the cart.
                Intent intent3 = new Intent(activity, MainActivity.class);
                startActivity(intent3);
                finish();
                break;
        }
    }

    /**
     * 检查购物车
     *
     * @param token
     */
    private void checkCart(String token) {
        // Uses a separate xUtils client with explicit headers: the session uuid, the token only
        // when present, and device type "3". Both the success and failure paths end in
        // refreshCartState.
        HttpUtils httpUtils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addHeader("BMSessionId", uuid);
        if (!TextUtils.isEmpty(token)) {
            params.addHeader("Token", token);
        }
        params.addHeader("BMDeviceType", "3");
        final long startTime = System.currentTimeMillis();
        httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/ShoppingCar/CheckCart", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                refreshCartState();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Time from send to response in milliseconds, written to the log.
                final long elapseTime = System.currentTimeMillis() - startTime;
                LogUtil.d("elapseTime:" + elapseTime + "ms");
                LogUtil.d("购物车商品:" + responseInfo.result);


                parseInsertResult(responseInfo.result);
                refreshCartState();
            }
        });
    }

    /**
     * Stores the parsed result in commonResult only when err is "0". Malformed JSON is logged and
     * otherwise ignored.
     */
    protected void parseInsertResult(String result) {
        resultList = new ArrayList<Result_CommonKeyValueResult>();
        try {
            JSONObject object = new JSONObject(result);
            String code = object.getString("err");
            if (code.equals("0")) {
                commonResult = JsonUtil.fromJson(result, Result_CommonKeyValueResult.class);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emptiness is judged from cartItems, not from cartData. When the cart is empty, the
     * not-logged-in block shows only if there is no token. The right button and the operate bar
     * are shown only while the empty view is hidden.
     */
    private void refreshCartState() {
        hideLoadingView();
        boolean isEmpty = false;
        if (cartItems == null || cartItems.isEmpty()) {
            isEmpty = true;
        }
        if (!isEmpty) {
            setEmptyVisible(false);
        } else {
            if (TextUtils.isEmpty(token)) {
                rlNotLogin.setVisibility(View.VISIBLE);
            } else {
                rlNotLogin.setVisibility(View.GONE);
            }
            setEmptyVisible(true);
        }

        if (!isEmpty) {
            setRightTextVisible(true);
        } else {
            setRightTextVisible(false);
        }

        if (isEmptyVisible()) {
            flOperate.setVisibility(View.GONE);
        } else {
            flOperate.setVisibility(View.VISIBLE);
        }

    }

    // 删除dialog
    protected void showDeleteConfirm(int position) {
        // position comes from the adapter's long-click callback. DeleteItemDialog uses it later as
        // an index into cartData.
        deleteItemDialog = new DeleteItemDialog(this, R.style.mystyle, R.layout.delectdialog, position);
        deleteItemDialog.show();
    }


    /**
     * 删除购物车内商品
     */
    public void deleteCartItems(String cartItemId) {
        // Builds the "str" request parameter from the id text through ParamUtil. requestParam
        // holds the text that requestDeleteCarts posts.
        updateModes = new ArrayList<UpdateShopNumMode>();
        updateMode = new UpdateShopNumMode();
        try {
            updateMode.setStr(cartItemId);
            updateModes.add(updateMode);
            RequestParams params = new RequestParams();
            // requestParam is also a shared field, reused later by buildInstallRequest.
            requestParam = params.add("str", ParamUtil.toParam((Object) cartItemId)).toString();
            encryptedParam = DesUtil.EncryptAsDoNet(requestParam, "YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestDeleteCarts(requestParam);
    }

    /**
     * 删除购物车中的商品
     */
    private void requestDeleteCarts(String param) {
        // Both outcomes end with a cart reload, so the list matches the server whether or not the
        // deletion succeeded.
        showLoadingView();
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/ShoppingCar/DeleteCarts", param, true, new NetRequestHelper.RequestCallback() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                hideLoadingView();
                loadCart(token);
            }

            @Override
            public void onSuccess(String response) {
                handleDeleteResult(response);
                hideLoadingView();
                loadCart(token);
            }
        });
    }

    /**
     * 处理删除的结果
     */
    protected void handleDeleteResult(String result) {
        // err "0" shows the server's message followed by 删除成功; any other code shows the message
        // followed by 删除失败. Either branch reloads the cart.
        resultList = new ArrayList<Result_CommonKeyValueResult>();
        try {
            JSONObject object = new JSONObject(result);
            String code = object.getString("err");
            if (code.equals("0")) {
                commonResult = JsonUtil.fromJson(result, Result_CommonKeyValueResult.class);
                String msg = object.getString("msg");
                Toast.makeText(getApplicationContext(), msg + "删除成功", Toast.LENGTH_SHORT).show();
                loadCart(token);
            } else {
                String msg = object.getString("msg");
                Toast.makeText(getApplicationContext(), msg + "删除失败", Toast.LENGTH_SHORT).show();
                loadCart(token);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public void selectAll() {
        setAllChecked(true);

    }

    protected void cancelSelectAll() {
        setAllChecked(false);
    }

    /**
     * Builds one entry per row that has a non-empty cartitemid, holding that id and a status of 1
     * to select or 0 to clear. Example: ids "11" and "12" with checked true give two entries with
     * status 1. Nothing is sent when no row has an id.
     */
    public void setAllChecked(boolean checked) {
        // 遍历购物车所有项，设置选中状态
        if (cartData != null) {
            // 准备开始发送数据
            JSONArray cartItemArray = new JSONArray();
            for (int i = 0; i < cartData.size(); i++) {
                cartItemId = cartData.get(i).cartitemid;
                if (TextUtils.isEmpty(cartItemId)) {
                    // 过滤非法cartItemId
                    continue;
                }
                RequestParams params = new RequestParams();
                params.add("id", cartItemId);
                if (checked) {
                    // 点击选中
                    params.add("status", 1);
                } else {
                    // 取消全选,标志字段为 0
                    params.add("status", 0);
                }
                cartItemArray.put(params);
            }
            if (cartItemArray.length() > 0) {
                // 大于0的时候再发送
                postSelectAll(cartItemArray.toString());
            }
        }
    }

    /**
     * 全选接口
     *
     * @param params
     */
    public void postSelectAll(String params) {
        // Posts the array text through postEncrypted. Both outcomes set needRefresh and reload,
        // and the adapter then reports the new select-all state through onCheckAllChanged.
        LogUtil.d("全选请求参数:" + params);
        showLoadingView();
        httpClient.postEncrypted(BuildInfo.API_BASE_URL + "/ShoppingCar/SetIsProduct", "", params, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("全选结果" + response);
                // 之后加载购物车时显示加载框
                needRefresh = true;

                hideLoadingView();
                loadCart(token);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                LogUtil.d("全选失败" + msg);
                // 之后加载购物车时显示加载框
                needRefresh = true;
                hideLoadingView();
                loadCart(token);
            }
        });
    }

    /**
     * 加载购物车数据
     *
     * @param authtoken
     */
    private void loadCart(String authtoken) {
        // The loading view is shown only after needRefresh has been set by a select-all response.
        // The first load relies on the loading state set in initData.
        if (needRefresh) {
            showLoadingView();
        }
        // On either outcome the pull-to-refresh header is closed and its label stamped with the
        // current time, so a pull never stays spinning.
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/ShoppingCar/ShoppingCart", true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
                pullListView.setLastUpdatedLabel(DateUtil.getCurrentTime());

                ToastUtil.show(activity, R.string.request_failure);
                hideLoadingView();
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.d("购物车数据:" + response);
                parseCart(response);
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
                pullListView.setLastUpdatedLabel(DateUtil.getCurrentTime());

                hideLoadingView();
            }
        });
    }

    /**
     * All four lists are emptied before parsing. A failed request, an error code or an empty item
     * list therefore leaves the cart empty instead of showing stale rows.
     */
    private void parseCart(String result) {
        if (itemTitles == null) {
            itemTitles = new ArrayList<CartItemTitle>();
        } else {
            itemTitles.clear();
        }
        if (cartItems == null) {
            cartItems = new ArrayList<CartItem>();
        } else {
            cartItems.clear();
        }
        if (cartData == null) {
            cartData = new ArrayList<CartDataTotal>();
        } else {
            cartData.clear();
        }
        if (cartDetails == null) {
            cartDetails = new ArrayList<CartDetail>();
        } else {
            cartDetails.clear();
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("err");
            if (code.equals("0")) {
                // Only err "0" is parsed into the result model; any other code leaves the cleared
                // lists as they are.
                cartResult = JsonUtil.fromJson(result, Result_ShoppingCart.class);
                if (cartResult.item.size() != 0) {
                    cartDetails = cartResult.item;
                    // Reset so that, across several details, the last detail with a non-null
                    // installshop wins.
                    installShop = null;

                    // Each detail rewrites the count labels and the shop id. With several details,
                    // the values of the last one remain on screen.
                    for (int j = 0; j < cartDetails.size(); j++) {
                        if (cartDetails.get(j).installshop != null) {
                            installShop = cartDetails.get(j).installshop;
                        }
                        productCountText = "" + cartDetails.get(j).productcount;
                        tvNum.setText(productCountText);
                        installCount = "" + cartDetails.get(j).installcount;
                        tvInstallNum.setText(installCount);
                        if (installShop != null) {
                            installShopId = installShop.id + "";
                        } else {
                            installShopId = "0";
                        }

                        if (cartDetails.get(j).cartitemtitlelist != null && cartDetails.get(j).cartitemtitlelist.size() != 0) {
                            itemTitles = cartDetails.get(j).cartitemtitlelist;
                        }
                        // Each title becomes a header row followed directly by its product rows.
                        // parentId links every product back to the id of its header.
                        for (int k = 0; k < itemTitles.size(); k++) {
                            CartDataTotal cartDataTotal = new CartDataTotal();
                            cartDataTotal.id = itemTitles.get(k).id;
                            cartDataTotal.stext = itemTitles.get(k).stext;
                            cartDataTotal.text = itemTitles.get(k).text;
                            cartDataTotal.brandimg = itemTitles.get(k).brandimg;
                            cartDataTotal.carpl = itemTitles.get(k).carpl;
                            cartDataTotal.cargear = itemTitles.get(k).cargear;
                            cartDataTotal.caryear = itemTitles.get(k).caryear;
                            cartDataTotal.carvin = itemTitles.get(k).carvin;
                            cartDataTotal.isproduct = itemTitles.get(k).isproduct + "";
                            cartDataTotal.isimported = itemTitles.get(k).isimported + "";
                            cartDataTotal.CartLevelType = 0;
                            cartData.add(cartDataTotal);


                            // A null product list is treated as empty. cartItems is replaced only
                            // when the list has entries, which keeps refreshCartState's emptiness
                            // check meaningful.
                            List<CartItem> prodList = itemTitles.get(k).prodlist != null ? itemTitles.get(k).prodlist : new ArrayList<CartItem>();
                            if (prodList.size() != 0) {
                                cartItems = prodList;
                            }
                            int itemIndex = 0;
                            for (CartItem cartItem : prodList) {
                                CartDataTotal cartDataProduct = new CartDataTotal();
                                //  合计商城价格
                                cartDataProduct.totalbmprice = cartItem.totalbmprice + "";
                                //  合计市场价格
                                cartDataProduct.totalmarketprice = cartItem.totalmarketprice + "";
                                //  安装合计
                                cartDataProduct.totalinstall = cartItem.totalinstall + "";
                                //  标准id
                                cartDataProduct.standardid = cartItem.standardid + "";
                                //  厂家id
                                cartDataProduct.factoryid = cartItem.factoryid + "";
                                //  是否选中
                                cartDataProduct.isproduct = cartItem.isproduct + "";

                                cartDataProduct.carmodelid = cartItem.carmodelid + "";

                                cartDataProduct.parentId = cartDataTotal.id;

                                // 标准库名称
                                cartDataProduct.standardname = cartItem.standardname;
                                // 是否是秒杀商品
                                cartDataProduct.isseckill = cartItem.isseckill + "";
                                cartDataProduct.remarks = cartItem.remarks;
                                // 产品价格
                                cartDataProduct.trueprice = cartItem.trueprice + "";
                                // 车款等级
                                cartDataProduct.carmodellevel = cartItem.carmodellevel + "";
                                //  是否是vip活动商品
                                cartDataProduct.isvip = cartItem.isvip + "";
                                //  是否是进口配件
                                cartDataProduct.isimported = cartItem.isimported + "";
                                //  图片地址
                                cartDataProduct.smallpic = cartItem.smallpic;

                                cartDataProduct.isinstall = cartItem.isinstall + "";

                                cartDataProduct.quantity = cartItem.quantity + "";
                                //  产品名称
                                cartDataProduct.productname = cartItem.productname;
                                // 市场价格
                                cartDataProduct.marketprice = cartItem.marketprice + "";
                                // 产品id
                                cartDataProduct.productid = cartItem.productid + "";
                                //  商城价格
                                cartDataProduct.bmprice = cartItem.bmprice + "";

                                // 厂家名称
                                cartDataProduct.factoryname = cartItem.factoryname;
                                // 车款名称
                                cartDataProduct.carmodel = cartItem.carmodel;
                                // 年款id
                                cartDataProduct.yearid = cartItem.yearid + "";
                                // 年款名称
                                cartDataProduct.yearname = cartItem.yearname;
                                // 安装店可以安装的数量
                                cartDataProduct.installquantity = cartItem.installquantity + "";
                                // 改产品安装店的安装价格
                                cartDataProduct.installfee = cartItem.installfee + "";
                                // 安装店地址
                                cartDataProduct.installshopaddress = cartItem.installshopaddress;
                                cartDataProduct.installshopId = cartItem.installshopId + "";
                                // 安装店名称
                                cartDataProduct.installshopname = cartItem.installshopname;
                                // 安装店logo
                                cartDataProduct.installshoplogo = cartItem.installshoplogo;

                                cartDataProduct.yearname = cartItem.yearname;

                                cartDataProduct.factoryname = cartItem.factoryname;

                                cartDataProduct.quantity = cartItem.quantity + "";

                                cartDataProduct.isnocod = cartItem.isnocod + "";

                                cartDataProduct.useryear = cartItem.useryear;

                                cartDataProduct.usergear = cartItem.usergear;

                                cartDataProduct.limitcount = cartItem.limitcount + "";
                                cartDataProduct.onelimitcount = cartItem.onelimitcount + "";
                                cartDataProduct.buycount = cartItem.buycount + "";
                                cartDataProduct.endtime = cartItem.endtime;
                                cartDataProduct.addDatetime = cartItem.addDatetime;
                                cartDataProduct.cartitemid = cartItem.cartitemid;

                                cartDataProduct.CartLevelType = 1;

                                cartData.add(cartDataProduct);
                                // Only the last product under each header has isVisibleLine
                                // cleared. With two products, index 0 keeps CartDataTotal's
                                // default and index 1 gets false.
                                if (itemIndex == prodList.size() - 1) {
                                    cartDataProduct.isVisibleLine = false;
                                }
                                itemIndex++;
                            }
                        }

                        // Recounted over every row built so far, so the install section below
                        // reflects all the details processed up to this one.
                        installableCount = 0;
                        productCount = 0;

                        for (int i = 0; i < cartData.size(); i++) {
                            // 是否选中
                            if (cartData.get(i).isproduct.equals("1")) {
                                productCount++;
                                switch (cartData.get(i).CartLevelType) {

                                    case 1:
                                        // 判断这条产品是否能够安装
                                        if (cartData.get(i).isinstall.equals("1")) {
                                            installableCount++;
                                        }
                                        break;
                                }
                            }
                        }

                        // Shows the detail's product total with a yuan sign, formatted by
                        // ParamUtil.formatPrice.
                        if (null != cartDetails && null != cartDetails.get(j)) {
                            tvShopMoney.setText("\u00a5" + ParamUtil.formatPrice(cartDetails.get(j).producttotal));
                        }

                        // State comes first so the empty and operate views are correct. The
                        // adapter then shows the rebuilt cartData.
                        refreshCartState();
                        refreshAdapter();

                        // Installable items with an install count and a shop id above 0 show the
                        // chosen shop and fetch its fee. An install count with shop id 0 prompts
                        // for a shop. No installable selection hides the whole install section.
                        if (installableCount > 0) {
                            llIsInsert.setVisibility(View.VISIBLE);
                            // Both strings were built from numbers in this loop, so parseInt sees
                            // plain decimal text such as "2" and "0".
                            if (Integer.parseInt(installCount) > 0 && Integer.parseInt(installShopId) > 0) {
                                loadInstallPrice(installShop.id + "");
                                rlInsertMsg.setVisibility(View.VISIBLE);
                                rlSelectInsert.setVisibility(View.GONE);
                                llInsert.setVisibility(View.VISIBLE);
                                tvInsertShopName.setText(installShop.installname);
                                LogUtil.d("安装店名称" + installShop.installname);
                                LogUtil.d("安装店id" + installShop.id);
                                tvInsertTitle.setText("已选择安装店");
                                tvShopTag.setText("商品总价:");
                                installTotal = "" + cartDetails.get(j).installtotal;
                            } else {
                                if (Integer.parseInt(installCount) > 0 && Integer.parseInt(installShopId) == 0) {
                                    rlInsertMsg.setVisibility(View.GONE);
                                    rlSelectInsert.setVisibility(View.VISIBLE);
                                    llInsert.setVisibility(View.GONE);
                                    tvInsertTitle.setText("已有" + installCount + "个配件选择了安装服务");
                                    tvShopTag.setText("订单总价:");
                                }
                            }
                        } else {
                            llIsInsert.setVisibility(View.GONE);
                            llInsert.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Covers error codes and empty carts, where the loop above never refreshed anything, so
        // the empty screen still appears.
        if (cartData.isEmpty()) {
            refreshCartState();
            refreshAdapter();
        }
    }

    /**
     * Fetches the install service details for the shop. It shows totalInstallFee from the first
     * item; a failure, null body or empty item list leaves the fee text unchanged.
     */
    private void loadInstallPrice(String id) {
        cartApi.getInstallServiceDetails(id, new ResultCallback() {

            @Override
            public void onFailure(String result) {
            }

            @Override
            public void onSuccess(String message) {
                showInstallPrice(message);
            }

            private void showInstallPrice(String message) {
                Result_ShoppingCartInstallServiceDetails installDetails = JsonUtil.fromJson(message,
                        Result_ShoppingCartInstallServiceDetails.class);
                if (null == installDetails || null == installDetails.item
                        || installDetails.item.isEmpty()) {
                    return;
                }

                double installFee = installDetails.item.get(0).totalInstallFee;

                tvInsertMoney.setText("" + ParamUtil.formatPrice(installFee));

            }
        });

    }

    /**
     * The adapter is created once, bound to the cartData instance; later calls only notify it. Its
     * onRefresh callback reloads the cart after a row changes, and a long press opens the
     * single-item delete dialog.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new CartAdapter(activity, cartData, new CartAdapter.CheckListener() {
                @Override
                public void onRefresh() {
                    // 购物车某一项被修改后，重新加载购物车数据
                    LogUtil.d("数据发生改变");
                    showLoadingView();
                    loadCart(token);
                }

                @Override
                public void onCheckAllChanged(boolean ischecked) {
                    isAllSelected = ischecked;
                    if (ischecked) {
                        ivSelectAll.setBackgroundResource(R.drawable.rb_select);
                    } else {

                        ivSelectAll.setBackgroundResource(R.drawable.rb_noselect);
                    }
                    LogUtil.d("全选状态:" + ischecked);

                }
            });
            adapter.setItemLongClickListener(new CartAdapter.ItemLongClickListener() {
                @Override
                public void onItemLongClick(int position) {
                    // 商品删除
                    showDeleteConfirm(position);
                }
            });
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Closes any pull-up indicator left open.
        pullListView.onPullUpRefreshComplete();
    }

    /**
     * Posts an empty body to the cart endpoint and passes a successful response to
     * updateCartSummary. Failures are ignored.
     */
    private void reloadCart() {
        // 发送刷新购物车请求
        String params = "";
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/ShoppingCar/ShoppingCart", params, true, new NetRequestHelper.RequestCallback() {

            @Override
            public void onSuccess(String response) {
                updateCartSummary(response);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {

            }
        });

    }

    /**
     * Parses the cart the same way as parseCart, but the rows go into a local newList used only
     * for counting. cartData and the adapter are not touched; only the labels, the install section
     * and the total change.
     */
    private void updateCartSummary(String responseJson) {
        String code = "";
        try {
            JSONObject jsonEntity = new JSONObject(responseJson);
            // If the body is not JSON, code stays "" and the method does nothing further.
            code = jsonEntity.getString("err");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 成功
        if (code.equals("0")) {
            Result_ShoppingCart cart = JsonUtil.fromJson(responseJson, Result_ShoppingCart.class);
            if (cart.item.size() != 0) {
                cartDetails = cart.item;
                List<CartDataTotal> newList = new ArrayList<CartDataTotal>();
                for (int j = 0; j < cartDetails.size(); j++) {
                    if (cartDetails.get(j).installshop != null) {
                        installShop = cartDetails.get(j).installshop;
                    }
                    productCountText = "" + cartDetails.get(j).productcount;
                    tvNum.setText(productCountText);
                    installCount = "" + cartDetails.get(j).installcount;
                    tvInstallNum.setText(installCount);
                    if (installShop != null) {
                        installShopId = installShop.id + "";
                    } else {
                        installShopId = "0";
                    }

                    if (cartDetails.get(j).cartitemtitlelist != null && cartDetails.get(j).cartitemtitlelist.size() != 0) {
                        itemTitles = cartDetails.get(j).cartitemtitlelist;
                    }
                    for (int k = 0; k < itemTitles.size(); k++) {
                        CartDataTotal cartDataTotal = new CartDataTotal();
                        cartDataTotal.id = itemTitles.get(k).id;
                        cartDataTotal.stext = itemTitles.get(k).stext;
                        cartDataTotal.text = itemTitles.get(k).text;
                        cartDataTotal.brandimg = itemTitles.get(k).brandimg;
                        cartDataTotal.carpl = itemTitles.get(k).carpl;
                        cartDataTotal.cargear = itemTitles.get(k).cargear;
                        cartDataTotal.caryear = itemTitles.get(k).caryear;
                        cartDataTotal.carvin = itemTitles.get(k).carvin;
                        cartDataTotal.isproduct = itemTitles.get(k).isproduct + "";
                        cartDataTotal.isimported = itemTitles.get(k).isimported + "";
                        cartDataTotal.CartLevelType = 0;
                        newList.add(cartDataTotal);


                        if (itemTitles.get(k).prodlist != null && itemTitles.get(k).prodlist.size() != 0) {
                            cartItems = itemTitles.get(k).prodlist;
                        }
                        int itemIndex = 0;
                        // Product rows come from the cartItems field, which the condition above
                        // updates only when this title's list is non-empty.
                        for (CartItem cartItem : cartItems) {
                            CartDataTotal cartDataProduct = new CartDataTotal();
                            //  合计商城价格
                            cartDataProduct.totalbmprice = cartItem.totalbmprice + "";
                            //  合计市场价格
                            cartDataProduct.totalmarketprice = cartItem.totalmarketprice + "";
                            //  安装合计
                            cartDataProduct.totalinstall = cartItem.totalinstall + "";
                            //  标准id
                            cartDataProduct.standardid = cartItem.standardid + "";
                            //  厂家id
                            cartDataProduct.factoryid = cartItem.factoryid + "";
                            //  是否选中
                            cartDataProduct.isproduct = cartItem.isproduct + "";

                            cartDataProduct.carmodelid = cartItem.carmodelid + "";

                            cartDataProduct.parentId = cartDataTotal.id;

                            // 标准库名称
                            cartDataProduct.standardname = cartItem.standardname;
                            // 是否是秒杀商品
                            cartDataProduct.isseckill = cartItem.isseckill + "";
                            cartDataProduct.remarks = cartItem.remarks;
                            // 产品价格
                            cartDataProduct.trueprice = cartItem.trueprice + "";
                            // 车款等级
                            cartDataProduct.carmodellevel = cartItem.carmodellevel + "";
                            //  是否是vip活动商品
                            cartDataProduct.isvip = cartItem.isvip + "";
                            //  是否是进口配件
                            cartDataProduct.isimported = cartItem.isimported + "";
                            //  图片地址
                            cartDataProduct.smallpic = cartItem.smallpic;

                            cartDataProduct.isinstall = cartItem.isinstall + "";

                            cartDataProduct.quantity = cartItem.quantity + "";
                            //  产品名称
                            cartDataProduct.productname = cartItem.productname;
                            // 市场价格
                            cartDataProduct.marketprice = cartItem.marketprice + "";
                            // 产品id
                            cartDataProduct.productid = cartItem.productid + "";
                            //  商城价格
                            cartDataProduct.bmprice = cartItem.bmprice + "";

                            // 厂家名称
                            cartDataProduct.factoryname = cartItem.factoryname;
                            // 车款名称
                            cartDataProduct.carmodel = cartItem.carmodel;
                            // 年款id
                            cartDataProduct.yearid = cartItem.yearid + "";
                            // 年款名称
                            cartDataProduct.yearname = cartItem.yearname;
                            // 安装店可以安装的数量
                            cartDataProduct.installquantity = cartItem.installquantity + "";
                            // 改产品安装店的安装价格
                            cartDataProduct.installfee = cartItem.installfee + "";
                            // 安装店地址
                            cartDataProduct.installshopaddress = cartItem.installshopaddress;
                            cartDataProduct.installshopId = cartItem.installshopId + "";
                            // 安装店名称
                            cartDataProduct.installshopname = cartItem.installshopname;
                            // 安装店logo
                            cartDataProduct.installshoplogo = cartItem.installshoplogo;

                            cartDataProduct.yearname = cartItem.yearname;

                            cartDataProduct.factoryname = cartItem.factoryname;

                            cartDataProduct.quantity = cartItem.quantity + "";

                            cartDataProduct.isnocod = cartItem.isnocod + "";

                            cartDataProduct.useryear = cartItem.useryear;

                            cartDataProduct.usergear = cartItem.usergear;

                            cartDataProduct.limitcount = cartItem.limitcount + "";
                            cartDataProduct.onelimitcount = cartItem.onelimitcount + "";
                            cartDataProduct.buycount = cartItem.buycount + "";
                            cartDataProduct.endtime = cartItem.endtime;
                            cartDataProduct.addDatetime = cartItem.addDatetime;
                            cartDataProduct.cartitemid = cartItem.cartitemid;

                            cartDataProduct.CartLevelType = 1;

                            newList.add(cartDataProduct);
                            if (itemIndex == cartItems.size() - 1) {
                                cartDataProduct.isVisibleLine = false;
                            }
                            itemIndex++;
                        }
                    }


                    installableCount = 0;
                    productCount = 0;
                    for (int i = 0; i < newList.size(); i++) {
                        // 是否选中
                        if (newList.get(i).isproduct.equals("1")) {
                            productCount++;

                            switch (newList.get(i).CartLevelType) {
                                case 1:
                                    // 判断这条产品是否能够安装
                                    if (newList.get(i).isinstall.equals("1")) {
                                        installableCount++;
                                    }
                                    break;
                            }
                        }
                    }
                    if (installableCount > 0) {
                        llIsInsert.setVisibility(View.VISIBLE);
                        if (Integer.parseInt(installCount) > 0 && Integer.parseInt(installShopId) > 0) {
                            loadInstallPrice(installShop.id + "");
                            rlInsertMsg.setVisibility(View.VISIBLE);
                            rlSelectInsert.setVisibility(View.GONE);
                            llInsert.setVisibility(View.VISIBLE);
                            tvInsertShopName.setText(installShop.installname);
                            LogUtil.d("安装店名称" + installShop.installname);
                            LogUtil.d("安装店id" + installShop.id);
                            tvInsertTitle.setText("已选择安装店");
                            tvShopTag.setText("商品总价:");
                            installTotal = "" + cartDetails.get(j).installtotal;
                        } else {
                            if (Integer.parseInt(installCount) > 0 && Integer.parseInt(installShopId) == 0) {
                                rlInsertMsg.setVisibility(View.GONE);
                                rlSelectInsert.setVisibility(View.VISIBLE);
                                llInsert.setVisibility(View.GONE);
                                tvInsertTitle.setText("已有" + installCount + "个配件选择了安装服务");
                                tvShopTag.setText("订单总价:");
                            }
                        }
                    } else {
                        llIsInsert.setVisibility(View.GONE);
                        llInsert.setVisibility(View.GONE);
                    }

                    if (null != cartDetails && null != cartDetails.get(j)) {
                        tvShopMoney.setText("\u00a5" + ParamUtil.formatPrice(cartDetails.get(j).producttotal));
                    }
                }
            }
        }
    }

    /**
     * The dialog reports how many parts have an install service. The select button goes to shop
     * selection with tag true. The checkout button sends status 0 for the selected ids, then
     * continues in handleSetInstallResult.
     */
    private void showInstallShopDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View dalogview = View.inflate(getApplicationContext(), R.layout.select_dialog, null);
        Button bt_jiesuan = (Button) dalogview.findViewById(R.id.bt_jiesuan);
        Button bt_select = (Button) dalogview.findViewById(R.id.bt_select);
        TextView tv_installTitle = (TextView) dalogview.findViewById(R.id.tv_installTitle);
        tv_installTitle.setText("已有" + installCount + "个配件选择了安装服务,请选择安装店");

        bt_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cartItemIds = "";
                productCount = 0;
                installableCount = 0;
                // Same counting and id joining as the rl_selectinsert branch of onClick; every
                // outcome dismisses the dialog.
                for (int i = 0; i < cartData.size(); i++) {
                    // 是否选中
                    if (cartData.get(i).isproduct.equals("1")) {
                        productCount++;
                        switch (cartData.get(i).CartLevelType) {
                            case 1:
                                // 判断这条产品是否能够安装
                                if (cartData.get(i).isinstall.equals("1")) {
                                    installableCount++;
                                }
                                break;
                        }
                    }
                }

                for (int i = 0; i < cartData.size(); i++) {
                    // 是否选中
                    if (cartData.get(i).isproduct.equals("1")) {

                        cartItemId = cartData.get(i).cartitemid;
                        if (TextUtils.isEmpty(cartItemIds)) {
                            cartItemIds = cartItemId;
                        } else {
                            cartItemIds += "," + cartItemId;
                        }
                    }
                }

                if (productCount > 0) {
                    if (installableCount > 0) {
                        Intent intent1 = new Intent(activity, Select_Insert_listview.class);
                        intent1.putExtra("productid", "" + cartItemIds);
                        intent1.putExtra("tag", true);
                        startActivity(intent1);
                        selectDialog.dismiss();

                    } else {
                        Toast.makeText(getApplicationContext(), "必须是有效且安装项目", Toast.LENGTH_SHORT).show();
                        selectDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(getApplicationContext(), "请选择安装服务项目");
                    selectDialog.dismiss();
                }
            }
        });

        bt_jiesuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cartItemIds = "";
                for (int i = 0; i < cartData.size(); i++) {
                    // 是否选中
                    if (cartData.get(i).isproduct.equals("1")) {
                        cartItemId = cartData.get(i).cartitemid;
                        // Rows without a cart item id are left out of the joined list.
                        if (!TextUtils.isEmpty(cartItemId)) {
                            if (TextUtils.isEmpty(cartItemIds)) {
                                cartItemIds = cartItemId;
                            } else {
                                cartItemIds += "," + cartItemId;
                            }
                        }
                    }
                }

                installStatus = 0;
                // 将选中商品的安装状态置为0
                buildInstallRequest(cartItemIds, installStatus, selectDialog);
            }
        });

        // The field is assigned before the dialog is shown, so the button handlers above find it
        // when tapped.
        selectDialog = builder.create();
        selectDialog.setCanceledOnTouchOutside(true);
        selectDialog.setView(dalogview, 0, 0, 0, 0);
        selectDialog.show();
    }

    /**
     * Builds the id and status parameters through ParamUtil and stores the text in requestParam.
     * Example: ids "11,12" with status 0.
     */
    private void buildInstallRequest(String productId, int isInstall, AlertDialog dialog) {
        RequestParams params = new RequestParams();
        requestParam = params.add("id", ParamUtil.toParam((Object) productId)).add("status", ParamUtil.toParam(isInstall)).toString();
        postSetInstall(requestParam, dialog);
    }

    /**
     * 设置安装店接口
     *
     * @param param
     */
    private void postSetInstall(String param, final AlertDialog dialog) {
        LogUtil.d("设置安装店信息:" + param);
        showLoadingView();
        // On failure only the loading view is hidden, and the dialog stays open.
        httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/ShoppingCar/SetIsInstall", param, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                LogUtil.d("设置安装店失败" + msg);
                hideLoadingView();
            }

            @Override
            public void onSuccess(String response) {

                handleSetInstallResult(response, dialog);
                LogUtil.d("设置安装店成功" + response);
                hideLoadingView();
            }
        });
    }

    /**
     * 处理设置安装店的返回值
     *
     * @param result
     */
    private void handleSetInstallResult(String result, AlertDialog dialog) {
        // err "0" starts a reload and then, using cartData as it was before the reload (the
        // request is asynchronous), opens ConfirmOrder if anything is selected. An empty cart
        // leaves the dialog open with a toast. Any other code reloads and dismisses.
        LogUtil.d("获取到的json信息" + result);
        JSONArray sortArray = new JSONArray();
        try {
            JSONObject object = new JSONObject(result);
            String code = object.getString("err");
            if (code.equals("0")) {
                installResult = JsonUtil.fromJson(result, Result_CommonKeyValueResult.class);
                loadCart(token);
                if (cartData != null && cartData.size() != 0) {

                    productCount = 0;
                    installableCount = 0;
                    for (int i = 0; i < cartData.size(); i++) {
                        // 是否选中
                        if (cartData.get(i).isproduct.equals("1")) {
                            productCount++;
                            switch (cartData.get(i).CartLevelType) {
                                case 1:
                                    // 判断这条产品是否能够安装
                                    if (cartData.get(i).isinstall.equals("1")) {
                                        installableCount++;
                                    }
                                    break;
                            }
                        }
                    }
                    if (productCount > 0) {
                        Intent intent1 = new Intent(activity, ConfirmOrder_Activity.class);
                        startActivity(intent1);
                        dialog.dismiss();
                    } else {
                        ToastUtil.show(getApplicationContext(), "请先选择购买商品");
                        dialog.dismiss();
                    }
                } else {
                    ToastUtil.show(getApplicationContext(), "购物车为空,不能结算");
                }
            } else {
                loadCart(token);
                dialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // While logged out, the first resume only sets backPressed and the next resume finishes
        // the screen. A logged-in resume reads the token again and reloads the cart.
        TokenInfo tokenInfo = App.createInstance().getTokenInfo();
        if (null == tokenInfo || tokenInfo.userid == 0) {
            if (backPressed == true) {
                finish();
            }
            backPressed = true;
        } else {
            token = PrefsUtils.getString(this, "token", null);
            loadCart(token);
        }
    }

    /**
     * productid is the comma-joined id list built by the delete button handler.
     */
    protected void showDeleteCartDialog(String productid) {
        deleteCartDialog = new DeleteCartDialog(this, R.style.mystyle, R.layout.delectdialog, productid);
        deleteCartDialog.show();
    }

    /**
     * Confirmation dialog for deleting the selected items. Its layout must contain bt_cancal and
     * bt_delect, and a delete tap passes the stored ids to deleteCartItems.
     */
    class DeleteCartDialog extends Dialog implements android.view.View.OnClickListener {
        Context context;
        private Button cancelButton;
        private Button deleteButton;
        int layoutId;
        private String productid;

        public DeleteCartDialog(Context context) {
            super(context);
            this.context = context;
        }

        public DeleteCartDialog(Context context, int layoutId) {
            super(context);
            this.context = context;
            this.layoutId = layoutId;
        }

        /**
         * The constructor used by showDeleteCartDialog. It is the only one that sets the theme and
         * productid.
         */
        public DeleteCartDialog(Context context, int theme, int layoutId, String productid) {
            super(context, theme);
            this.context = context;
            this.layoutId = layoutId;
            this.productid = productid;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout id is applied here, not in the constructor, so the buttons can be looked
            // up right after the content is set.
            setContentView(layoutId);
            cancelButton = (Button) findViewById(R.id.bt_cancal);
            deleteButton = (Button) findViewById(R.id.bt_delect);
            cancelButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_cancal:
                    // Dismisses through the outer field, which holds the instance
                    // showDeleteCartDialog just showed.
                    deleteCartDialog.dismiss();
                    break;
                case R.id.bt_delect:
                    deleteCartItems(productid);
                    deleteCartDialog.dismiss();
                    break;
            }
        }
    }

    /**
     * Confirmation dialog for deleting one row chosen by long press. The row's cart item id is
     * read from cartData when the user confirms, not when the dialog opens.
     */
    class DeleteItemDialog extends Dialog implements android.view.View.OnClickListener {
        public static final int REQUEST_CODE = 1000;
        Context context;
        int layoutId;
        private Button cancelButton;
        private Button deleteButton;
        private int position;
        private int flag = 0;

        public DeleteItemDialog(Context context) {
            super(context);
            this.context = context;
        }

        public DeleteItemDialog(Context context, int layoutId) {
            super(context);
            this.context = context;
            this.layoutId = layoutId;
        }

        /**
         * The constructor used by showDeleteConfirm; it stores the theme, layout and adapter
         * position.
         */
        public DeleteItemDialog(Context context, int theme, int layoutId, int position) {
            super(context, theme);
            this.context = context;
            this.layoutId = layoutId;
            this.position = position;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(layoutId);
            cancelButton = (Button) findViewById(R.id.bt_cancal);
            deleteButton = (Button) findViewById(R.id.bt_delect);
            cancelButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_cancal:
                    deleteItemDialog.dismiss();
                    break;
                case R.id.bt_delect:
                    // Reads the row at the stored position in the current cartData, so a reload
                    // that finished in between changes which id is deleted.
                    cartItemId = cartData.get(position).cartitemid;
                    deleteCartItems(cartItemId);
                    deleteItemDialog.dismiss();
                    break;
            }
        }


    }
}
