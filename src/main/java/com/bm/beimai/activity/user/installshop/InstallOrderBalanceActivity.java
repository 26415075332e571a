/*
 * Settles an install order. It shows the order_id and amount_payable extras, and the hint and
 * button texts depend on whether anything is still owed. The button either opens
 * InstallOrderPayActivity for the order and then closes this screen, or simply closes it once the
 * order is paid.
 */
package com.bm.beimai.activity.user.installshop;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.activity.order.installorder.InstallOrderPayActivity;
import com.bm.beimai.base.BaseSubActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.app.common.util.ParamUtil;

/**
 * 安装订单结算：显示订单号和应付金额(extras "order_id", "amount_payable")；
 * 还有应付金额时去支付(InstallOrderPayActivity)，已付清时结算完成。
 */
public class InstallOrderBalanceActivity extends BaseSubActivity {

    @ViewInject(R.id.tv_install_order_balance_orderid)
    public TextView orderIdView;
    @ViewInject(R.id.tv_install_order_balance_amount)
    public TextView amountView;
    @ViewInject(R.id.tv_install_order_balance_hint)
    public TextView hintView;
    @ViewInject(R.id.tv_install_order_balance_commit)
    public TextView commitView;

    private String orderId;
    private double amountPayable;

    @Override
    public View createContentView() {
        return View.inflate(activity, R.layout.activity_install_order_balance, null);
    }

    @Override
    public String getPageTitle() {
        return "订单结算";
    }

    @Override
    public void initViews() {
        commitView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // This is never null, because concatenation turns a missing extra into the text "null".
        orderId = "" + getIntent().getStringExtra("order_id");
        // A missing amount defaults to 0, which this screen treats as already paid.
        amountPayable = getIntent().getDoubleExtra("amount_payable", 0);
        orderIdView.setText(orderId);
        // Negative amounts are displayed as 0, so -5 shows the formatted price of 0.
        amountView.setText("￥" + ParamUtil.formatPrice(amountPayable > 0 ? amountPayable : 0));
        if (amountPayable > 0) {
            hintView.setText("该订单还有未付金额，请先收款");
            commitView.setText("去支付");
        } else {
            hintView.setText("该订单已付清");
            commitView.setText("完成");
        }
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_install_order_balance_commit) {
            if (amountPayable > 0) {
                Intent intent = new Intent(activity, InstallOrderPayActivity.class);
                // The pay screen reads the id under "orderid", not the "order_id" key this screen
                // received.
                intent.putExtra("orderid", orderId);
                startActivity(intent);
            }
            // The screen closes in both cases, after starting payment or when the order is already
            // settled.
            finish();
        }
    }
}
