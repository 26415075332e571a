// Part of the backend stand-in (see BackendServer): base of the per-controller handlers, with the
// answer helpers ({"err":0,"msg":..,"item":[..]}), table look-ups and paging over the in-memory data.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

abstract class Controller {
    final BackendServer server;
    final String name;

    Controller(BackendServer server, String name) {
        this.server = server;
        this.name = name;
    }

    /** Answers one action; null when this controller has no such action. */
    abstract Object handle(String action, Req r);

    JSONObject data() {
        return server.data();
    }

    // ---------------------------------------------------------------- answers

    static JSONObject ok(String msg, Collection<?> items) {
        JSONObject o = new JSONObject(true);
        o.put("err", 0);
        o.put("msg", msg);
        o.put("item", items == null ? new JSONArray() : new JSONArray(new ArrayList<Object>(items)));
        return o;
    }

    static JSONObject ok(Collection<?> items) {
        return ok("成功", items);
    }

    static JSONObject one(String msg, Object item) {
        return ok(msg, Collections.singletonList(item));
    }

    static JSONObject one(Object item) {
        return one("成功", item);
    }

    static JSONObject done(String msg) {
        return ok(msg, Collections.emptyList());
    }

    /** A key/value answer (Result_CommonKeyValueResult). */
    static JSONObject keyValue(String msg, String key, Object value) {
        return one(msg, obj("key", key, "value", value == null ? "" : String.valueOf(value)));
    }

    static BackendServer.Refused refuse(String msg) {
        return new BackendServer.Refused(1, msg);
    }

    static BackendServer.Refused refuse(int err, String msg) {
        return new BackendServer.Refused(err, msg);
    }

    // ---------------------------------------------------------------- data

    /** A table of the data (created empty when the seed has none). */
    JSONArray table(String name) {
        JSONArray a = data().getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data().put(name, a);
        }
        return a;
    }

    static JSONObject find(JSONArray table, String key, Object value) {
        if (table == null || value == null) return null;
        String v = String.valueOf(value);
        for (int i = 0; i < table.size(); i++) {
            JSONObject o = table.getJSONObject(i);
            if (v.equals(String.valueOf(o.get(key)))) return o;
        }
        return null;
    }

    JSONObject byId(String table, Object id) {
        return find(table(table), "id", id);
    }

    /** The row of that id, or a refusal with msg. */
    JSONObject need(String table, Object id, String msg) {
        JSONObject o = byId(table, id);
        if (o == null) throw refuse(msg);
        return o;
    }

    List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        String v = String.valueOf(value);
        for (JSONObject o : rows(table)) if (v.equals(String.valueOf(o.get(key)))) out.add(o);
        return out;
    }

    List<JSONObject> rows(String table) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = table(table);
        for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    long nextId(String table, String key, long first) {
        long max = first - 1;
        for (JSONObject o : rows(table)) max = Math.max(max, o.getLongValue(key));
        return max + 1;
    }

    static <T> List<T> page(List<T> all, Req r) {
        return page(all, r.pageIndex(), r.pageSize());
    }

    static <T> List<T> page(List<T> all, int index, int size) {
        int from = (Math.max(1, index) - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A new ordered object from key/value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put(String.valueOf(kv[i]), kv[i + 1]);
        return o;
    }

    /** A copy of the named fields of src. */
    static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) o.put(k, src.get(k));
        return o;
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String p : s.split("[,_|]")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static void log(String s) {
        BackendServer.log(s);
    }
}
