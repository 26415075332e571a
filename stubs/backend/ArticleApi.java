// Part of the backend stand-in (see BackendServer): /Api/Article/* — notices and car knowledge articles.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ArticleApi extends Controller {

    ArticleApi(BackendServer server) {
        super(server, "Article");
    }

    @Override
    Object handle(String action, Req r) {
        switch (action.toLowerCase()) {
            case "postarticlelist": {
                long classid = r.num("classid", 0);
                List<Object> out = new ArrayList<>();
                for (JSONObject a : sorted(rows("articles")))
                    if (classid == 0 || a.getLongValue("classid") == classid) out.add(article(a));
                return ok(r.has("pageindex") ? page(out, r) : out);
            }
            case "articleinfo": {
                if (!r.has("id")) throw refuse("请选择文章");
                return one(article(need("articles", r.str("id"), "文章不存在")));
            }
            default:
                return null;
        }
    }

    /** Newest first. */
    static List<JSONObject> sorted(List<JSONObject> articles) {
        List<JSONObject> out = new ArrayList<>(articles);
        out.sort((a, b) -> b.getString("addtime").compareTo(a.getString("addtime")));
        return out;
    }

    static JSONObject article(JSONObject a) {
        String html = a.getString("contentinfo");
        return obj("id", a.get("id"), "addtime", a.get("addtime"), "htmlname", "/html/article/" + a.get("id") + ".html",
                "newstitle", a.get("newstitle"), "nohtmlcontent", html.replaceAll("<[^>]*>", ""), "orderid", a.get("id"),
                "contentinfo", html, "smallpic", a.get("smallpic"));
    }
}
