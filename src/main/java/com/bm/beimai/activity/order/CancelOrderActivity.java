/*
 * Lets the user cancel an order and, for a paid order, choose how the refund is returned.
 * createContentView reads the order id and paid flag from the launching intent, and initData shows
 * the refund section only for paid orders. The two refund-way buttons switch refundWay, the button
 * styling and the bank fields. The commit button runs submitCancel, which validates the form,
 * posts it as JSON with the user's token, and on success notifies other screens through EventBus
 * and closes.
 */
package com.bm.beimai.activity.order;

import com.bm.beimai.BuildInfo;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.util.AppUtils;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;

import org.app.common.util.JsonUtil;
import org.app.common.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;

public class CancelOrderActivity extends BaseSubActivity {
    private static final String TAG = "CancelOrderActivity";

    @ViewInject(R.id.et_activity_cancel_order_refundway_name)
    public EditText refundNameEdit;
    @ViewInject(R.id.et_activity_cancel_order_refundway_strreason)
    public EditText reasonEdit;
    @ViewInject(R.id.tv_activity_cancel_order_refundway_commit)
    public TextView commitButton;
    @ViewInject(R.id.tv__activity_cancel_order_refundway_cancel)
    public TextView cancelButton;
    @ViewInject(R.id.tv_cancel_order_refund_hint)
    public TextView refundHintText;

    /**
     * Both are set once in createContentView from the intent extras; isPaid is false when the
     * extra is absent, which hides the refund section and skips every refund check in
     * submitCancel.
     */
    private String orderId;
    private boolean isPaid;

    @ViewInject(R.id.ll_cancel_order_ispaid)
    public LinearLayout paidLayout;
    @ViewInject(R.id.tv_activity_cancel_order_refundway_bank)
    public TextView bankButton;
    @ViewInject(R.id.tv_activity_cancel_order_refundway_alipay)
    public TextView alipayButton;
    @ViewInject(R.id.ll_activity_cancel_order_refundway_bankinfo)
    public LinearLayout bankInfoLayout;
    @ViewInject(R.id.et_activity_cancel_order_refundway_bankname)
    public EditText bankNameEdit;
    @ViewInject(R.id.et_activity_cancel_order_refundway_bankaccount)
    public EditText bankAccountEdit;

    /**
     * Starts as bank transfer, matching the screen before either refund button is tapped;
     * submitCancel compares against this same literal to choose which checks apply.
     */
    private String refundWay = "银行转账";

    @Override
    public View createContentView() {
        // Appending an empty string turns a missing extra into the text "null" rather than a null
        // reference.
        orderId = getIntent().getStringExtra("orderid") + "";
        isPaid = getIntent().getBooleanExtra("is_pay", false);
        return View.inflate(activity, R.layout.activity_cancel_order, null);
    }

    @Override
    public String getPageTitle() {
        return "取消订单";
    }

