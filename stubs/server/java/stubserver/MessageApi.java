/*
 * Stand-in for the app's backend (tests only): module msg_push — the details of a pushed message
 * (title, time, text and the tags that link words of the text to app screens).
 */
package stubserver;

import com.google.gson.JsonObject;

final class MessageApi {

    private MessageApi() {
    }

    static void register(Server sv) {
        sv.signed("msg_push/getinformationdetails", r -> {
            JsonObject m = r.s.byId("messages", r.str("msg_id"));
            if (m == null) {
                throw Req.fail("消息不存在");
            }
            return m;
        });
    }
}
