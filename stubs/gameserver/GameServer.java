// Stand-in for the game's server: a plain HTTP server for running and testing the app on this machine.
// It answers the endpoints the app calls (POST, form fields; the path is the screen's endpoint key as it
// stands) from users and state kept in memory. Start: mvn -q compile exec:java -Dexec.mainClass=gameserver.GameServer
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class GameServer {
    /** One endpoint: the request in, the reply (status, msg, ...) out. */
    public interface Endpoint {
        JsonObject handle(Request request);
    }

    /** A request: its endpoint key, its form fields and the calling user (by the user_id field; may be null). */
    public static class Request {
        public final String key;
        public final Map<String, String> fields;
        public final JsonObject user;

        Request(String key, Map<String, String> fields, JsonObject user) {
            this.key = key;
            this.fields = fields;
            this.user = user;
        }

        public boolean has(String name) {
            return fields.containsKey(name);
        }

        /** The field's value, "" when it was not sent. */
        public String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value.trim();
        }

        public int getInt(String name, int otherwise) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    // The server's own settings for new users' balances.
    public static final int START_COINS = 500;
    public static final int START_SPINS = 10;
    public static final int START_DIAMONDS = 10;

    final int port;
    final String signMode;
    final String signature;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonArray>> lists = new HashMap<>();
    private final JsonObject config = new JsonObject();
    private int lastUserId = 1000;

    /** signMode and signature: what the config tells the app to check its signing certificate against. */
    public GameServer(int port, String signMode, String signature) throws IOException {
        this.port = port;
        this.signMode = signMode;
        this.signature = signature;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);

        config.addProperty("version_code", "9.0");
        config.addProperty("version_code_old", "9.0");
        config.addProperty("key_new_update", "9.0");
        config.addProperty("is_app_live", "1");
        config.addProperty("new_app_link", "https://example.com/luck-by-spin/closed");
        config.addProperty("update_app_url", "http://play.google.com/store/apps/details?id=com.pelvenor.luck.by.spin");
        config.addProperty("privacy_policy_link", "https://example.com/luck-by-spin/privacy");
        config.addProperty("about_us_link", "https://example.com/luck-by-spin/about");
        config.addProperty("more_apps_spin_url", "https://example.com/luck-by-spin/more-spins");
        // Feature switches, "xxx"-joined, by position (see HomeFragment)
        config.addProperty("dashboard_onoff", "luck=1xxxluckynumber=1xxxboxspin=1xxxluckyscratch=1xxxtreasurebox=1xxxscratchwin=1xxxdailycheckin=1xxxbuyspin=1");
        config.addProperty("morespin_onoff", "googlevideo=1xxxunityvideo=1xxx2freespin=1xxx4freespin=1xxx10freespin=1xxx15freespin=1");
        config.addProperty("is_jackpot_on", 1);
        config.addProperty("signature_flag", signMode);
        config.addProperty("lbs_sign", signature);

        SessionEndpoints.register(this);
        HomeEndpoints.register(this);
        SpinEndpoints.register(this);
        GiftEndpoints.register(this);
        LeaderboardEndpoints.register(this);
        ScratchEndpoints.register(this);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** Routes the key (the screen's endpoint key as it hands it to ApiHelper.buildUrl, trimmed) to the endpoint. */
    public void register(String key, Endpoint endpoint) {
        endpoints.put(key.trim(), endpoint);
    }

    /** The config sent as config_data; endpoint files may add the fields their screens read. */
    public JsonObject config() {
        return config;
    }

    // ---- users ----

    public synchronized JsonObject user(String id) {
        return id == null ? null : users.get(id);
    }

    public synchronized JsonObject userByGoogleId(String googleId) {
        return find("gl_token", googleId);
    }

    public synchronized JsonObject userByReferralCode(String code) {
        return find("code", code);
    }

    public synchronized Collection<JsonObject> users() {
        return new ArrayList<>(users.values());
    }

    private JsonObject find(String field, String value) {
        for (JsonObject user : users.values()) {
            if (value != null && !value.isEmpty() && user.has(field) && user.get(field).getAsString().equalsIgnoreCase(value)) {
                return user;
            }
        }
        return null;
    }

    /**
     * A new user (fields as model.UserProfile names them) from a sign-up request: id, token and referral code
     * of its own; balances from the server's settings. Besides: total_remaining (spins), referred_by;
     * total_coin_unpaid is set as the user is sent (userData).
     */
    public synchronized JsonObject createUser(Request r) {
        String id = String.valueOf(++lastUserId);
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("user_token", UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("code", "LBS" + id);
        user.addProperty("name", r.get("name"));
        user.addProperty("username", r.get("email"));
        user.addProperty("icon", r.get("profile_image"));
        user.addProperty("gl_token", r.get("google_id"));
        user.addProperty("fb_token", r.get("facebook_id"));
        user.addProperty("country_code", r.get("country_code"));
        user.addProperty("mobile", (r.get("mobile_code").isEmpty() ? "" : "+" + r.get("mobile_code") + " ") + r.get("mobile"));
        user.addProperty("is_active", "1");
        user.addProperty("created", now());
        user.addProperty("modified", now());
        user.addProperty("total_coin_balance", String.valueOf(START_COINS));
        user.addProperty("total_balance", String.valueOf(START_COINS));
        user.addProperty("total_coin_paid", "0");
        user.addProperty("referral_balance", "0");
        user.addProperty("total_diamond", String.valueOf(START_DIAMONDS));
        user.addProperty("total_remaining", String.valueOf(START_SPINS));
        user.addProperty("referred_by", r.get("referral_code"));
        users.put(id, user);
        return user;
    }

    /** A per-user list of an endpoint file's own (requests, queries, ...), made empty on first use. */
    public synchronized JsonArray list(JsonObject user, String name) {
        return lists.computeIfAbsent(user.get("id").getAsString(), k -> new HashMap<>())
                .computeIfAbsent(name, k -> new JsonArray());
    }

    /** 1 until the user has played today's jackpot (user field jackpot_date = today()). */
    public int dailyJackpotShow(JsonObject user) {
        return user.has("jackpot_date") && user.get("jackpot_date").getAsString().equals(today()) ? 0 : 1;
    }

    // ---- replies ----

    /** The user as replies send it: nothing is paid out here, so its unpaid coins are its coin balance. */
    public static JsonObject userData(JsonObject user) {
        user.addProperty("total_coin_unpaid", text(user, "total_coin_balance"));
        return user;
    }

    public static JsonObject ok(String msg) {
        return reply(1, msg);
    }

    public static JsonObject fail(String msg) {
        return reply(0, msg);
    }

    public static JsonObject reply(int status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** Puts value as the protocol encodes data, config_data and box_data: Base64 of the JSON text. */
    public static void putData(JsonObject reply, String field, JsonElement value) {
        reply.addProperty(field, encode(value));
    }

    public static String encode(JsonElement value) {
        return Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The signed-in reply: is_user_exist 1, the user as data, the config, the daily jackpot flag. */
    public JsonObject signedIn(String msg, JsonObject user) {
        JsonObject reply = ok(msg);
        reply.addProperty("is_user_exist", 1);
        reply.addProperty("is_daily_spin_jp_show", dailyJackpotShow(user));
        putData(reply, "data", userData(user));
        putData(reply, "config_data", config);
        return reply;
    }

    // ---- numbers kept as strings, as UserProfile has them ----

    public static int intOf(JsonObject o, String field) {
        try {
            return (int) Double.parseDouble(o.get(field).getAsString());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // A field as text, "" when it is missing.
    public static String text(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsString() : "";
    }

    public static void addTo(JsonObject o, String field, int amount) {
        o.addProperty(field, String.valueOf(intOf(o, field) + amount));
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String out;
        try {
            String key = exchange.getRequestURI().getPath().substring(1).trim();
            Map<String, String> fields = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            synchronized (this) {
                Endpoint endpoint = endpoints.get(key);
                out = (endpoint == null ? fail("Unknown endpoint") : endpoint.handle(new Request(key, fields, user(fields.get("user_id"))))).toString();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e);
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    /** Args or system properties: port (gameserver.port, 8097), sign mode (gameserver.signMode, "0"), signature (gameserver.signature, ""). */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("gameserver.port", "8097"));
        String signMode = args.length > 1 ? args[1] : System.getProperty("gameserver.signMode", "0");
        String signature = args.length > 2 ? args[2] : System.getProperty("gameserver.signature", "");
        GameServer server = new GameServer(port, signMode, signature);
        server.start();
        System.out.println("Game server stand-in listening on http://127.0.0.1:" + port + "/ (sign mode " + signMode
                + (signature.isEmpty() ? ", no expected signature" : ", expected signature set") + ")");
        Thread.currentThread().join();
    }
}
