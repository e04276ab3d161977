/*
 * Stand-in backend operations of the messages and chat pages: the system notices, and the IM
 * server the RongCloud client stand-in (io.rong.imlib.ServerTransport) talks to. A message sent by
 * one client is kept in "messages" until the client of its target user fetches it.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class MessageOps {

    private final Backend backend;

    MessageOps(Backend backend) {
        this.backend = backend;
        // a SysNoticeInfo record: date (ms), title, content; newest first
        backend.register("common-app-sys-notice-list", call -> {
            List<JsonObject> notices = new ArrayList<>(backend.table("sysNotices"));
            notices.sort(Comparator.comparingLong((JsonObject notice) -> notice.get("date").getAsLong()).reversed());
            return Backend.page(notices, call.intParam("page", 1), call.intParam("pageSize", 10));
        });
        backend.register("im-message-send", this::send);
        backend.register("im-message-fetch", this::fetch);
    }

    /** The user whose IM token (UserInfo.pushToken, given at login) the client connected with. */
    private JsonObject imUser(Backend.Call call) throws Backend.Refusal {
        String token = call.param("imToken");
        for (JsonObject user : backend.users.all()) {
            if (token.equals(Backend.str(user, "pushToken"))) {
                return user;
            }
        }
        throw new Backend.Refusal(1001, "IM 令牌无效");
    }

    /** Keeps a message (the fields of io.rong.imlib.model.Message, its text as content) for its target. */
    private Object send(Backend.Call call) throws Backend.Refusal {
        JsonObject message = new JsonObject();
        message.addProperty("id", backend.nextId("messages"));
        message.addProperty("senderUserId", Backend.str(imUser(call), "userId"));
        message.addProperty("conversationType", call.param("conversationType"));
        message.addProperty("targetId", call.param("targetId"));
        message.addProperty("content", call.param("content"));
        message.addProperty("sentTime", Long.parseLong(call.param("sentTime")));
        message.addProperty("fetched", false);
        backend.table("messages").add(message);
        return message;
    }

    /** The messages to the caller not yet fetched, oldest first; they count as delivered. */
    private Object fetch(Backend.Call call) throws Backend.Refusal {
        String userId = Backend.str(imUser(call), "userId");
        List<JsonObject> arrived = new ArrayList<>();
        for (JsonObject message : backend.table("messages")) {
            if (!message.get("fetched").getAsBoolean() && "PRIVATE".equals(Backend.str(message, "conversationType"))
                    && userId.equals(Backend.str(message, "targetId"))) {
                message.addProperty("fetched", true);
                arrived.add(message);
            }
        }
        return arrived;
    }
}
