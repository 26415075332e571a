// Part of the backend stand-in (see BackendServer): /Api/PayApi/* — payment requests for an order.
// The payment services (WeChat, Alipay, Lefu) are stand-ins that never complete: every order stays
// unpaid, so GetOrderIsPay answers err 21 (paid would be err 20).
package backend;

import com.alibaba.fastjson.JSONObject;

final class PayApi extends Controller {

    PayApi(BackendServer server) {
        super(server, "PayApi");
    }

    @Override
    Object handle(String action, Req r) {
        switch (action.toLowerCase()) {
            case "getpayorderid": {
                JSONObject o = payable(r);
                return one(payInfo(o, newPayment(o, r.has("paytypesuorce") ? r.str("paytypesuorce") : "1")));
            }
            case "getwxsign": {
                JSONObject o = payable(r);
                JSONObject pay = payment(o, r.str("payorderid"));
                long ts = System.currentTimeMillis() / 1000;
                return one(obj("appid", "wx-stand-in", "noncestr", Long.toHexString(pay.getLongValue("payorderid") * 31 + ts),
                        "timestamp", "" + ts, "paysign", "", "code_url", "weixin://wxpay/stand-in?pr=" + pay.get("payorderid"),
                        "prepay_id", "wx" + pay.get("payorderid"), "signtype", "MD5"));
            }
            case "getalipayprecode": {
                JSONObject o = payable(r);
                JSONObject pay = newPayment(o, "2");
                return ok(java.util.List.of("out_trade_no=\"" + pay.get("payorderid") + "\"&subject=\"订单" + o.get("orderid")
                        + "\"&total_fee=\"" + ProductApi.fmt(pay.getDoubleValue("amount")) + "\""));
            }
            case "getlefupaystr": {
                JSONObject o = payable(r);
                return one(payInfo(o, newPayment(o, "3")));
            }
            case "getorderispay": {
                JSONObject o = order(r);
                if (o.getDoubleValue("paidprice") >= o.getDoubleValue("ordertotal")) throw refuse(20, "订单已支付");
                throw refuse(21, "订单未支付");
            }
            default: return null;
        }
    }

    private JSONObject order(Req r) {
        JSONObject u = r.needUser();
        if (!r.has("orderid")) throw refuse("订单号不能为空");
        JSONObject o = find(table("orders"), "orderid", r.str("orderid"));
        boolean owner = o != null && u.getIntValue("isinstall") == 1 && o.getLongValue("installshopid") == u.getLongValue("installid");
        if (o == null || (o.getIntValue("userid") != u.getIntValue("userid") && !owner)) throw refuse("订单不存在");
        return o;
    }

    private JSONObject payable(Req r) {
        JSONObject o = order(r);
        if (o.getIntValue("status") == PassportApi.ST_CANCEL) throw refuse("订单已取消");
        if (o.getDoubleValue("paidprice") >= o.getDoubleValue("ordertotal")) throw refuse(20, "订单已支付");
        return o;
    }

    /** A new payment attempt: its 14-digit number is the order id and a running number. */
    private JSONObject newPayment(JSONObject o, String source) {
        int n = where("payments", "orderid", o.get("orderid")).size() + 1;
        JSONObject pay = obj("payorderid", o.getLongValue("orderid") * 100 + n, "orderid", o.getLongValue("orderid"), "source", source,
                "amount", money(o.getDoubleValue("ordertotal") - o.getDoubleValue("paidprice")), "paid", 0, "addtime", now());
        table("payments").add(pay);
        return pay;
    }

    private JSONObject payment(JSONObject o, String payorderid) {
        JSONObject pay = find(table("payments"), "payorderid", payorderid);
        if (pay == null || pay.getLongValue("orderid") != o.getLongValue("orderid")) throw refuse("支付单不存在");
        return pay;
    }

    private JSONObject payInfo(JSONObject o, JSONObject pay) {
        JSONObject shop = byId("installshops", o.get("installshopid"));
        return obj("orderid", pay.getLongValue("payorderid"), "installname", shop == null ? "" : shop.get("installname"),
                "installaddress", shop == null ? "" : shop.get("address"), "cutamount", o.get("preferential"), "payamount", pay.get("amount"),
                "paystr", "/html/pay/" + pay.get("payorderid") + ".html");
    }
}
