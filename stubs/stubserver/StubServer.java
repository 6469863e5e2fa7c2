// Stands in for the app's backend (the api host of HttpUrls, the update entry, the web pages) and the
// Tuling speech service: one loopback HTTP server, its data in stubs/stubserver/data.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every path from one synchronized handler on a loopback HttpServer, so requests are
 * handled one at a time against shared in-memory state: the JSON tree loaded from data.json,
 * issued SMS codes, uploaded files, open speech sessions and the request log, all cleared by
 * reset. Parameters come from the query string or a urlencoded body, and files from multipart
 * parts. User and project routes answer an envelope of ret, msg and optional content, and a
 * handler exception becomes a 500 carrying the exception text. Uploaded takes are written into the
 * project tree and served back from memory under their returned paths.
 */
public class StubServer {
    public static final String UPDATE_PATH = "upgrade/update.json";
    public static final String TULING_PATH = "tuling/speech";
    private static final String[] PROFILE = {"userId", "mobile", "fullName", "age", "gender", "province", "city", "noiseFileId"};

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject data;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> sessions = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> pages = new ArrayList<>();
    private final Random random = new Random();
    private String heard;
    private int nextId = 1;

    private StubServer(int port) throws IOException {
        data = load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on the port (0 = a free one) of 127.0.0.1 with a fresh copy of data.json. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The address settings (system properties) that point the app at this server. */
    public Map<String, String> settings() {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("app.host.url", url());
        s.put("app.update.url", url() + UPDATE_PATH);
        s.put("app.files.url", url() + "files/audiocollect/");
        s.put("app.agreement.url", url() + "files/common/agreement/index.html");
        s.put("app.privacy.url", url() + "files/common/privacy/index.html");
        s.put("tuling.api.url", url() + TULING_PATH);
        return s;
    }

    /** The live data (users, projects, update, pages, audioEngine). */
    public JsonObject data() {
        return data;
    }

    /** Back to a fresh copy of data.json, with no codes, files, sessions or requests. */
    public synchronized void reset() {
        try {
            JsonObject fresh = load();
            for (String key : new ArrayList<>(data.keySet())) {
                data.remove(key);
            }
            for (Map.Entry<String, JsonElement> e : fresh.entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        codes.clear();
        files.clear();
        sessions.clear();
        requests.clear();
        pages.clear();
        heard = null;
        nextId = 1;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** What the speech path hears; null falls back to the system property speech.heard. */
    public synchronized void setHeard(String text) {
        heard = text;
    }

    public synchronized void setEngine(int audioEngine) {
        data.addProperty("audioEngine", audioEngine);
    }

    /** Until the next reset the path answers with an HTML error page, as a broken proxy would. */
    public synchronized void answerPage(String path) {
        pages.add(path);
    }

    /** Paths requested so far, in order (without the leading slash and the query). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8446);
        System.out.println("StubServer at " + s.url());
        for (Map.Entry<String, String> e : s.settings().entrySet()) {
            System.out.println("  -D" + e.getKey() + "=" + e.getValue());
        }
    }

    private static JsonObject load() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        if (in == null) {
            in = new FileInputStream("stubs/stubserver/data.json");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        requests.add(path);
        byte[] body = readAll(ex.getRequestBody());
        if (pages.contains(path)) {
            send(ex, 200, "text/html", "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = type != null && type.startsWith("multipart/") ? parts(body, type) : new HashMap<>();
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8), p);
        }
        JsonObject user = find("users", "userId", p.get("userId"));
        switch (path) {
            case "user/add": {
                JsonObject u = find("users", "deviceId", p.get("deviceId"));
                if (u == null) {
                    u = newUser("");
                    u.addProperty("deviceId", p.get("deviceId"));
                }
                u.addProperty("gender", num(p.get("gender")));
                u.addProperty("age", str(p.get("age")));
                json(ex, ok(profile(u)));
                return;
            }
            case "user/checkCode": {
                String mobile = str(p.get("mobile"));
                if (!mobile.matches("1\\d{10}")) {
                    json(ex, err(-1, "手机号码格式不正确"));
                    return;
                }
                // No SMS is sent. The six-digit code is a random number from 0 to 999999,
                // zero-padded, so 42 gives 000042. It is only printed and kept per number, where
                // lastCode and user/registerOrLogin read it, and a new request for the same number
                // replaces the old code.
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("[StubServer] SMS code for " + mobile + ": " + code);
                json(ex, ok(null));
                return;
            }
            case "user/registerOrLogin": {
                String mobile = str(p.get("mobile"));
                if (!codes.containsKey(mobile) || !codes.get(mobile).equals(p.get("checkCode"))) {
                    json(ex, err(-2, "验证码错误"));
                    return;
                }
                JsonObject u = find("users", "mobile", mobile);
                json(ex, ok(profile(u != null ? u : newUser(mobile))));
                return;
            }
            case "user/modify":
                if (user == null) {
                    json(ex, err(-1, "用户不存在"));
                    return;
                }
                for (String k : new String[]{"fullName", "age", "province", "city"}) {
                    user.addProperty(k, str(p.get(k)));
                }
                user.addProperty("gender", num(p.get("gender")));
                json(ex, ok(profile(user)));
                return;
            case "audio/project":
            case "audio/list":
            case "audio/search": {
                if (user == null) {
                    json(ex, err(-1, "用户不存在"));
                    return;
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("projects")) {
                    JsonObject pr = e.getAsJsonObject();
                    boolean match = path.equals("audio/search")
                            ? pr.get("projectName").getAsString().contains(str(p.get("keyword")))
                            : pr.get("status").getAsInt() == num(p.get("status"));
                    if (match) {
                        list.add(project(pr, null));
                    }
                }
                json(ex, ok(result(page(list, p))));
                return;
            }
            case "audio/product": {
                JsonObject pr = find("projects", "audioProjectId", p.get("audioProjectId"));
                if (pr == null) {
                    json(ex, err(-1, "项目不存在"));
                    return;
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : pr.getAsJsonArray("products")) {
                    list.add(project(pr, e.getAsJsonObject()));
                }
                json(ex, ok(result(list)));
                return;
            }
            case "audio/corpus":
            case "audio/corpusHdr": {
                JsonObject[] at = locate("projectProductId", p.get("projectProductId"));
                if (at == null) {
                    json(ex, err(-1, "产品不存在"));
                    return;
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : at[1].getAsJsonArray("corpus")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.add("productCorpusId", c.get("productCorpusId"));
                    o.add("description", c.get("description"));
                    o.addProperty("totalCorpusCount", c.getAsJsonArray("variants").size());
                    o.addProperty("commitCorpusCount", count(c));
                    list.add(o);
                }
                json(ex, ok(list));
                return;
            }
            case "audio/corpusDetail":
            case "audio/detail": {
                String id = p.containsKey("productCorpusId") ? p.get("productCorpusId") : p.get("audioHdrId");
                JsonObject[] at = locate("productCorpusId", id);
                if (at == null) {
                    json(ex, err(-1, "语料不存在"));
                    return;
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : at[2].getAsJsonArray("variants")) {
                    list.add(variant(at[2], e.getAsJsonObject()));
                }
                json(ex, ok(list));
                return;
            }
            case "audio/finish": {
                JsonObject pr = find("projects", "audioProjectId", p.get("audioProjectId"));
                if (pr == null) {
                    json(ex, err(-1, "项目不存在"));
                    return;
                }
                if (pr.has("refuseFinish")) {
                    json(ex, err(-5, "项目未完成"));
                    return;
                }
                pr.addProperty("status", 1);
                json(ex, ok(null));
                return;
            }
            case "audio/engine": {
                JsonObject o = new JsonObject();
                o.addProperty("audioEngine", data.has("audioEngine") ? data.get("audioEngine").getAsInt() : 1);
                json(ex, ok(o));
                return;
            }
            case "audio/noise/upload": {
                byte[] file = parts.get("file");
                if (file == null || file.length == 0) {
                    json(ex, err(-3, "文件为空"));
                    return;
                }
                String id = "n" + (nextId++);
                files.put("noise/" + id + ".wav", file);
                JsonObject o = new JsonObject();
                o.addProperty("noiseFileId", id);
                json(ex, ok(o));
                return;
            }
            case "audio/upload": {
                JsonObject[] at = locate("corpusSpeedId", p.get("corpusSpeedId"));
                byte[] file = parts.get("file");
                if (at == null) {
                    json(ex, err(-1, "语料不存在"));
                    return;
                }
                if (file == null || file.length == 0) {
                    json(ex, err(-3, "文件为空"));
                    return;
                }
                String name = "takes/" + p.get("corpusSpeedId") + "-" + (nextId++) + ".wav";
                files.put(name, file);
                at[3].addProperty("audioFileUrl", name);
                JsonObject o = new JsonObject();
                o.addProperty("audioFileUrl", url() + name);
                json(ex, ok(o));
                return;
            }
            case UPDATE_PATH: {
                JsonObject update = data.getAsJsonObject("update").deepCopy();
                for (JsonElement e : update.getAsJsonArray("updates")) {
                    JsonObject u = e.getAsJsonObject();
                    u.addProperty("file", abs(u.get("file").getAsString()));
                }
                json(ex, update);
                return;
            }
            case TULING_PATH:
                json(ex, speech(parts));
                return;
            default:
                if (files.containsKey(path)) {
                    send(ex, 200, "audio/wav", files.get(path));
                } else if (data.getAsJsonObject("pages").has(path)) {
                    send(ex, 200, "text/html; charset=utf-8",
                            data.getAsJsonObject("pages").get(path).getAsString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "application/json; charset=utf-8", err(404, "not found").toString().getBytes(StandardCharsets.UTF_8));
                }
        }
    }

    /**
     * Chunks of a session (index 1, 2, ...) are collected; the end marker (negative index) gets the answer.
     * A "speech" file without a session (no identify) is an upload: kept under media/ and answered with its mediaId.
     */
    private JsonObject speech(Map<String, byte[]> parts) {
        JsonObject params = JsonParser.parseString(new String(parts.get("parameters"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer = new JsonObject();
        if (!params.has("identify")) {
            String id = "m" + (nextId++);
            files.put("media/" + id, parts.get("speech"));
            answer.addProperty("code", 200);
            answer.addProperty("mediaId", id);
            return answer;
        }
        String identify = params.get("identify").getAsString();
        answer.addProperty("token", identify);
        // An index above 0 only appends the chunk to that session's buffer. An index of 0 or below
        // ends the session, and a session that never got a chunk is answered as silence.
        if (params.get("index").getAsLong() > 0) {
            ByteArrayOutputStream take = sessions.get(identify);
            if (take == null) {
                sessions.put(identify, take = new ByteArrayOutputStream());
            }
            byte[] chunk = parts.get("speech");
            take.write(chunk, 0, chunk.length);
            answer.addProperty("code", 200);
            return answer;
        }
        ByteArrayOutputStream take = sessions.remove(identify);
        // Recognition is faked. The answer text is the one set by setHeard, or else the
        // speech.heard property, and is never derived from the audio. The audio only decides
        // between a hit (code 220 with that text) and nothing heard (code 4000 with empty text).
        String text = heard != null ? heard : System.getProperty("speech.heard");
        boolean sound = false;
        byte[] pcm = take == null ? new byte[0] : take.toByteArray();
        for (int i = 0; i + 1 < pcm.length && !sound; i += 2) {
            // Samples are read as 16-bit little-endian: the bytes 0x65 then 0x00 give 101, which
            // counts as sound. A take whose samples all stay within ±100 counts as silence, and so
            // does an odd trailing byte.
            sound = Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))) > 100;
        }
        if (!sound || text == null || text.isEmpty()) {
            answer.addProperty("code", 4000);
            answer.addProperty("text", "");
        } else {
            answer.addProperty("code", 220);
            answer.addProperty("text", text);
        }
        return answer;
    }

    private JsonObject newUser(String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", "u" + (1001 + data.getAsJsonArray("users").size()));
        u.addProperty("mobile", mobile);
        for (String k : new String[]{"fullName", "age", "province", "city", "noiseFileId"}) {
            u.addProperty(k, "");
        }
        u.addProperty("gender", 0);
        data.getAsJsonArray("users").add(u);
        return u;
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : PROFILE) {
            if (u.has(k)) {
                o.add(k, u.get(k));
            }
        }
        return o;
    }

    /** A project row, or with a product the product's row; counts are takes (speed variants). */
    private static JsonObject project(JsonObject pr, JsonObject product) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"audioProjectId", "projectName", "addTime", "status"}) {
            o.add(k, pr.get(k));
        }
        int total = 0, commit = 0;
        for (JsonElement d : product != null ? single(product) : pr.getAsJsonArray("products")) {
            for (JsonElement c : d.getAsJsonObject().getAsJsonArray("corpus")) {
                total += c.getAsJsonObject().getAsJsonArray("variants").size();
                commit += count(c.getAsJsonObject());
            }
        }
        if (product != null) {
            o.add("projectProductId", product.get("projectProductId"));
            o.add("productName", product.get("productName"));
        }
        o.addProperty("totalCorpusCount", total);
        o.addProperty("commitCorpusCount", commit);
        return o;
    }

