// Part of the backend stand-in (see BackendServer): /Api/Index/* — home page, regions, city ids,
// the car-model chooser and search prompts.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class IndexApi extends Controller {

    IndexApi(BackendServer server) {
        super(server, "Index");
    }

    @Override
    Object handle(String action, Req r) {
        switch (action.toLowerCase()) {
            case "index": return index(r);
            case "provincecityarealist": return regions(r, 3);
            case "postcity": return regions(r, 2);
            case "getcityid": return cityId(r);
            case "carmodel": return carModel(r);
            case "fuzzyprompt": return fuzzyPrompt(r);
            case "fuzzyhot_query": return hotWords();
            default: return null;
        }
    }

    /** Home page: banners, flash sale / package promotions, the service grid and notices. */
    private Object index(Req r) {
        JSONObject page = new JSONObject(true);
        page.put("BannerList", new JSONArray(new ArrayList<Object>(rows("banners"))));
        List<Object> promotions = new ArrayList<>();
        for (JSONObject p : rows("promotions")) promotions.add(promotion(p));
        page.put("ProductPromotionList", promotions);
        List<Object> grid = new ArrayList<>();
        for (JSONObject group : rows("repairservices")) {
            JSONArray childs = group.getJSONArray("childs");
            for (int i = 0; i < childs.size(); i++) {
                JSONObject s = childs.getJSONObject(i);
                if (s.getIntValue("home") == 1)
                    grid.add(obj("id", s.get("id"), "servicename", s.get("name"), "smallpic", s.get("pic")));
            }
        }
        page.put("InstallServiceGroupList", grid);
        List<Object> notices = new ArrayList<>();
        for (JSONObject a : ArticleApi.sorted(rows("articles"))) {
            if (a.getIntValue("classid") == 100) notices.add(ArticleApi.article(a));
        }
        page.put("ArticleList", notices);
        return one(page);
    }

    /** A promotion with its running dates (unix seconds: from today 00:00 for "hours" hours) and sales. */
    JSONObject promotion(JSONObject p) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long begin = c.getTimeInMillis() / 1000;
        long end = begin + p.getLongValue("hours") * 3600;
        int sold = 0;
        for (JSONObject o : rows("orders"))
            for (Object it : o.getJSONArray("items")) {
                JSONObject item = (JSONObject) it;
                if (item.getIntValue("standardid") == p.getIntValue("standardid") && o.getLongValue("addtimesec") >= begin)
                    sold += item.getIntValue("quantity");
            }
        return obj("title", p.get("title"), "image", p.get("image"), "begindate", "" + begin, "enddate", "" + end,
                "buycount", sold, "discount", p.get("discount"), "isvip", p.get("isvip"), "typeid", p.get("typeid"),
                "standardname", p.get("standardname"), "standardid", p.get("standardid"),
                "onelimitcount", p.get("onelimitcount"), "limitcount", p.get("limitcount"));
    }

    /** Provinces with cities (and areas when depth is 3); islocation marks the named province/city. */
    private Object regions(Req r, int depth) {
        String pname = r.str("provincename"), cname = r.str("cityname");
        long pid = r.num("pid", 0), cid = r.num("cid", 0);
        List<Object> out = new ArrayList<>();
        for (JSONObject p : rows("regions")) {
            JSONObject po = region(p, 0, pid != 0 ? p.getLongValue("id") == pid : !pname.isEmpty() && p.getString("name").equals(pname));
            List<Object> cities = new ArrayList<>();
            for (Object co : p.getJSONArray("childcity")) {
                JSONObject c = (JSONObject) co;
                JSONObject cityOut = region(c, p.getIntValue("id"), cid != 0 ? c.getLongValue("id") == cid : !cname.isEmpty() && c.getString("name").equals(cname));
                List<Object> areas = new ArrayList<>();
                if (depth >= 3)
                    for (Object ao : c.getJSONArray("childcity"))
                        areas.add(region((JSONObject) ao, c.getIntValue("id"), false));
                cityOut.put("childcity", areas);
                cities.add(cityOut);
            }
            po.put("childcity", cities);
            out.add(po);
        }
        return ok(out);
    }

    private static JSONObject region(JSONObject src, int parent, boolean located) {
        return obj("id", src.get("id"), "pid", parent, "islocation", located ? 1 : 0, "name", src.get("name"));
    }

    /** Province and city ids of a city (or province / district) name. */
    private Object cityId(Req r) {
        String name = r.str("cityname");
        if (name.isEmpty()) throw refuse("请输入城市名称");
        JSONObject hit = null;
        for (int pass = 0; pass < 3 && hit == null; pass++) {
            for (JSONObject p : rows("regions")) {
                for (Object co : p.getJSONArray("childcity")) {
                    JSONObject c = (JSONObject) co;
                    boolean match;
                    if (pass == 0) match = sameName(c.getString("name"), name);
                    else if (pass == 1) match = sameName(p.getString("name"), name);
                    else {
                        match = false;
                        for (Object ao : c.getJSONArray("childcity"))
                            match |= sameName(((JSONObject) ao).getString("name"), name);
                    }
                    if (match) {
                        hit = obj("pid", p.get("id"), "cid", c.get("id"));
                        break;
                    }
                }
                if (hit != null) break;
            }
        }
        if (hit == null) throw refuse("没有找到城市：" + name);
        return one(hit);
    }

    static boolean sameName(String a, String b) {
        if (a == null || b == null) return false;
        return strip(a).equals(strip(b));
    }

    private static String strip(String s) {
        s = s.trim();
        if (s.length() > 2 && (s.endsWith("市") || s.endsWith("省") || s.endsWith("区") || s.endsWith("县")))
            s = s.substring(0, s.length() - 1);
        return s;
    }

    // ---------------------------------------------------------------- car models

    /**
     * One level of the car chooser (t): brand, engine (the makers of brand pid), car (models of maker pid),
     * then the model's year editions narrowed step by step: year, displacement, transmission, otherparam,
     * step2, enginemodel, chassisno (their distinct values, each row carrying the model id on), and yeardata
     * (the matching editions themselves). A level no edition fills answers empty, so the app skips it.
     */
    private Object carModel(Req r) {
        String t = r.str("t");
        long pid = r.num("pid", 0);
        List<Object> out = new ArrayList<>();
        switch (t) {
            case "brand":
                for (JSONObject b : rows("carbrands"))
                    out.add(car(b.getIntValue("id"), b.getString("name"), b.getString("fir"), 0, 1, 0, b.getIntValue("ishot"), b.getString("icon")));
                return ok(out);
            case "engine": {
                JSONObject b = byId("carbrands", pid);
                if (b == null) throw refuse("没有这个品牌");
                for (Object fo : b.getJSONArray("factories")) {
                    JSONObject f = (JSONObject) fo;
                    out.add(car(f.getIntValue("id"), f.getString("name"), b.getString("fir"), 0, 2, b.getIntValue("id"), 0, b.getString("icon")));
                }
                return ok(out);
            }
            case "car": {
                JSONObject[] f = factory(pid);
                if (f == null) throw refuse("没有这个厂商");
                for (Object mo : f[1].getJSONArray("models")) {
                    JSONObject m = (JSONObject) mo;
                    out.add(car(m.getIntValue("id"), m.getString("name"), f[0].getString("fir"), m.getIntValue("lid"), 3, (int) pid, 0, f[0].getString("icon")));
                }
                return ok(out);
            }
            default:
        }
        String field;
        switch (t) {
            case "year": field = "year"; break;
            case "displacement": case "transmission": case "otherparam": case "step2": case "enginemodel": case "chassisno":
                field = t; break;
            case "yeardata": field = null; break;
            default: throw refuse("未知的选车步骤：" + t);
        }
        JSONObject[] m = model(pid);
        if (m == null) throw refuse("没有这个车型");
        int modelId = m[2].getIntValue("id");
        Set<String> seen = new LinkedHashSet<>();
        for (Object yo : m[2].getJSONArray("years")) {
            JSONObject y = (JSONObject) yo;
            if (!matches(y, "year", r.str("years")) || !matches(y, "displacement", r.str("displacement"))
                    || !matches(y, "transmission", r.str("transmission")) || !matches(y, "otherparam", r.str("otherparam"))
                    || !matches(y, "step2", r.str("step2")) || !matches(y, "enginemodel", r.str("enginemodel")))
                continue;
            if (field == null) {
                out.add(car(y.getIntValue("id"), y.getString("name"), m[0].getString("fir"), m[2].getIntValue("lid"), 11, modelId, 0, m[0].getString("icon")));
            } else {
                String v = y.getString(field);
                if (v != null && !v.isEmpty() && seen.add(v))
                    out.add(car(modelId, v, m[0].getString("fir"), m[2].getIntValue("lid"), 4, modelId, 0, m[0].getString("icon")));
            }
        }
        return ok(out);
    }

    private static boolean matches(JSONObject year, String field, String want) {
        if (want == null || want.isEmpty()) return true;
        String v = year.getString(field);
        return v == null || v.isEmpty() || v.equals(want);
    }

    private static JSONObject car(int id, String name, String fir, int lid, int step, int pid, int hot, String icon) {
        return obj("id", id, "name", name, "fir", fir, "lid", lid, "xstep", step, "pid", pid, "ishot", hot,
                "icon", icon, "imp", 0, "chcode", "");
    }

    /** [brand, factory] of a factory id. */
    JSONObject[] factory(long id) {
        for (JSONObject b : rows("carbrands"))
            for (Object fo : b.getJSONArray("factories"))
                if (((JSONObject) fo).getLongValue("id") == id) return new JSONObject[]{b, (JSONObject) fo};
        return null;
    }

    /** [brand, factory, model] of a model id. */
    JSONObject[] model(long id) {
        for (JSONObject b : rows("carbrands"))
            for (Object fo : b.getJSONArray("factories"))
                for (Object mo : ((JSONObject) fo).getJSONArray("models"))
                    if (((JSONObject) mo).getLongValue("id") == id)
                        return new JSONObject[]{b, (JSONObject) fo, (JSONObject) mo};
        return null;
    }

    /** [brand, factory, model, year edition] of a car-year id. */
    JSONObject[] carYear(long id) {
        for (JSONObject b : rows("carbrands"))
            for (Object fo : b.getJSONArray("factories"))
                for (Object mo : ((JSONObject) fo).getJSONArray("models"))
                    for (Object yo : ((JSONObject) mo).getJSONArray("years"))
                        if (((JSONObject) yo).getLongValue("id") == id)
                            return new JSONObject[]{b, (JSONObject) fo, (JSONObject) mo, (JSONObject) yo};
        return null;
    }

    // ---------------------------------------------------------------- search prompts

    /** Keyword suggestions: standard product names and brand names containing the keyword, with product counts. */
    private Object fuzzyPrompt(Req r) {
        String kw = r.str("keyword");
        if (kw.isEmpty()) return ok(new ArrayList<>());
        ProductApi products = (ProductApi) serverController("product");
        long model = r.num("carmodelid", 0);
        List<Object> out = new ArrayList<>();
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject p : rows("products")) {
            for (String n : new String[]{p.getString("standardname"), p.getString("productbrandname") + p.getString("standardname")})
                if (n.contains(kw) || kw.contains(p.getString("standardname"))) names.add(n);
        }
        int id = 1;
        for (String n : names) {
            int count = products.search(n, model).size();
            if (count > 0) out.add(obj("name", n, "keywordid", "" + id++, "num", "" + count));
            if (out.size() >= 10) break;
        }
        return ok(out);
    }

    private Object hotWords() {
        List<Object> out = new ArrayList<>();
        ProductApi products = (ProductApi) serverController("product");
        JSONArray words = data().getJSONArray("hotwords");
        for (int i = 0; words != null && i < words.size(); i++)
            out.add(obj("name", words.getString(i), "keywordid", "" + (i + 1), "num", "" + products.search(words.getString(i), 0).size()));
        return ok(out);
    }

    private Controller serverController(String name) {
        return server.controller(name);
    }
}
