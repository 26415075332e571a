// Part of the backend stand-in (see BackendServer): /Api/Passport/* — the user's account (profile,
// messages, addresses, cars, invoice, inquiries), the buyer's orders and the install-shop owner's
// screens (shop settings, install orders, stock, bill and withdrawals).
//
// Buyer order status: 0 已取消, 1 待付款, 2 待发货, 3 待收货, 4 待安装, 5 待评价, 6 已完成.
// Install status (orders with install items): 1 待收货, 2 待预约, 3 待到店, 4 安装中, 5 已结账; 0 none.
// Returns: the shop approves at once (fill in the shipping info), then the refund waits.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each lowercased action name to a handler, and an unknown action returns null. The handlers
 * read and change in-memory JSON rows (addresses, usercars, invoices, messages, orders,
 * installshops, shopstock, withdraws) through the inherited table helpers, answer through ok, one,
 * done or keyValue, and reject input by throwing refuse. Lookups such as myOrder, shopOrder and
 * myShop check that the row belongs to the logged-in user or their install shop before any change.
 * Order steps go through setStatus and setInstall, which also store the time under "s<n>" or
 * "i<n>" in the order's times object; orderDetail and bill later read these. withdraw calls bill
 * first and takes withdrawmoney from the first entry of its "item" array, so it depends on the
 * shape that one() returns.
 */
final class PassportApi extends Controller {

    static final int ST_CANCEL = 0, ST_UNPAID = 1, ST_UNSHIPPED = 2, ST_SHIPPED = 3, ST_INSTALL = 4, ST_REVIEW = 5, ST_DONE = 6;
    static final String[] ST_TEXT = {"已取消", "待付款", "待发货", "待收货", "待安装", "待评价", "已完成"};
    static final int IN_RECEIVE = 1, IN_APPOINT = 2, IN_ARRIVE = 3, IN_WORKING = 4, IN_DONE = 5;
    static final String[] IN_TEXT = {"已取消安装", "待收货", "待预约", "待到店", "安装中", "已结账"};
    /** Return states of an order item: none, (applied), approved — fill in shipping, waiting for the refund. */
    static final int RT_NONE = 0, RT_APPROVED = 2, RT_REFUND = 3;

    PassportApi(BackendServer server) {
        super(server, "Passport");
    }

    @Override
    Object handle(String action, Req r) {
        switch (action.toLowerCase()) {
            // account
            case "userinfo": return userInfo(r);
            case "updateuser": return updateUser(r);
            case "newmsgcount": return msgCount(r);
            case "mymsglist": return messages(r);
            case "useralladdress": return addresses(r);
            case "useraddress": return one(addressView(address(r, r.str("id"))));
            case "newaddress": return saveAddress(r);
            case "setdefaultaddress": return setDefaultAddress(r);
            case "deladdress": {
                JSONObject a = address(r, r.str("id"));
                table("addresses").remove(a);
                List<JSONObject> left = where("addresses", "userid", r.uid());
                if (a.getIntValue("isdefault") == 1 && !left.isEmpty()) left.get(0).put("isdefault", 1);
                return done("删除成功");
            }
            case "usercarmodelbyuser": {
                List<Object> out = new ArrayList<>();
                for (JSONObject c : where("usercars", "userid", r.uid())) out.add(carView(c));
                return ok(out);
            }
            case "addusercarmodel": return addCar(r);
            case "setdefaultusercarmodel": {
                JSONObject c = car(r, r.str("id"));
                for (JSONObject o : where("usercars", "userid", r.uid())) o.put("isdefault", 0);
                c.put("isdefault", 1);
                return done("设置默认车型成功");
            }
            case "delusercarmodel": {
                JSONObject c = car(r, r.str("id"));
                table("usercars").remove(c);
                List<JSONObject> left = where("usercars", "userid", r.uid());
                if (c.getIntValue("isdefault") == 1 && !left.isEmpty()) left.get(0).put("isdefault", 1);
                return done("删除车型成功");
            }
            case "getvatinvoicebyuserid": {
                List<Object> out = new ArrayList<>();
                for (JSONObject v : where("invoices", "userid", r.uid())) out.add(v);
                return ok(out);
            }
            case "saveinvoice": return saveInvoice(r);
            case "myinquiryorder": return inquiries(r);
            // buyer orders
            case "getordercount": return orderCount(r);
            case "ordersearch": return orderSearch(r);
            case "myorderdetail": return orderDetail(r);
            case "cancelorder": return cancelOrder(r);
            case "myorderresorder": return receiveOrder(r);
            case "myorderuserfinishedinstall": return finishInstall(r);
            case "initcomment": return initComment(r);
            case "myordersaveevaluation": return saveEvaluation(r);
            case "myorderreturngoods": return returnGoods(r);
            case "myorderfillreturngoodsinfo": return fillReturnInfo(r);
            case "notreturnreason": return notReturnReason(r);
            // install shop owner
            case "getinstallshopinfo": return shopInfo(r);
            case "setinstallshop": return setShop(r);
            case "installorderdetail": return installDetail(r);
            case "installorderappoint": return appoint(r);
            case "installorederitemresgood": return shopReceive(r);
            case "installordercancel": return installCancel(r);
            case "installorderitemcancel": return installItemCancel(r);
            case "installorderreturngoods": return installReturn(r);
            case "getpickcarinfo": return pickCarInfo(r);
            case "installorderbookshop": return bookShop(r);
            case "installorderbill": return bill(r);
            case "installshoptixian": return withdraw(r);
            case "getwithdrawlist": return withdrawList(r);
            case "installshopstocklist": return stockList(r);
            case "installshopstockdetail": return stockDetail(r);
            default: return null;
        }
    }

    // ================================================================ account

    private Object userInfo(Req r) {
        JSONObject u = r.needUser();
        return one(obj("sex", u.getIntValue("sex"), "user", u.get("userniname"), "realname", u.get("realname"), "tel", u.get("tel"),
                "email", u.get("email"), "username", u.get("username"), "avatar", u.get("avatar")));
    }