    private JsonObject variant(JsonObject c, JsonObject v) {
        JsonObject o = new JsonObject();
        o.add("productCorpusId", c.get("productCorpusId"));
        o.add("corpusSpeedId", v.get("corpusSpeedId"));
        o.add("description", c.get("description"));
        o.add("type", v.get("type"));
        String audio = abs(v.get("audioFileUrl").getAsString());
        o.addProperty("audioFileUrl", audio);
        o.addProperty("totalCorpusCount", 1);
        o.addProperty("commitCorpusCount", audio.isEmpty() ? 0 : 1);
        return o;
    }

    private static JsonArray single(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static int count(JsonObject corpus) {
        int n = 0;
        for (JsonElement v : corpus.getAsJsonArray("variants")) {
            n += v.getAsJsonObject().get("audioFileUrl").getAsString().isEmpty() ? 0 : 1;
        }
        return n;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && o.has(key) && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** {project, product, corpus sentence, variant} down to the level whose key matches. */
    private JsonObject[] locate(String key, String value) {
        for (JsonElement pr : data.getAsJsonArray("projects")) {
            for (JsonElement pd : pr.getAsJsonObject().getAsJsonArray("products")) {
                if (match(pd, key, value)) return new JsonObject[]{pr.getAsJsonObject(), pd.getAsJsonObject()};
                for (JsonElement c : pd.getAsJsonObject().getAsJsonArray("corpus")) {
                    if (match(c, key, value)) return new JsonObject[]{pr.getAsJsonObject(), pd.getAsJsonObject(), c.getAsJsonObject()};
                    for (JsonElement v : c.getAsJsonObject().getAsJsonArray("variants")) {
                        if (match(v, key, value)) return new JsonObject[]{pr.getAsJsonObject(), pd.getAsJsonObject(), c.getAsJsonObject(), v.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    private static boolean match(JsonElement e, String key, String value) {
        return value != null && e.getAsJsonObject().has(key) && value.equals(e.getAsJsonObject().get(key).getAsString());
    }

    private static JsonArray page(JsonArray list, Map<String, String> p) {
        if (!p.containsKey("pageNo") || !p.containsKey("pageSize")) {
            return list;
        }
        int size = num(p.get("pageSize")), from = (Math.max(num(p.get("pageNo")), 1) - 1) * size;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(from + size, list.size()); i++) {
            a.add(list.get(i));
        }
        return a;
    }

    private static JsonObject result(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("result", list);
        return o;
    }

    private String abs(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : url() + path;
    }

    private static JsonObject ok(JsonElement content) {
        JsonObject o = err(0, "success");
        if (content != null) {
            o.add("content", content);
        }
        return o;
    }

    private static JsonObject err(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        return o;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(str(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void decode(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Parts of a multipart body by their form name. */
    private static Map<String, byte[]> parts(byte[] body, String type) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        int pos = indexOf(b, delim, 0);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        while (pos >= 0 && pos + delim.length + 1 < b.length && b[pos + delim.length] != '-') {
            int head = pos + delim.length + 2;
            int start = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = start < 0 ? -1 : indexOf(b, delim, start + 4);
            if (next < 0) {
                break;
            }
            Matcher m = name.matcher(new String(b, head, start - head, StandardCharsets.UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(b, start + 4, next));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
