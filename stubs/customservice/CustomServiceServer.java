package customservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game's customer-service server (the game's own service at DefUrl.URL, outside this
 * project). A plain HTTP server on loopback that answers the app's actions (login, notices, FAQ,
 * picture upload, question types, questions and their replies, ratings) with JSON in the shapes
 * DataBaseManager reads, computed from the request and the small data file service-data.json.
 * It is not the real server: nothing is checked beyond what the shapes need (the login sign is
 * only required to be non-empty) and everything lives in memory for the life of one instance.
 */
public class CustomServiceServer {
    static final int PAGE = 12;
    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, String> sinfoToUid = new HashMap<>();
    private final Map<String, List<JSONObject>> questions = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private int nextQuestionId;
    private int nextUpload = 1;

    private CustomServiceServer() throws IOException {
        try (InputStream in = CustomServiceServer.class.getResourceAsStream("service-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (JSONObject q : list(data.getJSONArray("questions"))) {
                nextQuestionId = Math.max(nextQuestionId, q.getInt("sysid") + 1);
            }
        } catch (Exception e) {
            throw new IOException("cannot read service-data.json", e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static CustomServiceServer start() throws IOException {
        CustomServiceServer s = new CustomServiceServer();
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/index.php";
    }

    public void stop() {
        server.stop(0);
    }

    /** The fields of each request received so far (for a multipart upload, the file's name). */
    public List<Map<String, String>> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    /** The bytes stored by an upload under the name it answered, or null. */
    public synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> f = new LinkedHashMap<>();
        byte[] file = null;
        if (ex.getRequestURI().getRawQuery() != null) parseForm(ex.getRequestURI().getRawQuery(), f);
        if (type != null && type.startsWith("multipart/form-data")) {
            file = parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), f);
        } else parseForm(new String(body, StandardCharsets.UTF_8), f);
        synchronized (requests) { requests.add(Collections.unmodifiableMap(new LinkedHashMap<>(f))); }
        String answer;
        try {
            synchronized (this) { answer = answer(f, file).toString(); }
        } catch (Exception e) {
            answer = "{\"success\":\"0\",\"message\":" + JSONObject.quote("错误：" + e) + ",\"data\":\"\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private JSONObject answer(Map<String, String> f, byte[] file) throws Exception {
        String ac = f.getOrDefault("ac", "");
        if (ac.equals("1001")) return login(f);
        String uid = sinfoToUid.get(f.getOrDefault("sinfo", ""));
        if (uid == null) return reply("0", "请先登录", "");
        List<JSONObject> mine = questions.get(uid);
        JSONObject q = find(mine, num(f, ac.equals("9") ? "myid" : "id", 0));
        if (q == null && (ac.equals("7") || ac.equals("8") || ac.equals("9"))) return reply("0", "问题不存在", "");
        JSONArray res = new JSONArray();
        switch (ac) {
            case "": return noticePage(num(f, "page", 1));
            case "1":
                JSONObject n = find(list(data.getJSONArray("notices")), num(f, "id", 0));
                if (n == null) return reply("0", "公告不存在", "");
                return reply("1", "成功", pick(n, "kn_addtime", "kn_title", "kn_content"));
            case "2":
                String wd = f.getOrDefault("wd", "");
                for (JSONObject e : list(data.getJSONArray("faq"))) {
                    if ((e.getString("fi_title") + "\n" + e.getString("fi_words") + "\n" + e.getString("fi_content")).contains(wd)) res.put(e);
                }
                return reply("1", "成功", res);
            case "3":
                String orig = f.getOrDefault("uploadfilename", "");
                String name = "upload/" + (nextUpload++) + "_" + orig.substring(orig.lastIndexOf('/') + 1);
                uploads.put(name, file == null ? new byte[0] : file);
                return reply("1", "上传成功", name);
            case "4":
                JSONObject types = new JSONObject();
                List<JSONObject> ts = list(data.getJSONArray("types"));
                for (int i = 0; i < ts.size(); i++) types.put("" + (i + 1), ts.get(i));
                return reply("1", "成功", new JSONObject().put("type", types));
            case "5":
                q = new JSONObject().put("sysid", nextQuestionId++).put("pb_title", f.getOrDefault("title", ""))
                        .put("content", f.getOrDefault("content", "")).put("pic", f.getOrDefault("pic", ""))
                        .put("ptype", f.getOrDefault("ptype", "")).put("pb_status", 1).put("pb_statustr", "待处理")
                        .put("pb_addtimeformat", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                        .put("answser", "").put("awardid", 0).put("exchange", new JSONArray());
                mine.add(0, q);
                return reply("1", "提交成功", "" + q.getInt("sysid"));
            case "6":
                List<JSONObject> pg = page(mine, num(f, "page", 1));
                if (pg == null) return reply("1", "没有更多", res);
                for (JSONObject e : pg) res.put(pick(e, "sysid", "pb_title", "pb_addtimeformat", "pb_status", "pb_statustr"));
                return reply("1", "成功", res);
            case "7":
                JSONArray ex = q.getJSONArray("exchange");
                for (int i = 0; i < ex.length(); i++) res.put(new JSONObject().put("reply", ex.getString(i)));
                return reply("1", "成功", pick(q, "answser", "content", "awardid").put("exchange", res));
            case "8":
                String pic = f.getOrDefault("pic", "");
                String text = "<p>玩家：" + f.getOrDefault("content", "") + "</p>";
                if (!pic.isEmpty() && !pic.equals("null")) text += "<p>图片：" + pic + "</p>";
                q.getJSONArray("exchange").put(text);
                return reply("1", "提交成功", "" + q.getInt("sysid"));
            case "9":
                q.put("awardid", num(f, "award", 0));
                return reply("1", "评价成功", "" + q.getInt("sysid"));
            default: return reply("0", "未知操作", "");
        }
    }

    private JSONObject login(Map<String, String> f) throws Exception {
        for (String k : new String[] {"uname", "uid", "sid", "time", "openid", "sign"}) {
            if (f.getOrDefault(k, "").isEmpty()) return reply("0", "缺少参数 " + k, "");
        }
        String uid = f.get("uid");
        String sinfo = "sinfo-" + uid + "-" + f.get("sid");
        sinfoToUid.put(sinfo, uid);
        if (!questions.containsKey(uid)) {
            List<JSONObject> qs = new ArrayList<>();
            for (JSONObject q : list(data.getJSONArray("questions"))) qs.add(new JSONObject(q.toString()));
            qs.sort((a, b) -> b.optInt("sysid") - a.optInt("sysid"));
            questions.put(uid, qs);
        }
        return reply("1", "登录成功", sinfo);
    }

    private JSONObject noticePage(int page) throws Exception {
        page = Math.max(page, 1);
        List<JSONObject> ns = list(data.getJSONArray("notices"));
        ns.sort((a, b) -> b.optString("kn_addtime").compareTo(a.optString("kn_addtime")));
        List<JSONObject> pg = page(ns, page);
        if (pg == null) return reply("1", "没有更多", new JSONArray());
        JSONArray second = new JSONArray();
        for (JSONObject n : pg.subList(page == 1 ? 1 : 0, pg.size())) second.put(pick(n, "sysid", "kn_addtime", "kn_title"));
        JSONObject d = new JSONObject().put("second", second);
        if (page == 1) d.put("first", pick(pg.get(0), "sysid", "kn_addtime", "kn_title"));
        return reply("1", "成功", d);
    }

    /** Page n (1-based, PAGE items each) of the list, or null past the end. */
    private static List<JSONObject> page(List<JSONObject> items, int n) {
        int from = (Math.max(n, 1) - 1) * PAGE;
        return from >= items.size() ? null : items.subList(from, Math.min(from + PAGE, items.size()));
    }

    private static JSONObject reply(String success, String message, Object data) throws Exception {
        return new JSONObject().put("success", success).put("message", message).put("data", data);
    }

    private static JSONObject pick(JSONObject src, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, src.get(k));
        return o;
    }

    private static JSONObject find(List<JSONObject> items, int sysid) {
        for (JSONObject o : items) if (o.optInt("sysid") == sysid) return o;
        return null;
    }

    private static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static int num(Map<String, String> f, String key, int def) {
        try { return Integer.parseInt(f.getOrDefault(key, "").trim()); } catch (NumberFormatException e) { return def; }
    }

    private static void parseForm(String s, Map<String, String> f) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits the body on the boundary; text parts go to f, the file part's name too; returns its bytes. */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> f) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int start = indexOf(body, sep, 0);
        while (start >= 0) {
            int next = indexOf(body, sep, start + sep.length);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2 >= headEnd + 4 ? next - 2 : next; // drop the CRLF before the boundary
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
                String name = head.replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=\"")) {
                    f.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                    file = content;
                } else {
                    f.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
        return file;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
