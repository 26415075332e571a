/*
 * Polls the server to learn whether an order has been paid. The constructor starts the first
 * check; each check waits pollInterval milliseconds on a new thread and then queries
 * getOrderIsPay. An unpaid answer, a failure or unparsable JSON schedules the next check. When the
 * order is paid, it opens GetOrderIsPayActivity with the amount and finishes the given activity.
 */
package com.bm.beimai.util;

import android.app.Activity;
import android.content.Intent;

import com.bm.beimai.activity.order.installorder.GetOrderIsPayActivity;
import com.bm.beimai.api.PayApi;
import com.bm.beimai.api.ResultCallback;

import org.app.common.util.LogUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentChecker {
    private Activity activity;
    private String orderId;
    private String amount;
    /**
     * Set to true by the paid reply or by setPaid; once true, a check makes no query and a reply
     * that arrives later in onSuccess is ignored.
     */
    private boolean paid = false;
    public int pollInterval = 5000;

    public PaymentChecker(Activity activity, String orderId, String amount) {
        this.activity = activity;
        this.orderId = orderId;
        this.amount = amount;
        scheduleCheck();
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * Read when each waiting thread starts its sleep, so a change affects only waits that begin
     * after it.
     */
    public void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }

    /**
     * Returns a new checker that starts polling at once; this checker is unaffected.
     */
    public PaymentChecker createChecker(Activity activity, String orderId, String amount) {
        return new PaymentChecker(activity, orderId, amount);
    }

    private void scheduleCheck() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(pollInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                checkPayment();
            }
        }.start();
    }

    private void checkPayment() {
        if(!paid){
            PayApi.withActivity(activity).getOrderIsPay(orderId, new ResultCallback() {
                private JSONObject json;
                @Override
                public void onSuccess(String m) {
                    if (!paid) {
                        try {
                            json = new JSONObject(m);
                            // err 20 (number or text) means paid.
                            if ("20".equals("" + json.get("err"))) {
                                LogUtil.d("支付成功");
                                Intent intent = new Intent(activity, GetOrderIsPayActivity.class);
                                paid = true;
                                intent.putExtra("payamount", amount + "");
                                activity.startActivity(intent);
                                activity.finish();
                            } else {
                                LogUtil.d("还没支付");
                                scheduleCheck();
                            }
                        } catch (JSONException e) {
                            // A reply without "err" also lands here through json.get and is
                            // handled like a not-yet-paid answer.
                            e.printStackTrace();
                            scheduleCheck();
                        }
                    }
                }
                @Override
                public void onFailure(String m) {
                    scheduleCheck();
                }
            });
        }
    }
}
