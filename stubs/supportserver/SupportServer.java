/*
 * Stand-in for the support SDK's server (its own, which can't be had here): the JSON endpoints the
 * SDK posts to under <base>/server/, FAQ sections from a data file, devices it registers and
 * remembers, FAQ feedback it records. Start: see README.md.
 */
package supportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SupportServer {
    /** Answers a request body with a response body. */
    public interface Endpoint {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    /** The code of every refused request; the SDK takes any code but its success code as failure. */
    static final String REFUSED = "900";

    private final HttpServer http;
    private final JSONArray sections;
    /** Registered devices by device_udid. */
    private final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** Feedback by device_udid, then faq id. */
    private final Map<String, Map<String, Integer>> feedback = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Issues, ratings, uploads and push ids. */
    public final Issues issues = new Issues(this);

    public SupportServer(int port, String faqsJson) throws IOException, JSONException {
        sections = new JSONObject(faqsJson).getJSONArray("faq_sections");
        endpoints.put("Faqs/getFaqs", this::getFaqs);
        endpoints.put("faqs/updateDeviceFeedback", this::updateFeedback);
        endpoints.put("Device/registerDevice", this::registerDevice);
        endpoints.put("Device/updateInstallationInfo", this::registerDevice);
        endpoints.put("Device/updateLastSeenStatus", this::updateLastSeen);
        endpoints.put("issues/create", issues::create);
        endpoints.put("issues/saveUserRating", issues::saveRating);
        endpoints.put("Device/registerGcm", issues::registerGcm);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/server/", this::handle);
        http.createContext("/server/issues/uploadImage", issues::upload);
        http.createContext("/server/uploads/", issues::serve);
    }

    /** The FAQ data this server ships, read from the project's root folder. */
    public static String shippedFaqs() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/supportserver/faqs.json")), StandardCharsets.UTF_8);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The URL to set as the SDK's base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/server/";
    }

    public JSONObject device(String udid) {
        return devices.get(udid);
    }

    public Integer feedback(String udid, String faqId) {
        Map<String, Integer> given = feedback.get(udid);
        return given == null ? null : given.get(faqId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/server/".length());
        int status = 200;
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                status = 404;
                answer = refused("Unknown path " + path);
            } else {
                answer = endpoint.answer(request);
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JSONObject refused(String message) throws JSONException {
        return new JSONObject().put("response_code", REFUSED).put("message", message);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private JSONObject registeredDevice(JSONObject request) {
        return devices.get(request.optString("device_udid"));
    }

    /** All sections, each FAQ with this device's feedback as is_helpful (-1: none given). */
    private JSONObject getFaqs(JSONObject request) throws JSONException {
        Map<String, Integer> given = feedback.getOrDefault(request.optString("device_udid"), Collections.emptyMap());
        JSONArray out = new JSONArray(sections.toString());
        for (int s = 0; s < out.length(); s++) {
            JSONArray faqs = out.getJSONObject(s).getJSONArray("faqs");
            for (int f = 0; f < faqs.length(); f++) {
                JSONObject faq = faqs.getJSONObject(f);
                Integer helpful = given.get(faq.getString("id"));
                faq.put("is_helpful", helpful == null ? -1 : helpful);
            }
        }
        return new JSONObject().put("last_update_date_time", now()).put("faq_sections", out);
    }

    private JSONObject updateFeedback(JSONObject request) throws JSONException {
        JSONObject device = registeredDevice(request);
        if (device == null) {
            return refused("Unknown device");
        }
        String faqId = request.optString("faq_id");
        int value = request.optInt("feedback", -1);
        if (!hasFaq(faqId) || (value != 0 && value != 1)) {
            return refused("Unknown FAQ or feedback");
        }
        feedback.computeIfAbsent(device.getString("device_udid"), k -> new ConcurrentHashMap<>()).put(faqId, value);
        return new JSONObject().put("response_code", "011").put("message", "Thank you for your feedback.");
    }

    private boolean hasFaq(String faqId) throws JSONException {
        for (int s = 0; s < sections.length(); s++) {
            JSONArray faqs = sections.getJSONObject(s).getJSONArray("faqs");
            for (int f = 0; f < faqs.length(); f++) {
                if (faqs.getJSONObject(f).getString("id").equals(faqId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Registers the device, or updates the record of a known one; it keeps its device_id. */
    private synchronized JSONObject registerDevice(JSONObject request) throws JSONException {
        String udid = request.optString("device_udid");
        if (udid.isEmpty() || request.optString("app_id").isEmpty() || request.optString("app_key").isEmpty()) {
            return refused("device_udid, app_id and app_key are required");
        }
        JSONObject known = devices.get(udid);
        String deviceId = known != null ? known.getString("device_id") : String.valueOf(devices.size() + 1);
        JSONObject record = new JSONObject(request.toString()).put("device_id", deviceId);
        if (known != null && known.has("last_seen")) {
            record.put("last_seen", known.getString("last_seen"));
        }
        devices.put(udid, record);
        return new JSONObject().put("response_code", "001").put("device_id", deviceId).put("device_udid", udid)
                .put("message", "Device registered");
    }

    private JSONObject updateLastSeen(JSONObject request) throws JSONException {
        JSONObject device = registeredDevice(request);
        if (device == null) {
            return refused("Unknown device");
        }
        device.put("last_seen", now());
        return new JSONObject().put("response_code", "000").put("message", "Seen status updated");
    }

    /** java ... supportserver.SupportServer [port [wamp port]] */
    public static void main(String[] args) throws Exception {
        SupportServer server = new SupportServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765, shippedFaqs());
        server.start();
        System.out.println("Support server at " + server.baseUrl());
        WampRelay relay = new WampRelay(args.length > 1 ? Integer.parseInt(args[1]) : 8766).begin();
        System.out.println("Conversation relay at 127.0.0.1:" + relay.getPort());
    }
}
