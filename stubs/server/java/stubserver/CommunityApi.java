/*
 * Stand-in for the app's backend (tests only): module Bbs — community zones, posts and replies,
 * following, posting and reporting.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Registers the Bbs handlers through sv.signed, plus Forum/reply through sv.action, and serves the
 * post uploader's /uploadImg. Zones come from seed data, while posts and replies live in the
 * mutable lists r.s.posts and r.s.replies, which are matched by post_id, top_id and tmid. postJson
 * and replyJson build the answers: they copy fields, add author fields from the account, and add
 * create_time and a relative time_before; a seeded item without "time" is dated "day" days from
 * now. A post flagged comment_to_down stays hidden from a viewer until they reply to it, unless
 * they wrote it. A reply's floor is its place among its post's top-level replies. A new post goes
 * to the front of the list, and a new reply is appended and raises the post's reply_on; each
 * Bbs/post view raises click_on. Follow calls toggle membership in the user's followedPosts or
 * followedZones, and deletes take comma-separated ids but remove only the caller's own items.
 */
final class CommunityApi {

    private CommunityApi() {
    }

    private static JsonObject zone(Store s, int id) {
        for (JsonObject z : Store.list(s.data.getAsJsonArray("zones"))) {
            if (z.get("zone_id").getAsInt() == id) {
                return z;
            }
        }
        return null;
    }

