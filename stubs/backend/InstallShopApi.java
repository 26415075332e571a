// Part of the backend stand-in (see BackendServer): /Api/InstallShop/* — install shop lists with
// filters and sorting, shop detail, its services and its comments.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class InstallShopApi extends Controller {

    InstallShopApi(BackendServer server) {
        super(server, "InstallShop");
    }

    @Override
    Object handle(String action, Req r) {
        switch (action.toLowerCase()) {
            case "installshoplist": return shopList(r);
            case "installshopdetail": {
                JSONObject s = byId("installshops", r.str("id"));
                if (s == null) throw refuse("安装店不存在");
                return one(shopView(s, this));
            }
            case "installshoprepairservice": {
                JSONObject s = byId("installshops", r.str("id"));
                if (s == null) throw refuse("安装店不存在");
                List<Object> out = new ArrayList<>();
                for (Object sid : s.getJSONArray("services")) {
                    JSONObject sv = ServiceApi.repairService(rows("repairservices"), sid);
                    if (sv != null) out.add(obj("id", sv.get("id"), "catalogid", sv.get("catalogid"), "name", sv.get("name"), "pic", sv.get("pic"), "childs", new JSONArray()));
                }
                return ok(out);
            }
            case "installshopallcomment": {
                JSONObject s = byId("installshops", r.str("installid"));
                if (s == null) throw refuse("安装店不存在");
                return one(ProductApi.commentSummary(comments(s.getLongValue("id")), r.integer("commenttype", 0), r));
            }
            default: return null;
        }
    }

    List<JSONObject> comments(long shopId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : rows("installcomments")) if (c.getLongValue("installid") == shopId) out.add(c);
        out.sort((a, b) -> b.getString("addtime").compareTo(a.getString("addtime")));
        return out;
    }

    /** The InstallShop view: counts and star from its comments, installs done from the orders. */
    static JSONObject shopView(JSONObject s, Controller c) {
        List<JSONObject> cs = new ArrayList<>();
        for (JSONObject k : c.rows("installcomments")) if (k.getLongValue("installid") == s.getLongValue("id")) cs.add(k);
        int good = 0;
        double sum = 0;
        for (JSONObject k : cs) {
            sum += k.getIntValue("score");
            if (k.getIntValue("score") >= 4) good++;
        }
        int done = 0;
        for (JSONObject o : c.rows("orders"))
            if (o.getLongValue("installshopid") == s.getLongValue("id") && o.getIntValue("installstatus") >= 5) done++;
        List<Object> banners = new ArrayList<>();
        JSONArray b = s.getJSONArray("banners");
        for (int i = 0; b != null && i < b.size(); i++) banners.add(obj("str", b.getString(i)));
        JSONObject o = new JSONObject(true);
        o.put("id", s.get("id"));
        o.put("isdirect", s.get("isdirect"));
        o.put("commentcount", cs.size());
        o.put("servicecount", s.get("servicecount"));
        o.put("completecount", s.getIntValue("completecount") + done);
        o.put("goodcommentcount", good);
        o.put("star", cs.isEmpty() ? s.getDoubleValue("star") : Math.round(sum / cs.size() * 10) / 10.0);
        o.put("address", s.get("address"));
        o.put("remark", s.get("remark"));
        o.put("installname", s.get("installname"));
        o.put("latitude", s.get("latitude"));
        o.put("longitude", s.get("longitude"));
        o.put("logo", s.get("logo"));
        o.put("installprice", s.get("installprice"));
        o.put("bannerlist", banners);
        return o;
    }

    /**
     * Shops filtered by province / city and type (isdirect 1 direct, 2 partner, else all), sorted by orderby
     * (1 star low to high, 2 star high to low, 3 most installs), paged; with the filter lists (as InstallShopSet).
     */
    JSONObject shopList(Req r) {
        long pid = r.num("provinceid", 0), cid = r.num("cityid", 0);
        int type = r.integer("isdirect", 0), orderby = r.integer("orderby", 2);
        long first = r.num("installshopid", 0);
        List<JSONObject> all = rows("installshops");
        List<JSONObject> inArea = new ArrayList<>(), list = new ArrayList<>();
        for (JSONObject s : all) {
            if (pid != 0 && s.getLongValue("provinceid") != pid && s.getLongValue("cityid") != pid) continue;
            if (cid != 0 && s.getLongValue("cityid") != cid && s.getLongValue("provinceid") != cid) continue;
            inArea.add(s);
            if (type == 1 && s.getIntValue("isdirect") != 1) continue;
            if (type == 2 && s.getIntValue("isdirect") == 1) continue;
            list.add(s);
        }
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject s : list) views.add(shopView(s, this));
        Comparator<JSONObject> cmp;
        if (orderby == 3) cmp = Comparator.comparingInt((JSONObject v) -> v.getIntValue("completecount")).reversed();
        else if (orderby == 1) cmp = Comparator.comparingDouble(v -> v.getDoubleValue("star"));
        else cmp = Comparator.comparingDouble((JSONObject v) -> v.getDoubleValue("star")).reversed();
        views.sort(cmp);
        if (first != 0) views.sort(Comparator.comparingInt(v -> v.getLongValue("id") == first ? 0 : 1));
        Map<Long, JSONObject> cities = new LinkedHashMap<>();
        for (JSONObject s : all) {
            for (JSONObject p : rows("regions"))
                for (Object co : p.getJSONArray("childcity")) {
                    JSONObject c = (JSONObject) co;
                    if (c.getLongValue("id") == s.getLongValue("cityid"))
                        cities.putIfAbsent(c.getLongValue("id"), obj("id", c.get("id"), "pid", p.get("id"),
                                "islocation", c.getLongValue("id") == cid ? 1 : 0, "name", c.get("name"), "childcity", new JSONArray()));
                }
        }
        String names = "";
        for (JSONObject p : rows("regions")) {
            if (p.getLongValue("id") == pid) names = p.getString("name");
            for (Object co : p.getJSONArray("childcity"))
                if (((JSONObject) co).getLongValue("id") == cid) names = p.getString("name") + " " + ((JSONObject) co).getString("name");
        }
        JSONObject set = new JSONObject(true);
        set.put("allcount", list.size());
        set.put("cityinstallshopcount", inArea.size());
        set.put("provicecitynames", names.isEmpty() ? "全部地区" : names);
        set.put("citylist", new ArrayList<Object>(cities.values()));
        set.put("installshoplist", new ArrayList<Object>(page(views, r)));
        set.put("installshoptypelist", List.of(obj("id", 0, "text", "全部"), obj("id", 1, "text", "直营店"), obj("id", 2, "text", "合作店")));
        set.put("scoreorderbylist", List.of(obj("id", 2, "text", "评分从高到低"), obj("id", 1, "text", "评分从低到高"), obj("id", 3, "text", "安装量最多")));
        return one(set);
    }
}
