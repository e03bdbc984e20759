/*
 * Stand-in for the support server's issue endpoints (part of the support SDK's own server, which
 * can't be had here): new issues with their topic ids, ratings, image uploads it stores and serves,
 * and the push registration ids of the devices. Started by SupportServer.
 */
package supportserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Issues {
    private final SupportServer server;
    /** Issues by topic id: the create request as received. */
    private final Map<String, JSONObject> topics = new ConcurrentHashMap<>();
    /** Ratings by topic id. */
    private final Map<String, Integer> ratings = new ConcurrentHashMap<>();
    /** Uploaded files by name: the multipart fields, the file's bytes under "image". */
    private final Map<String, Map<String, byte[]>> uploads = new ConcurrentHashMap<>();

    Issues(SupportServer server) {
        this.server = server;
    }

    public JSONObject topic(String topicId) {
        return topics.get(topicId);
    }

    public Integer rating(String topicId) {
        return ratings.get(topicId);
    }

    /** Opens an issue for a registered device; its topic id names the conversation's WAMP topic. */
    synchronized JSONObject create(JSONObject request) throws JSONException {
        if (server.device(request.optString("device_udid")) == null) {
            return SupportServer.refused("Unknown device");
        }
        if (request.optString("message").trim().isEmpty()) {
            return SupportServer.refused("A message is required");
        }
        String topicId = "topic-" + (topics.size() + 1);
        topics.put(topicId, request);
        return new JSONObject().put("response_code", "004").put("topic_id", topicId);
    }

    JSONObject saveRating(JSONObject request) throws JSONException {
        String topicId = request.optString("topicId");
        int rating = request.optInt("rating");
        if (!topics.containsKey(topicId) || rating < 1 || rating > 5) {
            return SupportServer.refused("Unknown topic or rating");
        }
        ratings.put(topicId, rating);
        return new JSONObject().put("response_code", "101").put("message", "Thank you for your feedback");
    }

    JSONObject registerGcm(JSONObject request) throws JSONException {
        JSONObject device = server.device(request.optString("device_udid"));
        if (device == null || request.optString("gcm_id").isEmpty()) {
            return SupportServer.refused("Unknown device or empty gcm_id");
        }
        device.put("gcm_id", request.getString("gcm_id"));
        return new JSONObject().put("response_code", "000").put("message", "Push registration saved");
    }

    /** issues/uploadImage: a multipart form with the "image" file and the ticket_id of an issue. */
    void upload(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> parts = parts(exchange.getRequestBody().readAllBytes(),
                    type.substring(type.indexOf("boundary=") + 9));
            String ticket = parts.containsKey("ticket_id") ? new String(parts.get("ticket_id"), StandardCharsets.UTF_8) : "";
            if (!parts.containsKey("image") || !topics.containsKey(ticket)) {
                answer = SupportServer.refused("An image and a known ticket_id are required");
            } else {
                String name = ticket + "-" + (uploads.size() + 1) + ".img";
                uploads.put(name, parts);
                answer = new JSONObject().put("response_code", "015").put("url", server.baseUrl() + "uploads/" + name);
            }
        } catch (Exception e) {
            answer = new JSONObject();
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** uploads/<name>: the stored file. */
    void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, byte[]> upload = uploads.get(path.substring(path.lastIndexOf('/') + 1));
        if (upload == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/octet-stream", upload.get("image"));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            byte[] content = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            parts.put(name, content);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
