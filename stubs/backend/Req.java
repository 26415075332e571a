// Part of the backend stand-in (see BackendServer): one request as the app sends it — headers,
// query/form/multipart parameters, the decrypted "p" JSON and the user its Token names.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Req {
    final String host;
    final Map<String, String> headers = new HashMap<>();
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();
    /** The decrypted "p" text ("" when none was sent). */
    String text = "";
    /** The "p" JSON object (empty when none or when it was an array). */
    JSONObject json = new JSONObject(true);
    /** The "p" JSON array when the app sent one (SetIsProduct, MyOrderSaveEvaluation). */
    JSONArray array;
    String token;
    JSONObject user;

    Req(BackendServer server, HttpExchange ex, String host) throws IOException {
        this.host = host;
        for (Map.Entry<String, java.util.List<String>> e : ex.getRequestHeaders().entrySet())
            if (!e.getValue().isEmpty()) headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query);
        byte[] body = BackendServer.readAll(ex.getRequestBody());
        String type = headers.getOrDefault("content-type", "");
        if (type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = BackendServer.urlDecode(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : BackendServer.urlDecode(pair.substring(i + 1));
            params.put(k, v);
        }
    }

    private void parseMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) break;
            int end = next - 2; // CRLF before the delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) {
                    files.put(name, content);
                    fileNames.put(name, filename);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Decrypts "p" and parses its JSON. */
    void decode() {
        String p = params.get("p");
        if (p == null || p.trim().isEmpty()) return;
        try {
            text = BackendServer.decrypt(p.trim());
        } catch (Exception e) {
            throw new BackendServer.Refused(1, "参数解密失败");
        }
        String t = text.trim();
        if (t.isEmpty() || t.equals("null")) return;
        try {
            if (t.startsWith("[")) array = JSON.parseArray(t);
            else if (t.startsWith("{")) json = JSON.parseObject(t, Feature.OrderedField);
        } catch (Exception e) {
            throw new BackendServer.Refused(1, "参数格式错误");
        }
        if (json == null) json = new JSONObject(true);
    }

    /** Finds the user the Token header names (null when none or unknown). */
    void resolveUser(JSONObject data) {
        token = headers.get("token");
        if (token == null || token.isEmpty()) return;
        Object uid = data.getJSONObject("tokens").get(token);
        if (uid == null) return;
        user = Controller.find(data.getJSONArray("users"), "userid", uid);
    }

    /** A plain (query/form) parameter. */
    String param(String k) {
        return params.get(k);
    }

    /** A "p" field as text ("" when absent or null). */
    String str(String k) {
        Object v = json.get(k);
        return v == null ? "" : v.toString().trim();
    }

    boolean has(String k) {
        return !str(k).isEmpty();
    }

    long num(String k, long def) {
        String s = str(k);
        if (s.isEmpty()) return def;
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int integer(String k, int def) {
        return (int) num(k, def);
    }

    double dbl(String k, double def) {
        String s = str(k);
        if (s.isEmpty()) return def;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int pageIndex() {
        return Math.max(1, integer("pageindex", 1));
    }

    int pageSize() {
        int s = integer("pagesize", 10);
        return s <= 0 ? 10 : s;
    }

    /** The logged-in user, or a refusal. */
    JSONObject needUser() {
        if (user == null) {
            if (token == null || token.isEmpty()) throw new BackendServer.Refused(2, "请先登录");
            throw new BackendServer.Refused(2, "登录已失效，请重新登录");
        }
        return user;
    }

    int uid() {
        return needUser().getIntValue("userid");
    }
}
