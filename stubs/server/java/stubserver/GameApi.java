/*
 * Stand-in for the app's backend (tests only): modules Games, Gift, Search, Toolset, GameCategory
 * and Rebate — game lists by rank / tag / tab type id, details, open-server schedules and reminders,
 * gifts with their code pools, coupons, search, tool sets and rebate applications.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class GameApi {

    private GameApi() {
    }

    static void register(Server sv) {
        sv.signed("Games/getPromote", r -> {
            JsonObject p = r.s.data.getAsJsonObject("promote").deepCopy();
            p.add("game_info", r.s.game(p.remove("game_id").getAsString()));
            return p;
        });
        sv.signed("Games/getGameRank", r -> listObject(r.s.gameArray(r.page(ordered(r, r.s.gamesOfType(r.num("typeid", 0)))))));
        sv.signed("Games/getGamesTags", r -> r.s.gameArray(r.page(ordered(r, r.s.gamesOfType(r.num("typeid", 0))))));
        sv.signed("Games/getYwGameRank", r -> {
            List<String> ids = new ArrayList<>();
            for (String id : r.s.gamesOfType(r.num("catid", 0))) {
                if (!"1".equals(r.str("is_discount")) || !r.s.games.get(id).get("gameDiscount").getAsString().isEmpty()) {
                    ids.add(id);
                }
            }
            return listObject(r.s.gameArray(r.page(ids)));
        });
        sv.signed("Games/getNewGames", r -> {
            List<String> ids = new ArrayList<>();
            boolean apps = "1".equals(r.str("type"));
            for (String id : newestFirst(r.s)) {
                if (r.s.gamesOfType(300).contains(id) == apps) {
                    ids.add(id);
                }
            }
            return r.s.gameArray(r.page(ids));
        });
        sv.signed("Games/getGameInfoById", r -> r.s.gameOrFail(r.str("gameId")));
        sv.signed("Games/getGameDetail", r -> r.s.gameOrFail(r.str("gameId")));
        // The portal's games among the caller's installed packages, each with its latest version.
        sv.signed("Games/getGameByPackage", r -> {
            Set<String> packages = new LinkedHashSet<>();
            if (!r.str("package").isEmpty()) {
                JsonParser.parseString(r.str("package")).getAsJsonArray().forEach(e -> packages.add(e.getAsString()));
            }
            JsonArray out = new JsonArray();
            for (JsonObject g : r.s.games.values()) {
                if (packages.contains(g.get("packageName").getAsString())) {
                    JsonObject o = r.s.game(g.get("gameId").getAsString());
                    o.addProperty("publishDate", LocalDate.parse(g.get("createTime").getAsString().substring(0, 10))
                            .atStartOfDay(UserApi.ZONE).toEpochSecond());
                    o.addProperty("discribe", g.get("brief").getAsString());
                    out.add(o);
                }
            }
            return out;
        });
        sv.signed("Games/getTopicGame", r -> {
            JsonObject topic = r.s.byId("topics", r.str("topic_id"));
            if (topic == null) {
                throw Req.fail("活动不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonObject e : r.page(Store.list(topic.getAsJsonArray("games")))) {
                JsonObject g = r.s.game(e.get("gameId").getAsString());
                g.addProperty("activity_pic", e.get("activity_pic").getAsString());
                g.addProperty("welfare", e.get("welfare").getAsString().isEmpty() ? g.get("welfare").getAsString() : e.get("welfare").getAsString());
                list.add(g);
            }
            return listObject(list);
        });
        sv.signed("Games/getCouponGames", r -> {
            JsonArray out = new JsonArray();
            for (String id : r.page(gamesWithCoupons(r.s))) {
                JsonObject g = r.s.game(id);
                int max = 0, left = 0;
                for (JsonObject c : couponsOf(r.s, id)) {
                    max = Math.max(max, c.get("amount").getAsInt());
                    left += r.s.couponLeft.get(c.get("id").getAsString());
                }
                JsonObject info = new JsonObject();
                info.addProperty("amount", String.valueOf(max));
                info.addProperty("num", String.valueOf(left));
                g.add("coupon_info", info);
                out.add(g);
            }
            return out;
        });
        sv.signed("Games/getGameCoupon", r -> {
            Store.User u = r.userOrNull();
            JsonArray out = new JsonArray();
            for (JsonObject c : couponsOf(r.s, r.str("gameId"))) {
                String id = c.get("id").getAsString();
                int left = r.s.couponLeft.get(id);
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("title", c.get("title").getAsString());
                o.addProperty("days", c.get("days").getAsInt());
                o.addProperty("surplus", String.valueOf(left));
                o.addProperty("end_receive", c.get("end_receive").getAsString());
                o.addProperty("amount", c.get("amount").getAsInt());
                o.addProperty("sill", c.get("sill").getAsInt());
                o.addProperty("receive_status", u != null && u.coupons.contains(id) ? 3 : left > 0 ? 1 : 2);
                out.add(o);
            }
            return out;
        });
        sv.signed("user/receiveCoupon", r -> {
            Store.User u = r.user();
            String id = r.str("coupon_id");
            JsonObject c = r.s.byId("coupons", id);
            if (c == null) {
                throw Req.fail("代金券不存在");
            }
            if (u.coupons.contains(id)) {
                throw Req.fail("您已经领取过了");
            }
            if (r.s.couponLeft.get(id) <= 0) {
                throw Req.fail("代金券已领完");
            }
            r.s.couponLeft.put(id, r.s.couponLeft.get(id) - 1);
            u.coupons.add(id);
            u.cashCoupons.add(UserApi.cashCoupon(r.s, c.get("title").getAsString(), c.get("amount").getAsString(),
                    "满" + c.get("sill").getAsString() + "元可用", r.s.game(c.get("gameId").getAsString())));
            r.msg = "领取成功";
            JsonObject o = new JsonObject();
            o.addProperty("receive_status", 3);
            return o;
        });
        sv.signed("Games/getCashCouponList", r -> {
            Store.User u = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : u.cashCoupons) {
                long days = ChronoUnit.DAYS.between(LocalDate.now(UserApi.ZONE), LocalDate.parse(c.get("expires").getAsString()));
                boolean valid = days >= 0;
                if (valid == "1".equals(r.str("type"))) {
                    JsonObject o = c.deepCopy();
                    o.addProperty("state", valid ? Math.max(1, days) : 0); // days left, the last day counted as 1
                    list.add(o);
                }
            }
            return Store.array(r.page(list));
        });
        sv.signed("Games/getGameTabList", r -> {
            JsonArray tabs = r.s.data.getAsJsonObject("tabs").getAsJsonArray(r.str("type"));
            return tabs == null ? new JsonArray() : tabs;
        });
        sv.signed("Games/getWebGameListV31", r -> r.s.data.getAsJsonObject("tabs").getAsJsonArray("online"));
        sv.signed("Games/getJingXuanGames", r -> {
            JsonArray spec = r.s.data.getAsJsonObject("jingxuan").getAsJsonArray(r.str("type"));
            if (spec == null) {
                throw Req.fail("暂无精选内容");
            }
            return jingXuan(r.s, spec);
        });
        registerOpenServers(sv);
        registerGifts(sv);
        registerSearch(sv);
        registerToolsAndRebate(sv);
    }

    /**
     * The featured page, read by position: banners {id, name, icon}, subsets {id, name, list} (id is
     * the tag type id the "more" page opens), then arrays of titles {id, name} or mini games.
     */
    private static JsonArray jingXuan(Store s, JsonArray spec) {
        JsonArray out = new JsonArray();
        for (JsonObject e : Store.list(spec)) {
            String kind = e.get("kind").getAsString();
            if (kind.equals("titles") || kind.equals("mini")) {
                out.add(e.getAsJsonArray("items"));
                continue;
            }
            JsonObject o = e.deepCopy();
            o.remove("kind");
            if (kind.equals("subset")) {
                List<String> ids = s.gamesOfType(e.get("id").getAsInt());
                o.add("list", s.gameArray(ids.subList(0, Math.min(6, ids.size()))));
            }
            out.add(o);
        }
        return out;
    }

    static JsonObject listObject(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** is_rand=2 asks for a random order. */
    private static List<String> ordered(Req r, List<String> ids) {
        if ("2".equals(r.str("is_rand"))) {
            Collections.shuffle(ids);
        }
        return ids;
    }

    private static List<String> newestFirst(Store s) {
        List<String> ids = new ArrayList<>(s.games.keySet());
        ids.sort(Comparator.comparing((String id) -> s.games.get(id).get("createTime").getAsString()).reversed());
        return ids;
    }

    private static List<JsonObject> couponsOf(Store s, String gameId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Store.list(s.data.getAsJsonArray("coupons"))) {
            if (c.get("gameId").getAsString().equals(gameId)) {
                out.add(c);
            }
        }
        return out;
    }

    private static List<String> gamesWithCoupons(Store s) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject c : Store.list(s.data.getAsJsonArray("coupons"))) {
            ids.add(c.get("gameId").getAsString());
        }
        return new ArrayList<>(ids);
    }

    // ---------------------------------------------------------------- open-server schedule (开服开测)

    /** Start time in seconds: "day" days from today at "hour" o'clock, Beijing time. */
    private static long startTime(JsonObject o) {
        return LocalDate.now(UserApi.ZONE).plusDays(o.get("day").getAsInt())
                .atTime(o.get("hour").getAsInt(), 0).atZone(UserApi.ZONE).toEpochSecond();
    }

    private static JsonObject kaifu(Store s, Store.User u, JsonObject o) {
        JsonObject g = s.game(o.get("gameId").getAsString());
        String id = o.get("id").getAsString();
        long t = startTime(o);
        g.addProperty("id", id);
        g.addProperty("classid", o.get("classid").getAsInt());
        g.addProperty("status", o.get("status").getAsString());
        g.addProperty("start_time_stamp", t);
        g.addProperty("state", t <= System.currentTimeMillis() / 1000 ? 2 : u != null && u.reminders.contains(id) ? 1 : 0);
        return g;
    }

    private static List<JsonObject> schedule(Store s) {
        List<JsonObject> all = Store.list(s.data.getAsJsonArray("open_servers"));
        all.sort(Comparator.comparingLong(GameApi::startTime));
        return all;
    }

    private static void registerOpenServers(Server sv) {
        // time 7 = today, 8 = tomorrow (optionally one hour, time_slot), 6 = later days; or one game's entries.
        sv.signed("Games/getOpenGame", r -> {
            Store.User u = r.userOrNull();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : schedule(r.s)) {
                int day = o.get("day").getAsInt();
                boolean keep;
                if (!r.str("gameId").isEmpty()) {
                    keep = o.get("gameId").getAsString().equals(r.str("gameId"))
                            && (r.str("classid").isEmpty() || o.get("classid").getAsString().equals(r.str("classid")));
                } else {
                    int time = r.num("time", 7);
                    keep = time == 7 ? day == 0 : time == 8 ? day == 1 : day >= 2;
                    if (keep && time != 6 && !r.str("time_slot").isEmpty()) {
                        keep = o.get("hour").getAsInt() == r.num("time_slot", -1);
                    }
                }
                if (keep) {
                    out.add(kaifu(r.s, u, o));
                }
            }
            return Store.array(r.page(out));
        });
        sv.signed("Games/getOpenGameTime", r -> {
            int day = "2".equals(r.str("type")) ? 1 : 0;
            Set<Integer> hours = new java.util.TreeSet<>();
            for (JsonObject o : schedule(r.s)) {
                if (o.get("day").getAsInt() == day) {
                    hours.add(o.get("hour").getAsInt());
                }
            }
            JsonArray a = new JsonArray();
            for (int h : hours) {
                JsonObject o = new JsonObject();
                o.addProperty("time", h);
                a.add(o);
            }
            return a;
        });
        sv.signed("Home/getMyKaiFuKaiCeRemind", GameApi::myReminders);
        // tag 1 toggles one reminder, tag 2 clears them all.
        sv.signed("Home/ClickKaiFuKaiCeRemind", r -> {
            Store.User u = r.user();
            if ("2".equals(r.str("tag"))) {
                u.reminders.clear();
                r.msg = "已清空提醒";
                return new JsonObject();
            }
            String id = r.str("kfkcId");
            JsonObject entry = r.s.byId("open_servers", id);
            if (entry == null) {
                throw Req.fail("开服信息不存在");
            }
            if (startTime(entry) <= System.currentTimeMillis() / 1000) {
                throw Req.fail("已开服，无需提醒");
            }
            JsonObject o = new JsonObject();
            if (u.reminders.remove(id)) {
                o.addProperty("state", 0);
                r.msg = "取消提醒成功";
            } else {
                u.reminders.add(id);
                o.addProperty("state", 1);
                r.msg = "设置提醒成功";
            }
            return o;
        });
    }

    /** One game's open-server entries, soonest first (KAIFU items). */
    static List<JsonObject> openServersOf(Req r, String gameId) {
        Store.User u = r.userOrNull();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : schedule(r.s)) {
            if (o.get("gameId").getAsString().equals(gameId)) {
                out.add(kaifu(r.s, u, o));
            }
        }
        return out;
    }

    /** The caller's reminders, soonest first (KAIFU items). */
    static JsonArray myReminders(Req r) {
        Store.User u = r.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : schedule(r.s)) {
            if (u.reminders.contains(o.get("id").getAsString())) {
                out.add(kaifu(r.s, u, o));
            }
        }
        return Store.array(r.page(out));
    }

    // ---------------------------------------------------------------- gifts

    private static long dayTime(JsonObject gift, String key) {
        return ZonedDateTime.now(UserApi.ZONE).plusDays(gift.get(key).getAsInt()).toEpochSecond();
    }

    /** 1 can be claimed, 2 claimed by this user, 3 expired, 4 none left. */
    private static int giftState(Store s, Store.User u, JsonObject gift) {
        String id = gift.get("id").getAsString();
        if (u != null && u.giftCodes.containsKey(id)) {
            return 2;
        }
        if (dayTime(gift, "end_day") < System.currentTimeMillis() / 1000) {
            return 3;
        }
        return s.giftPools.get(id).isEmpty() ? 4 : 1;
    }

    /** A gift's state in a list: none left gives 5 (淘号, a recycled code) when codes were handed out, else 4 (sold out). */
    private static int listState(JsonObject gift, int state) {
        return state == 4 && gift.getAsJsonArray("codes").size() > 0 ? 5 : state;
    }

    private static void registerGifts(Server sv) {
        sv.signed("Games/getGiftList", r -> {
            Store.User u = r.userOrNull();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : Store.list(r.s.data.getAsJsonArray("gifts"))) {
                if (!g.get("gameId").getAsString().equals(r.str("gameId"))) {
                    continue;
                }
                int state = giftState(r.s, u, g);
                JsonObject o = new JsonObject();
                o.addProperty("id", g.get("id").getAsString());
                o.addProperty("giftName", g.get("giftName").getAsString());
                o.addProperty("giftIntru", g.get("giftIntru").getAsString());
                o.addProperty("state", listState(g, state));
                o.addProperty("code", state == 2 ? u.giftCodes.get(g.get("id").getAsString()) : "");
                out.add(o);
            }
            return Store.array(r.page(out));
        });
        sv.signed("Gift/GiftDetail", r -> {
            JsonObject g = r.s.byId("gifts", r.str("gift_id"));
            if (g == null) {
                throw Req.fail("礼包不存在");
            }
            Store.User u = r.userOrNull();
            JsonObject o = r.s.game(g.get("gameId").getAsString());
            String id = g.get("id").getAsString();
            o.addProperty("id", id);
            o.addProperty("giftName", g.get("giftName").getAsString());
            o.addProperty("giftIntru", g.get("giftIntru").getAsString());
            o.addProperty("giftMethod", g.get("giftMethod").getAsString());
            o.addProperty("giftNotice", g.get("giftNotice").getAsString());
            o.addProperty("shareUrl", r.s.base + "/web/gift_" + id + ".html");
            o.addProperty("remaining_num", r.s.giftPools.get(id).size() * 100 / Math.max(1, g.getAsJsonArray("codes").size()));
            o.addProperty("begin_time", dayTime(g, "begin_day"));
            o.addProperty("end_time", dayTime(g, "end_day"));
            int state = giftState(r.s, u, g);
            o.addProperty("gift_state", state);
            o.addProperty("gift_code", state == 2 ? u.giftCodes.get(id) : "");
            return o;
        });
        // is_tao=1 ("淘号") hands out an already claimed code again when the pool is empty.
        sv.signed("Gift/getGiftCode", r -> {
            Store.User u = r.user();
            String id = r.str("gift_id");
            JsonObject g = r.s.byId("gifts", id);
            if (g == null) {
                throw Req.fail("礼包不存在");
            }
            JsonObject o = new JsonObject();
            if (u.giftCodes.containsKey(id)) {
                o.addProperty("code", u.giftCodes.get(id));
                o.addProperty("state", 2);
                o.addProperty("gift_notice", "您已领取过该礼包");
                return o;
            }
            if (dayTime(g, "end_day") < System.currentTimeMillis() / 1000) {
                throw Req.fail("礼包已过期");
            }
            List<String> pool = r.s.giftPools.get(id);
            String code;
            if (!pool.isEmpty()) {
                code = pool.remove(0);
            } else {
                List<String> used = new ArrayList<>();
                for (JsonElement c : g.getAsJsonArray("codes")) {
                    used.add(c.getAsString());
                }
                if (!"1".equals(r.str("is_tao")) || used.isEmpty()) {
                    throw Req.fail("礼包已领完");
                }
                code = used.get(new java.util.Random().nextInt(used.size()));
            }
            u.giftCodes.put(id, code);
            r.msg = "领取成功";
            o.addProperty("code", code);
            o.addProperty("state", 2);
            o.addProperty("gift_notice", "");
            return o;
        });
        sv.signed("Gift/getGiftMineList", r -> {
            Store.User u = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (java.util.Map.Entry<String, String> e : u.giftCodes.entrySet()) {
                JsonObject g = r.s.byId("gifts", e.getKey());
                JsonObject o = r.s.game(g.get("gameId").getAsString());
                o.addProperty("giftId", e.getKey());
                o.addProperty("giftName", g.get("giftName").getAsString());
                o.addProperty("end_time", dayTime(g, "end_day"));
                o.addProperty("code", e.getValue());
                out.add(o);
            }
            return Store.array(r.page(out));
        });
    }

    // ---------------------------------------------------------------- search and categories

    /** Games whose name (any case) or brief holds the keyword. */
    private static List<String> matching(Store s, String keyword) {
        List<String> ids = new ArrayList<>();
        for (JsonObject g : s.games.values()) {
            if (!keyword.isEmpty() && (g.get("name").getAsString().toLowerCase().contains(keyword.toLowerCase())
                    || g.get("brief").getAsString().contains(keyword))) {
                ids.add(g.get("gameId").getAsString());
            }
        }
        return ids;
    }

    private static void registerSearch(Server sv) {
        sv.signed("Search/getHint", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("name", r.s.data.get("search_hint").getAsString());
            return o;
        });
        sv.signed("Search/ajaxSearch", r -> {
            JsonArray list = new JsonArray();
            for (String id : r.page(matching(r.s, r.str("keywords")))) {
                JsonObject g = r.s.game(id);
                g.addProperty("discribe", g.get("brief").getAsString());
                list.add(g);
            }
            return list;
        });
        sv.signed("Search/ajaxHotGame", r -> Store.array(r.page(Store.list(r.s.data.getAsJsonArray("hot_search")))));
        sv.signed("Search/searchGame", r -> {
            JsonArray list = new JsonArray();
            for (String id : r.page(matching(r.s, r.str("keywords")))) {
                JsonObject g = r.s.game(id);
                g.addProperty("discribe", g.get("brief").getAsString());
                list.add(g);
            }
            return listObject(list);
        });
        sv.signed("Search/searchGift", r -> {
            Store.User u = r.userOrNull();
            List<String> ids = matching(r.s, r.str("keywords"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : Store.list(r.s.data.getAsJsonArray("gifts"))) {
                if (ids.contains(g.get("gameId").getAsString()) || g.get("giftName").getAsString().contains(r.str("keywords"))) {
                    JsonObject o = r.s.game(g.get("gameId").getAsString());
                    o.addProperty("id", g.get("id").getAsString());
                    o.addProperty("giftName", g.get("giftName").getAsString());
                    o.addProperty("giftIntru", g.get("giftIntru").getAsString());
                    int state = giftState(r.s, u, g);
                    o.addProperty("state", listState(g, state));
                    out.add(o);
                }
            }
            return listObject(Store.array(r.page(out)));
        });
        sv.signed("Search/getCategoryGame", r -> {
            List<String> ids = new ArrayList<>();
            JsonObject cat = null;
            for (JsonObject c : Store.list(r.s.data.getAsJsonArray("categories"))) {
                if (c.get("id").getAsInt() == r.num("cat_id", -1)) {
                    cat = c;
                }
            }
            for (JsonObject g : r.s.games.values()) {
                if (g.get("cat_id").getAsInt() == r.num("cat_id", -1) && tagMatches(cat, g, r.str("tag"))) {
                    ids.add(g.get("gameId").getAsString());
                }
            }
            return r.s.gameArray(r.page(ids));
        });
        sv.signed("Search/getCategoryAndTag", r -> {
            List<String> ids = new ArrayList<>();
            for (JsonObject g : r.s.games.values()) {
                if (g.get("cat_id").getAsInt() == r.num("cat_id", -1)) {
                    ids.add(g.get("gameId").getAsString());
                }
            }
            return r.s.gameArray(r.page(ids));
        });
        sv.signed("GameCategory/getCategoryAndTag", r -> r.s.data.getAsJsonArray("categories"));
        sv.signed("game_category/getCategoryAndTag", r -> r.s.data.getAsJsonArray("categories"));
    }

    /** A category tag (id or name) matches the games whose brief or intro names it; no tag matches all. */
    private static boolean tagMatches(JsonObject cat, JsonObject game, String tag) {
        if (tag.isEmpty() || tag.equals("0") || cat == null) {
            return true;
        }
        for (JsonObject t : Store.list(cat.getAsJsonArray("tags"))) {
            if (t.get("id").getAsString().equals(tag) || t.get("name").getAsString().equals(tag)) {
                String name = t.get("name").getAsString();
                return game.get("intro").getAsString().contains(name) || game.get("name").getAsString().contains(name)
                        || game.get("brief").getAsString().contains(name);
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- tool sets, rebates

    private static JsonObject toolset(Store s, JsonObject t, String listKey) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.get("id").getAsString());
        o.addProperty("title", t.get("title").getAsString());
        o.addProperty("intro", t.get("intro").getAsString());
        o.addProperty("logo", t.get("logo").getAsString());
        List<String> ids = new ArrayList<>();
        t.getAsJsonArray("games").forEach(e -> ids.add(e.getAsString()));
        o.add(listKey, s.gameArray(ids));
        return o;
    }

    private static void registerToolsAndRebate(Server sv) {
        sv.signed("Toolset/toolsetAggList", r -> {
            List<JsonObject> sets = new ArrayList<>();
            for (JsonObject t : Store.list(r.s.data.getAsJsonArray("toolsets"))) {
                sets.add(toolset(r.s, t, "appids"));
            }
            if ("1".equals(r.str("is_rand"))) {
                Collections.shuffle(sets);
            }
            return listObject(Store.array(r.page(sets)));
        });
        sv.signed("Toolset/topicList", r -> {
            List<JsonObject> sets = new ArrayList<>();
            for (JsonObject t : Store.list(r.s.data.getAsJsonArray("toolsets"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", t.get("id").getAsString());
                o.addProperty("title", t.get("title").getAsString());
                o.addProperty("logo", t.get("logo").getAsString());
                sets.add(o);
            }
            return listObject(Store.array(r.page(sets)));
        });
        sv.signed("Toolset/topicDetail", r -> {
            JsonObject t = r.s.byId("toolsets", r.str("id"));
            if (t == null) {
                throw Req.fail("合集不存在");
            }
            return toolset(r.s, t, "app_list");
        });
        sv.signed("Toolset/toolsetWallList", r -> {
            List<JsonObject> apps = new ArrayList<>();
            for (String id : r.s.gamesOfType(300)) {
                JsonObject g = r.s.game(id);
                JsonObject o = new JsonObject();
                o.addProperty("title", g.get("name").getAsString());
                o.addProperty("logo", g.get("largeIcon").getAsString());
                o.add("app_info", g);
                apps.add(o);
            }
            return listObject(Store.array(r.page(apps)));
        });
        sv.signed("Rebate/getApplyList", r -> r.s.data.getAsJsonArray("rebate_notices"));
        sv.signed("About/ProtocolApplyRebateGuide", r -> r.s.data.getAsJsonArray("rebate_guide"));
        sv.signed("Games/ProtocolApplyRebateList", r -> {
            JsonArray out = new JsonArray();
            String ids = r.str("gameids");
            if (ids.startsWith("[")) {
                for (JsonElement e : JsonParser.parseString(ids).getAsJsonArray()) {
                    String id = e.getAsJsonObject().get("gameId").getAsString();
                    JsonObject g = r.s.games.get(id);
                    if (g != null && !g.get("rebate").getAsString().isEmpty()) {
                        JsonObject o = new JsonObject();
                        o.addProperty("gameId", id);
                        o.addProperty("rebateExplain", g.get("rebate").getAsString());
                        o.addProperty("rebateState", g.get("rebateState").getAsInt());
                        o.addProperty("rechargeMoney", "0");
                        out.add(o);
                    }
                }
            }
            return out;
        });
        sv.signed("Games/offShelfList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : r.s.games.values()) {
                if (!r.str("gameId").isEmpty() && !"0".equals(r.str("gameId")) && g.get("gameId").getAsString().equals(r.str("gameId"))) {
                    continue;
                }
                if (!r.str("keyword").isEmpty() && !g.get("name").getAsString().contains(r.str("keyword"))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("largeIcon", g.get("largeIcon").getAsString());
                o.addProperty("name", g.get("name").getAsString());
                o.addProperty("updateTime", g.get("createTime").getAsString().substring(0, 10));
                o.addProperty("welfare", g.get("welfare").getAsString());
                o.addProperty("rebate", g.get("rebate").getAsString());
                out.add(o);
            }
            return listObject(Store.array(r.page(out)));
        });
        sv.signed("Rebate/applyRebate", r -> {
            Store.User u = r.user();
            for (String k : new String[]{"gameName", "gameNumber", "gameArea", "roleName", "amount"}) {
                if (r.str(k).isEmpty()) {
                    throw Req.fail("请填写完整的返利信息");
                }
            }
            JsonObject a = null;
            for (JsonObject o : u.rebates) {
                if (o.get("id").getAsString().equals(r.str("id"))) {
                    a = o;
                }
            }
            if (a == null) {
                a = new JsonObject();
                a.addProperty("id", r.s.newId());
                u.rebates.add(a);
            }
            a.addProperty("status", 0);
            a.addProperty("game_name", r.str("gameName"));
            a.addProperty("game_account", r.str("gameNumber"));
            a.addProperty("game_qufu", r.str("gameArea"));
            a.addProperty("game_role_name", r.str("roleName"));
            a.addProperty("game_role_id", r.str("roleUID"));
            a.addProperty("amount", r.str("amount"));
            a.addProperty("date", r.str("time"));
            a.addProperty("time", r.str("time"));
            a.addProperty("qq", r.str("qq"));
            for (JsonObject g : r.s.games.values()) {
                if (g.get("name").getAsString().equals(r.str("gameName"))) {
                    a.addProperty("game_id", g.get("gameId").getAsString());
                    a.addProperty("gameIcon", g.get("largeIcon").getAsString());
                }
            }
            r.msg = "提交成功，请等待审核";
            return new JsonObject();
        });
        sv.signed("Rebate/getApplyRebate", r -> {
            List<JsonObject> l = new ArrayList<>(r.user().rebates);
            Collections.reverse(l);
            return Store.array(r.page(l));
        });
    }
}
