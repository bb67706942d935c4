/*
 * Stand-in for the app's backend (tests only): modules About, Ads, Home, Topic, Comment and
 * Feedback — start-up configuration (update check, ads, jump config), home banners and headlines,
 * activities and subjects, game comments and feedback.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HomeApi {

    private HomeApi() {
    }

    static void register(Server sv) {
        // No newer version than the caller's versioncode header is refused with its message (the start screen then asks for its promotion).
        sv.signed("About/checkUpdate", r -> {
            JsonObject app = r.s.data.getAsJsonObject("app").deepCopy();
            app.addProperty("apkSize", Files.apk(app).length);
            if (app.get("versionCode").getAsInt() <= r.versionCode) {
                throw Req.fail("暂时没有更新!");
            }
            return app;
        });
        sv.signed("About/getQQNum", r -> r.s.data.getAsJsonObject("service"));
        sv.signed("About/helpCenterQQ", r -> r.s.data.getAsJsonArray("help_qq"));
        sv.signed("About/HelpCenter", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject h : Store.list(r.s.data.getAsJsonArray("help"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", h.get("id").getAsString());
                o.addProperty("title", h.get("title").getAsString());
                o.addProperty("logo", h.get("logo").getAsString());
                JsonArray titles = new JsonArray();
                h.getAsJsonArray("items").forEach(i -> titles.add(i.getAsJsonObject().get("title").getAsString()));
                o.add("list", titles);
                out.add(o);
            }
            return out;
        });
        sv.signed("About/helpCenterInfo", r -> {
            JsonObject h = r.s.byId("help", r.str("id"));
            if (h == null) {
                throw Req.fail("问题分类不存在");
            }
            return h.getAsJsonArray("items");
        });
        sv.signed("Ads/getWelcomeAd", r -> {
            JsonObject ad = r.s.data.getAsJsonObject("welcome_ad").deepCopy();
            ad.add("base_game_info", r.s.game(ad.remove("base_game_info_id").getAsString()));
            return ad;
        });
        sv.signed("Ads/getAdList", r -> banners(r, r.str("position_id")));
        sv.signed("Ads/getLoginAds", r -> r.s.data.getAsJsonObject("login_ads"));
        sv.signed("Home/getAppJumpConfig", r -> {
            JsonElement c = r.s.data.getAsJsonObject("jump_configs").get(r.str("keyword"));
            return c == null ? new JsonObject() : c;
        });
        sv.signed("Home/getVideoAdsOrder", r -> r.s.data.getAsJsonObject("video_ads_order"));
        sv.signed("Home/getHomeVideoAdsOrder", r -> r.s.data.getAsJsonObject("video_ads_order"));
        sv.signed("Home/submitClickVideoAds", r -> new JsonObject());
        sv.signed("Home/msgTj", r -> {
            r.s.data.getAsJsonArray("message_reads").add(r.str("msg_id"));
            return new JsonObject();
        });
        sv.signed("Home/submitdownload", r -> new JsonObject());
        // A finished download counts towards the game's download number.
        sv.signed("Home/submitdownloadOver", r -> {
            JsonObject g = r.s.games.get(r.str("gameId"));
            if (g != null) {
                long n = Long.parseLong(g.get("downloadTimes").getAsString()) + 1;
                g.addProperty("downloadTimes", String.valueOf(n));
            }
            return new JsonObject();
        });
        sv.signed("Comment/getCommentHeadline", r -> {
            JsonObject h = r.s.data.getAsJsonObject("headline").deepCopy();
            for (JsonObject item : Store.list(h.getAsJsonArray("list"))) {
                item.add("game_info", r.s.game(item.remove("game_id").getAsString()));
            }
            return h;
        });
        sv.signed("Topic/getTopicList", r -> {
            if (!r.str("id").isEmpty()) {
                JsonObject t = r.s.byId("topics", r.str("id"));
                if (t == null) {
                    throw Req.fail("活动不存在");
                }
                return topic(r.s, t);
            }
            int kind = r.num("type", 0) == 1 ? 1 : 0;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : Store.list(r.s.data.getAsJsonArray("topics"))) {
                if (t.get("kind").getAsInt() == kind) {
                    out.add(topic(r.s, t));
                }
            }
            return Store.array(r.page(out));
        });
        registerComments(sv);
        sv.signed("Feedback/submitFeedback", r -> {
            if (r.str("content").isEmpty()) {
                throw Req.fail("反馈内容不能为空");
            }
            if (r.str("info").isEmpty()) {
                throw Req.fail("联系方式不能为空");
            }
            r.s.data.getAsJsonArray("feedback").add(r.p.deepCopy());
            r.msg = "提交成功，感谢您的支持!!";
            return new JsonObject();
        });
        sv.signed("Feedback/submitGameFeedback", r -> {
            if (r.str("content").isEmpty()) {
                throw Req.fail("反馈内容不能为空");
            }
            r.s.data.getAsJsonArray("feedback").add(r.p.deepCopy());
            r.msg = "提交成功";
            return new JsonObject();
        });
    }

    /** Home banners of one ad position (75 home banner, 79 second gallery) with the trial-game URL. */
    private static JsonObject banners(Req r, String position) {
        JsonArray list = new JsonArray();
        JsonArray src = r.s.data.getAsJsonObject("banners").getAsJsonArray(position);
        if (src != null) {
            for (JsonObject b : Store.list(src)) {
                JsonObject o = b.deepCopy();
                JsonElement gid = o.remove("game_id");
                if (gid != null) {
                    o.add("base_game_info", r.s.game(gid.getAsString()));
                }
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("game_trial_url", r.s.data.get("game_trial_url").getAsString());
        return o;
    }

    static long addTime(JsonObject t) {
        return System.currentTimeMillis() / 1000 - t.get("add_day").getAsLong() * 86400;
    }

    /** An activity or subject as ActivityBean reads it. */
    static JsonObject topic(Store s, JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.get("id").getAsString());
        o.addProperty("pic", t.get("pic").getAsString());
        o.addProperty("title", t.get("title").getAsString());
        o.addProperty("intro", t.get("intro").getAsString());
        o.addProperty("cat_id", t.get("cat_id").getAsInt());
        o.addProperty("add_time", addTime(t));
        if (t.has("content")) {
            o.addProperty("content", t.get("content").getAsString());
        }
        if (t.has("game")) {
            o.add("game_info", s.game(t.get("game").getAsString()));
        }
        return o;
    }

    /** A subject as SubjectBean reads it. */
    static JsonObject subject(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.get("id").getAsString());
        o.addProperty("title", t.get("title").getAsString());
        o.addProperty("introduce", t.get("intro").getAsString());
        o.addProperty("pic", t.get("pic").getAsString());
        // The old subject list shows addTime as it comes: a date.
        o.addProperty("addTime", LocalDateTime.now(UserApi.ZONE).minusDays(t.get("add_day").getAsLong()).toLocalDate().toString());
        return o;
    }

    // ---------------------------------------------------------------- game comments

    static String now() {
        return LocalDateTime.now(UserApi.ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** COMMENTS: top-level comments of a game (or the one asked by comment_id) with their replies. */
    static JsonObject comments(Req r, String refId) {
        Store.User u = r.userOrNull();
        List<JsonObject> all = Store.list(r.s.data.getAsJsonArray("comments"));
        List<JsonObject> top = new ArrayList<>();
        // With comment_id: that comment's thread, the comment first, then the replies to it and to them in order.
        Map<String, String> thread = new HashMap<>();
        for (JsonObject c : all) {
            boolean asked = r.num("comment_id", 0) > 0
                    ? c.get("commentId").getAsString().equals(r.str("comment_id")) || thread.containsKey(c.get("pid").getAsString())
                    : "0".equals(c.get("pid").getAsString());
            if (c.get("refId").getAsString().equals(refId) && asked) {
                top.add(r.num("comment_id", 0) > 0 ? top.size() : 0, c);
                thread.put(c.get("commentId").getAsString(), c.get("commentUserName").getAsString());
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : r.page(top)) {
            JsonObject o = c.deepCopy();
            o.remove("refId");
            o.remove("pid");
            o.remove("mid");
            o.remove("praised");
            JsonArray apply = new JsonArray();
            for (JsonObject sub : all) {
                if (sub.get("pid").getAsString().equals(c.get("commentId").getAsString())) {
                    JsonObject a = new JsonObject();
                    a.addProperty("subCommentId", sub.get("commentId").getAsString());
                    a.addProperty("subFirstName", sub.get("commentUserName").getAsString());
                    a.addProperty("subSecondName", c.get("commentUserName").getAsString());
                    a.addProperty("subContent", sub.get("commentContent").getAsString());
                    apply.add(a);
                }
            }
            o.add("apply", apply);
            o.addProperty("applyNum", apply.size());
            o.addProperty("reply_name", top.indexOf(c) > 0 ? thread.getOrDefault(c.get("pid").getAsString(), "") : "");
            o.addProperty("is_praise", u != null && c.has("praised") && praisedBy(c, u) ? "1" : "0");
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("commentNum", String.valueOf(top.size()));
        o.add("comments", out);
        return o;
    }

    private static boolean praisedBy(JsonObject c, Store.User u) {
        for (JsonElement e : c.getAsJsonArray("praised")) {
            if (e.getAsString().equals(u.id)) {
                return true;
            }
        }
        return false;
    }

    /** Adds a game (type 1) or activity (type 3) comment, or a reply when pid is set. */
    static void addComment(Req r, String refId, String content, String pid) {
        Store.User u = r.user();
        if (content.isEmpty()) {
            throw Req.fail("评论内容不能为空");
        }
        JsonObject c = new JsonObject();
        c.addProperty("commentId", r.s.newId());
        c.addProperty("refId", refId);
        c.addProperty("pid", pid.isEmpty() ? "0" : pid);
        c.addProperty("mid", u.id);
        c.addProperty("commentUserName", u.nickname.isEmpty() ? u.loginName : u.nickname);
        c.addProperty("commentUserPicUrl", u.logo);
        c.addProperty("commentContent", content);
        c.addProperty("commentTime", now());
        c.addProperty("praise", 0);
        r.s.data.getAsJsonArray("comments").add(c);
    }

    private static void registerComments(Server sv) {
        sv.signed("Comment/getComment", r -> comments(r, r.str("refId")));
        sv.signed("Comment/submitComment", r -> {
            addComment(r, r.str("refId"), r.str("content"), r.str("pid"));
            r.msg = "评论成功";
            JsonObject o = new JsonObject();
            o.addProperty("notice", "评论成功");
            return o;
        });
        sv.signed("Comment/doPraise", r -> {
            Store.User u = r.user();
            for (JsonObject c : Store.list(r.s.data.getAsJsonArray("comments"))) {
                if (c.get("commentId").getAsString().equals(r.str("comment_id"))) {
                    if (!c.has("praised")) {
                        c.add("praised", new JsonArray());
                    }
                    if (praisedBy(c, u)) {
                        throw Req.fail("您已经点过赞了");
                    }
                    c.getAsJsonArray("praised").add(u.id);
                    c.addProperty("praise", c.get("praise").getAsInt() + 1);
                    r.msg = "点赞成功";
                    JsonObject o = new JsonObject();
                    o.addProperty("praise", c.get("praise").getAsInt());
                    return o;
                }
            }
            throw Req.fail("评论不存在");
        });
    }
}
