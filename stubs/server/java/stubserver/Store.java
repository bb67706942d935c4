/*
 * Stand-in for the app's backend (tests only): the in-memory state, seeded from data.json and
 * changed by the calls (accounts, sessions, codes, sign-ins, reminders, claimed gifts and coupons,
 * posts, uploads). Every URL in data.json is written as "{base}/..." and points back at this server.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final class User {
        String id, loginName, password, mobile = "", email = "", nickname = "", logo = "", sex = "0", qq = "";
        long birthday;
        String gold = "0";
        int score;
        int paymentPassword;
        /** Real-name state: type 0 none, 1 verified. */
        String idName = "", idCard = "";
        int idType;
        /** The SMS code of the last phone login, accepted again by the app's silent "phone2token" login. */
        String lastPhoneCode = "";
        final Set<String> signDays = new HashSet<>();
        final Set<String> receivedTasks = new HashSet<>();
        final Set<String> reminders = new HashSet<>();
        final Map<String, String> giftCodes = new LinkedHashMap<>();
        final Set<String> coupons = new HashSet<>();
        final Set<String> followedPosts = new HashSet<>();
        final Set<String> followedZones = new HashSet<>();
        final List<JsonObject> scoreLog = new ArrayList<>();
        final List<JsonObject> goldLog = new ArrayList<>();
        final List<JsonObject> cashCoupons = new ArrayList<>();
        final List<JsonObject> rebates = new ArrayList<>();
        /** Recharge orders (user/generateOrder), by order id; none is ever paid here. */
        final Map<String, JsonObject> orders = new LinkedHashMap<>();

        JsonObject toJson(String token) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("loginName", loginName);
            o.addProperty("mobile", mobile);
            o.addProperty("email", email);
            o.addProperty("nickname", nickname);
            o.addProperty("logo", logo);
            o.addProperty("token", token);
            o.addProperty("sex", sex);
            o.addProperty("qq", qq);
            o.addProperty("birthday", birthday);
            o.addProperty("bind_phone", mobile.isEmpty() ? 0 : 1);
            o.addProperty("bind_email", email.isEmpty() ? 0 : 1);
            o.addProperty("userGold", gold);
            o.addProperty("paymentPasssword", paymentPassword);
            o.addProperty("yw_score", String.valueOf(score));
            o.add("idcard_info", idcard());
            return o;
        }

        JsonObject idcard() {
            JsonObject o = new JsonObject();
            if (idType != 0) {
                o.addProperty("name", idName);
                o.addProperty("idcard", idCard);
                o.addProperty("type", idType);
            }
            return o;
        }
    }

    final String base;
    final JsonObject data;
    final Map<String, JsonObject> games = new LinkedHashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    /** Pending SMS / e-mail codes by phone number or address. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<JsonObject> posts = new ArrayList<>();
    final List<JsonObject> replies = new ArrayList<>();
    final Map<String, List<String>> giftPools = new HashMap<>();
    final Map<String, Integer> couponLeft = new HashMap<>();
    private int nextId = 20000;

    private Store(String base, JsonObject data) {
        this.base = base;
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("apkSize", Files.apk(g).length);
            if (g.has("extraGame")) {
                JsonObject extra = g.getAsJsonObject("extraGame");
                extra.addProperty("apkSize", Files.apk(extra).length);
            }
            games.put(g.get("gameId").getAsString(), g);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsString();
            u.loginName = o.get("loginName").getAsString();
            u.password = o.get("password").getAsString();
            u.mobile = o.get("mobile").getAsString();
            u.email = o.get("email").getAsString();
            u.nickname = o.get("nickname").getAsString();
            u.logo = o.get("logo").getAsString();
            u.sex = o.get("sex").getAsString();
            u.gold = o.get("userGold").getAsString();
            u.score = o.get("yw_score").getAsInt();
            users.add(u);
        }
        for (JsonElement e : data.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            List<String> pool = new ArrayList<>();
            g.getAsJsonArray("codes").forEach(c -> pool.add(c.getAsString()));
            giftPools.put(g.get("id").getAsString(), pool);
        }
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            couponLeft.put(c.get("id").getAsString(), c.get("total").getAsInt());
        }
        // the promotion's vouchers run for 30 days from the server's start
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject v : list(data.getAsJsonObject("promote").getAsJsonArray("extra_info"))) {
            v.addProperty("start_period", now);
            v.addProperty("end_period", now + 30 * 24 * 3600);
        }
        data.getAsJsonArray("posts").forEach(e -> posts.add(e.getAsJsonObject()));
        data.getAsJsonArray("replies").forEach(e -> replies.add(e.getAsJsonObject()));
    }

    /** Reads data.json (system property yiwan.server.data, else stubs/server/data.json from the working directory). */
    static Store load(String base) throws IOException {
        Path file = Paths.get(System.getProperty("yiwan.server.data", "stubs/server/data.json"));
        String text = new String(java.nio.file.Files.readAllBytes(file), StandardCharsets.UTF_8);
        return new Store(base, JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject());
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    // ---------------------------------------------------------------- accounts

    User userById(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** By login name, bound phone or bound e-mail. */
    User userByAccount(String account) {
        if (account.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (account.equals(u.loginName) || account.equals(u.mobile) || account.equals(u.email)) {
                return u;
            }
        }
        return null;
    }

    String newToken(User u) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    /** Checks and uses up the code sent to this phone or address. */
    boolean takeCode(String account, String code) {
        if (!account.isEmpty() && !code.isEmpty() && code.equals(codes.get(account))) {
            codes.remove(account);
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- games

    /**
     * The game as the app's BaseGameInfoBean reads it (the internal "types" list left out); has_rebate 2
     * (a row's 返利, which opens the detail with its 福利 page) when the detail carries welfare or rebate text.
     */
    JsonObject game(String id) {
        JsonObject g = games.get(id);
        if (g == null) {
            return null;
        }
        JsonObject o = g.deepCopy();
        o.remove("types");
        if (!(g.get("welfare").getAsString() + g.get("rebate").getAsString()).isEmpty()) {
            o.addProperty("has_rebate", 2);
        }
        return o;
    }

    JsonObject gameOrFail(String id) {
        JsonObject g = game(id);
        if (g == null) {
            throw Req.fail("游戏不存在或已下架");
        }
        return g;
    }

    /** Ids of the games listed under a rank / tag / tab type id, in data.json order. */
    List<String> gamesOfType(int type) {
        List<String> ids = new ArrayList<>();
        for (JsonObject g : games.values()) {
            for (JsonElement t : g.getAsJsonArray("types")) {
                if (t.getAsInt() == type) {
                    ids.add(g.get("gameId").getAsString());
                    break;
                }
            }
        }
        return ids;
    }

    JsonArray gameArray(List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            a.add(game(id));
        }
        return a;
    }

    /** An item of data.json's array by its "id". */
    JsonObject byId(String array, String id) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }
}
