/*
 * Shows one rating row per ordered product, plus one row for the install shop when the order has
 * one, and posts the user's reviews. onCreate injects the views, wires the back and submit
 * buttons, and loads the initial comment data for the intent's order id and soid. The response
 * fills productComments and creates ProductEvaluateAdapter. The adapter creates one
 * MyOrderSaveEvaluationMode per row in the shared evaluateModels list and writes text, score and
 * tags into it as the user edits. Submitting validates that list and posts it as a JSON array.
 */
package com.bm.beimai.activity.order;

import com.bm.beimai.BuildInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.api.OrderApi2;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.entity.passport.model.InitComment;
import com.bm.beimai.entity.passport.model.ProductInfo;
import com.bm.beimai.entity.passport.result.Result_InitComment;
import com.bm.beimai.util.AppUtils;
import com.bm.beimai.util.LoadingDialog;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.mode.MyOrderSaveEvaluationMode;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单 ／ 配件、维修、保养评价
 */
public class MyOrder_Product_Activity extends Activity implements
        OnClickListener {

    @ViewInject(R.id.iv_back)
    public ImageView backButton;
    @ViewInject(R.id.lv_myorder_product_evaluate)
    public ListView evaluateList;
    @ViewInject(R.id.tv_product)
    public TextView productButton;

    /**
     * evaluateModels starts empty and is handed to the adapter, which adds an entry each time it
     * first builds a row; the submit button validates and posts this same list.
     */
    ProductEvaluateAdapter adapter;
    List<InitComment> productComments;
    List<MyOrderSaveEvaluationMode> evaluateModels = new ArrayList<MyOrderSaveEvaluationMode>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorder_product_activity);
        // 实例化xutils框架view
        ViewUtils.inject(this);

        bindClicks();
        loadComments(getIntent().getStringExtra("orderid"), getIntent().getStringExtra("soid"));
    }

    private void bindClicks() {
        backButton.setOnClickListener(this);
        productButton.setOnClickListener(this);
    }

    /**
     * The loading dialog is dismissed on both outcomes; on failure nothing else happens, so the
     * list stays empty.
     */
    private void loadComments(String orderid, String soid) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        OrderApi2.withActivity(this).loadCommentInit(orderid, soid, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                onCommentsLoaded(result);
            }

            @Override
            public void onFailure(String error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Data is kept only when the response parses, err is 0 and item is non-empty; otherwise
     * productComments keeps its previous value, and refreshList does nothing while it is null.
     */
    public void onCommentsLoaded(String result) {
        Result_InitComment initComment = JsonUtil.fromJson(result, Result_InitComment.class);
        if (initComment != null && initComment.item != null && !initComment.item.isEmpty() && initComment.err == 0) {
            productComments = initComment.item;
        }
        refreshList();
    }

    private void refreshList() {
        // 刷新列表
        if (productComments != null && !productComments.isEmpty()) {
            // The adapter captures the list when it is created; later calls only ask it to redraw.
            if (adapter == null) {
                adapter = new ProductEvaluateAdapter(productComments, evaluateModels);
                evaluateList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 发表评价
     */
    public void submitEvaluations(List<MyOrderSaveEvaluationMode> evaluations) {
        // Rows are checked in list order. The first row missing content, tags or a positive score
        // gets a toast and is scrolled into view with setSelection, and the method returns without
        // posting. Because the adapter sets a default score of 5, the score check fails only if
        // the user drags the bar down to zero.
        if (evaluations != null && !evaluations.isEmpty()) {
            for (int i = 0; evaluations != null && i < evaluations.size(); i++) {
                MyOrderSaveEvaluationMode evaluation = evaluations.get(i);
                if (TextUtils.isEmpty(evaluation.getCommentcontent())) {
                    ToastUtil.show(getApplicationContext(), "请输入您的评价内容");
                    evaluateList.setSelection(i);
                    return;
                }

                if (TextUtils.isEmpty(evaluation.getCommenttag())) {
                    ToastUtil.show(getApplicationContext(), "请选择标签");
                    evaluateList.setSelection(i);
                    return;
                }

                Number score = evaluation.getCommentscore();
                if (score == null || score.floatValue() <= 0) {
                    ToastUtil.show(getApplicationContext(), "请输入评分");
                    evaluateList.setSelection(i);
                    return;
                }
            }
        } else {
            ToastUtil.show(getApplicationContext(), "数据异常!");
            return;
        }
        // The whole list is sent as one JSON array, one object per row.
        String json = JsonUtil.toJson(evaluations);
        LogUtil.d("发表评论提交的json:" + json);
        NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/MyOrderSaveEvaluation", json, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("评价成功" + result);

                // err starts empty, so a body that is not JSON or has no err key falls through to
                // the failure toast; getString also returns a numeric 0 as "0".
                String err = "";
                try {
                    JSONObject object = new JSONObject(result);
                    err = object.getString("err");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                if ("0".equals(err)) {
                    ToastUtil.show(getApplicationContext(), "评论成功");
                    // Posts OrderEvent types 5 and 6, the same pair the cancel screen posts,
                    // before closing.
                    OrderEvent event5 = new OrderEvent();
                    event5.type = 5;
                    EventBus.getDefault().post(event5);

                    OrderEvent event6 = new OrderEvent();
                    event6.type = 6;
                    EventBus.getDefault().post(event6);

                    AppUtils.hideKeyboard(MyOrder_Product_Activity.this);
                    finish();
                } else {
                    ToastUtil.show(getApplicationContext(), "评论失败");
                }
            }

            @Override
            public void onFailure(HttpException ex, String error) {
                LogUtil.d("评价失败" + error);
                ToastUtil.show(getApplicationContext(), "评论失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                AppUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.tv_product:
                submitEvaluations(evaluateModels);
                break;
        }
    }

    /**
     * Serializable getter and setter holder for one product row's order id, product id, install
     * shop id, image and name.
     */
    class EvaluateProductModel implements Serializable {
        // 订单id
        private String orderid;
        // 产品id
        private String productid;
        // 施工店id
        private String installshopid;
        // 图片地址
        private String image;
        // 名称
        private String productname;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getProductid() {
            return productid;
        }

        public void setProductid(String productid) {
            this.productid = productid;
        }

        public String getInstallshopid() {
            return installshopid;
        }

        public void setInstallshopid(String installshopid) {
            this.installshopid = installshopid;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getProductname() {
            return productname;
        }

        public void setProductname(String productname) {
            this.productname = productname;
        }
    }

    /**
     * Holds the views found in one inflated row; getView creates a fresh one on every call and
     * stores it in the adapter's holder field.
     */
    class EvaluateHolder implements Serializable {
        ImageView productImage;
        TextView productNameText;
        EditText contentEdit;
        RatingBar ratingBar;
        TextView maintainText;
        TextView breakdownText;
        TextView techongText;
        LinearLayout tagLayout;
    }

    /**
     * 配件评价列表适配器
     */
    class ProductEvaluateAdapter extends BaseAdapter {
        /**
         * holder and currentTags are adapter-wide and reassigned at the start of each getView, so
         * they only describe the row currently being built.
         */
        EvaluateHolder holder = null;
        List<ProductInfo> products;
        HashMap<String, String> productTags;
        HashMap<String, String> installTags;
        HashMap<String, String> currentTags;
        List<MyOrderSaveEvaluationMode> evaluations;
        List<InitComment> comments;
        BitmapUtils bitmapUtils;
        /**
         * Position of the row whose text field last lost focus; stays -1 until any field has lost
         * focus.
         */
        private int lastFocusPosition = -1;

        /**
         * Set by getCount and read by getView, which relies on the list calling getCount before it
         * builds rows.
         */
        boolean hasInstall;

        /**
         * Only the first InitComment is used: its product list, and its product and install tag
         * lists turned into key-to-label maps. When a key appears twice, the label seen last wins.
         */
        public ProductEvaluateAdapter(List<InitComment> commentses, List<MyOrderSaveEvaluationMode> evaluationses) {
            comments = commentses;
            if (commentses != null && commentses.size() > 0) {
                products = commentses.get(0).prodlist;
                productTags = new HashMap<>();
                for (int i = 0; (commentses.get(0).prodtag != null) && i < commentses.get(0).prodtag.size(); i++) {
                    productTags.put(commentses.get(0).prodtag.get(i).key, commentses.get(0).prodtag.get(i).value);
                }

                installTags = new HashMap<>();
                for (int i = 0; (commentses.get(0).installtag != null) && i < commentses.get(0).installtag.size(); i++) {
                    installTags.put(commentses.get(0).installtag.get(i).key, commentses.get(0).installtag.get(i).value);
                }
            }
            evaluations = evaluationses;
            bitmapUtils = new BitmapUtils(MyOrder_Product_Activity.this);
        }

        @Override
        public int getCount() {
            // An install id of 0 means there is no install shop; otherwise one extra row follows
            // the products. For example, 3 products with install id 12 give 4 rows, the last being
            // the shop.
            if (products != null && !products.isEmpty()) {
                // 施工店id为0，说明没有施工店
                if (0 == comments.get(0).installid) {
                    hasInstall = false;
                    return products.size();
                } else {
                    // 有施工店的
                    hasInstall = true;
                    return products.size() + 1;
                }
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so views and
            // listeners from one position are never reused at another.
            convertView = View.inflate(MyOrder_Product_Activity.this, R.layout.myorder_product_evaluate_item, null);
            holder = new EvaluateHolder();

            holder.productImage = (ImageView) convertView.findViewById(R.id.titleimage);
            holder.productNameText = (TextView) convertView.findViewById(R.id.tv_productname);
            holder.contentEdit = (EditText) convertView.findViewById(R.id.et_content);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            holder.maintainText = (TextView) convertView.findViewById(R.id.tv_carmaintain);
            holder.breakdownText = (TextView) convertView.findViewById(R.id.tv_breakdownmaintenance);
            holder.techongText = (TextView) convertView.findViewById(R.id.tv_techong);
            holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.ll_myorder_product_evaluate_tag);

            // With an install shop, the last position, which equals products.size(), shows the
            // shop's icon, name and install tags; every other position shows product data and
            // product tags.
            if (hasInstall) {
                if (position < getCount() - 1) {
                    currentTags = productTags;
                    bitmapUtils.display(holder.productImage, products.get(position).image);
                    holder.productNameText.setText(products.get(position).productname);
                } else {
                    currentTags = installTags;
                    bitmapUtils.display(holder.productImage, comments.get(0).installicon + "");
                    holder.productNameText.setText(comments.get(0).installname);
                }
            } else {
                currentTags = productTags;
                bitmapUtils.display(holder.productImage, products.get(position).image);
                holder.productNameText.setText(products.get(position).productname);
            }

            if (evaluations == null) {
                evaluations = new ArrayList<MyOrderSaveEvaluationMode>();
            }

            // 传入为空的没有ID
            if (evaluations.size() <= position) {
                // A row's evaluation is created the first time the row is built. It gets a default
                // score of 5, the order and install shop ids, and a product id only for product
                // rows, so the install-shop row sends no product id. It is inserted at its own
                // position so that evaluations.get(position) lines up with the row.
                MyOrderSaveEvaluationMode evaluate = new MyOrderSaveEvaluationMode();
                evaluate.setCommentscore(5f);
                evaluate.setInstallshopid(comments.get(0).installid + "");
                evaluate.setOrderid(comments.get(0).orderid + "");
                // 配件id
                if (position < products.size()) {
                    evaluate.setProductid(products.get(position).productid + "");
                }
                evaluations.add(position, evaluate);
            }

            // The row whose field last lost focus asks for focus again when it is rebuilt, since
            // rows are re-inflated on every redraw.
            if (position == lastFocusPosition) {
                holder.contentEdit.requestFocus();
            }
            holder.contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        lastFocusPosition = position;
                    }
                }
            });

            // Content is restored from the evaluation before the watcher is added, so restoring it
            // does not write back; after that, each edit is stored at this row's position.
            holder.contentEdit.setText(TextUtils.isEmpty(evaluations.get(position).getCommentcontent()) ? "" : evaluations.get(position).getCommentcontent() + "");
            holder.contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    evaluations.get(position).setCommentcontent(s.toString() + "");
                    LogUtil.d(position + "添加的内容" + s.toString());
                }
            });

            // Only changes made by the user update the score, so setting the restored rating does
            // not trigger a write.
            holder.ratingBar.setRating(evaluations.get(position).getCommentscore());
            holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (fromUser) {
                        evaluations.get(position).setCommentscore(rating);
                    }
                }
            });

            // Tag views are rebuilt from currentTags on every call; map records, for each tag key,
            // whether that tag is selected in this row.
            holder.tagLayout.removeAllViews();
            final HashMap<String, Boolean> map = new HashMap<>();
            // The saved tag string is split on commas to preselect tags; a saved value such as
            // "3,7," gives ["3","7"] because split drops trailing empty strings.
            String[] tags = new String[]{};
            // 存在之前的缓存
            tags = TextUtils.isEmpty(evaluations.get(position)
                    .getCommenttag()) ? tags
                    : evaluations.get(position).getCommenttag().split(
                    ",");

            for (Map.Entry<String, String> entry : currentTags.entrySet()) {
                final String key = entry.getKey().toString();
                final String val = entry.getValue().toString();

                final TextView tagView = new TextView(getApplicationContext());
                tagView.setText(val + "");
                tagView.setGravity(Gravity.CENTER);
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the gap before each tag is 10 pixels on every screen
                // density.
                params.setMargins(10, 0, 0, 0);
                tagView.setLayoutParams(params);
                tagView.setBackgroundResource(R.drawable.bg_check_gray);
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tagView.setTextColor(getResources().getColor(R.color.txt_search_color));

                // 保存的标签未排序，按包含判断是否已选中
                if (!Arrays.asList(tags).contains(key + "")) {
                    map.put(key, false);
                } else {
                    map.put(key, true);
                    tagView.setBackgroundResource(R.drawable.bg_check_orange);
                }

                // Tapping toggles the key in map and rewrites the row's commenttag from all
                // selected keys, each followed by a comma. HashMap order decides the sequence, so
                // selecting keys 3 and 7 stores "3,7," or "7,3,". Deselecting every tag stores an
                // empty string, which submitEvaluations rejects.
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 选中为true
                        if (map.get(key)) {
                            map.put(key, false);
                            tagView.setBackgroundResource(R.drawable.bg_check_gray);
                        } else {
                            map.put(key, true);
                            tagView.setBackgroundResource(R.drawable.bg_check_orange);
                        }
                        StringBuffer buffer = new StringBuffer();
                        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                            if (entry.getValue()) {
                                buffer.append(entry.getKey() + ",");
                            }
                        }
                        evaluations.get(position).setCommenttag(buffer.toString());
                    }
                });

                holder.tagLayout.addView(tagView);
            }

            return convertView;
        }
    }
}
