/*
 * Stand-in for the app's backend (tests only): one decoded call as a handler sees it — the params,
 * the caller's token and the shared state, with small readers for the values the app sends.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.util.List;

final class Req {
    final JsonObject p;
    final String token;
    /** The app's versionCode from the versioncode header (0 if absent). */
    final int versionCode;
    final Store s;
    /** The reply's msg on success; handlers set it where the app shows it. */
    String msg = "成功";

    Req(JsonObject params, Headers headers, Store store) {
        this.p = params;
        String t = headers.getFirst("token");
        this.token = t == null ? "" : t.trim();
        int v;
        try {
            v = Integer.parseInt(String.valueOf(headers.getFirst("versioncode")).trim());
        } catch (NumberFormatException e) {
            v = 0;
        }
        this.versionCode = v;
        this.s = store;
    }

    /** The param as text ("" when absent or null); signed calls send every value as a string. */
    String str(String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    int num(String key, int def) {
        try {
            String v = str(key);
            return v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The logged-in caller by token header, or a code-2 refusal. */
    Store.User user() {
        Store.User u = s.tokens.get(token);
        if (u == null) {
            throw new Server.Fail(Server.NEED_LOGIN, "登录已过期，请重新登录");
        }
        return u;
    }

    /** The caller if the token is known, else null (for lists that only personalise). */
    Store.User userOrNull() {
        return s.tokens.get(token);
    }

    /** One page of a list, by start/size or page/size (page counts from 1). */
    <T> List<T> page(List<T> all) {
        int size = Math.max(0, num("size", 15));
        int start = p.has("start") ? num("start", 0) : (Math.max(1, num("page", 1)) - 1) * size;
        start = Math.max(0, start);
        if (start >= all.size()) {
            return all.subList(0, 0);
        }
        return all.subList(start, Math.min(all.size(), start + size));
    }

    static Server.Fail fail(String msg) {
        return new Server.Fail(0, msg);
    }
}
