// Part of the backend stand-in (see BackendServer): /Api/AppVersion/* — the newest app version entry.
package backend;

import com.alibaba.fastjson.JSONObject;

final class AppVersionApi extends Controller {

    AppVersionApi(BackendServer server) {
        super(server, "AppVersion");
    }

    @Override
    Object handle(String action, Req r) {
        if (!action.equalsIgnoreCase("GetAndNewVersion")) return null;
        JSONObject newest = null;
        for (JSONObject v : rows("appversion"))
            if (newest == null || v.getIntValue("versionid") > newest.getIntValue("versionid")) newest = v;
        if (newest == null) throw refuse("没有版本信息");
        return one(pick(newest, "versionid", "number", "ismustupt", "desc", "updatepath"));
    }
}
