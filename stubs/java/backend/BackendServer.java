// Stand-in for the app's backend (the real servers can't be had): one small com.sun.net.httpserver
// server answering every path of the app's API by path, whatever host the app names (the network
// stand-in redirects there). State lives in memory, loaded from stubs/backend/data.json; each answer
// is computed from the request. Files under stubs/backend/media are served at /media/<name>.
// Start: java -cp <classes>:<gson.jar> backend.BackendServer [port] [data dir]  (see README.md)
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class BackendServer {
    private final File dataDir;
    private final Random random = new Random();
    private HttpServer server;
    /** The whole state, a copy of data.json that the requests change. */
    JsonObject state;
    boolean loggedIn;

    public BackendServer(File dataDir) {
        this.dataDir = dataDir;
        reset();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dir = new File(args.length > 1 ? args[1] : "stubs/backend");
        BackendServer backend = new BackendServer(dir);
        backend.start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + backend.getPort() + " (data " + dir + ")");
    }

    /** Starts on the loopback address; port 0 picks a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads the state from data.json and signs the user out. */
    public synchronized void reset() {
        try {
            String json = new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8);
            state = JsonParser.parseString(json).getAsJsonObject();
            state.add("game", obj("index", 0, "continuous_win", 0, "game_level", 0));
            state.add("claimed_days", new JsonArray());
            state.add("claimed_tasks", new JsonArray());
            loggedIn = false;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataDir + "/data.json", e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/media/")) {
                File f = new File(new File(dataDir, "media"), path.substring(7));
                if (!f.isFile() || path.contains("..")) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
                }
                return;
            }
            Map<String, String> p = params(ex);
            JsonObject answer;
            synchronized (this) {
                answer = answer(path, p);
            }
            if (answer == null) {
                if ("GET".equals(ex.getRequestMethod())) {
                    send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>" + path + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "application/json", "{\"code\":-1,\"message\":\"no such path\"}".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            send(ex, 200, "application/json; charset=utf-8", answer.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer to one API call, or null for a path the API does not have. */
    JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "/user/login":
            case "/user/info":
            case "/user/bind_wechat":
                return SignInService.answer(this, path, p);
            case "/game/get_question":
                return Quiz.question(this, p);
            case "/game/submit_answer":
                return Quiz.submit(this, p);
            case "/behaviors/config":
                return ok(obj("end_text", str("end_text")));
            case "/behaviors/get_atmosphere_info":
                return ok(obj("online_users", state.get("online_users")));
            case "/invite/share_user_submit":
                JsonObject invite = state.getAsJsonObject("invites").getAsJsonObject(p.getOrDefault("invite_code", ""));
                return invite == null ? fail(-1, "邀请码无效") : ok(invite);
            case "/reward/lucky_day_info":
                return Rewards.luckyInfo(this);
            case "/reward/lucky_day":
                return Rewards.luckyClaim(this, p);
            case "/reward/rotary_draw_info":
                return Rewards.drawInfo(this);
            case "/reward/rotary_draw_submit":
                return Rewards.draw(this, p);
            case "/behaviors/extract_cash_denomination":
                return Rewards.denominations(this, p);
            case "/behaviors/extract_cash":
                return Rewards.withdraw(this, p);
            case "/behaviors/modify_reco_switch":
                state.addProperty("reco_switch", p.getOrDefault("status", ""));
                return ok(new JsonObject());
            case "/behaviors/balance_detail_list":
                return Rewards.balanceDetail(this, p);
            case "/tasks/task_list":
                return Tasks.list(this);
            case "/tasks/task_sign_in":
                return Tasks.signIn(this);
            default:
                return path.startsWith("/app/") ? AppBox.answer(this, path, p) : null;
        }
    }

    // ---- shared helpers for the parts of the stand-in ----

    JsonObject user() {
        return state.getAsJsonObject("user");
    }

    String str(String key) {
        return state.get(key).getAsString();
    }

    /** Adds to the user's coins ("gold") or money ("cash") and records it in the balance details. */
    void credit(String type, double amount, String what) {
        JsonObject u = user();
        if ("cash".equals(type)) {
            u.addProperty("money", round2(u.get("money").getAsDouble() + amount));
        } else {
            u.addProperty("coins", u.get("coins").getAsLong() + (long) amount);
        }
        JsonArray details = state.getAsJsonArray("balance_detail");
        details.add(obj("type", "cash".equals(type) ? "cash" : "gold",
                "operate_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()),
                "amount", amount, "status", 1, "eid", "e" + (details.size() + 1), "b_type", what));
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    int randomIndex(int n) {
        return random.nextInt(n);
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = fail(1, "ok");
        o.add("data", data);
        return o;
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** An object from key, value pairs (values: JsonElement, Number, Boolean or String). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    // ---- HTTP plumbing ----

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            parseForm(new String(readAll(in), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String contentType(String name) {
        Map<String, String> types = new HashMap<>();
        types.put("png", "image/png");
        types.put("mp3", "audio/mpeg");
        types.put("mp4", "video/mp4");
        return types.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static final Gson GSON = new Gson();
}