    private static JsonObject zoneBrief(JsonObject z) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"zone_id", "title", "logo", "type", "allow_new_post"}) {
            o.add(k, z.get(k));
        }
        return o;
    }

    private static JsonObject post(Store s, String id) {
        for (JsonObject p : s.posts) {
            if (p.get("post_id").getAsString().equals(id)) {
                return p;
            }
        }
        throw Req.fail("帖子不存在或已删除");
    }

    /** Author fields of a post or reply, from the author's account. */
    private static void author(Store s, JsonObject o, String tmid) {
        Store.User a = s.userById(tmid);
        o.addProperty("nickname", a == null ? "玩家" + tmid : a.nickname.isEmpty() ? a.loginName : a.nickname);
        o.addProperty("mobile", a == null ? "" : a.mobile);
        o.addProperty("username", a == null ? "" : a.loginName);
        o.addProperty("user_icon", a == null ? "" : a.logo);
        o.addProperty("user_authentication", 0);
        o.addProperty("is_kefu", 0);
    }

    private static long time(JsonObject o) {
        return o.has("time") ? o.get("time").getAsLong() : System.currentTimeMillis() / 1000 + o.get("day").getAsLong() * 86400;
    }

    private static void times(JsonObject out, JsonObject src) {
        long t = time(src);
        out.addProperty("create_time", t); // epoch seconds (我的回帖 formats them)
        long ago = Math.max(0, System.currentTimeMillis() / 1000 - t);
        out.addProperty("time_before", ago < 3600 ? Math.max(1, ago / 60) + "分钟前" : ago < 86400 ? ago / 3600 + "小时前" : ago / 86400 + "天前");
    }

    /**
     * POST (list item), or POSTDETAIL when detail is true. A reply-to-view post stays hidden from a viewer other than its author until they
     * reply: comment_to_down 1, and login_to_down 1 (a guest is asked to log in); hide_content_list holds the parts the
     * author hid (none: the whole content).
     */
    private static JsonObject postJson(Store s, JsonObject p, Store.User viewer, boolean detail) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"post_id", "zone_id", "tmid", "title", "content", "click_on", "reply_on", "essence",
                "set_top", "recommend", "images", "category"}) {
            o.add(k, p.get(k));
        }
        author(s, o, p.get("tmid").getAsString());
        times(o, p);
        o.addProperty("allow_new_comment", p.has("allow_new_comment") ? p.get("allow_new_comment").getAsInt() : 1);
        boolean hidden = p.get("comment_to_down").getAsInt() == 1 && (viewer == null || !viewer.id.equals(p.get("tmid").getAsString()) && s.replies.stream().noneMatch(c ->
                c.get("post_id").getAsInt() == p.get("post_id").getAsInt() && c.get("tmid").getAsString().equals(viewer.id)));
        o.addProperty("comment_to_down", hidden ? 1 : 0);
        o.addProperty("login_to_down", hidden ? 1 : 0);
        o.add("hide_content_list", hidden && p.has("hide_content_list") ? p.get("hide_content_list") : new JsonArray());
        o.addProperty("video", p.has("video") ? p.get("video").getAsString() : "");
        o.addProperty("video_img", p.has("video_img") ? p.get("video_img").getAsString() : "");
        JsonObject z = zone(s, p.get("zone_id").getAsInt());
        if (z != null) {
            o.add("zone_info", zoneBrief(z));
        }
        if (detail) {
            o.addProperty("share_on", 0);
            o.addProperty("comment_on", p.get("reply_on").getAsInt());
            o.addProperty("tags", "");
            o.addProperty("relation_type", 0);
            o.addProperty("post_source", 0);
            o.addProperty("follow", viewer != null && viewer.followedPosts.contains(p.get("post_id").getAsString()) ? 1 : 0);
            o.addProperty("share_url", s.base + "/web/post_" + p.get("post_id").getAsString() + ".html");
            o.addProperty("share_logo", z == null ? "" : z.get("logo").getAsString());
            o.add("kefu", new JsonArray());
            JsonObject g = p.has("game_id") ? s.game(p.get("game_id").getAsString()) : null;
            if (g != null) {
                JsonObject game = new JsonObject();
                game.add("gameId", g.get("gameId"));
                game.add("name", g.get("name"));
                game.add("icon", g.get("largeIcon"));
                o.add("game_info", game);
            }
        }
        return o;
    }

    private static JsonObject replyJson(Store s, JsonObject c, boolean withSubs) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "tmid", "content", "top_id", "images", "post_id", "zone_id"}) {
            o.add(k, c.get(k));
        }
        author(s, o, c.get("tmid").getAsString());
        times(o, c);
        int floor = 0; // the reply's place among its post's replies, oldest first
        for (JsonObject other : s.replies) {
            floor += other.get("post_id").getAsInt() == c.get("post_id").getAsInt() && other.get("top_id").getAsInt() == 0 ? 1 : 0;
            if (other == c) {
                break;
            }
        }
        o.addProperty("floor", floor);
        o.addProperty("reply_tmid", 0);
        o.addProperty("reply_nickname", "");
        o.addProperty("set_top", 0);
        o.addProperty("login_to_down", 0);
        o.addProperty("allow_new_comment", 1);
        if (withSubs) {
            JsonArray subs = new JsonArray();
            for (JsonObject sub : s.replies) {
                if (sub.get("top_id").getAsInt() == c.get("id").getAsInt()) {
                    subs.add(replyJson(s, sub, false));
                }
            }
            o.addProperty("reply", subs.size());
            o.add("list", subs);
        }
        return o;
    }

    static void register(Server sv) {
        sv.signed("Bbs/zoneList", r -> {
            Store.User u = r.userOrNull();
            List<JsonObject> out = new ArrayList<>();
            String type = r.str("type");
            for (JsonObject z : Store.list(r.s.data.getAsJsonArray("zones"))) {
                boolean keep = type.isEmpty() || (type.equals("mine")
                        ? u != null && u.followedZones.contains(z.get("zone_id").getAsString())
                        : z.get("type").getAsString().equals(type));
                if (keep) {
                    out.add(zoneBrief(z));
                }
            }
            return Store.array(r.page(out));
        });
        sv.signed("Bbs/zone", r -> {
            JsonObject z = zone(r.s, r.num("id", -1));
            if (z == null) {
                throw Req.fail("版块不存在");
            }
            Store.User u = r.userOrNull();
            JsonObject o = z.deepCopy();
            int count = 0;
            for (JsonObject p : r.s.posts) {
                count += p.get("zone_id").getAsInt() == z.get("zone_id").getAsInt() ? 1 : 0;
            }
            o.addProperty("post_count", count);
            o.addProperty("page_count", (count + 14) / 15);
            o.addProperty("user_authentication", 0);
            o.addProperty("follow", u != null && u.followedZones.contains(z.get("zone_id").getAsString()) ? 1 : 0);
            return o;
        });
        sv.signed("Bbs/postList", r -> {
            Store.User viewer = r.userOrNull();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : r.s.posts) {
                if (!r.str("zone_id").isEmpty() && !p.get("zone_id").getAsString().equals(r.str("zone_id"))
                        || r.num("category", 0) > 0 && !p.get("category").getAsString().equals(r.str("category"))
                        || !r.str("keyword").isEmpty() && !(p.get("title").getAsString() + p.get("content").getAsString()).contains(r.str("keyword"))
                        || "1".equals(r.str("recommend")) && p.get("recommend").getAsInt() != 1
                        || "1".equals(r.str("set_top")) && p.get("set_top").getAsInt() != 1
                        || "1".equals(r.str("essence")) && p.get("essence").getAsInt() != 1) {
                    continue;
                }
                if ("1".equals(r.str("is_follow_post"))) {
                    Store.User u = r.s.userById(r.str("tmid"));
                    if (u == null || !u.followedPosts.contains(p.get("post_id").getAsString())) {
                        continue;
                    }
                } else if (r.p.has("is_check_login") && !p.get("tmid").getAsString().equals(r.str("tmid"))) {
                    continue;
                }
                found.add(p);
            }
            String order = r.str("order");
            if (order.equals("reply_time")) {
                found.sort(Comparator.comparingInt((JsonObject p) -> p.get("reply_on").getAsInt()).reversed());
            } else if (order.equals("create_time")) {
                found.sort(Comparator.comparingLong(CommunityApi::time).reversed());
            } else {
                found.sort(Comparator.comparingInt((JsonObject p) -> p.get("set_top").getAsInt() * 1000 + p.get("click_on").getAsInt()).reversed());
            }
            JsonArray out = new JsonArray();
            for (JsonObject p : r.page(found)) {
                out.add(postJson(r.s, p, viewer, false));
            }
            return out;
        });
        sv.signed("Bbs/post", r -> {
            JsonObject p = post(r.s, r.str("id"));
            p.addProperty("click_on", p.get("click_on").getAsInt() + 1);
            return postJson(r.s, p, r.userOrNull(), true);
        });
        sv.signed("Bbs/comment", r -> {
            List<JsonObject> found = new ArrayList<>();
            int parent = r.num("comment_id", 0);
            if (parent > 0) { // one comment's thread: the comment, its replies paged in its list
                for (JsonObject c : r.s.replies) {
                    if (c.get("top_id").getAsInt() == parent) {
                        found.add(c);
                    }
                }
                JsonObject top = null;
                for (JsonObject c : r.s.replies) {
                    top = c.get("id").getAsInt() == parent ? replyJson(r.s, c, false) : top;
                }
                if (top == null) {
                    throw Req.fail("评论不存在或已删除");
                }
                JsonArray subs = new JsonArray();
                for (JsonObject c : r.page(found)) {
                    subs.add(replyJson(r.s, c, false));
                }
                top.addProperty("reply", found.size());
                top.add("list", subs);
                JsonArray out = new JsonArray();
                out.add(top);
                return out;
            }
            for (JsonObject c : r.s.replies) {
                if (c.get("post_id").getAsString().equals(r.str("post_id")) && c.get("top_id").getAsInt() == parent) {
                    found.add(c);
                }
            }
            if ("desc".equals(r.str("order"))) {
                java.util.Collections.reverse(found);
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : r.page(found)) {
                out.add(replyJson(r.s, c, true));
            }
            return out;
        });
        sv.signed("Bbs/submitPost", r -> {
            Store.User u = r.user();
            if ("1".equals(r.str("is_delete"))) {
                for (String id : r.str("id").split(",")) {
                    r.s.posts.removeIf(p -> p.get("post_id").getAsString().equals(id.trim()) && p.get("tmid").getAsString().equals(u.id));
                }
                r.msg = "删除成功";
                return new JsonObject();
            }
            JsonObject z = zone(r.s, r.num("zone_id", -1));
            if (z == null || z.get("allow_new_post").getAsInt() != 1) {
                throw Req.fail("该版块暂不允许发帖");
            }
            if (r.str("title").isEmpty() || r.str("content").isEmpty()) {
                throw Req.fail("标题和内容不能为空");
            }
            JsonObject p = new JsonObject();
            p.addProperty("post_id", Integer.parseInt(r.s.newId()));
            p.addProperty("zone_id", z.get("zone_id").getAsInt());
            p.addProperty("tmid", Integer.parseInt(u.id));
            p.addProperty("title", r.str("title"));
            p.addProperty("content", r.str("content"));
            p.addProperty("category", r.num("category", 0));
            p.add("images", split(r.str("images")));
            p.addProperty("click_on", 0);
            p.addProperty("reply_on", 0);
            p.addProperty("time", System.currentTimeMillis() / 1000);
            p.addProperty("essence", 0);
            p.addProperty("set_top", 0);
            p.addProperty("recommend", 0);
            p.addProperty("comment_to_down", r.num("comment_to_down", 0));
            r.s.posts.add(0, p);
            r.msg = "发帖成功";
            return new JsonObject();
        });
        sv.signed("Bbs/submitComment", r -> {
            Store.User u = r.user();
            if ("1".equals(r.str("is_delete"))) {
                for (String id : r.str("id").split(",")) {
                    r.s.replies.removeIf(c -> c.get("id").getAsString().equals(id.trim()) && c.get("tmid").getAsString().equals(u.id));
                }
                r.msg = "删除成功";
                return new JsonObject();
            }
            JsonObject p = post(r.s, r.str("post_id"));
            if (r.str("content").isEmpty()) {
                throw Req.fail("回复内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", Integer.parseInt(r.s.newId()));
            c.addProperty("post_id", p.get("post_id").getAsInt());
            c.addProperty("zone_id", p.get("zone_id").getAsInt());
            c.addProperty("tmid", Integer.parseInt(u.id));
            c.addProperty("top_id", r.num("pid", 0));
            c.addProperty("content", r.str("content"));
            c.add("images", split(r.str("images")));
            c.addProperty("time", System.currentTimeMillis() / 1000);
            r.s.replies.add(c);
            p.addProperty("reply_on", p.get("reply_on").getAsInt() + 1);
            r.msg = "回复成功";
            return new JsonObject();
        });
        sv.signed("Bbs/followPost", r -> {
            Store.User u = r.user();
            JsonObject o = new JsonObject();
            if ("1".equals(r.str("is_delete"))) {
                for (String id : r.str("id").split(",")) {
                    u.followedPosts.remove(id.trim());
                }
                r.msg = "取消收藏成功";
                return o;
            }
            String id = post(r.s, r.str("id")).get("post_id").getAsString();
            boolean now = !u.followedPosts.remove(id) && u.followedPosts.add(id);
            r.msg = now ? "收藏成功" : "取消收藏成功";
            o.addProperty("follow", now ? 1 : 0);
            return o;
        });
        sv.signed("Bbs/followZone", r -> {
            Store.User u = r.user();
            String id = r.str("id");
            if (zone(r.s, r.num("id", -1)) == null) {
                throw Req.fail("版块不存在");
            }
            boolean now = !u.followedZones.remove(id) && u.followedZones.add(id);
            r.msg = now ? "关注成功" : "取消关注成功";
            JsonObject o = new JsonObject();
            o.addProperty("follow", now ? 1 : 0);
            return o;
        });
        sv.signed("Bbs/userDisallowed", r -> {
            JsonObject o = new JsonObject(); // muted accounts: ids under "bbs_disallowed"
            JsonArray muted = r.s.data.getAsJsonArray("bbs_disallowed");
            o.addProperty("is_disallowed", muted != null && muted.contains(new com.google.gson.JsonPrimitive(r.str("tmid"))) ? 1 : 0);
            return o;
        });
        sv.signed("Bbs/personalSpace", r -> {
            Store.User u = r.s.userById(r.str("tmid"));
            int posts = 0, comments = 0;
            for (JsonObject p : r.s.posts) {
                posts += p.get("tmid").getAsString().equals(r.str("tmid")) ? 1 : 0;
            }
            for (JsonObject c : r.s.replies) {
                comments += c.get("tmid").getAsString().equals(r.str("tmid")) ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("follow_post_count", u == null ? 0 : u.followedPosts.size());
            o.addProperty("post_count", posts);
            o.addProperty("comment_count", comments);
            return o;
        });
        sv.signed("Bbs/mineComment", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : r.s.replies) {
                if (c.get("tmid").getAsString().equals(r.str("tmid"))) {
                    mine.add(0, c);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : r.page(mine)) {
                JsonObject o = replyJson(r.s, c, false);
                o.addProperty("reply_tmind", 0);
                JsonObject z = zone(r.s, c.get("zone_id").getAsInt());
                if (z != null) {
                    o.add("zone_info", zoneBrief(z));
                }
                for (JsonObject p : r.s.posts) {
                    if (p.get("post_id").getAsInt() == c.get("post_id").getAsInt()) {
                        o.add("post_info", postJson(r.s, p, null, false));
                    }
                }
                out.add(o);
            }
            return out;
        });
        // A comment with pictures from the picture preview: uid, tid (the post), content, aids (uploaded ids).
        sv.action("Forum/reply", r -> {
            Store.User u = r.s.userById(r.str("uid"));
            if (u == null) {
                throw Req.fail("请先登录");
            }
            JsonObject p = post(r.s, r.str("tid"));
            JsonObject c = new JsonObject();
            c.addProperty("id", Integer.parseInt(r.s.newId()));
            c.addProperty("post_id", p.get("post_id").getAsInt());
            c.addProperty("zone_id", p.get("zone_id").getAsInt());
            c.addProperty("tmid", Integer.parseInt(u.id));
            c.addProperty("top_id", 0);
            c.addProperty("content", r.str("content"));
            JsonArray images = new JsonArray();
            for (String aid : r.str("aids").split(",")) {
                if (!aid.trim().isEmpty()) {
                    images.add(r.s.base + "/upload/" + aid.trim() + ".jpg");
                }
            }
            c.add("images", images);
            c.addProperty("time", System.currentTimeMillis() / 1000);
            r.s.replies.add(c);
            p.addProperty("reply_on", p.get("reply_on").getAsInt() + 1);
            r.msg = "评论成功";
            return new JsonObject();
        });
        sv.signed("Bbs/hotWords", r -> r.s.data.getAsJsonArray("bbs_hot_words"));
        sv.signed("Bbs/sharePost", r -> new JsonObject());
        sv.signed("Bbs/submitComplaint", r -> {
            if (r.str("explain").isEmpty()) {
                throw Req.fail("请填写举报原因");
            }
            r.s.data.getAsJsonArray("feedback").add(r.p.deepCopy());
            r.msg = "举报成功，我们会尽快处理";
            JsonObject o = new JsonObject();
            o.addProperty("result", "ok");
            return o;
        });
    }

    /** POST /uploadImg (the post uploader): the same multipart upload, answered as {state:200, data:{aid, src}}. */
    static byte[] uploadImg(Server sv, com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        JsonObject up = com.google.gson.JsonParser.parseString(new String(Files.upload(sv, ex), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject out = new JsonObject();
        out.addProperty("state", up.get("code").getAsInt() == 1 ? 200 : 300);
        out.add("msg", up.get("msg"));
        if (up.get("data").isJsonObject()) {
            JsonObject data = new JsonObject();
            data.add("aid", up.getAsJsonObject("data").get("id"));
            data.add("src", up.getAsJsonObject("data").get("src"));
            out.add("data", data);
        }
        return Server.GSON.toJson(out).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** "a|b|c" upload URLs as a JSON array. */
    private static JsonArray split(String joined) {
        JsonArray a = new JsonArray();
        for (String s : joined.split("\\|")) {
            if (!s.trim().isEmpty()) {
                a.add(s.trim());
            }
        }
        return a;
    }
}
