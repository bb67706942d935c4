/*
 * Stand-in for the app's backend (tests only): the older "action" calls posted to the base URL as
 * [{action, params}] and answered with [{state, msg, data}] (state 200 success, 400 login expired).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Registers handlers for the older action-style calls on the given Server, each a lambda that
 * reads its parameters through Req (str, num), reads seed data from r.s.data and live state from
 * r.s, and returns JSON, usually paged by r.page. Errors are raised by throwing Req.fail, and
 * success text is set through r.msg. A lottery draw is allowed once per day: it records
 * "lottery:<today>" in the user's receivedTasks and picks a random prize, and a prize with money
 * and a game adds a cash coupon. Activity comments (type 3) are stored under "topic:<refId>", and
 * every other type is stored under the bare refId.
 */
final class ActionApi {

    private ActionApi() {
    }

    static void register(Server sv) {
        sv.action("Topic/getAllSubject", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : Store.list(r.s.data.getAsJsonArray("topics"))) {
                if (t.get("kind").getAsInt() == 1) {
                    out.add(HomeApi.subject(t));
                }
            }
            return Store.array(r.page(out));
        });
        sv.action("Lottery/getLotteryResult", ActionApi::draw);
        sv.action("About/getQQNum", r -> r.s.data.getAsJsonObject("service"));
        sv.action("Search/searchActivity", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : Store.list(r.s.data.getAsJsonArray("topics"))) {
                if (t.get("kind").getAsInt() == 0 && t.get("title").getAsString().contains(r.str("keywords"))) {
                    out.add(HomeApi.topic(r.s, t));
                }
            }
            return Store.array(r.page(out));
        });
        // Activity comments (type 3) live beside the game comments under the key "topic:<id>".
        sv.action("Comment/getComment", r -> HomeApi.comments(r, key(r)));
        sv.action("Comment/submitComment", r -> {
            HomeApi.addComment(r, key(r), r.str("content"), r.str("pid"));
            r.msg = "评论成功";
            JsonObject o = new JsonObject();
            o.addProperty("notice", "评论成功");
            return o;
        });
        // Game-room (游戏厅) rooms by group pId: 1 BT, 2 修改, 3 折扣, 4 网游; a room id is a tag type id.
        sv.action("Game/getGameRoomList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : Store.list(r.s.data.getAsJsonArray("game_rooms"))) {
                out.add(room(o.get("pId").getAsString(), o.get("id").getAsString(), o.get("name").getAsString()));
            }
            return out;
        });
        sv.action("Game/getHomeTitleInsideList", r -> r.s.gameArray(r.page(r.s.gamesOfType(r.num("id", 0)))));
        sv.action("Game/getHomeTitleList", r -> {
            List<String> ids = new ArrayList<>();
            for (JsonObject g : r.s.games.values()) {
                if (g.get("cat_id").getAsString().equals(r.str("id"))) {
                    ids.add(g.get("gameId").getAsString());
                }
            }
            return r.s.gameArray(r.page(ids));
        });
        // Modded-game tabs: 1 newest MOD games, 3 the 变态 (unlimited) ones, 4 those with a discount.
        sv.action("Game/getFreeCharge", r -> {
            List<JsonObject> found = new ArrayList<>();
            int type = r.num("type", 1);
            for (JsonObject g : r.s.games.values()) {
                int rev = g.get("revisedGame").getAsInt();
                boolean keep = type == 3 ? rev == 3 : type == 4 ? !g.get("gameDiscount").getAsString().isEmpty() : rev == 2;
                if (keep) {
                    found.add(g);
                }
            }
            found.sort(Comparator.comparing((JsonObject g) -> g.get("createTime").getAsString()).reversed());
            List<String> ids = new ArrayList<>();
            found.forEach(g -> ids.add(g.get("gameId").getAsString()));
            return r.s.gameArray(r.page(ids));
        });
        sv.action("Game/getRank", r -> r.s.gameArray(r.page(r.s.gamesOfType(r.num("rankType", 0)))));
        sv.action("Game/getKaiFuKaiCe", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : r.page(GameApi.openServersOf(r, r.str("gameId")))) {
                JsonObject o = new JsonObject();
                o.addProperty("kid", e.get("id").getAsString());
                o.addProperty("icon", e.get("largeIcon").getAsString());
                o.addProperty("date", e.get("start_time_stamp").getAsLong());
                o.addProperty("type", e.get("classid").getAsInt() == 1 ? 0 : 1); // 0 开服, 1 开测
                o.addProperty("state", e.get("state").getAsInt());
                o.addProperty("serverName", e.get("status").getAsString());
                out.add(o);
            }
            return Store.array(out);
        });
    }

    /** One draw a day; a prize with money is a cash coupon for its game, index 10 wins nothing. */
    private static JsonObject draw(Req r) {
        Store.User u = r.user();
        String key = "lottery:" + UserApi.today();
        if (u.receivedTasks.contains(key)) {
            throw Req.fail("今天的抽奖次数已用完，明天再来吧");
        }
        u.receivedTasks.add(key);
        List<JsonObject> prizes = Store.list(r.s.data.getAsJsonArray("lottery"));
        JsonObject prize = prizes.get(new java.util.Random().nextInt(prizes.size()));
        JsonObject o = new JsonObject();
        o.addProperty("index", prize.get("index").getAsInt());
        o.addProperty("money", prize.get("money").getAsInt());
        o.addProperty("id", r.s.newId());
        JsonObject g = prize.get("gameId").getAsString().isEmpty() ? null : r.s.game(prize.get("gameId").getAsString());
        o.addProperty("gameId", g == null ? "" : g.get("gameId").getAsString());
        o.addProperty("gameName", g == null ? "" : g.get("name").getAsString());
        o.addProperty("pkg", g == null ? "" : g.get("packageName").getAsString());
        if (g != null && prize.get("money").getAsInt() > 0) {
            u.cashCoupons.add(UserApi.cashCoupon(r.s, g.get("name").getAsString() + "现金券", prize.get("money").getAsString(), "无门槛", g));
            r.msg = "恭喜获得" + g.get("name").getAsString() + prize.get("money").getAsString() + "元现金券";
        } else {
            r.msg = "谢谢参与";
        }
        return o;
    }

    private static String key(Req r) {
        return "3".equals(r.str("type")) ? "topic:" + r.str("refId") : r.str("refId");
    }

    private static JsonObject room(String pid, String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("pId", pid);
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }
}
