/*
 * Stand-in for the RongCloud IM client (its server can't be had): the client's way to its server,
 * which here is the backend stand-in at the app's backend address (HttpHelper's host): operations
 * "im-message-send" and "im-message-fetch" of backend.MessageOps, authenticated with the IM token.
 */
package io.rong.imlib;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import lib.frame.module.http.HttpHelper;

class ServerTransport implements RongIMClient.Transport {

    @Override
    public boolean send(String token, Message message) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("api_code", "im-message-send");
        form.put("imToken", token);
        form.put("conversationType", message.getConversationType().name());
        form.put("targetId", message.getTargetId());
        form.put("content", ((TextMessage) message.getContent()).getContent());
        form.put("sentTime", String.valueOf(message.getSentTime()));
        return post(form) != null;
    }

    @Override
    public List<Message> fetch(String token) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("api_code", "im-message-fetch");
        form.put("imToken", token);
        JsonElement results = post(form);
        if (results == null) {
            return null;
        }
        List<Message> arrived = new ArrayList<>();
        for (JsonElement element : (JsonArray) results) {
            JsonObject record = element.getAsJsonObject();
            Message message = Message.obtain(record.get("targetId").getAsString(),
                    Conversation.ConversationType.valueOf(record.get("conversationType").getAsString()),
                    TextMessage.obtain(record.get("content").getAsString()));
            message.setSenderUserId(record.get("senderUserId").getAsString());
            message.setSentTime(record.get("sentTime").getAsLong());
            arrived.add(message);
        }
        return arrived;
    }

    /** The answer's results, or null when the server can't be reached or refuses. */
    private static JsonElement post(Map<String, String> form) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : form.entrySet()) {
                body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpHelper.getConfig().host).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject answer;
            try (java.io.InputStream in = connection.getInputStream()) {
                answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            return answer.get("code").getAsInt() == 0 ? answer.get("results") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
