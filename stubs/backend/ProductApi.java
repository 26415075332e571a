// Part of the backend stand-in (see BackendServer): /Api/Product/* — product lists, search, detail,
// comments, classes, oil and maintenance pickers. Also the product views other controllers use.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class ProductApi extends Controller {

    ProductApi(BackendServer server) {
        super(server, "Product");
    }

    @Override
    Object handle(String action, Req r) {
        switch (action.toLowerCase()) {
            case "commonproduct": return commonProduct(r);
            case "productdetail": return detail(r);
            case "producttemplate": return template(r);
            case "productallcomment": return comments(r);
            case "productclass": return productClass(r);
            case "caruseproductclass": return carUseClasses();
            case "caruseproduct": return carUseProducts(r);
            case "searchproduct": return searchProduct(r);
            case "searchcommonproduct": return searchCommon(r);
            case "isbindcar": return isBindCar(r);
            case "getcomonproductbybrand": return byBrand(r);
            case "searchoilproductwap": return oilGroups(r);
            case "searchoilproduct": return searchOil(r);
            case "changeoilproduct": return changeOil(r);
            case "searchbaoyangproductwap": return ((ServiceApi) server.controller("service")).plan(r, r.integer("mileage", 0), r.num("carmodelid", 0));
            case "searchrepairservicesproduct": return repairServiceProducts(r);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- shared product logic

    JSONObject product(Object id) {
        return byId("products", id);
    }

    JSONObject needProduct(Object id) {
        JSONObject p = product(id);
        if (p == null) throw refuse("商品不存在");
        return p;
    }

    /** Whether the product fits the car model (universal products fit all; no car means no filter). */
    static boolean fits(JSONObject p, long carmodelid) {
        JSONArray f = p.getJSONArray("fits");
        return carmodelid == 0 || f == null || f.isEmpty() || f.contains((int) carmodelid) || f.contains(carmodelid);
    }

    /** The running flash-sale promotion (isvip 0), or null. */
    JSONObject seckill() {
        IndexApi index = (IndexApi) server.controller("index");
        for (JSONObject p : rows("promotions"))
            if (p.getIntValue("isvip") == 0) {
                JSONObject running = index.promotion(p);
                long now = System.currentTimeMillis() / 1000;
                if (now >= running.getLongValue("begindate") && now < running.getLongValue("enddate")) return running;
            }
        return null;
    }

    boolean onSeckill(JSONObject p) {
        return p.getIntValue("isseckill") == 1 && seckill() != null;
    }

    /** The price the shop sells at now (flash-sale discount applied). */
    double price(JSONObject p) {
        double price = p.getDoubleValue("bmprice");
        if (onSeckill(p)) price = money(price * seckill().getDoubleValue("discount"));
        return price;
    }

    /** Units of the product sold (seed sales plus orders of this run). */
    int sold(JSONObject p) {
        int n = p.getIntValue("sales");
        for (JSONObject o : rows("orders"))
            for (Object it : o.getJSONArray("items"))
                if (((JSONObject) it).getLongValue("productid") == p.getLongValue("id")) n += ((JSONObject) it).getIntValue("quantity");
        return n;
    }

    int soldSince(JSONObject p, long since) {
        int n = 0;
        for (JSONObject o : rows("orders"))
            if (o.getLongValue("addtimesec") >= since)
                for (Object it : o.getJSONArray("items"))
                    if (((JSONObject) it).getLongValue("productid") == p.getLongValue("id")) n += ((JSONObject) it).getIntValue("quantity");
        return n;
    }

    String rootName(int rootid) {
        JSONObject r = byId("productclasses", rootid);
        return r == null ? "" : r.getString("classname");
    }

    String className(int rootid, int classid) {
        JSONObject r = byId("productclasses", rootid);
        if (r == null) return "";
        JSONObject c = find(r.getJSONArray("childs"), "id", classid);
        return c == null ? "" : c.getString("classname");
    }

    /** The CommonProduct view of a product for a car (ids may be 0). */
    JSONObject view(JSONObject p, long carbrandid, long factoryid, long carmodelid, long caryearid, int buycount) {
        JSONObject o = new JSONObject(true);
        o.put("producttitle", p.get("producttitle"));
        o.put("smallpic", p.get("smallpic"));
        o.put("bmprice", fmt(price(p)));
        o.put("mkprice", fmt(p.getDoubleValue("mkprice")));
        o.put("remark", p.get("remark"));
        o.put("id", p.getString("id"));
        o.put("techparam", p.get("techparam"));
        JSONArray f = p.getJSONArray("fits");
        o.put("fittype", f == null || f.isEmpty() ? 0 : 1);
        o.put("isformal", 1);
        o.put("isselection", p.getIntValue("isselection"));
        o.put("standardid", p.get("standardid"));
        o.put("standardname", p.get("standardname"));
        o.put("productbrandid", p.get("productbrandid"));
        o.put("productbrandname", p.get("productbrandname"));
        o.put("carbrandid", carbrandid);
        o.put("factoryid", factoryid);
        o.put("carmodelid", carmodelid);
        o.put("caryearid", caryearid);
        o.put("buycount", buycount);
        o.put("ischeck", false);
        o.put("isyoupin", p.getIntValue("isselection"));
        o.put("volume", p.getDoubleValue("volume"));
        o.put("isseckill", onSeckill(p) ? 1 : 0);
        o.put("isinstall", p.getDoubleValue("installfee") > 0 ? 1 : 0);
        o.put("installfee", p.getDoubleValue("installfee"));
        o.put("cartitemid", "");
        o.put("stockid", p.get("id"));
        o.put("rootid", p.get("rootid"));
        o.put("rootname", rootName(p.getIntValue("rootid")));
        o.put("classid", p.get("classid"));
        o.put("classname", className(p.getIntValue("rootid"), p.getIntValue("classid")));
        o.put("optionalbrandlist", optionalBrands(p, carmodelid));
        o.put("bmid", p.get("id"));
        return o;
    }

    JSONObject view(JSONObject p, Req r, int buycount) {
        Car car = Car.of(this, r);
        return view(p, car.brand, car.factory, car.model, car.year, buycount);
    }

    static String fmt(double v) {
        return String.format("%.2f", v);
    }

    /** Other brands of the same standard product that fit the car; each brand's products as its "reservoirs". */
    List<Object> optionalBrands(JSONObject p, long carmodelid) {
        Map<Integer, JSONObject> brands = new LinkedHashMap<>();
        for (JSONObject q : rows("products")) {
            if (q.getIntValue("standardid") != p.getIntValue("standardid") || !fits(q, carmodelid)) continue;
            int b = q.getIntValue("productbrandid");
            JSONObject entry = brands.get(b);
            if (entry == null) {
                entry = obj("brandid", b, "brandName", q.get("productbrandname"), "productid", q.getString("id"), "reservoirlist", new JSONArray());
                brands.put(b, entry);
            }
            entry.getJSONArray("reservoirlist").add(obj("ReservoirId", q.get("id"), "ReservoirName", q.get("remark"), "productid", q.getString("id")));
        }
        return new ArrayList<Object>(brands.values());
    }

    /** Products whose title, standard, class or brand names contain the keyword, fitting the car model. */
    List<JSONObject> search(String keyword, long carmodelid) {
        List<JSONObject> out = new ArrayList<>();
        String kw = keyword == null ? "" : keyword.trim();
        for (JSONObject p : rows("products")) {
            if (!fits(p, carmodelid)) continue;
            String text = p.getString("producttitle") + " " + p.getString("standardname") + " " + p.getString("productbrandname")
                    + " " + className(p.getIntValue("rootid"), p.getIntValue("classid")) + " " + rootName(p.getIntValue("rootid"));
            boolean hit = kw.isEmpty() || text.contains(kw);
            if (!hit) {
                // "美孚机油": every word-part must be found
                hit = true;
                for (String part : kw.split("\\s+")) if (!text.contains(part)) hit = false;
                if (!hit && kw.length() > 2) {
                    String brand = p.getString("productbrandname"), std = p.getString("standardname");
                    hit = kw.contains(brand) && kw.replace(brand, "").trim().length() > 0 && text.contains(kw.replace(brand, "").trim())
                            || kw.contains(std) && (kw.replace(std, "").trim().isEmpty() || text.contains(kw.replace(std, "").trim()));
                }
            }
            if (hit) out.add(p);
        }
        return out;
    }

    /** Orders by field (1 recommended, 2 sales, 3 price) and sort (for price: 1 low to high, 2 high to low). */
    void order(List<JSONObject> list, int field, int sort) {
        Comparator<JSONObject> c;
        switch (field) {
            case 2: c = Comparator.comparingInt(this::sold).reversed(); break;
            case 3:
                c = Comparator.comparingDouble(this::price);
                if (sort == 2) c = c.reversed();
                break;
            default:
                c = Comparator.<JSONObject>comparingInt(p -> p.getIntValue("isselection")).reversed()
                        .thenComparing(Comparator.comparingInt(this::sold).reversed());
        }
        list.sort(c);
    }

    /** Keeps products passing the brand / price / property filters of a search model. */
    static List<JSONObject> filter(List<JSONObject> list, Req r, ProductApi api) {
        long brand = r.num("brandid", 0);
        double start = r.dbl("startprice", 0), end = r.dbl("endprice", 0);
        List<Long> vids = new ArrayList<>();
        JSONArray props = r.json.getJSONArray("productroperty");
        for (int i = 0; props != null && i < props.size(); i++) {
            JSONObject e = props.getJSONObject(i);
            if (e != null && e.getLongValue("vid") > 0) vids.add(e.getLongValue("vid"));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : list) {
            if (brand > 0 && p.getLongValue("productbrandid") != brand) continue;
            double price = api.price(p);
            if (end > 0 && (price < start || price > end)) continue;
            boolean ok = true;
            for (long v : vids) {
                JSONArray ids = p.getJSONArray("propertyids");
                if (ids == null || !(ids.contains((int) v) || ids.contains(v))) ok = false;
            }
            if (ok) out.add(p);
        }
        return out;
    }

    /** The properties that occur among the products, with only the values they use. */
    List<Object> properties(List<JSONObject> list) {
        Set<Integer> used = new LinkedHashSet<>();
        for (JSONObject p : list) {
            JSONArray ids = p.getJSONArray("propertyids");
            for (int i = 0; ids != null && i < ids.size(); i++) used.add(ids.getIntValue(i));
        }
        List<Object> out = new ArrayList<>();
        for (JSONObject prop : rows("properties")) {
            List<Object> childs = new ArrayList<>();
            for (Object co : prop.getJSONArray("childs")) {
                JSONObject c = (JSONObject) co;
                if (used.contains(c.getIntValue("id"))) childs.add(obj("icon", "", "text", c.get("text"), "id", c.get("id"), "childs", new JSONArray()));
            }
            if (!childs.isEmpty()) out.add(obj("icon", prop.getString("icon"), "text", prop.get("text"), "id", prop.get("id"), "childs", childs));
        }
        return out;
    }

    List<Object> prompts(String keyword, long carmodelid) {
        List<Object> out = new ArrayList<>();
        if (keyword == null || keyword.isEmpty()) return out;
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject p : search(keyword, carmodelid)) {
            names.add(p.getString("standardname"));
            names.add(p.getString("productbrandname") + p.getString("standardname"));
        }
        int id = 1;
        for (String n : names) {
            if (n.equals(keyword)) continue;
            out.add(obj("name", n, "keywordid", "" + id++, "num", "" + search(n, carmodelid).size()));
            if (out.size() >= 6) break;
        }
        return out;
    }

    private List<Object> views(List<JSONObject> list, Req r) {
        List<Object> out = new ArrayList<>();
        for (JSONObject p : list) out.add(view(p, r, 1));
        return out;
    }

    // ---------------------------------------------------------------- actions

    /** Product lists by class / standard products / VIP flag for the car; paged; with the flash sale when asked. */
    private Object commonProduct(Req r) {
        JSONObject wrapped = r.json.getJSONObject("baoyangservicelist");
        if (wrapped != null) r.json = wrapped;
        long rootid = r.num("rootid", 0), classid = r.num("classid", 0);
        List<String> standards = split(r.str("standardids"));
        boolean vip = "1".equals(r.str("isvip"));
        Car car = Car.of(this, r);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : rows("products")) {
            if (!fits(p, car.model)) continue;
            if (rootid != 0 && p.getLongValue("rootid") != rootid) continue;
            if (classid != 0 && p.getLongValue("classid") != classid) continue;
            if (!standards.isEmpty() && !standards.contains(p.getString("standardid"))) continue;
            if (vip && p.getIntValue("isvip") != 1) continue;
            if ("1".equals(r.str("nomiaosha")) && onSeckill(p)) continue;
            list.add(p);
        }
        order(list, 1, 2);
        JSONObject set = new JSONObject(true);
        set.put("commonproductlist", views(page(list, r), r));
        set.put("fuzzypromptlist", new JSONArray());
        set.put("productpropertieslist", properties(list));
        set.put("icount", list.size());
        JSONObject sk = seckill();
        boolean hasSeckill = false;
        for (JSONObject p : list) hasSeckill |= onSeckill(p);
        set.put("seckillproduct", sk != null && hasSeckill ? seckillView(sk) : null);
        return one(set);
    }

    /** The flash sale as product.model.ProductPromotion (all text). */
    private JSONObject seckillView(JSONObject sk) {
        JSONObject o = new JSONObject(true);
        for (String k : sk.keySet()) o.put(k, sk.get(k) == null ? "" : String.valueOf(sk.get(k)));
        return o;
    }

    private Object detail(Req r) {
        String id = r.str("productid");
        if (id.isEmpty()) throw refuse("请选择商品");
        JSONObject p = needProduct(id);
        Car car = Car.of(this, r);
        JSONObject v = view(p, car.brand, car.factory, car.model, car.year, Math.max(1, r.integer("buycount", 1)));
        JSONObject d = new JSONObject(true);
        d.put("id", p.getString("id"));
        d.put("productid", p.getString("id"));
        for (String k : new String[]{"producttitle", "bmprice", "bmid", "mkprice", "remark", "standardid", "standardname", "fittype",
                "isformal", "techparam", "carbrandid", "factoryid", "carmodelid", "caryearid", "isseckill", "smallpic", "productbrandname",
                "optionalbrandlist"})
            d.put(k, v.get(k));
        d.put("installfee", fmt(p.getDoubleValue("installfee")));
        d.put("isreturn", 1);
        d.put("iscash", 1);
        d.put("isfit", p.getDoubleValue("installfee") > 0 ? 1 : 0);
        JSONObject sk = seckill();
        if (onSeckill(p)) {
            long begin = sk.getLongValue("begindate");
            int sold = soldSince(p, begin);
            int limit = sk.getIntValue("limitcount");
            d.put("buycount", sold);
            d.put("surpluscount", Math.max(0, Math.min(p.getIntValue("stock"), limit > 0 ? limit - sold : p.getIntValue("stock"))));
            d.put("lasttime", sk.getString("enddate"));
        } else {
            d.put("buycount", v.get("buycount"));
            d.put("surpluscount", p.getIntValue("stock"));
            d.put("lasttime", "0");
        }
        d.put("supplierName", "自营");
        List<Object> imgs = new ArrayList<>();
        for (int i = 1; i <= 3; i++) imgs.add(obj("imgurl", "/img/p/" + p.get("id") + "_" + i + "_480x480.png"));
        d.put("imglist", imgs);
        List<JSONObject> cs = productComments(p.getLongValue("id"), 0);
        // The app reads the latest comment's fields without a check: a product without comments gets an empty one.
        d.put("comment", cs.isEmpty() ? obj("commenttitle", "", "usermame", "", "userlogourl", "", "commenttaglist", new JSONArray())
                : comment(cs.get(0)));
        d.put("commentcount", cs.size());
        return one(d);
    }

    private Object template(Req r) {
        JSONObject p = needProduct(r.str("productid"));
        List<Object> props = new ArrayList<>();
        props.add(obj("name", "品牌", "value", p.get("productbrandname")));
        props.add(obj("name", "型号规格", "value", p.get("remark")));
        props.add(obj("name", "技术参数", "value", p.get("techparam")));
        JSONArray ids = p.getJSONArray("propertyids");
        for (JSONObject prop : rows("properties"))
            for (Object co : prop.getJSONArray("childs"))
                if (ids != null && ids.contains(((JSONObject) co).getIntValue("id")))
                    props.add(obj("name", prop.get("text"), "value", ((JSONObject) co).get("text")));
        String html = "<html><body><h3>" + p.getString("producttitle") + "</h3><p>" + p.getString("remark") + "，"
                + p.getString("techparam") + "。</p><img src=\"/img/p/" + p.get("id") + "_detail_480x320.png\"/></body></html>";
        return one(obj("template", html, "propertieslist", props));
    }

    /** Comments of a product; type 0 all, 1 good (4-5), 2 middle (3), 3 bad (1-2). */
    List<JSONObject> productComments(long productid, int type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : rows("productcomments"))
            if (c.getLongValue("productid") == productid && ofType(c.getIntValue("score"), type)) out.add(c);
        out.sort((a, b) -> b.getString("addtime").compareTo(a.getString("addtime")));
        return out;
    }

    static boolean ofType(int score, int type) {
        switch (type) {
            case 1: return score >= 4;
            case 2: return score == 3;
            case 3: return score <= 2;
            default: return true;
        }
    }

    static JSONObject comment(JSONObject c) {
        List<Object> tags = new ArrayList<>();
        JSONArray t = c.getJSONArray("tags");
        for (int i = 0; t != null && i < t.size(); i++) tags.add(obj("conmenttag", t.getString(i)));
        return obj("installservice", c.getString("installservice") == null ? "" : c.getString("installservice"),
                "installtime", c.get("addtime"), "commenttitle", c.get("commenttitle"), "addtime", c.get("addtime"),
                "commenttaglist", tags, "userid", c.get("userid"), "usermame", c.get("usermame"),
                "userlogourl", "/img/u/" + c.get("userid") + ".png");
    }

    /** Summary and one page of comments (shared by products and install shops). */
    static JSONObject commentSummary(List<JSONObject> all, int type, Req r) {
        int high = 0, mid = 0, low = 0;
        double sum = 0;
        List<JSONObject> typed = new ArrayList<>();
        for (JSONObject c : all) {
            int s = c.getIntValue("score");
            sum += s;
            if (s >= 4) high++;
            else if (s == 3) mid++;
            else low++;
            if (ofType(s, type)) typed.add(c);
        }
        int n = all.size();
        List<Object> list = new ArrayList<>();
        for (JSONObject c : page(typed, r)) list.add(comment(c));
        String avg = n == 0 ? "5.0" : String.format("%.1f", sum / n);
        return obj("commentlist", list, "commentcount", n, "highcomment", high, "middlecomment", mid, "lowcomment", low,
                "highcommentradio", pct(high, n), "middlecommentradio", pct(mid, n), "lowcommentradio", pct(low, n),
                "commentscore", avg, "commentscoreradio", avg);
    }

    private static String pct(int a, int n) {
        return (n == 0 ? 0 : Math.round(a * 100.0f / n)) + "%";
    }

    private Object comments(Req r) {
        long id = r.num("productid", 0);
        needProduct(id);
        return one(commentSummary(productComments(id, 0), r.integer("commenttype", 0), r));
    }

    /** Classes: classid 0 gives the top classes with their child classes, otherwise the children of classid. */
    private Object productClass(Req r) {
        long classid = r.num("classid", 0);
        List<Object> out = new ArrayList<>();
        if (classid == 0) {
            for (JSONObject root : rows("productclasses")) out.add(classView(root, true));
            return ok(out);
        }
        JSONObject root = byId("productclasses", classid);
        if (root == null) throw refuse("分类不存在");
        for (Object co : root.getJSONArray("childs")) out.add(classView((JSONObject) co, false));
        return ok(out);
    }

    private static JSONObject classView(JSONObject c, boolean withChilds) {
        List<Object> childs = new ArrayList<>();
        List<Object> stand = new ArrayList<>();
        JSONArray cs = c.getJSONArray("childs");
        for (int i = 0; cs != null && i < cs.size(); i++) {
            JSONObject k = cs.getJSONObject(i);
            if (withChilds) childs.add(classView(k, false));
            stand.add(obj("id", k.get("id"), "text", k.get("classname")));
        }
        return obj("id", c.get("id"), "classname", c.get("classname"), "smallpic", c.get("smallpic") == null ? "/img/class/" + c.get("id") + ".png" : c.get("smallpic"),
                "orderid", c.get("id"), "isrecommend", 0, "childs", childs, "standlist", stand);
    }

    private Object carUseClasses() {
        List<Object> out = new ArrayList<>();
        for (JSONObject root : rows("productclasses"))
            if (root.getIntValue("caruse") == 1) out.add(classView(root, true));
        return ok(out);
    }

    /** Car-use products of a class at any level (rootid / classid name a top class, a class or a standard product). */
    private Object carUseProducts(Req r) {
        long a = r.num("rootid", 0), b = r.num("classid", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : rows("products")) {
            if (byId("productclasses", p.get("rootid")).getIntValue("caruse") != 1) continue;
            if (a != 0 && !inClass(p, a)) continue;
            if (b != 0 && !inClass(p, b)) continue;
            list.add(p);
        }
        list = filter(list, r, this);
        order(list, r.integer("iorderbyfield", 1), r.integer("iorderbysort", 2));
        JSONObject set = new JSONObject(true);
        set.put("commonproductlist", views(page(list, r), r));
        set.put("fuzzypromptlist", new JSONArray());
        set.put("productpropertieslist", properties(list));
        set.put("icount", list.size());
        set.put("seckillproduct", null);
        return one(set);
    }

    private static boolean inClass(JSONObject p, long id) {
        return p.getLongValue("rootid") == id || p.getLongValue("classid") == id || p.getLongValue("standardid") == id;
    }

    /** Keyword search without a car: brand / price / property filters, sorting, paging, and the filter lists. */
    private Object searchProduct(Req r) {
        String kw = r.str("keyword");
        List<JSONObject> found = search(kw, 0);
        List<JSONObject> list = filter(found, r, this);
        order(list, r.integer("iorderbyfield", 1), r.integer("iorderbysort", 1));
        JSONObject set = new JSONObject(true);
        set.put("productpropertieslist", properties(found));
        Map<Integer, JSONObject> classes = new LinkedHashMap<>();
        for (JSONObject p : found)
            classes.putIfAbsent(p.getIntValue("classid"), obj("id", p.get("classid"), "classname",
                    className(p.getIntValue("rootid"), p.getIntValue("classid")), "smallpic", "/img/class/" + p.get("classid") + ".png",
                    "orderid", p.get("classid"), "isrecommend", 0, "childs", new JSONArray(), "standlist", new JSONArray()));
        set.put("productclasslist", new ArrayList<Object>(classes.values()));
        set.put("productbrand", brandSet(found));
        set.put("productlist", views(page(list, r), r));
        set.put("fuzzypromptlist", prompts(kw, 0));
        set.put("icount", list.size());
        return one(set);
    }

    private JSONObject brandSet(List<JSONObject> found) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JSONObject p : found) counts.merge(p.getIntValue("productbrandid"), 1, Integer::sum);
        List<JSONObject> brands = new ArrayList<>();
        for (JSONObject b : rows("productbrands")) if (counts.containsKey(b.getIntValue("brandid"))) brands.add(b);
        List<JSONObject> rec = new ArrayList<>(brands);
        rec.sort((x, y) -> counts.get(y.getIntValue("brandid")) - counts.get(x.getIntValue("brandid")));
        List<Object> recommend = new ArrayList<>();
        for (JSONObject b : rec.subList(0, Math.min(6, rec.size()))) recommend.add(pick(b, "brandname", "fircode", "brandid"));
        TreeMap<String, List<Object>> byFir = new TreeMap<>();
        for (JSONObject b : brands) byFir.computeIfAbsent(b.getString("fircode"), k -> new ArrayList<>()).add(pick(b, "brandname", "fircode", "brandid"));
        List<Object> fir = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byFir.entrySet()) fir.add(obj("fircode", e.getKey(), "brandlist", e.getValue()));
        return obj("recommendbrandlist", recommend, "brandfircodelist", fir);
    }

    /** Keyword search for the chosen car (products that fit it). */
    private Object searchCommon(Req r) {
        String kw = r.str("keyword");
        Car car = Car.of(this, r);
        List<JSONObject> list = search(kw, car.model);
        order(list, 1, 2);
        JSONObject set = new JSONObject(true);
        set.put("commonproductlist", views(page(list, r), r));
        set.put("fuzzypromptlist", prompts(kw, car.model));
        set.put("productpropertieslist", properties(list));
        set.put("icount", list.size());
        set.put("seckillproduct", null);
        return one(set);
    }

    /** "1" when the keyword names parts that depend on the car (their top class binds a car), else "0". */
    private Object isBindCar(Req r) {
        String kw = r.str("keyword");
        if (kw.isEmpty()) throw refuse("请输入搜索内容");
        int bind = 0, free = 0;
        for (JSONObject p : search(kw, 0)) {
            if (byId("productclasses", p.get("rootid")).getIntValue("bindcar") == 1) bind++;
            else free++;
        }
        return keyValue("成功", "isbindcar", bind > free ? "1" : "0");
    }

    /** The product of another brand standing in for product bmid (same standard product, fitting the car year). */
    private Object byBrand(Req r) {
        JSONObject base = needProduct(r.str("bmid"));
        long brand = r.num("brandid", 0);
        long model = 0;
        JSONObject[] y = ((IndexApi) server.controller("index")).carYear(r.num("caryearid", 0));
        if (y != null) model = y[2].getLongValue("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : rows("products"))
            if (p.getIntValue("standardid") == base.getIntValue("standardid") && p.getLongValue("productbrandid") == brand && fits(p, model))
                list.add(p);
        if (list.isEmpty()) throw refuse("该品牌暂无适配商品");
        list.sort(Comparator.comparingInt(p -> p.getIntValue("volume") == base.getIntValue("volume") ? 0 : 1));
        List<Object> out = new ArrayList<>();
        for (JSONObject p : list.subList(0, 1)) out.add(view(p, 0, 0, model, r.num("caryearid", 0), Math.max(1, base.getIntValue("buycount"))));
        return ok(out);
    }

    /** Oils as groups (one per brand and viscosity): the 4L can first, then the 1L can of the same oil. */
    private Object oilGroups(Req r) {
        Car car = Car.of(this, r);
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        List<JSONObject> oils = new ArrayList<>();
        for (JSONObject p : rows("products"))
            if (p.getIntValue("standardid") == 121 && fits(p, car.model)) oils.add(p);
        order(oils, 1, 2);
        for (JSONObject p : oils) groups.computeIfAbsent(oilKey(p), k -> new ArrayList<>()).add(p);
        List<Object> out = new ArrayList<>();
        for (List<JSONObject> g : groups.values()) {
            g.sort((a, b) -> Double.compare(b.getDoubleValue("volume"), a.getDoubleValue("volume")));
            List<Object> page = new ArrayList<>();
            for (JSONObject p : g) page.add(view(p, car.brand, car.factory, car.model, car.year, p.getDoubleValue("volume") >= 4 ? 1 : 0));
            out.add(obj("pagelist", page, "count", page.size()));
        }
        return ok(out);
    }

    /** Brand plus viscosity property: the 4L and 1L cans of one oil share it. */
    private static String oilKey(JSONObject p) {
        StringBuilder k = new StringBuilder(p.getString("productbrandid"));
        JSONArray ids = p.getJSONArray("propertyids");
        for (int i = 0; ids != null && i < ids.size(); i++) if (ids.getIntValue(i) / 100 == 1 || ids.getIntValue(i) / 100 == 3) k.append('-').append(ids.getIntValue(i));
        return k.toString();
    }

    /** Oil list with brand and property choices (Select_MaintenanceList). */
    private Object searchOil(Req r) {
        long brand = r.num("brandid", 0), prop = r.num("propertyid", 0);
        double volume = r.dbl("volume", 0);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : rows("products")) if (p.getIntValue("standardid") == 121) all.add(p);
        Map<Integer, Object> brands = new LinkedHashMap<>();
        Set<Integer> propIds = new LinkedHashSet<>();
        List<Object> list = new ArrayList<>();
        for (JSONObject p : all) {
            brands.putIfAbsent(p.getIntValue("productbrandid"), obj("id", p.get("productbrandid"), "text", p.get("productbrandname")));
            JSONArray ids = p.getJSONArray("propertyids");
            for (int i = 0; ids != null && i < ids.size(); i++) propIds.add(ids.getIntValue(i));
            if (brand > 0 && p.getLongValue("productbrandid") != brand) continue;
            if (prop > 0 && (ids == null || !ids.contains((int) prop))) continue;
            if (volume > 0 && p.getDoubleValue("volume") != volume) continue;
            list.add(view(p, r, 1));
        }
        List<Object> props = new ArrayList<>();
        for (JSONObject pr : rows("properties"))
            for (Object co : pr.getJSONArray("childs"))
                if (propIds.contains(((JSONObject) co).getIntValue("id")) && (pr.getIntValue("id") == 1 || pr.getIntValue("id") == 3))
                    props.add(obj("id", ((JSONObject) co).get("id"), "text", ((JSONObject) co).get("text")));
        return one(obj("oilbrandlist", new ArrayList<>(brands.values()), "oilpropertylist", props, "oilproductlist", list, "icount", list.size()));
    }

    /** The chosen oil with its counts: the 4L can (oil4lcount) and the 1L can of the same oil (oil1lcount). */
    private Object changeOil(Req r) {
        JSONObject p = needProduct(r.str("productid"));
        int c4 = r.integer("oil4lcount", 1), c1 = r.integer("oil1lcount", 0);
        if (c4 < 0 || c1 < 0) throw refuse("数量不能小于0");
        Car car = Car.of(this, r);
        List<Object> out = new ArrayList<>();
        String key = oilKey(p);
        JSONObject four = p, one = null;
        for (JSONObject q : rows("products")) {
            if (q.getIntValue("standardid") != p.getIntValue("standardid") || !oilKey(q).equals(key)) continue;
            if (q.getDoubleValue("volume") >= 4 && p.getDoubleValue("volume") < 4) four = q;
            if (q.getDoubleValue("volume") == 1) one = q;
        }
        out.add(view(four, car.brand, car.factory, car.model, car.year, c4));
        if (one != null && one != four && c1 > 0) out.add(view(one, car.brand, car.factory, car.model, car.year, c1));
        return ok("更换成功", out);
    }

    /** Products for repair services (serviceids) that fit the car, grouped by standard product; paged over products. */
    private Object repairServiceProducts(Req r) {
        Car car = Car.of(this, r);
        List<Integer> standards = new ArrayList<>();
        for (String sid : split(r.str("serviceids"))) {
            JSONObject s = ServiceApi.repairService(rows("repairservices"), sid);
            if (s == null) throw refuse("服务项目不存在");
            for (Object o : s.getJSONArray("standardids")) standards.add(((Number) o).intValue());
        }
        long shop = r.num("installshopid", 0);
        JSONObject shopRow = shop == 0 ? null : byId("installshops", shop);
        List<JSONObject> list = new ArrayList<>();
        for (int std : standards)
            for (JSONObject p : rows("products"))
                if (p.getIntValue("standardid") == std && fits(p, car.model)) list.add(p);
        List<JSONObject> pageList = page(list, r);
        Map<Integer, JSONObject> sets = new LinkedHashMap<>();
        for (JSONObject p : pageList) {
            JSONObject set = sets.computeIfAbsent(p.getIntValue("standardid"), k -> obj("standardid", k, "standardname", p.get("standardname"),
                    "repairserviceproductlist", new JSONArray()));
            set.getJSONArray("repairserviceproductlist").add(view(p, car.brand, car.factory, car.model, car.year, 1));
        }
        if (shopRow == null && shop != 0) throw refuse("安装店不存在");
        return ok(new ArrayList<Object>(sets.values()));
    }
}
