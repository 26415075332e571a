// Part of the backend stand-in (see BackendServer): /Api/Order/* — order confirmation page, freight
// and totals, placing the order from the cart's selected items, and the order-saved pages.
// Freight: nothing when the install shop receives the goods, else the shipping model's fee unless the
// goods reach its "freeover" amount. Cash-on-delivery orders ship at once (status 待收货); online ones
// wait for a payment (the payment stand-ins answer unpaid).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class OrderApi extends Controller {

    static final int PAY_ONLINE = 1, PAY_CASH = 2;
    static final int RECEIVE_SELF = 1, RECEIVE_SHOP = 2;

    OrderApi(BackendServer server) {
        super(server, "Order");
    }

    @Override
    Object handle(String action, Req r) {
        switch (action.toLowerCase()) {
            case "orderconfirm": return confirm(r);
            case "cartfreight": return ok((List<?>) freightAndMoney(r).get("freightlist"));
            case "cartfreightandmoney": return one(freightAndMoney(r));
            case "addorder": return addOrder(r);
            case "saveordersuccess51": return saved(r, false);
            case "saveordersuccess8": return saved(r, true);
            default: return null;
        }
    }

    ShoppingCarApi cart() {
        return (ShoppingCarApi) server.controller("shoppingcar");
    }

    ProductApi products() {
        return (ProductApi) server.controller("product");
    }

    /** Totals of the user's selected cart items for a way of receiving, payment type and shipping model. */
    JSONObject money(int uid, int receiveway, int shippingmodelid) {
        double amount = 0, install = 0;
        int quantity = 0, installnum = 0;
        for (JSONObject c : cart().selected(uid)) {
            JSONObject p = products().product(c.get("productid"));
            if (p == null) continue;
            int q = c.getIntValue("quantity");
            quantity += q;
            amount += products().price(p) * q;
            if (c.getIntValue("isinstall") == 1) {
                installnum += q;
                install += p.getDoubleValue("installfee") * q;
            }
        }
        double freight = receiveway == RECEIVE_SHOP ? 0 : freightOf(shippingmodelid, amount);
        return obj("quantity", quantity, "installnum", installnum, "amount", money(amount), "vipdiscount", 0,
                "freight", freight, "installfee", money(install), "preferentialmoney", 0,
                "ordertotal", money(amount + install + freight));
    }

    double freightOf(int shippingmodelid, double amount) {
        JSONObject m = find(table("freight"), "shippingmodelid", shippingmodelid == 0 ? 1 : shippingmodelid);
        if (m == null) throw refuse("配送方式不存在");
        return amount >= m.getDoubleValue("freeover") ? 0 : m.getDoubleValue("freight");
    }

    List<Object> freightList(int uid, int receiveway) {
        double amount = money(uid, receiveway, 1).getDoubleValue("amount");
        List<Object> out = new ArrayList<>();
        for (JSONObject m : rows("freight"))
            out.add(obj("shippingmodelid", m.get("shippingmodelid"), "shippingmodelname", m.get("shippingmodelname"),
                    "freight", receiveway == RECEIVE_SHOP ? 0 : freightOf(m.getIntValue("shippingmodelid"), amount)));
        return out;
    }

    private Object confirm(Req r) {
        int uid = r.uid();
        List<JSONObject> sel = cart().selected(uid);
        if (sel.isEmpty()) throw refuse("购物车中没有选中的商品");
        JSONObject address = null;
        for (JSONObject a : where("addresses", "userid", uid)) if (a.getIntValue("isdefault") == 1) address = a;
        // As AddOrder: the cart's shop only when an item needs install; that shop then receives the goods.
        JSONObject shop = ShoppingCarApi.needsInstall(sel) ? cart().shopOf(r.user) : null;
        int way = shop == null ? RECEIVE_SELF : RECEIVE_SHOP;
        List<Object> list = new ArrayList<>();
        for (JSONObject c : sel) {
            JSONObject p = products().product(c.get("productid"));
            if (p == null) continue;
            JSONObject v = products().view(p, 0, c.getLongValue("factoryid"), c.getLongValue("carmodelid"), c.getLongValue("caryearid"), c.getIntValue("quantity"));
            v.put("cartitemid", c.getString("cartitemid"));
            v.put("isinstall", c.getIntValue("isinstall"));
            list.add(v);
        }
        JSONObject m = money(uid, way, 1);
        JSONObject o = new JSONObject(true);
        o.put("useraddress", address == null ? null : PassportApi.addressView(address));
        o.put("installshop", shop == null ? null : InstallShopApi.shopView(shop, this));
        o.put("productlist", list);
        o.put("receivewaylist", new ArrayList<Object>(where("receiveways", "receivewayid", way)));
        o.put("shippingmodellist", freightList(uid, way));
        o.put("paymenttypelist", new ArrayList<Object>(rows("paymenttypes")));
        o.put("quantity", m.get("quantity"));
        o.put("installnum", m.get("installnum"));
        o.put("amount", m.get("amount"));
        o.put("ordermoney8", m);
        o.put("ordermoney51", money(uid, way, 1));
        o.put("invoicetype", 0);
        o.put("invoicetitle", "");
        return one(o);
    }

    private JSONObject freightAndMoney(Req r) {
        int uid = r.uid();
        if (cart().selected(uid).isEmpty()) throw refuse("购物车中没有选中的商品");
        int way = r.integer("receiveway", RECEIVE_SELF);
        if (find(table("receiveways"), "receivewayid", way) == null) throw refuse("收货方式不存在");
        if (r.has("paymenttypeid") && r.integer("paymenttypeid", 0) != 0 && find(table("paymenttypes"), "paymenttypeid", r.str("paymenttypeid")) == null)
            throw refuse("支付方式不存在");
        int ship = r.integer("shippingmodeId", r.integer("shippingmodeid", 1));
        return obj("freightlist", freightList(uid, way), "ordermoney", money(uid, way, ship == 0 ? 1 : ship));
    }

    /** Places the order from the selected cart items; answers its id (key "orderid"). */
    private Object addOrder(Req r) {
        JSONObject user = r.needUser();
        int uid = user.getIntValue("userid");
        List<JSONObject> sel = cart().selected(uid);
        if (sel.isEmpty()) throw refuse("购物车中没有选中的商品");
        int pay = r.integer("paymenttypeid", 0);
        JSONObject payType = find(table("paymenttypes"), "paymenttypeid", pay);
        if (payType == null) throw refuse("请选择支付方式");
        int way = r.integer("receiveway", RECEIVE_SELF);
        if (find(table("receiveways"), "receivewayid", way) == null) throw refuse("请选择收货方式");
        int ship = r.integer("shippingmodeid", 1);
        if (ship == 0) ship = 1;
        boolean install = ShoppingCarApi.needsInstall(sel);
        long shopId = r.num("installshopid", 0);
        if (shopId == 0 && install) shopId = user.getLongValue("cartinstallshopid");
        JSONObject shop = shopId == 0 ? null : byId("installshops", shopId);
        if (install && shop == null) throw refuse("请选择安装店");
        if (way == RECEIVE_SHOP && shop == null) throw refuse("请选择收货的安装店");
        String receiver = r.str("sendtousername"), phone = r.str("cellphone"), addressText = r.str("address");
        JSONObject address = null;
        if (way == RECEIVE_SELF) {
            address = byId("addresses", r.str("addressid"));
            if (address == null || address.getIntValue("userid") != uid)
                for (JSONObject a : where("addresses", "userid", uid)) if (a.getIntValue("isdefault") == 1) address = a;
            if (address == null || address.getIntValue("userid") != uid) throw refuse("请选择您的收货地址");
            receiver = address.getString("userrealname");
            phone = address.getString("mobile");
            addressText = address.getString("provincename") + address.getString("cityname") + address.getString("areaname") + address.getString("addressinfo");
        } else {
            if (receiver.isEmpty() || phone.isEmpty()) throw refuse("请输入您的联系方式");
            if (!phone.matches("^1\\d{10}$")) throw refuse("您输入的手机号码有误");
            addressText = shop.getString("address");
        }
        for (JSONObject c : sel) {
            JSONObject p = products().needProduct(c.get("productid"));
            if (c.getIntValue("quantity") > p.getIntValue("stock")) throw refuse(p.getString("producttitle") + " 库存不足");
        }
        JSONObject m = money(uid, way, ship);
        long seq = nextId("orders", "seq", 1);
        long orderid = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", seq));
        IndexApi index = (IndexApi) server.controller("index");
        JSONArray items = new JSONArray();
        int itemNo = 1;
        for (JSONObject c : sel) {
            JSONObject p = products().needProduct(c.get("productid"));
            p.put("stock", p.getIntValue("stock") - c.getIntValue("quantity"));
            JSONObject[] y = index.carYear(c.getLongValue("caryearid"));
            JSONObject[] md = y != null ? y : index.model(c.getLongValue("carmodelid"));
            boolean inst = c.getIntValue("isinstall") == 1;
            items.add(obj("itemid", (int) (seq * 100 + itemNo++), "productid", p.getLongValue("id"), "productname", p.get("producttitle"),
                    "smallpic", p.get("smallpic"), "standardid", p.get("standardid"), "price", products().price(p),
                    "marketprice", p.getDoubleValue("mkprice"), "quantity", c.getIntValue("quantity"), "isinstall", inst ? 1 : 0,
                    "installfee", inst ? p.getDoubleValue("installfee") : 0, "carmodelid", md == null ? 0 : md[2].get("id"),
                    "carmodel", md == null ? "通用商品" : md[1].getString("name") + " " + md[2].getString("name"),
                    "caryear", y == null ? "" : y[3].getString("name"), "iscancel", 0, "returnstatus", 0, "returnnum", 0));
        }
        for (JSONObject c : sel) table("cart").remove(c);
        int status = pay == PAY_ONLINE ? PassportApi.ST_UNPAID : PassportApi.ST_SHIPPED;
        JSONObject order = new JSONObject(true);
        order.put("seq", seq);
        order.put("orderid", orderid);
        order.put("soid", orderid * 10 + 1);
        order.put("userid", uid);
        order.put("addtime", now());
        order.put("addtimesec", System.currentTimeMillis() / 1000);
        order.put("status", status);
        order.put("paymenttypeid", pay);
        order.put("paymenttypename", payType.get("paymenttypename"));
        order.put("receiveway", way);
        order.put("receiver", receiver);
        order.put("phone", phone);
        order.put("address", addressText);
        order.put("installshopid", shop == null ? 0 : shop.getLongValue("id"));
        order.put("installstatus", install ? PassportApi.IN_RECEIVE : 0);
        order.put("shippingmodelid", ship);
        order.put("invoicetype", r.integer("invoicetype", 0));
        order.put("invoicetitle", r.str("vatinvoicetitle"));
        order.put("remark", r.str("remark"));
        order.put("producttotal", m.get("amount"));
        order.put("installfee", m.get("installfee"));
        order.put("freight", m.get("freight"));
        order.put("preferential", m.get("preferentialmoney"));
        order.put("ordertotal", m.get("ordertotal"));
        order.put("paidprice", 0);
        order.put("items", items);
        JSONArray express = new JSONArray();
        if (status == PassportApi.ST_SHIPPED) express.add(obj("context", "您的订单已从仓库发出", "time", now()));
        order.put("expressinfo", express);
        table("orders").add(order);
        return keyValue("订单提交成功", "orderid", "" + orderid);
    }

    /** An order of the user by its id, or a refusal. */
    JSONObject userOrder(Req r, Object orderid) {
        JSONObject o = find(table("orders"), "orderid", orderid);
        if (o == null || o.getIntValue("userid") != r.uid()) throw refuse("订单不存在");
        return o;
    }

    private Object saved(Req r, boolean online) {
        if (!r.has("orderid")) throw refuse("订单号不能为空");
        JSONObject o = userOrder(r, r.str("orderid"));
        JSONObject shop = byId("installshops", o.get("installshopid"));
        JSONObject s = obj("orderid", o.getLongValue("orderid"), "isinstall", o.getIntValue("installstatus") > 0 ? 1 : 0,
                "installshopid", o.getLongValue("installshopid"), "totalprice", o.get("ordertotal"),
                "preferentialamount", o.get("preferential"), "installfee", o.get("installfee"),
                "installshopname", shop == null ? "" : shop.get("installname"), "installshopaddress", shop == null ? "" : shop.get("address"));
        if (online) {
            List<Object> infos = new ArrayList<>();
            infos.add(obj("id", 1, "ordernumber", 1, "classid", 1, "shortname", "wxpay", "paymentname", "微信支付", "demo", "", "paymentapi", "GetWxSign", "showimg", "/img/pay/wx.png"));
            infos.add(obj("id", 2, "ordernumber", 2, "classid", 1, "shortname", "alipay", "paymentname", "支付宝", "demo", "", "paymentapi", "GetAlipayPreCode", "showimg", "/img/pay/ali.png"));
            infos.add(obj("id", 3, "ordernumber", 3, "classid", 1, "shortname", "lefu", "paymentname", "乐富支付", "demo", "", "paymentapi", "GetLefuPayStr", "showimg", "/img/pay/lefu.png"));
            s.put("paymenttypeinfolist", List.of(obj("id", PAY_ONLINE, "name", "在线支付", "paymentinfolist", infos)));
        }
        return one(s);
    }
}