    /**
     * Profile change. Empty texts keep their value; sex changes only in a request that changes no text
     * (the app sends the untouched fields as "" and sex 0 when it edits a name).
     */
    private Object updateUser(Req r) {
        JSONObject u = r.needUser();
        boolean text = false;
        String[][] fields = {{"user", "userniname"}, {"realname", "realname"}, {"tel", "tel"}, {"email", "email"}, {"avatar", "avatar"}};
        for (String[] f : fields) {
            if (r.has(f[0])) {
                if (f[0].equals("email") && !r.str("email").matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")) throw refuse("邮箱格式不正确");
                if (f[0].equals("user") && r.str("user").length() > 20) throw refuse("昵称不能超过20个字");
                u.put(f[1], r.str(f[0]));
                text = true;
            }
        }
        if (!text) {
            if (!r.has("sex")) throw refuse("没有要修改的信息");
            int sex = r.integer("sex", -1);
            if (sex < 0 || sex > 2) throw refuse("性别不正确");
            u.put("sex", sex);
        }
        return done("修改用户信息成功");
    }

    private Object msgCount(Req r) {
        int n = 0;
        for (JSONObject m : where("messages", "userid", r.uid())) if (m.getIntValue("isread") == 0) n++;
        return one(obj("count", n));
    }

    /** Messages of a class (4 system, 5 ask), newest first, paged; reading a page marks it read. */
    private Object messages(Req r) {
        int uid = r.uid();
        int classid = r.integer("classid", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : where("messages", "userid", uid)) if (classid == 0 || m.getIntValue("classid") == classid) list.add(m);
        list.sort((a, b) -> b.getString("addtime").compareTo(a.getString("addtime")));
        List<Object> out = new ArrayList<>();
        for (JSONObject m : page(list, r)) {
            m.put("isread", 1);
            out.add(pick(m, "sid", "classid", "title", "content", "addtime"));
        }
        return ok(out);
    }

    /** Adds a message for a user (used by other controllers, e.g. an answer to a question). */
    void message(int userid, int classid, int sid, String title, String content) {
        table("messages").add(obj("id", nextId("messages", "id", 100), "sid", sid, "userid", userid, "classid", classid, "title", title,
                "content", content, "addtime", now(), "isread", 0));
    }

    static JSONObject addressView(JSONObject a) {
        JSONObject o = obj("id", a.get("id"), "isdefault", a.getIntValue("isdefault"), "istemadress", 0, "countryid", 1,
                "provinceid", a.get("provinceid"), "cityid", a.get("cityid"), "areaid", a.get("areaid"), "userid", a.get("userid"),
                "areaname", a.get("areaname"), "countryname", "中国", "provincename", a.get("provincename"), "cityname", a.get("cityname"),
                "userrealname", a.get("userrealname"), "addressinfo", a.get("addressinfo"), "adddateime", a.get("addtime"),
                "postcode", a.get("postcode"), "phone", a.get("phone"), "mobile", a.get("mobile"), "email", a.get("email"));
        return o;
    }

    private Object addresses(Req r) {
        List<JSONObject> list = where("addresses", "userid", r.uid());
        list.sort((a, b) -> b.getIntValue("isdefault") - a.getIntValue("isdefault"));
        List<Object> out = new ArrayList<>();
        for (JSONObject a : list) out.add(addressView(a));
        return ok(out);
    }

    private JSONObject address(Req r, String id) {
        int uid = r.uid();
        if (id.isEmpty()) throw refuse("请选择收货地址");
        JSONObject a = byId("addresses", id);
        if (a == null || a.getIntValue("userid") != uid) throw refuse("找不到对应的地址信息");
        return a;
    }

    /** Adds (id 0) or changes an address (AddAddressMode); the area names come from the region ids. */
    private Object saveAddress(Req r) {
        int uid = r.uid();
        String receiver = r.str("receiver"), mobile = r.str("mobile"), postcode = r.str("postcode"), detail = r.str("detailadd");
        if (receiver.isEmpty()) throw refuse("请输入收货人姓名");
        if (mobile.isEmpty()) throw refuse("请输入手机号码");
        if (!mobile.matches("^1\\d{10}$")) throw refuse("手机号码格式不正确");
        if (!postcode.isEmpty() && !postcode.matches("^\\d{6}$")) throw refuse("邮政编码格式不正确");
        if (detail.isEmpty()) throw refuse("请输入详细地址");
        JSONObject[] region = region(r.num("tshengid", 0), r.num("tshiid", 0), r.num("tquid", 0));
        if (region == null) throw refuse("请选择所在地区");
        long id = r.num("id", 0);
        JSONObject a;
        if (id == 0) {
            a = obj("id", nextId("addresses", "id", 1), "userid", uid, "addtime", now(), "isdefault", where("addresses", "userid", uid).isEmpty() ? 1 : 0);
            table("addresses").add(a);
        } else {
            a = address(r, "" + id);
        }
        a.put("userrealname", receiver);
        a.put("mobile", mobile);
        a.put("phone", "");
        a.put("postcode", postcode);
        a.put("email", r.str("email"));
        a.put("provinceid", region[0].get("id"));
        a.put("provincename", region[0].get("name"));
        a.put("cityid", region[1].get("id"));
        a.put("cityname", region[1].get("name"));
        a.put("areaid", region[2].get("id"));
        a.put("areaname", region[2].get("name"));
        a.put("addressinfo", detail);
        if (r.integer("isdefault", 0) == 1) {
            for (JSONObject o : where("addresses", "userid", uid)) o.put("isdefault", 0);
            a.put("isdefault", 1);
        }
        return keyValue(id == 0 ? "添加地址成功" : "数据更新成功", "id", a.getString("id"));
    }

    /** [province, city, area] of region ids, or null when they don't belong together. */
    JSONObject[] region(long pid, long cid, long aid) {
        for (JSONObject p : rows("regions")) {
            if (p.getLongValue("id") != pid) continue;
            JSONObject c = find(p.getJSONArray("childcity"), "id", cid);
            if (c == null) return null;
            JSONObject a = find(c.getJSONArray("childcity"), "id", aid);
            return a == null ? null : new JSONObject[]{p, c, a};
        }
        return null;
    }

    private Object setDefaultAddress(Req r) {
        JSONObject a = address(r, r.str("id"));
        for (JSONObject o : where("addresses", "userid", r.uid())) o.put("isdefault", 0);
        a.put("isdefault", 1);
        return done("设置成功");
    }

    static JSONObject carView(JSONObject c) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"carmodelid", "caryearid", "isdefault", "factoryid", "carbrandid", "carlevel", "id", "mileage", "userid",
                "carmodelname", "caryearname", "factoryname"})
            o.put(k, c.get(k));
        o.put("carallname", c.getString("factoryname") + " " + c.getString("carmodelname") + " " + c.getString("caryearname"));
        for (String k : new String[]{"caricon", "userpl", "runtime", "vin", "usergear", "usercaryear"}) o.put(k, c.get(k) == null ? "" : c.get(k));
        return o;
    }

    private JSONObject car(Req r, String id) {
        int uid = r.uid();
        JSONObject c = byId("usercars", id);
        if (c == null || c.getIntValue("userid") != uid) throw refuse("车型不存在");
        return c;
    }

    /** Adds a car of the user (the new car becomes the default); the names come from the car tree. */
    private Object addCar(Req r) {
        int uid = r.uid();
        long yearId = r.num("caryearid", 0);
        JSONObject[] y = ((IndexApi) server.controller("index")).carYear(yearId);
        if (y == null) throw refuse("请选择完整的车型");
        for (JSONObject c : where("usercars", "userid", uid))
            if (c.getLongValue("caryearid") == yearId && r.num("id", 0) == 0) throw refuse("该车型已添加");
        for (JSONObject c : where("usercars", "userid", uid)) c.put("isdefault", 0);
        JSONObject c = obj("id", nextId("usercars", "id", 1), "userid", uid, "carbrandid", y[0].get("id"), "factoryid", y[1].get("id"),
                "factoryname", y[1].get("name"), "carmodelid", y[2].get("id"), "carmodelname", y[2].get("name"), "caryearid", yearId,
                "caryearname", y[3].get("name"), "carlevel", y[2].get("lid"), "isdefault", 1, "caricon", y[0].get("icon"),
                "mileage", r.integer("mileage", 0), "runtime", r.str("runtime"), "vin", r.str("vin"),
                "userpl", r.has("userpl") ? r.str("userpl") : y[3].getString("displacement"),
                "usergear", r.has("usergear") ? r.str("usergear") : y[3].getString("transmission"),
                "usercaryear", r.has("usercaryear") ? r.str("usercaryear") : y[3].getString("year"));
        table("usercars").add(c);
        return keyValue("添加车型成功", "id", c.getString("id"));
    }

    /** The VAT invoice qualification (SaveInvoiceMode); one per user. */
    private Object saveInvoice(Req r) {
        int uid = r.uid();
        String[][] required = {{"companyname", "请输入单位名称"}, {"taxpayerid", "请输入纳税人识别码"}, {"regaddress", "请输入注册地址"},
                {"regtel", "请输入注册电话"}, {"openbank", "请输入开户银行"}, {"bankid", "请输入银行账户"}, {"ticketname", "请输入收票人姓名"},
                {"ticketmobile", "请输入收票人手机"}, {"ticketAddressinfo", "请输入收票详细地址"}};
        for (String[] f : required) if (!r.has(f[0])) throw refuse(f[1]);
        if (!r.str("ticketmobile").matches("^1\\d{10}$")) throw refuse("收票人手机号码格式不正确");
        JSONObject[] region = region(r.num("ticketprovinceid", 0), r.num("ticketcityid", 0), r.num("ticketareaid", 0));
        if (region == null) throw refuse("请选择收票地区");
        if (!r.has("taximage")) throw refuse("请上传税务登记证");
        List<JSONObject> mine = where("invoices", "userid", uid);
        JSONObject v = mine.isEmpty() ? null : mine.get(0);
        if (v == null) {
            v = obj("id", (int) nextId("invoices", "id", 1), "userid", uid, "orderid", 0);
            table("invoices").add(v);
        }
        for (String k : new String[]{"companyname", "taxpayerid", "regaddress", "regtel", "openbank", "bankid", "ticketname", "ticketmobile",
                "ticketAddressinfo", "taximage", "taxpayerimage"})
            v.put(k, r.str(k));
        v.put("ticketprovinceid", region[0].get("id"));
        v.put("ticketcityid", region[1].get("id"));
        v.put("ticketareaid", region[2].get("id"));
        v.put("provincename", region[0].getString("name") + region[1].getString("name") + region[2].getString("name"));
        v.put("isauditing", 0);
        v.put("invoiceinfo", "增值税专用发票");
        return keyValue("保存成功", "id", v.getString("id"));
    }

    private Object inquiries(Req r) {
        int uid = r.uid();
        String begin = day(r.str("begintime")), end = day(r.str("endtime"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject q : where("inquiries", "userid", uid)) {
            String d = q.getString("adddate").substring(0, 10);
            if (!begin.isEmpty() && d.compareTo(begin) < 0) continue;
            if (!end.isEmpty() && d.compareTo(end) > 0) continue;
            list.add(q);
        }
        list.sort((a, b) -> b.getString("adddate").compareTo(a.getString("adddate")));
        List<Object> rows = new ArrayList<>();
        for (JSONObject q : page(list, r))
            rows.add(pick(q, "count", "installfee", "ordertotal", "carmodels", "producttype", "orderstatus", "adddate"));
        return one(obj("count", list.size(), "myinquiryorderlist", rows));
    }

    /** "2016-5-3" -> "2016-05-03" ("" stays ""). */
    static String day(String s) {
        if (s == null || s.trim().isEmpty()) return "";
        String[] p = s.trim().split("[-/. ]");
        if (p.length < 3) return s.trim();
        try {
            return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (NumberFormatException e) {
            return s.trim();
        }
    }

    // ================================================================ buyer orders

    JSONObject order(Object orderid) {
        JSONObject o = find(table("orders"), "orderid", orderid);
        if (o == null) throw refuse("订单不存在");
        return o;
    }

    /** An order of the logged-in buyer. */
    JSONObject myOrder(Req r, Object orderid) {
        int uid = r.uid();
        if (orderid == null || String.valueOf(orderid).isEmpty()) throw refuse("订单号不能为空");
        JSONObject o = order(orderid);
        if (o.getIntValue("userid") != uid) throw refuse("订单不存在");
        return o;
    }

    /** An order at the logged-in owner's install shop. */
    JSONObject shopOrder(Req r, Object orderid) {
        JSONObject shop = myShop(r);
        if (orderid == null || String.valueOf(orderid).isEmpty()) throw refuse("订单号不能为空");
        JSONObject o = order(orderid);
        if (o.getLongValue("installshopid") != shop.getLongValue("id")) throw refuse("订单不存在");
        return o;
    }

    /** The order and item of an order item id among the owner's install orders. */
    JSONObject[] shopItem(Req r, String itemid) {
        JSONObject shop = myShop(r);
        for (JSONObject o : rows("orders")) {
            if (o.getLongValue("installshopid") != shop.getLongValue("id")) continue;
            JSONObject it = find(o.getJSONArray("items"), "itemid", itemid);
            if (it != null) return new JSONObject[]{o, it};
        }
        throw refuse("订单商品不存在");
    }

    JSONObject myShop(Req r) {
        JSONObject u = r.needUser();
        if (u.getIntValue("isinstall") != 1) throw refuse(3, "您不是安装店用户");
        JSONObject shop = byId("installshops", u.get("installid"));
        if (shop == null) throw refuse("安装店不存在");
        return shop;
    }

    static void stamp(JSONObject o, String what) {
        JSONObject t = o.getJSONObject("times");
        if (t == null) {
            t = new JSONObject(true);
            o.put("times", t);
        }
        t.put(what, now());
    }

    void setStatus(JSONObject o, int status) {
        o.put("status", status);
        stamp(o, "s" + status);
    }

    void setInstall(JSONObject o, int status) {
        o.put("installstatus", status);
        stamp(o, "i" + status);
    }

    static boolean hasInstall(JSONObject o) {
        for (Object it : o.getJSONArray("items")) {
            JSONObject i = (JSONObject) it;
            if (i.getIntValue("isinstall") == 1 && i.getIntValue("iscancel") == 0) return true;
        }
        return false;
    }

    /** Buyer tab 1..5 = status 1..5; install tab 1..5 = install status 1..5; 0 all. */
    private static boolean inTab(JSONObject o, int type, int tab) {
        if (tab <= 0) return true;
        return type == 1 ? o.getIntValue("installstatus") == tab : o.getIntValue("status") == tab;
    }

    private List<JSONObject> ordersOf(Req r, int type) {
        List<JSONObject> list = new ArrayList<>();
        if (type == 1) {
            JSONObject shop = myShop(r);
            for (JSONObject o : rows("orders"))
                if (o.getLongValue("installshopid") == shop.getLongValue("id") && o.getIntValue("installstatus") > 0) list.add(o);
        } else {
            list = where("orders", "userid", r.uid());
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("orderid"), a.getLongValue("orderid")));
        return list;
    }

    private Object orderCount(Req r) {
        int type = r.integer("id", 0);
        List<JSONObject> list = ordersOf(r, type);
        List<Object> out = new ArrayList<>();
        for (int tab = 0; tab <= 5; tab++) {
            int n = 0;
            for (JSONObject o : list) if (inTab(o, type, tab)) n++;
            out.add(obj("key", "" + tab, "value", "" + n));
        }
        return ok(out);
    }

    /** Orders of the buyer (type 0) or of the owner's shop (type 1) by tab status, dates and keyword; paged. */
    private Object orderSearch(Req r) {
        int type = r.integer("type", 0);
        int tab = r.integer("status", 0);
        String begin = day(r.str("begintime")), end = day(r.str("endtime")), kw = r.str("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : ordersOf(r, type)) {
            if (!inTab(o, type, tab)) continue;
            String d = o.getString("addtime").substring(0, 10);
            if (!begin.isEmpty() && d.compareTo(begin) < 0) continue;
            if (!end.isEmpty() && d.compareTo(end) > 0) continue;
            if (!kw.isEmpty()) {
                boolean hit = o.getString("orderid").contains(kw);
                for (Object it : o.getJSONArray("items")) hit |= ((JSONObject) it).getString("productname").contains(kw);
                if (!hit) continue;
            }
            list.add(o);
        }
        List<Object> rows = new ArrayList<>();
        for (JSONObject o : page(list, r)) rows.add(searchView(o, type));
        return one(obj("count", list.size(), "pagelist", rows));
    }

    JSONObject bigStatus(JSONObject o) {
        int s = o.getIntValue("status");
        return obj("isallpay", s == ST_UNPAID ? 1 : 0, "isallcancel", s == ST_UNPAID || s == ST_UNSHIPPED ? 1 : 0, "isalldel", 0,
                "isrefund", s == ST_CANCEL && o.getDoubleValue("paidprice") > 0 ? 1 : 0);
    }

    JSONObject smallStatus(JSONObject o, JSONObject item) {
        int s = o.getIntValue("status");
        int rt = item == null ? RT_NONE : item.getIntValue("returnstatus");
        boolean cancelled = item != null && item.getIntValue("iscancel") == 1;
        boolean returnable = item != null && !cancelled && rt == RT_NONE && s >= ST_SHIPPED && s != ST_CANCEL;
        return obj("isalldel", 0, "isztgenzong", 0, "isjyreceptgood", s == ST_SHIPPED ? 1 : 0, "istatue", s,
                "isjyevaluation", s == ST_REVIEW ? 1 : 0, "istatuename", ST_TEXT[s],
                "isshcustomer", o.getIntValue("installstatus") > 0 ? 1 : 0, "isjyyuyueinstall", o.getIntValue("installstatus") == IN_APPOINT ? 1 : 0,
                "isshreturngood", returnable ? 1 : 0, "isshreturngood1", 0, "isshreturngood2", item != null && item.containsKey("rejectreason") ? 1 : 0,
                "isshwritereturn", rt == RT_APPROVED ? 1 : 0, "isshwritereturn1", rt == RT_REFUND ? 1 : 0, "isshreturninstall", 0,
                "shreturngood2reason", "");
    }

    private JSONObject searchView(JSONObject o, int type) {
        JSONObject u = find(table("users"), "userid", o.get("userid"));
        JSONObject v = new JSONObject(true);
        v.put("adddate", o.get("addtime"));
        v.put("username", o.get("receiver"));
        v.put("mobile", o.get("phone"));
        v.put("appointdate", o.getString("appointdate") == null ? "" : o.getString("appointdate"));
        v.put("usericon", u == null ? "" : u.get("avatar"));
        v.put("statustext", type == 1 ? IN_TEXT[o.getIntValue("installstatus")] : ST_TEXT[o.getIntValue("status")]);
        v.put("paidprice", o.get("paidprice"));
        v.put("installfee", o.get("installfee"));
        v.put("freight", o.get("freight"));
        v.put("ordertotal", o.get("ordertotal"));
        v.put("orderid", o.getLongValue("orderid"));
        List<Object> models = new ArrayList<>();
        java.util.Map<String, JSONObject> byModel = new java.util.LinkedHashMap<>();
        for (Object io : o.getJSONArray("items")) {
            JSONObject it = (JSONObject) io;
            JSONObject m = byModel.computeIfAbsent(it.getString("carmodelid"), k -> obj("id", it.getIntValue("carmodelid"), "name", it.get("carmodel"), "orderitem", new JSONArray()));
            m.getJSONArray("orderitem").add(obj("itemid", it.get("itemid"), "prodnum", it.get("quantity"), "isinstall", it.get("isinstall"),
                    "iscancel", it.get("iscancel"), "warehouseid", 1, "price", it.get("price"), "installprice", it.get("installfee"),
                    "prodid", it.get("productid"), "stockid", it.get("productid"), "prodname", it.get("productname"), "smallpic", it.get("smallpic"),
                    "smallstatus", smallStatus(o, it)));
        }
        models.addAll(byModel.values());
        v.put("ordersolist", List.of(obj("soid", o.getLongValue("soid"), "sototal", o.get("ordertotal"),
                "sostatus", o.getIntValue("status") == ST_CANCEL ? 2 : o.getIntValue("installstatus") > 0 ? 3 : 1, "carmodellist", models)));
        v.put("bigstatus", bigStatus(o));
        return v;
    }

    /** An order item as OrderProduct (iscancel 1 can cancel install, 2 cancelled; isreturn 1 can apply, 2 no, 3 applying, 4 approved). */
    private JSONObject productView(JSONObject o, JSONObject it) {
        int rt = it.getIntValue("returnstatus");
        int s = o.getIntValue("status");
        int isreturn = rt == RT_APPROVED ? 4 : rt == RT_REFUND ? 3 : (s >= ST_SHIPPED && it.getIntValue("iscancel") == 0 ? 1 : 2);
        JSONObject shop = byId("installshops", o.get("installshopid"));
        return obj("image", it.get("smallpic"), "productname", it.get("productname"), "caryear", it.get("caryear"),
                "prodstatus", it.getIntValue("iscancel") == 1 ? "已取消" : rt != RT_NONE ? "退货中" : ST_TEXT[s], "sku", "" + it.get("productid"),
                "productid", it.getLongValue("productid"), "saleprice", it.get("price"), "productnum", it.get("quantity"),
                "stockid", it.getLongValue("productid"), "installshopid", o.getLongValue("installshopid"), "isinstall", it.get("isinstall"),
                "iscancel", it.getIntValue("installcancel") == 1 ? 2 : it.getIntValue("isinstall") == 1 && o.getIntValue("installstatus") < IN_WORKING ? 1 : 0,
                "isreturn", isreturn, "installname", shop == null ? "" : shop.get("installname"),
                "installaddress", shop == null ? "" : shop.get("address"), "itemid", it.get("itemid"),
                "installnum", it.getIntValue("isinstall") == 1 ? it.getIntValue("quantity") : 0, "returnnum", it.getIntValue("returnnum"));
    }

    private Object orderDetail(Req r) {
        JSONObject o = myOrder(r, r.str("orderid"));
        JSONObject shop = byId("installshops", o.get("installshopid"));
        int s = o.getIntValue("status"), is = o.getIntValue("installstatus");
        JSONObject d = new JSONObject(true);
        d.put("isinstallfinish", is == IN_WORKING ? 1 : 0);
        d.put("installname", shop == null ? "" : shop.get("installname"));
        d.put("installaddress", shop == null ? "" : shop.get("address"));
        d.put("receiver", o.get("receiver"));
        d.put("phone", o.get("phone"));
        d.put("address", o.get("address"));
        d.put("adddate", o.get("addtime"));
        d.put("orderstatus", "" + s);
        d.put("orderstatustxt", ST_TEXT[s]);
        d.put("installorderstatustxt", is > 0 ? IN_TEXT[is] : "");
        d.put("expresscompany", o.getIntValue("shippingmodelid") == 2 ? "物流" : "快递");
        d.put("invoicetypename", invoiceName(o.getIntValue("invoicetype")));
        d.put("paytypename", o.get("paymenttypename"));
        d.put("orderid", o.getLongValue("orderid"));
        d.put("soid", o.getLongValue("soid"));
        d.put("paytypeid", o.get("paymenttypeid"));
        d.put("invoicetypeid", o.getIntValue("invoicetype"));
        int installnum = 0;
        for (Object it : o.getJSONArray("items")) if (((JSONObject) it).getIntValue("isinstall") == 1) installnum += ((JSONObject) it).getIntValue("quantity");
        d.put("installnum", installnum);
        d.put("installshopid", o.getLongValue("installshopid"));
        d.put("producttotal", money(o.getDoubleValue("producttotal") - o.getDoubleValue("preferential")));
        d.put("installfee", o.get("installfee"));
        d.put("freight", o.get("freight"));
        d.put("shouldtotal", money(o.getDoubleValue("ordertotal") - o.getDoubleValue("paidprice")));
        d.put("soordertotal", o.get("ordertotal"));
        d.put("sopaidprice", o.get("paidprice"));
        d.put("bigstatus", bigStatus(o));
        d.put("smallstatus", smallStatus(o, null));
        java.util.Map<String, JSONObject> byModel = new java.util.LinkedHashMap<>();
        for (Object io : o.getJSONArray("items")) {
            JSONObject it = (JSONObject) io;
            byModel.computeIfAbsent(it.getString("carmodelid"), k -> obj("id", it.getIntValue("carmodelid"), "name", it.get("carmodel"), "prodlist", new JSONArray()))
                    .getJSONArray("prodlist").add(productView(o, it));
        }
        d.put("carmodellist", new ArrayList<Object>(byModel.values()));
        JSONObject t = o.getJSONObject("times");
        List<Object> progress = new ArrayList<>();
        progress.add(obj("id", 1, "isenable", 1, "name", "提交订单", "date", o.get("addtime")));
        progress.add(obj("id", 1, "isenable", s >= ST_SHIPPED ? 1 : 0, "name", "仓库发货", "date", s >= ST_SHIPPED ? o.get("addtime") : ""));
        progress.add(obj("id", 1, "isenable", s >= ST_INSTALL ? 1 : 0, "name", "确认收货", "date", t == null ? "" : String.valueOf(t.getOrDefault("s" + (hasInstallEver(o) ? ST_INSTALL : ST_REVIEW), ""))));
        if (hasInstallEver(o))
            progress.add(obj("id", 1, "isenable", is == IN_DONE ? 1 : 0, "name", "安装完成", "date", t == null ? "" : String.valueOf(t.getOrDefault("i" + IN_DONE, ""))));
        progress.add(obj("id", 1, "isenable", s == ST_DONE ? 1 : 0, "name", "评价", "date", t == null ? "" : String.valueOf(t.getOrDefault("s" + ST_DONE, ""))));
        d.put("statusprogress", progress);
        d.put("expressinfo", o.getJSONArray("expressinfo"));
        return one(d);
    }

    private static boolean hasInstallEver(JSONObject o) {
        for (Object it : o.getJSONArray("items")) if (((JSONObject) it).getIntValue("isinstall") == 1) return true;
        return false;
    }

    static String invoiceName(int t) {
        switch (t) {
            case 1: return "普通发票";
            case 2: return "增值税发票";
            case 3: return "纸质发票";
            default: return "不开发票";
        }
    }

    /** Cancels an unpaid or unshipped order (CancelOrderModel); a paid one needs the refund account. */
    private Object cancelOrder(Req r) {
        JSONObject o = myOrder(r, r.str("orderid"));
        int s = o.getIntValue("status");
        if (s != ST_UNPAID && s != ST_UNSHIPPED) throw refuse("订单" + ST_TEXT[s] + "，不能取消");
        if (!r.has("strreason")) throw refuse("请填写取消原因");
        if (o.getDoubleValue("paidprice") > 0) {
            if (!r.has("refund_bank_account")) throw refuse("账号不能为空");
            if (!r.has("refund_customer_name")) throw refuse("姓名不能为空");
            o.put("refund", obj("way", r.str("refundway"), "bank", r.str("refund_bank_name"), "account", r.str("refund_bank_account"),
                    "name", r.str("refund_customer_name")));
        }
        o.put("cancelreason", r.str("strreason"));
        ProductApi products = (ProductApi) server.controller("product");
        for (Object io : o.getJSONArray("items")) {
            JSONObject it = (JSONObject) io;
            it.put("iscancel", 1);
            JSONObject p = products.product(it.get("productid"));
            if (p != null) p.put("stock", p.getIntValue("stock") + it.getIntValue("quantity"));
        }
        setStatus(o, ST_CANCEL);
        if (o.getIntValue("installstatus") > 0) o.put("installstatus", 0);
        return done("订单取消成功");
    }

    /** The buyer confirms receipt: install orders wait for the install, others for the review. */
    private Object receiveOrder(Req r) {
        JSONObject o = myOrder(r, r.str("orderid"));
        if (o.getIntValue("status") != ST_SHIPPED) throw refuse("订单" + ST_TEXT[o.getIntValue("status")] + "，不能确认收货");
        o.getJSONArray("expressinfo").add(obj("context", "已签收", "time", now()));
        if (hasInstall(o)) {
            setStatus(o, ST_INSTALL);
            if (o.getIntValue("installstatus") == IN_RECEIVE) setInstall(o, IN_APPOINT);
        } else {
            setStatus(o, ST_REVIEW);
        }
        return done("确认收货成功");
    }

    private Object finishInstall(Req r) {
        JSONObject o = myOrder(r, r.str("orderid"));
        if (o.getIntValue("installstatus") != IN_WORKING) throw refuse("安装店还没有开始安装");
        setInstall(o, IN_DONE);
        o.put("finishdate", now());
        setStatus(o, ST_REVIEW);
        return done("安装完成");
    }

    private static final String[] PROD_TAGS = {"正品", "质量好", "发货快", "性价比高", "包装好"};
    private static final String[] SHOP_TAGS = {"专业", "速度快", "环境好", "态度好", "价格实惠"};

    private Object initComment(Req r) {
        JSONObject o = myOrder(r, r.str("orderid"));
        if (o.getIntValue("status") != ST_REVIEW) throw refuse("该订单不能评价");
        JSONObject shop = byId("installshops", o.get("installshopid"));
        List<Object> prods = new ArrayList<>();
        for (Object io : o.getJSONArray("items")) {
            JSONObject it = (JSONObject) io;
            if (it.getIntValue("iscancel") == 0)
                prods.add(obj("productid", it.getLongValue("productid"), "productname", it.get("productname"), "image", it.get("smallpic")));
        }
        List<Object> ptags = new ArrayList<>(), stags = new ArrayList<>();
        for (int i = 0; i < PROD_TAGS.length; i++) ptags.add(obj("key", "" + (i + 1), "value", PROD_TAGS[i]));
        for (int i = 0; i < SHOP_TAGS.length; i++) stags.add(obj("key", "" + (i + 1), "value", SHOP_TAGS[i]));
        boolean installed = shop != null && o.getIntValue("installstatus") == IN_DONE;
        return one(obj("orderid", o.getLongValue("orderid"), "soid", o.getLongValue("soid"), "installid", installed ? shop.getLongValue("id") : 0,
                "installname", installed ? shop.get("installname") : "", "installicon", installed ? shop.get("logo") : "",
                "installaddress", installed ? shop.get("address") : "", "prodlist", prods, "prodtag", ptags, "installtag", stags));
    }

    /** Reviews: an array of {orderid, productid, installshopid, commentscore, commenttag "k1,k2,", commentcontent}. */
    private Object saveEvaluation(Req r) {
        JSONObject u = r.needUser();
        JSONArray list = r.array;
        if (list == null) {
            list = new JSONArray();
            if (!r.json.isEmpty()) list.add(r.json);
        }
        if (list.isEmpty()) throw refuse("请输入您的评价内容");
        JSONObject o = null;
        for (int i = 0; i < list.size(); i++) {
            JSONObject e = list.getJSONObject(i);
            JSONObject ord = myOrder(r, e.getString("orderid"));
            if (o == null) o = ord;
            if (ord.getIntValue("status") != ST_REVIEW) throw refuse("该订单不能评价");
            if (e.getString("commentcontent") == null || e.getString("commentcontent").trim().isEmpty()) throw refuse("请输入您的评价内容");
            int score = Math.max(1, Math.min(5, Math.round(e.getFloatValue("commentscore"))));
            if (e.getFloatValue("commentscore") <= 0) throw refuse("请输入评分");
            long pid = e.getLongValue("productid"), sid = e.getLongValue("installshopid");
            boolean shopRow = pid == 0 && sid != 0;
            String[] names = shopRow ? SHOP_TAGS : PROD_TAGS;
            JSONArray tags = new JSONArray();
            for (String k : split(e.getString("commenttag"))) {
                try {
                    int idx = Integer.parseInt(k) - 1;
                    if (idx >= 0 && idx < names.length) tags.add(names[idx]);
                } catch (NumberFormatException ex) {
                    tags.add(k);
                }
            }
            if (shopRow) {
                table("installcomments").add(obj("id", nextId("installcomments", "id", 1), "installid", sid, "userid", u.get("userid"),
                        "usermame", u.get("userniname"), "score", score, "commenttitle", e.getString("commentcontent").trim(), "tags", tags,
                        "installservice", "", "addtime", now()));
            } else {
                boolean inOrder = false;
                for (Object io : ord.getJSONArray("items")) inOrder |= ((JSONObject) io).getLongValue("productid") == pid;
                if (!inOrder) throw refuse("订单中没有该商品");
                table("productcomments").add(obj("id", nextId("productcomments", "id", 1), "productid", pid, "userid", u.get("userid"),
                        "usermame", u.get("userniname"), "score", score, "commenttitle", e.getString("commentcontent").trim(), "tags", tags,
                        "installservice", "", "addtime", now()));
            }
        }
        setStatus(o, ST_DONE);
        return done("评论成功");
    }

    private JSONObject orderItem(JSONObject o, String productid) {
        for (Object io : o.getJSONArray("items"))
            if (((JSONObject) io).getString("productid").equals(productid)) return (JSONObject) io;
        throw refuse("订单中没有该商品");
    }

    /** Return request of a received item (count, reason, photos); the shop approves it at once. */
    private Object returnGoods(Req r) {
        JSONObject o = myOrder(r, r.str("orderid"));
        JSONObject it = orderItem(o, r.str("productid"));
        if (o.getIntValue("status") < ST_SHIPPED) throw refuse("订单未发货，请取消订单");
        if (it.getIntValue("returnstatus") != RT_NONE) throw refuse("该商品已申请退货");
        int n = r.integer("icount", r.integer("productnum", 0));
        if (n < 1) throw refuse("数量不能为0");
        if (n > it.getIntValue("quantity")) throw refuse("退货数量不能超过购买数量");
        if (!r.has("strreason")) throw refuse("退货原因不能为空");
        it.put("returnstatus", RT_APPROVED);
        it.remove("rejectreason");
        it.put("returnnum", n);
        it.put("returnreason", r.str("strreason"));
        it.put("returnimages", r.str("imglist"));
        return done("退货申请提交成功");
    }

    private Object fillReturnInfo(Req r) {
        JSONObject o = myOrder(r, r.str("orderid"));
        JSONObject it = orderItem(o, r.str("productid"));
        if (it.getIntValue("returnstatus") != RT_APPROVED) throw refuse("该商品没有待填写的退货信息");
        if (!r.has("fillphone")) throw refuse("手机号码不能为空");
        if (!r.has("soid")) throw refuse("物流单号不能为空");
        it.put("returnstatus", RT_REFUND);
        it.put("returnexpress", obj("no", r.str("soid"), "phone", r.str("fillphone"), "note", r.str("strreason"), "bank", r.str("fillbankname"),
                "account", r.str("fillbankaccount"), "name", r.str("fillaccountname")));
        return done("退货信息提交成功");
    }

    private Object notReturnReason(Req r) {
        JSONObject o = myOrder(r, r.str("orderid"));
        JSONObject it = orderItem(o, r.has("prodid") ? r.str("prodid") : r.str("productid"));
        String reason = it.getString("rejectreason");
        if (reason == null || reason.isEmpty()) throw refuse("该商品的退货申请没有被拒绝");
        return one(obj("str", reason));
    }

    // ================================================================ install shop owner

    private Object shopInfo(Req r) {
        JSONObject s = myShop(r);
        JSONObject[] region = region(s.getLongValue("provinceid"), s.getLongValue("cityid"), s.getLongValue("areaid"));
        return one(obj("installid", s.get("id"), "installname", s.get("installname"), "longitude", s.get("longitude"),
                "latitude", s.get("latitude"), "remark", s.get("remark"), "phone", s.get("phone"), "mobile", s.get("mobile"),
                "businesshours", s.get("businesshours"), "address", s.get("address"), "pid", s.get("provinceid"), "cid", s.get("cityid"),
                "aid", s.get("areaid"), "areaname", region == null ? "" : region[0].getString("name") + region[1].getString("name") + region[2].getString("name")));
    }

    private Object setShop(Req r) {
        JSONObject s = myShop(r);
        if (r.has("installid") && r.num("installid", 0) != s.getLongValue("id")) throw refuse("只能修改自己的安装店");
        if (!r.has("installname")) throw refuse("请输入安装店名称");
        if (!r.has("address")) throw refuse("请输入安装店地址");
        String phone = r.str("phone"), mobile = r.str("mobile");
        if (!phone.isEmpty() && !phone.matches("^(1\\d{10}|0\\d{2,3}-?\\d{7,8})$")) throw refuse("电话号码格式不正确");
        if (!mobile.isEmpty() && !mobile.matches("^1\\d{10}$")) throw refuse("手机号码格式不正确");
        JSONObject[] region = region(r.num("pid", 0), r.num("cid", 0), r.num("aid", 0));
        if (region == null) throw refuse("请选择所在地区");
        s.put("installname", r.str("installname"));
        s.put("address", r.str("address"));
        s.put("phone", phone);
        s.put("mobile", mobile);
        s.put("businesshours", r.str("businesshours"));
        s.put("remark", r.str("remark"));
        s.put("provinceid", region[0].get("id"));
        s.put("cityid", region[1].get("id"));
        s.put("areaid", region[2].get("id"));
        if (r.has("longitude")) s.put("longitude", r.str("longitude"));
        if (r.has("latitude")) s.put("latitude", r.str("latitude"));
        return done("保存安装店信息成功");
    }

    private Object installDetail(Req r) {
        String id = r.str("orderid");
        JSONObject o;
        JSONObject u = r.needUser();
        o = order(id.isEmpty() ? null : id);
        boolean owner = u.getIntValue("isinstall") == 1 && o.getLongValue("installshopid") == u.getLongValue("installid");
        if (!owner && o.getIntValue("userid") != u.getIntValue("userid")) throw refuse("订单不存在");
        int is = o.getIntValue("installstatus");
        ShoppingCarApi cart = (ShoppingCarApi) server.controller("shoppingcar");
        ProductApi products = (ProductApi) server.controller("product");
        List<Object> projects = new ArrayList<>(), inst = new ArrayList<>(), noinst = new ArrayList<>();
        String carmodel = "";
        for (Object io : o.getJSONArray("items")) {
            JSONObject it = (JSONObject) io;
            if (carmodel.isEmpty() && it.getIntValue("carmodelid") != 0) carmodel = it.getString("carmodel") + " " + it.getString("caryear");
            if (it.getIntValue("isinstall") == 1) {
                JSONObject p = products.product(it.get("productid"));
                String sn = p == null ? "" : cart.serviceName(p);
                if (!projects.contains(sn)) projects.add(sn);
                inst.add(productView(o, it));
            } else {
                noinst.add(productView(o, it));
            }
        }
        double fee = o.getDoubleValue("installfee");
        JSONObject d = new JSONObject(true);
        d.put("installprojectlist", projects);
        d.put("username", o.get("receiver"));
        d.put("telphone", o.get("phone"));
        d.put("appointdate", o.getString("appointdate") == null ? "" : o.getString("appointdate"));
        d.put("appointtxt", o.getString("appointdate") == null ? "未预约" : "已预约");
        d.put("carmodel", carmodel);
        d.put("finishdate", o.getString("finishdate") == null ? "" : o.getString("finishdate"));
        d.put("receivetxt", is >= IN_APPOINT ? "已收货" : "未收货");
        d.put("pickcartxt", is >= IN_WORKING ? "已接车" : "未接车");
        d.put("accountstatusname", is == IN_DONE ? "已结算" : "未结算");
        d.put("paymenttypename", o.get("paymenttypename"));
        d.put("receivetypename", o.getIntValue("receiveway") == OrderApi.RECEIVE_SHOP ? "安装店收货" : "自己收货");
        d.put("accounttxt", is == IN_DONE ? "已结算" : "");
        d.put("orderstatusname", is == IN_DONE ? "交易成功" : IN_TEXT[is]);
        d.put("paystatusname", o.getDoubleValue("paidprice") >= o.getDoubleValue("ordertotal") ? "已支付" : "未支付");
        d.put("orderid", o.getLongValue("orderid"));
        d.put("orderamount", o.get("ordertotal"));
        d.put("producttotal", o.get("producttotal"));
        d.put("installfee", fee);
        d.put("profit", fee);
        d.put("additionalprice", 0);
        d.put("paidprice", o.get("paidprice"));
        d.put("shouldamount", money(o.getDoubleValue("ordertotal") - o.getDoubleValue("paidprice")));
        d.put("transferprice", o.get("freight"));
        d.put("waitrefund", 0);
        d.put("receiveamount", is == IN_DONE ? fee : 0);
        d.put("isalreadyaccount", is == IN_DONE ? 1 : 0);
        d.put("isreceive", is == IN_RECEIVE ? 1 : 0);
        d.put("isappoint", is == IN_APPOINT || is == IN_ARRIVE ? 1 : 0);
        d.put("ispickcar", is == IN_ARRIVE ? 1 : 0);
        d.put("isaccount", is == IN_WORKING ? 1 : 0);
        d.put("iscancelall", is >= IN_RECEIVE && is <= IN_ARRIVE ? 1 : 0);
        d.put("installproduct", inst);
        d.put("noinstallproduct", noinst);
        return one(d);
    }

    private Object appoint(Req r) {
        JSONObject o = shopOrder(r, r.str("orderid"));
        int is = o.getIntValue("installstatus");
        if (is != IN_APPOINT && is != IN_ARRIVE) throw refuse("订单" + IN_TEXT[is] + "，不能预约");
        String date = r.str("appointdate");
        if (!date.matches("^\\d{4}-\\d{1,2}-\\d{1,2}( \\d{1,2}:\\d{1,2})?$")) throw refuse("请选择预约时间");
        o.put("appointdate", date);
        setInstall(o, IN_ARRIVE);
        message(o.getIntValue("userid"), 4, 0, "安装预约", "安装店已为您的订单" + o.get("orderid") + "预约安装时间：" + date);
        return done("预约成功");
    }

    /** The shop received the goods (with a remark). */
    private Object shopReceive(Req r) {
        JSONObject o = shopOrder(r, r.str("orderid"));
        if (o.getIntValue("installstatus") != IN_RECEIVE) throw refuse("订单" + IN_TEXT[o.getIntValue("installstatus")] + "，不能确认收货");
        if (o.getIntValue("status") < ST_SHIPPED) throw refuse("订单还未发货");
        o.put("shopremark", r.str("remark"));
        setInstall(o, IN_APPOINT);
        if (o.getIntValue("status") == ST_SHIPPED) {
            o.getJSONArray("expressinfo").add(obj("context", "安装店已签收", "time", now()));
            setStatus(o, ST_INSTALL);
        }
        return done("确认收货成功");
    }

    private void dropInstall(JSONObject o) {
        if (!hasInstall(o)) {
            setInstall(o, 0);
            if (o.getIntValue("status") == ST_INSTALL) setStatus(o, ST_REVIEW);
        }
        double fee = 0;
        for (Object io : o.getJSONArray("items")) {
            JSONObject it = (JSONObject) io;
            if (it.getIntValue("isinstall") == 1) fee += it.getDoubleValue("installfee") * it.getIntValue("quantity");
        }
        double old = o.getDoubleValue("installfee");
        o.put("installfee", money(fee));
        o.put("ordertotal", money(o.getDoubleValue("ordertotal") - old + fee));
    }

    private Object installCancel(Req r) {
        JSONObject o = shopOrder(r, r.str("orderid"));
        int is = o.getIntValue("installstatus");
        if (is < IN_RECEIVE || is > IN_ARRIVE) throw refuse("订单" + IN_TEXT[is] + "，不能取消安装");
        for (Object io : o.getJSONArray("items")) {
            JSONObject it = (JSONObject) io;
            if (it.getIntValue("isinstall") == 1) {
                it.put("isinstall", 0);
                it.put("installcancel", 1);
            }
        }
        dropInstall(o);
        return done("取消成功");
    }

    private Object installItemCancel(Req r) {
        JSONObject[] oi = shopItem(r, r.str("orderitemid"));
        int is = oi[0].getIntValue("installstatus");
        if (oi[1].getIntValue("isinstall") != 1) throw refuse("该商品不需要安装");
        if (is < IN_RECEIVE || is > IN_ARRIVE) throw refuse("订单" + IN_TEXT[is] + "，不能取消安装");
        oi[1].put("isinstall", 0);
        oi[1].put("installcancel", 1);
        dropInstall(oi[0]);
        return done("取消成功");
    }

    private Object installReturn(Req r) {
        JSONObject[] oi = shopItem(r, r.str("orderitemid"));
        int n = r.integer("icount", 0);
        if (n < 1) throw refuse("数量不能为0");
        if (n > oi[1].getIntValue("quantity")) throw refuse("退货数量不能超过购买数量");
        if (!r.has("strreason")) throw refuse("退货原因不能为空");
        if (oi[1].getIntValue("returnstatus") != RT_NONE) throw refuse("该商品已申请退货");
        oi[1].put("returnstatus", RT_REFUND);
        oi[1].put("returnnum", n);
        oi[1].put("returnreason", r.str("strreason"));
        return done("退货申请提交成功");
    }

    private Object pickCarInfo(Req r) {
        JSONObject o = shopOrder(r, r.str("orderid"));
        List<Object> inst = new ArrayList<>(), noinst = new ArrayList<>();
        String carmodel = "";
        for (Object io : o.getJSONArray("items")) {
            JSONObject it = (JSONObject) io;
            if (carmodel.isEmpty() && it.getIntValue("carmodelid") != 0) carmodel = it.getString("carmodel") + " " + it.getString("caryear");
            (it.getIntValue("isinstall") == 1 ? inst : noinst).add(productView(o, it));
        }
        return one(obj("noinstallproduct", noinst, "installproduct", inst, "truename", o.get("receiver"), "mobile", o.get("phone"),
                "addtime", o.get("addtime"), "carmodel", carmodel, "orderid", o.getLongValue("orderid")));
    }

    /** The car arrived at the shop (BookShopModel): installing starts. */
    private Object bookShop(Req r) {
        JSONObject o = shopOrder(r, r.str("orderid"));
        int is = o.getIntValue("installstatus");
        if (is != IN_ARRIVE && is != IN_APPOINT) throw refuse("订单" + IN_TEXT[is] + "，不能接车");
        JSONArray cars = r.json.getJSONArray("carinfos");
        o.put("pickcar", obj("username", r.str("username"), "usertel", r.str("usertel"), "carinfos", cars == null ? new JSONArray() : cars));
        setInstall(o, IN_WORKING);
        message(o.getIntValue("userid"), 4, 0, "开始安装", "您的订单" + o.get("orderid") + "已到店接车，正在安装。");
        return done("预约到店成功");
    }

    /** Income of the shop: its earlier settled amount plus install fees of settled orders, less withdrawals; fees of running orders are pending. */
    private Object bill(Req r) {
        JSONObject shop = myShop(r);
        long sid = shop.getLongValue("id");
        String begin = day(r.str("begintime")), end = day(r.str("endtime")), oid = r.str("orderid");
        double settled = shop.getDoubleValue("settled"), pending = 0, drawn = 0;
        List<JSONObject> entries = new ArrayList<>();
        for (JSONObject o : rows("orders")) {
            if (o.getLongValue("installshopid") != sid) continue;
            int is = o.getIntValue("installstatus");
            if (is == IN_DONE) settled += o.getDoubleValue("installfee");
            else if (is > 0) pending += o.getDoubleValue("installfee");
            if (is != IN_DONE) continue;
            String when = o.getJSONObject("times") == null ? o.getString("addtime") : o.getJSONObject("times").getString("i" + IN_DONE);
            String d = when.substring(0, 10);
            if (!begin.isEmpty() && d.compareTo(begin) < 0 || !end.isEmpty() && d.compareTo(end) > 0) continue;
            if (!oid.isEmpty() && !o.getString("orderid").contains(oid)) continue;
            entries.add(obj("remark", "安装服务费", "sourcetype", "安装订单", "totalnoney", ProductApi.fmt(o.getDoubleValue("installfee")),
                    "singlenoney", ProductApi.fmt(o.getDoubleValue("installfee")), "createtime", when, "createdate", d, "billtype", "收入",
                    "orderid", o.getLongValue("orderid"), "installid", sid));
        }
        for (JSONObject w : where("withdraws", "installid", sid)) drawn += w.getDoubleValue("amount");
        List<Object> rows = new ArrayList<>(page(entries, r));
        return one(obj("freezingamount", money(settled), "hangmoney", money(pending), "withdrawmoney", money(Math.max(0, settled - drawn)),
                "shouldamount", 0, "icount", entries.size(), "status", 1, "installorderbilllist", rows));
    }

    private Object withdraw(Req r) {
        JSONObject shop = myShop(r);
        JSONObject b = (JSONObject) ((JSONObject) bill(r)).getJSONArray("item").get(0);
        double amount = b.getDoubleValue("withdrawmoney");
        if (amount <= 0) throw refuse("没有可提现的金额");
        table("withdraws").add(obj("id", nextId("withdraws", "id", 1), "installid", shop.getLongValue("id"), "amount", amount, "drawtime", now(), "status", "处理中"));
        return done("提现申请已提交，金额" + ProductApi.fmt(amount) + "元");
    }

    private Object withdrawList(Req r) {
        JSONObject shop = myShop(r);
        List<JSONObject> list = where("withdraws", "installid", shop.getLongValue("id"));
        list.sort((a, b) -> b.getString("drawtime").compareTo(a.getString("drawtime")));
        List<Object> out = new ArrayList<>();
        for (JSONObject w : list) out.add(pick(w, "amount", "drawtime", "status"));
        return ok(out);
    }

    private JSONObject stockView(JSONObject s) {
        ProductApi products = (ProductApi) server.controller("product");
        JSONObject p = products.product(s.get("productid"));
        String model = "通用";
        if (p != null && p.getJSONArray("fits") != null && !p.getJSONArray("fits").isEmpty()) {
            JSONObject[] m = ((IndexApi) server.controller("index")).model(p.getJSONArray("fits").getLongValue(0));
            if (m != null) model = m[1].getString("name") + " " + m[2].getString("name") + (p.getJSONArray("fits").size() > 1 ? "等" : "");
        }
        int total = s.getIntValue("stocktotal"), occupied = s.getIntValue("occupystock");
        return obj("installshopid", s.get("installshopid"), "id", s.get("id"), "productname", p == null ? "" : p.get("producttitle"),
                "saleprice", ProductApi.fmt(s.getDoubleValue("saleprice")), "rebatemoney", ProductApi.fmt(s.getDoubleValue("rebatemoney")),
                "saletotal", ProductApi.fmt(s.getDoubleValue("saleprice") * occupied), "productid", s.getString("productid"),
                "occupystock", "" + occupied, "stocktotal", "" + total, "slotpos", s.get("slotpos"), "goodssource", s.get("goodssource"),
                "stockstatus", total - occupied > 0 ? "有货" : "缺货", "productCarmodel", model, "addtime", s.get("addtime"));
    }

    /** Stock of the owner's shop: dates, querycontent searched by querytype (0 name or id, 1 product name, 2 product id). */
    private Object stockList(Req r) {
        JSONObject shop = myShop(r);
        String begin = day(r.str("starttime")), end = day(r.str("endtime")), q = r.str("querycontent");
        int type = r.integer("querytype", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : where("shopstock", "installshopid", shop.getLongValue("id"))) {
            JSONObject v = stockView(s);
            String d = s.getString("addtime").substring(0, 10);
            if (!begin.isEmpty() && d.compareTo(begin) < 0 || !end.isEmpty() && d.compareTo(end) > 0) continue;
            boolean byName = type != 2 && v.getString("productname").contains(q), byId = type != 1 && v.getString("productid").equals(q);
            if (!q.isEmpty() && !byName && !byId) continue;
            list.add(v);
        }
        return one(obj("icount", list.size(), "installshopstocklist", new ArrayList<Object>(page(list, r))));
    }

    private Object stockDetail(Req r) {
        JSONObject shop = myShop(r);
        JSONObject s = byId("shopstock", r.str("id"));
        if (s == null || s.getLongValue("installshopid") != shop.getLongValue("id")) throw refuse("库存不存在");
        return one(obj("icount", 1, "installshopstocklist", List.of(stockView(s))));
    }
}
