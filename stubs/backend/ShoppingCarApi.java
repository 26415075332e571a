// Part of the backend stand-in (see BackendServer): /Api/ShoppingCar/* — the user's cart (kept in the
// "cart" table), its selection, install choices, the chosen install shop and the shop pickers.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShoppingCarApi extends Controller {

    ShoppingCarApi(BackendServer server) {
        super(server, "ShoppingCar");
    }

    @Override
    Object handle(String action, Req r) {
        switch (action.toLowerCase()) {
            case "shoppingcartcount": return count(r);
            case "add": return add(r);
            case "shoppingcart": return cart(r);
            case "checkcart": return cart(r);
            case "setisproduct": return setFlag(r, "isproduct");
            case "setisinstall": return setFlag(r, "isinstall");
            case "setquantity": return setQuantity(r);
            case "deletecarts": return delete(r);
            case "shoppingcartconfirm": return confirm(r);
            case "shoppingcartinstallservicedetails": return installDetails(r);
            case "searchinstallshoplist": return ((InstallShopApi) server.controller("installshop")).shopList(r);
            case "setinstallshop": return setInstallShop(r);
            case "getinstallshopbyprovincecity": return shopsOfCity(r);
            default: return null;
        }
    }

    ProductApi products() {
        return (ProductApi) server.controller("product");
    }

    List<JSONObject> items(int uid) {
        return where("cart", "userid", uid);
    }

    List<JSONObject> selected(int uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : items(uid)) if (c.getIntValue("isproduct") == 1) out.add(c);
        return out;
    }

    /** Whether any of these cart items needs install: then the cart's install shop takes part. */
    static boolean needsInstall(List<JSONObject> items) {
        for (JSONObject c : items) if (c.getIntValue("isinstall") == 1) return true;
        return false;
    }

    int units(int uid) {
        int n = 0;
        for (JSONObject c : items(uid)) n += c.getIntValue("quantity");
        return n;
    }

    private JSONObject countItem(String msg, int n) {
        return one(msg, obj("id", n, "text", "" + n, "name", "count", "value", "" + n));
    }

    /** Units in the cart; a guest's cart is empty. */
    private Object count(Req r) {
        return countItem("成功", r.user == null ? 0 : units(r.user.getIntValue("userid")));
    }

    /** Adds products: either {id,num,yid,cid,fid,isinstall} or spid "id|count|isinstall|factoryid|carmodelid|caryearid" joined by "_". */
    private Object add(Req r) {
        int uid = r.uid();
        List<long[]> adds = new ArrayList<>();
        if (r.has("spid")) {
            for (String part : r.str("spid").split("_")) {
                if (part.trim().isEmpty()) continue;
                String[] f = part.split("\\|");
                long[] a = new long[6];
                for (int i = 0; i < 6 && i < f.length; i++) {
                    try {
                        a[i] = (long) Double.parseDouble(f[i].trim());
                    } catch (NumberFormatException e) {
                        a[i] = 0;
                    }
                }
                if (f.length < 2) a[1] = 1;
                adds.add(a);
            }
        } else {
            if (!r.has("id")) throw refuse("请选择商品");
            adds.add(new long[]{r.num("id", 0), r.num("num", 1), r.num("isinstall", 0), r.num("fid", 0), r.num("cid", 0), r.num("yid", 0)});
        }
        if (adds.isEmpty()) throw refuse("请选择商品");
        for (long[] a : adds) {
            JSONObject p = products().needProduct(a[0]);
            if (a[1] < 1) throw refuse("商品数量不能小于1");
            JSONObject item = null;
            for (JSONObject c : items(uid))
                if (c.getLongValue("productid") == a[0] && c.getLongValue("caryearid") == a[5] && c.getLongValue("carmodelid") == a[4]) item = c;
            int want = (int) a[1] + (item == null ? 0 : item.getIntValue("quantity"));
            if (want > p.getIntValue("stock")) throw refuse(p.getString("producttitle") + " 库存不足");
            if (item == null) {
                item = obj("cartitemid", "" + nextId("cart", "cartitemid", 1), "userid", uid, "productid", p.getLongValue("id"),
                        "quantity", (int) a[1], "isproduct", 1, "isinstall", a[2] == 1 && p.getDoubleValue("installfee") > 0 ? 1 : 0,
                        "factoryid", a[3], "carmodelid", a[4], "caryearid", a[5], "addtime", now());
                table("cart").add(item);
            } else {
                item.put("quantity", want);
                item.put("isproduct", 1);
            }
        }
        return countItem("加入购物车成功", units(uid));
    }

    /** The cart grouped by car, with totals of the selected items. */
    private Object cart(Req r) {
        int uid = r.uid();
        return one(detail(r, uid));
    }

    JSONObject detail(Req r, int uid) {
        IndexApi index = (IndexApi) server.controller("index");
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        double producttotal = 0, installtotal = 0;
        int productcount = 0, installcount = 0;
        JSONObject shop = shopOf(r.user);
        for (JSONObject c : items(uid)) {
            JSONObject p = products().product(c.get("productid"));
            if (p == null) continue;
            JSONObject[] y = index.carYear(c.getLongValue("caryearid"));
            JSONObject[] m = y != null ? y : index.model(c.getLongValue("carmodelid"));
            String key = y != null ? "y" + c.getLongValue("caryearid") : m != null ? "m" + c.getLongValue("carmodelid") : "0";
            JSONObject g = groups.get(key);
            if (g == null) {
                g = obj("isproduct", 1, "id", key.equals("0") ? "0" : key.substring(1),
                        "text", m == null ? "通用商品" : m[1].getString("name") + " " + m[2].getString("name"),
                        "brandimg", m == null ? "/img/brand/0.png" : m[0].getString("icon"),
                        "stext", y == null ? "" : y[3].getString("name"), "isimported", false,
                        "cargear", y == null ? "" : y[3].getString("transmission"), "caryear", y == null ? "" : y[3].getString("year"),
                        "carvin", "", "carpl", y == null ? "" : y[3].getString("displacement"), "prodlist", new JSONArray());
                groups.put(key, g);
            }
            double price = products().price(p);
            int q = c.getIntValue("quantity");
            boolean sel = c.getIntValue("isproduct") == 1;
            boolean inst = c.getIntValue("isinstall") == 1;
            if (!sel) g.put("isproduct", 0);
            if (sel) {
                productcount += q;
                producttotal += price * q;
                if (inst) {
                    installcount += q;
                    installtotal += p.getDoubleValue("installfee") * q;
                }
            }
            JSONObject it = new JSONObject(true);
            it.put("remarks", p.get("remark"));
            it.put("standardname", p.get("standardname"));
            it.put("cartitemid", c.getString("cartitemid"));
            it.put("usergear", y == null ? "" : y[3].getString("transmission"));
            it.put("userpl", y == null ? "" : y[3].getString("displacement"));
            it.put("standardid", p.get("standardid"));
            it.put("factoryid", m == null ? 0 : m[1].get("id"));
            it.put("factoryname", m == null ? "" : m[1].get("name"));
            it.put("marketprice", p.getDoubleValue("mkprice"));
            it.put("totalmarketprice", money(p.getDoubleValue("mkprice") * q));
            it.put("bmprice", price);
            it.put("productid", p.getLongValue("id"));
            it.put("yearid", c.getLongValue("caryearid"));
            it.put("isnocod", 0);
            it.put("installshopId", shop == null ? 0 : shop.get("id"));
            it.put("trueprice", price);
            it.put("totalbmprice", money(price * q));
            it.put("isproduct", sel ? 1 : 0);
            it.put("isinstall", inst ? 1 : 0);
            it.put("totalinstall", inst ? money(p.getDoubleValue("installfee") * q) : 0);
            it.put("quantity", q);
            it.put("buycount", q);
            it.put("productname", p.get("producttitle"));
            it.put("isimported", 0);
            it.put("smallpic", p.get("smallpic"));
            it.put("addDatetime", c.get("addtime"));
            it.put("isseckill", products().onSeckill(p) ? 1 : 0);
            it.put("installshopname", shop == null ? "" : shop.get("installname"));
            it.put("installshopaddress", shop == null ? "" : shop.get("address"));
            it.put("installshoplogo", shop == null ? "" : shop.get("logo"));
            it.put("isvip", p.getIntValue("isvip"));
            JSONObject sk = products().seckill();
            it.put("endtime", sk != null && products().onSeckill(p) ? sk.getString("enddate") : "");
            it.put("isallowinstall", p.getDoubleValue("installfee") > 0 ? 1 : 0);
            it.put("installfee", p.getDoubleValue("installfee"));
            it.put("installquantity", inst ? q : 0);
            it.put("limitcount", sk != null && products().onSeckill(p) ? sk.getIntValue("limitcount") : 0);
            it.put("onelimitcount", sk != null && products().onSeckill(p) ? sk.getIntValue("onelimitcount") : 0);
            it.put("useryear", y == null ? "" : y[3].getString("year"));
            it.put("carmodel", m == null ? "" : m[2].getString("name"));
            it.put("carmodelid", m == null ? 0 : m[2].get("id"));
            it.put("carmodellevel", m == null ? 0 : m[2].get("lid"));
            it.put("yearname", y == null ? "" : y[3].getString("name"));
            g.getJSONArray("prodlist").add(it);
        }
        JSONObject d = new JSONObject(true);
        d.put("producttotal", money(producttotal));
        d.put("installtotal", money(installtotal));
        d.put("ordertotal", money(producttotal + installtotal));
        d.put("productcount", productcount);
        d.put("installcount", installcount);
        d.put("installshop", shop == null ? null : InstallShopApi.shopView(shop, this));
        d.put("cartitemtitlelist", new ArrayList<Object>(groups.values()));
        return d;
    }

    /** The install shop the user chose for the cart, or null. */
    JSONObject shopOf(JSONObject user) {
        if (user == null || user.getLongValue("cartinstallshopid") == 0) return null;
        return byId("installshops", user.get("cartinstallshopid"));
    }

    private JSONObject item(int uid, Object id) {
        JSONObject c = find(table("cart"), "cartitemid", id);
        if (c == null || c.getIntValue("userid") != uid) throw refuse("购物车中没有该商品");
        return c;
    }

    /** isproduct (selected) / isinstall for [{id,status}] or {id:"a,b",status}. */
    private Object setFlag(Req r, String flag) {
        int uid = r.uid();
        List<JSONObject> changes = new ArrayList<>();
        if (r.array != null) {
            for (int i = 0; i < r.array.size(); i++) changes.add(r.array.getJSONObject(i));
        } else {
            if (!r.has("id")) throw refuse("请选择商品");
            for (String id : split(r.str("id"))) changes.add(obj("id", id, "status", r.json.get("status")));
        }
        if (changes.isEmpty()) throw refuse("请选择商品");
        for (JSONObject ch : changes) {
            JSONObject c = item(uid, ch.getString("id"));
            int status = ch.getIntValue("status") == 1 ? 1 : 0;
            if (flag.equals("isinstall") && status == 1) {
                JSONObject p = products().needProduct(c.get("productid"));
                if (p.getDoubleValue("installfee") <= 0) throw refuse(p.getString("producttitle") + " 不支持安装");
            }
            c.put(flag, status);
        }
        String msg = flag.equals("isinstall") ? "设置安装服务成功" : "设置成功";
        return keyValue(msg, flag, "" + changes.size());
    }

    private Object setQuantity(Req r) {
        int uid = r.uid();
        JSONObject c = item(uid, r.str("id"));
        int num = r.integer("num", 0);
        if (num < 1) throw refuse("商品数量不能小于1");
        JSONObject p = products().needProduct(c.get("productid"));
        if (num > p.getIntValue("stock")) throw refuse("库存不足，最多可买" + p.getIntValue("stock") + "件");
        c.put("quantity", num);
        return countItem("修改数量成功", units(uid));
    }

    private Object delete(Req r) {
        int uid = r.uid();
        List<String> ids = split(r.has("str") ? r.str("str") : r.str("id"));
        if (ids.isEmpty()) throw refuse("请选择删除商品");
        for (String id : ids) table("cart").remove(item(uid, id));
        return countItem("", units(uid));
    }

    /** Checks the selected items against the chosen install shop (id) before the order page. */
    private Object confirm(Req r) {
        int uid = r.uid();
        if (selected(uid).isEmpty()) throw refuse("请先选择购买商品");
        long shopId = r.num("id", 0);
        if (needsInstall(selected(uid))) {
            if (shopId == 0) shopId = r.user.getLongValue("cartinstallshopid");
            JSONObject shop = byId("installshops", shopId);
            if (shop == null) throw refuse("请先选择安装店");
            r.user.put("cartinstallshopid", shop.getLongValue("id"));
        }
        return done("购物车确认成功");
    }

    /** Install fees of the selected install items at the shop (id). */
    private Object installDetails(Req r) {
        int uid = r.uid();
        JSONObject shop = byId("installshops", r.str("id"));
        if (shop == null) throw refuse("安装店不存在");
        List<Object> list = new ArrayList<>();
        double total = 0;
        for (JSONObject c : selected(uid)) {
            if (c.getIntValue("isinstall") != 1) continue;
            JSONObject p = products().needProduct(c.get("productid"));
            double fee = money(p.getDoubleValue("installfee") * c.getIntValue("quantity"));
            total += fee;
            list.add(obj("productid", p.getLongValue("id"), "productname", p.get("producttitle"), "installfee", fee,
                    "servicename", serviceName(p)));
        }
        return one(obj("totalInstallFee", money(total), "reduceInstallFee", 0, "installproductlist", list));
    }

    String serviceName(JSONObject p) {
        for (JSONObject g : rows("repairservices"))
            for (Object co : g.getJSONArray("childs"))
                if (((JSONObject) co).getJSONArray("standardids").contains(p.getIntValue("standardid")))
                    return ((JSONObject) co).getString("name");
        return "安装" + p.getString("standardname");
    }

    private Object setInstallShop(Req r) {
        JSONObject user = r.needUser();
        JSONObject shop = byId("installshops", r.str("installshopid"));
        if (shop == null) throw refuse("请选择安装店");
        for (String id : split(r.str("id"))) {
            JSONObject c = find(table("cart"), "cartitemid", id);
            if (c != null && c.getIntValue("userid") == user.getIntValue("userid")) {
                JSONObject p = products().product(c.get("productid"));
                if (p != null && p.getDoubleValue("installfee") > 0) c.put("isinstall", 1);
            }
        }
        user.put("cartinstallshopid", shop.getLongValue("id"));
        return keyValue("选择安装店成功", "installshopid", shop.getString("id"));
    }

    /** Install shops of a city (pid province, cid city); err 13 when the city has none. */
    private Object shopsOfCity(Req r) {
        long pid = r.num("pid", 0), cid = r.num("cid", 0);
        List<Object> out = new ArrayList<>();
        for (JSONObject s : rows("installshops"))
            if ((cid == 0 || s.getLongValue("cityid") == cid) && (pid == 0 || s.getLongValue("provinceid") == pid))
                out.add(InstallShopApi.shopView(s, this));
        if (out.isEmpty()) throw refuse(13, "该城市暂无安装店");
        return ok(out);
    }
}
