// Part of the backend stand-in (see BackendServer): /Api/Service/* — repair services, mileage plans
// and the maintenance plan (also answered for /Api/Product/SearchBaoYangProductWap).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ServiceApi extends Controller {

    ServiceApi(BackendServer server) {
        super(server, "Service");
    }

    @Override
    Object handle(String action, Req r) {
        switch (action.toLowerCase()) {
            case "repairservices": return repairServices(r);
            case "mileagelist": return mileages(r);
            case "baoyangservice": {
                if (r.has("mileage") || r.has("partsyearid")) return plan(r, r.integer("mileage", 0), Car.of(this, r).model);
                // no car sent: the user's default car, if any
                long model = 0;
                if (r.user != null)
                    for (JSONObject c : where("usercars", "userid", r.user.get("userid")))
                        if (c.getIntValue("isdefault") == 1) {
                            model = c.getLongValue("carmodelid");
                            r.json.put("caryearid", c.get("caryearid"));
                        }
                return plan(r, 0, model);
            }
            default: return null;
        }
    }

    static JSONObject repairService(List<JSONObject> groups, Object id) {
        for (JSONObject g : groups) {
            JSONObject c = find(g.getJSONArray("childs"), "id", id);
            if (c != null) return c;
        }
        return null;
    }

    /** Service groups and their services; only services the shop offers (installshopid) and that have parts for the car. */
    private Object repairServices(Req r) {
        Car car = Car.of(this, r);
        long shopId = r.num("installshopid", 0);
        JSONObject shop = shopId == 0 ? null : byId("installshops", shopId);
        if (shopId != 0 && shop == null) throw refuse("安装店不存在");
        List<Object> out = new ArrayList<>();
        for (JSONObject g : rows("repairservices")) {
            List<Object> childs = new ArrayList<>();
            for (Object co : g.getJSONArray("childs")) {
                JSONObject s = (JSONObject) co;
                if (shop != null && !shop.getJSONArray("services").contains(s.getIntValue("id"))) continue;
                if (!hasParts(s, car.model)) continue;
                childs.add(obj("id", s.get("id"), "catalogid", s.get("catalogid"), "name", s.get("name"), "pic", s.get("pic"), "childs", new JSONArray()));
            }
            if (!childs.isEmpty())
                out.add(obj("id", g.get("id"), "catalogid", 0, "name", g.get("name"), "pic", g.get("pic"), "childs", childs));
        }
        return ok(out);
    }

    private boolean hasParts(JSONObject service, long model) {
        for (Object sid : service.getJSONArray("standardids"))
            for (JSONObject p : rows("products"))
                if (p.getIntValue("standardid") == ((Number) sid).intValue() && ProductApi.fits(p, model)) return true;
        return false;
    }

    /** The mileages a plan can be asked for (the car year must exist when one is named). */
    private Object mileages(Req r) {
        long year = r.num("id", 0);
        if (year != 0 && ((IndexApi) server.controller("index")).carYear(year) == null) throw refuse("车型不存在");
        List<Object> out = new ArrayList<>();
        JSONArray m = data().getJSONArray("mileages");
        for (int i = 0; i < m.size(); i++) out.add(obj("mileage", m.getString(i)));
        return ok(out);
    }

    /**
     * The maintenance plan as Result_SearchBaoYangProductWap: group 0 holds the services due at the mileage
     * (every "every" km; without a mileage the 5000 km ones), group 1 the others; each service carries the best
     * fitting product of each of its standard products.
     */
    JSONObject plan(Req r, int mileage, long carmodel) {
        if (mileage < 0) throw refuse("请输入正确的公里数");
        ProductApi products = (ProductApi) server.controller("product");
        Car car = Car.of(this, r);
        if (car.model == 0) car.model = carmodel;
        List<Object> due = new ArrayList<>(), other = new ArrayList<>();
        for (JSONObject s : rows("baoyangservices")) {
            int every = s.getIntValue("every");
            boolean isDue = mileage == 0 ? every == 5000 : mileage % every == 0;
            List<Object> list = new ArrayList<>();
            for (String sid : split(s.getString("standardids"))) {
                List<JSONObject> cands = new ArrayList<>();
                for (JSONObject p : products.rows("products"))
                    if (p.getString("standardid").equals(sid) && ProductApi.fits(p, car.model)) cands.add(p);
                if (sid.equals("121")) cands.removeIf(p -> p.getDoubleValue("volume") < 4);
                products.order(cands, 1, 2);
                if (!cands.isEmpty()) list.add(products.view(cands.get(0), car.brand, car.factory, car.model, car.year, 1));
            }
            JSONObject item = obj("serviceid", s.get("serviceid"), "servicename", s.get("servicename"), "standardids", s.get("standardids"),
                    "unit", s.get("unit"), "num", s.get("num"), "baoyangproductlist", list, "isHaveAdapter", false, "childs", new JSONArray());
            (isDue ? due : other).add(item);
        }
        List<Object> out = new ArrayList<>();
        out.add(obj("serviceid", 0, "servicename", mileage > 0 ? mileage + "KM建议保养计划" : "推荐保养项目", "standardids", "", "unit", "",
                "num", "", "baoyangproductlist", new JSONArray(), "isHaveAdapter", false, "childs", due));
        out.add(obj("serviceid", 0, "servicename", "其他保养项目", "standardids", "", "unit", "", "num", "",
                "baoyangproductlist", new JSONArray(), "isHaveAdapter", false, "childs", other));
        return ok(out);
    }
}