    @Override
    public void initViews() {
        bankButton.setOnClickListener(this);
        alipayButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (isPaid) {
            paidLayout.setVisibility(View.VISIBLE);
        } else {
            paidLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        // The two refund-way cases mirror each other: the tapped button gets the orange background
        // and red text, the other goes gray, and the bank fields are shown only for bank transfer.
        switch (v.getId()) {
            // 银行卡
            case R.id.tv_activity_cancel_order_refundway_bank:
                bankButton.setBackgroundResource(R.drawable.bg_check_orange);
                bankButton.setTextColor(activity.getResources().getColor(R.color.red_color));
                alipayButton.setBackgroundResource(R.drawable.bg_check_gray);
                alipayButton.setTextColor(activity.getResources().getColor(R.color.txt_color));
                bankInfoLayout.setVisibility(View.VISIBLE);
                refundWay = "银行转账";
                refundHintText.setText("订单取消后无法恢复。该订单已付金额将返还银行卡。");
                break;
            // 支付宝
            case R.id.tv_activity_cancel_order_refundway_alipay:
                alipayButton.setBackgroundResource(R.drawable.bg_check_orange);
                alipayButton.setTextColor(activity.getResources().getColor(R.color.red_color));
                bankButton.setBackgroundResource(R.drawable.bg_check_gray);
                bankButton.setTextColor(activity.getResources().getColor(R.color.txt_color));
                bankInfoLayout.setVisibility(View.GONE);
                refundWay = "支付宝";
                refundHintText.setText("订单取消后无法恢复。该订单已付金额将返还支付宝。");
                break;
            case R.id.tv_activity_cancel_order_refundway_commit:
                submitCancel();
                break;
            case R.id.tv__activity_cancel_order_refundway_cancel:
                finish();
                AppUtils.hideKeyboard(this);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. For a paid bank
     * transfer the order is bank name, account, account digits, name, then reason. For Alipay it
     * is account, name, then reason. Unpaid orders check only the reason.
     */
    public void submitCancel() {
        CancelOrderModel p = new CancelOrderModel();
        p.orderid = orderId;
        p.strreason = reasonEdit.getText().toString().trim() + "";
        p.refund_customer_name = refundNameEdit.getText().toString().trim() + "";
        p.refund_bank_account = bankAccountEdit.getText().toString().trim() + "";
        p.refundway = refundWay;

        if (isPaid) {
            // 银行转账，需要银行信息
            if ("银行转账".equals(refundWay)) {
                // Bank name is read only in this branch, so it stays null on the model for Alipay
                // or unpaid orders.
                p.refund_bank_name = bankNameEdit.getText().toString().trim() + "";
                if (TextUtils.isEmpty("" + p.refund_bank_name)) {
                    ToastUtil.show(activity, "银行不能为空");
                    return;
                }

                if (TextUtils.isEmpty(p.refund_bank_account)) {
                    ToastUtil.show(activity, "账号不能为空");
                    return;
                }

                // Requires one or more digits and nothing else after trimming: "6222021234"
                // passes, while "6222 0212" or "6222-0212" fails because of the inner space or
                // dash.
                String regex = "^\\d+$";
                if (!p.refund_bank_account.matches(regex)) {
                    ToastUtil.show(activity, "账号必须是数字");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(p.refund_bank_account)) {
                    ToastUtil.show(activity, "账号不能为空");
                    return;
                }
            }

            if (TextUtils.isEmpty("" + p.refund_customer_name)) {
                ToastUtil.show(activity, "姓名不能为空");
                return;
            }
        }

        if (TextUtils.isEmpty("" + p.strreason)) {
            ToastUtil.show(activity, "请填写取消原因");
            return;
        }

        String param = JsonUtil.toJson(p);
        LogUtil.info(TAG, "commitCancel", "p=" + param);
        // The request is sent only after every check above has passed; onSuccess does not inspect
        // the result body, so any successful response is treated as a cancelled order.
        NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/CancelOrder", param, true, new NetRequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.info(TAG, "onSuccess", "CANCEL_ORDER_URL result=" + result);
                ToastUtil.show(activity, "订单取消成功");

                // Two OrderEvent objects, with types 5 and 6, are posted to the default EventBus
                // before this screen finishes.
                OrderEvent event5 = new OrderEvent();
                event5.type = 5;
                EventBus.getDefault().post(event5);

                OrderEvent event6 = new OrderEvent();
                event6.type = 6;
                EventBus.getDefault().post(event6);

                finish();
                AppUtils.hideKeyboard(CancelOrderActivity.this);
            }

            @Override
            public void onFailure(HttpException ex, String error) {
                LogUtil.error(TAG, "commitCancel", "onFailure error=" + error + " ex=" + ex.getMessage());
                ToastUtil.show(activity, "订单取消失败");
            }
        });
    }

    /**
     * Plain holder filled by submitCancel and serialised with JsonUtil as the request body.
     */
    class CancelOrderModel implements Serializable {
        public String orderid;
        public String strreason;
        public String refund_customer_name;
        public String refund_bank_account;
        public String refund_bank_name;
        public String refundway;
    }
}
