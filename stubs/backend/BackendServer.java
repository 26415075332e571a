// Stand-in for the shop's backend HTTP API (the hosts of BuildInfo: appapi.autoparts.example,
// passport.autoparts.example). A small working replacement on the JDK's com.sun.net.httpserver,
// bound to 127.0.0.1 on a free port; the app reaches it through the JVM proxy settings
// (http.proxyHost / http.proxyPort), so it answers any host and routes by path:
//   /Api/<Controller>/<Action>  POST, headers BMSessionId/BMIPAddress/BMDeviceType/Token, parameter "p"
//                               (query string or form body) = Base64(DES/CBC/PKCS5(json)), key "YOUR_KEY"
//   /upsinglefile.ashx, /ajaxget/avatarapp.ashx   multipart uploads (kept in memory, answered with their URL)
//   /img/..., /upload/...        placeholder pictures (solid PNGs made here) and uploaded files
//   /download/...                the update files the version table names (a small stand-in file each)
// Answers are {"err":0,"msg":"...","item":[...]} shaped as the app's Result_* entities. Data comes from
// seed.json (beside this file); what the app changes is kept in memory for the run. SMS codes and every
// request are logged to stdout.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class BackendServer {

    /** The app's DES key (mode/DesUtil uses the key bytes as the CBC IV too). */
    public static final String DES_KEY = "YOUR_KEY";

    private static BackendServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private JSONObject data;
    private final Map<String, Controller> controllers = new HashMap<>();
    /** Uploaded files by path (/upload/...). */
    final Map<String, byte[]> files = new LinkedHashMap<>();

    /** Starts the stand-in (once per JVM: later calls return the running one). */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
        }
        return running;
    }

    /** The running stand-in, or null. */
    public static synchronized BackendServer get() {
        return running;
    }

    private BackendServer() throws IOException {
        data = loadSeed();
        register(new IndexApi(this));
        register(new AppVersionApi(this));
        register(new ArticleApi(this));
        register(new ProductApi(this));
        register(new ServiceApi(this));
        register(new ShoppingCarApi(this));
        register(new OrderApi(this));
        register(new PassportApi(this));
        register(new LoginRegApi(this));
        register(new AskApi(this));
        register(new InstallShopApi(this));
        register(new PayApi(this));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        log("started on 127.0.0.1:" + port());
    }

    Controller controller(String name) {
        return controllers.get(name.toLowerCase());
    }

    private void register(Controller c) {
        controllers.put(c.name.toLowerCase(), c);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        synchronized (BackendServer.class) {
            http.stop(0);
            pool.shutdownNow();
            if (running == this) running = null;
        }
        log("stopped");
    }

    /** The in-memory state: the seed's tables plus what the app has changed (read it in tests). */
    public JSONObject data() {
        return data;
    }

    /** Puts the state back to the seed's. */
    public synchronized void reset() {
        data = loadSeed();
        files.clear();
    }

    /** The last SMS code sent to a phone, or null. */
    public synchronized String smsCode(String phone) {
        JSONObject codes = data.getJSONObject("smscodes");
        return codes == null ? null : codes.getString(phone);
    }

    public static void log(String line) {
        System.out.println("[backend] " + line);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start();
        System.out.println("port " + s.port());
        Thread.currentThread().join();
    }

    private static JSONObject loadSeed() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("/backend/seed.json not on the class path");
            String text = new String(readAll(in), StandardCharsets.UTF_8);
            JSONObject o = JSON.parseObject(text, Feature.OrderedField);
            for (String k : new String[]{"tokens", "smscodes"})
                if (o.get(k) == null) o.put(k, new JSONObject());
            return o;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path == null) path = "/";
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = ex.getRequestURI().getHost();
            if (host == null || host.isEmpty()) host = "appapi.autoparts.example";
            String lower = path.toLowerCase();
            if (lower.startsWith("/img/")) {
                send(ex, 200, "image/png", Png.solid(path));
                return;
            }
            if (lower.startsWith("/html/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (lower.startsWith("/download/")) {   // an update file the version table names: a small stand-in file
                boolean named;
                synchronized (this) { named = Controller.find(data.getJSONArray("appversion"), "updatepath", path) != null; }
                if (!named) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/vnd.android.package-archive", ("stand-in update file " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (lower.startsWith("/upload/")) {
                byte[] f;
                synchronized (this) { f = files.get(path); }
                if (f == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", f);
                return;
            }
            Req r = new Req(this, ex, host);
            String answer;
            int status = 200;
            if (lower.equals("/upsinglefile.ashx") || lower.equals("/ajaxget/avatarapp.ashx")) {
                answer = dispatchUpload(r, lower);
            } else {
                String[] parts = java.util.Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
                Controller c = parts.length == 3 && parts[0].equalsIgnoreCase("Api") ? controllers.get(parts[1].toLowerCase()) : null;
                if (c == null) {
                    status = 404;
                    answer = fail(404, "接口不存在: " + path);
                    log("UNKNOWN " + ex.getRequestMethod() + " " + path);
                } else {
                    answer = dispatch(c, parts[2], r);
                    if (answer == null) {
                        status = 404;
                        answer = fail(404, "接口不存在: " + path);
                        log("UNKNOWN action " + path);
                    }
                }
            }
            send(ex, status, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            log("ERROR " + ex.getRequestURI() + ": " + t);
            t.printStackTrace(System.out);
            send(ex, 500, "application/json; charset=utf-8", fail(500, "服务器内部错误").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Pages the data links to: articles (/html/article/ID.html), payment pages (/html/pay/NUMBER.html), others. */
    private String page(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        String body;
        synchronized (this) {
            if (path.startsWith("/html/article/")) {
                JSONObject a = Controller.find(data.getJSONArray("articles"), "id", name);
                body = a == null ? "<p>文章不存在</p>" : "<h3>" + a.getString("newstitle") + "</h3>" + a.getString("contentinfo");
            } else if (path.startsWith("/html/pay/")) {
                JSONObject pay = Controller.find(data.getJSONArray("payments"), "payorderid", name);
                body = pay == null ? "<p>支付单不存在</p>" : "<p>乐富支付</p><p>订单号：" + name + "</p><p>金额："
                        + String.format("%.2f", pay.getDoubleValue("amount")) + "元</p><p>请在POS终端上刷卡支付</p>";
            } else {
                body = "<h3>活动</h3><p>" + name + "</p>";
            }
        }
        return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    private String dispatch(Controller c, String action, Req r) {
        Object result;
        String text;
        synchronized (this) {
            try {
                r.decode();
                r.resolveUser(data);
                result = c.handle(action, r);
                if (result == null) return null;
                text = JSON.toJSONString(result, new HostFilter(r.host), SerializerFeature.DisableCircularReferenceDetect,
                        SerializerFeature.WriteMapNullValue);
            } catch (Refused e) {
                text = fail(e.err, e.getMessage());
            }
        }
        log(c.name + "/" + action + (r.user != null ? " user=" + r.user.getString("userid") : "")
                + " p=" + cut(r.text, 300) + " -> " + cut(text, 300));
        return text;
    }

    private String dispatchUpload(Req r, String path) {
        synchronized (this) {
            try {
                r.resolveUser(data);
                byte[] file = r.files.get("filedata");
                if (file == null || file.length == 0) throw new Refused(1, "没有上传文件");
                String folder = path.contains("avatar") ? "avatar" : r.param("folder");
                if (folder == null || folder.isEmpty()) folder = "file";
                String name = r.fileNames.getOrDefault("filedata", "file.jpg");
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
                String stored = "/upload/" + folder + "/" + (files.size() + 1) + ext;
                files.put(stored, file);
                String url = "http://" + r.host + stored;
                if (path.contains("avatar")) {
                    JSONObject user = r.user;
                    if (user == null) {
                        String uid = r.param("userid");
                        user = Controller.find(data.getJSONArray("users"), "userid", uid);
                    }
                    if (user == null) throw new Refused(2, "请先登录");
                    user.put("avatar", stored);
                }
                log("upload " + path + " " + file.length + " bytes -> " + url);
                JSONObject o = new JSONObject(true);
                o.put("err", 0);
                o.put("msg", url);
                return o.toJSONString();
            } catch (Refused e) {
                return fail(e.err, e.getMessage());
            }
        }
    }

    private static String cut(String s, int n) {
        if (s == null) return "";
        return s.length() <= n ? s : s.substring(0, n) + "...";
    }

    static String fail(int err, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("err", err);
        o.put("msg", msg);
        o.put("item", new JSONArray());
        return o.toJSONString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    // ------------------------------------------------------------------ crypto

    /** Decrypts a "p" value as mode/DesUtil.EncryptAsDoNet makes it. */
    public static String decrypt(String p) throws Exception {
        byte[] raw = Base64.getMimeDecoder().decode(p.replace(' ', '+'));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        byte[] key = DES_KEY.getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key));
        return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
    }

    /** Encrypts as the app does (for tests and hand checks). */
    public static String encrypt(String json) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        byte[] key = DES_KEY.getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key));
        return Base64.getMimeEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Turns the seed's picture paths (/img/..., /upload/...) into absolute URLs on the asked host. */
    private static final class HostFilter implements ValueFilter {
        private final String prefix;

        HostFilter(String host) {
            prefix = "http://" + host;
        }

        @Override
        public Object process(Object object, String name, Object value) {
            if (value instanceof String) {
                String s = (String) value;
                if (s.startsWith("/img/") || s.startsWith("/upload/") || s.startsWith("/download/") || s.startsWith("/html/"))
                    return prefix + s;
            }
            return value;
        }
    }

    /** A refused request: answered as {"err":err,"msg":message}. */
    static final class Refused extends RuntimeException {
        final int err;

        Refused(int err, String msg) {
            super(msg);
            this.err = err;
        }
    }

    /** Placeholder pictures: one solid colour per path, 64x64 unless the name ends in _WxH. */
    static final class Png {
        static byte[] solid(String path) {
            int w = 64, h = 64;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d{1,3})x(\\d{1,3})\\.png$").matcher(path);
            if (m.find()) {
                w = Math.max(1, Integer.parseInt(m.group(1)));
                h = Math.max(1, Integer.parseInt(m.group(2)));
            }
            int hash = path.hashCode();
            int rgb = 0x404040 | (hash & 0xBFBFBF);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
                writeInt(ihdr, w);
                writeInt(ihdr, h);
                ihdr.write(new byte[]{8, 2, 0, 0, 0});
                chunk(out, "IHDR", ihdr.toByteArray());
                byte[] rows = new byte[h * (1 + 3 * w)];
                for (int y = 0, i = 0; y < h; y++) {
                    rows[i++] = 0;
                    for (int x = 0; x < w; x++) {
                        rows[i++] = (byte) (rgb >> 16);
                        rows[i++] = (byte) (rgb >> 8);
                        rows[i++] = (byte) rgb;
                    }
                }
                Deflater d = new Deflater();
                d.setInput(rows);
                d.finish();
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                while (!d.finished()) z.write(buf, 0, d.deflate(buf));
                chunk(out, "IDAT", z.toByteArray());
                chunk(out, "IEND", new byte[0]);
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void writeInt(ByteArrayOutputStream o, int v) {
            o.write(v >>> 24);
            o.write(v >>> 16);
            o.write(v >>> 8);
            o.write(v);
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
            writeInt(out, body.length);
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            out.write(t);
            out.write(body);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(body);
            writeInt(out, (int) crc.getValue());
        }
    }
}
