// Stand-in for the app's own backend server, which cannot be had: a small HTTP server on 127.0.0.1
// that loads its data from stubs/backend-data.json and computes each reply from that data and the
// POST form params. It keeps the ad records and GIO bindings it is sent, so a run can read them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {
    /**
     * Read relative to the working directory; reply expects top-level arrays named exams, ads and
     * redDot.
     */
    public final JsonObject data;
    /**
     * Copy-on-write because the server's dispatcher thread appends while the caller reads; each
     * entry is an unmodifiable map.
     */
    public final List<Map<String, String>> adRecords = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> gioBindings = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public BackendServer() throws IOException {
        data = JsonParser.parseString(Files.readString(Path.of("stubs/backend-data.json"))).getAsJsonObject();
        // Port 0 lets the OS pick a free port, which url() reads back; backlog 0 means the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/img/")) {
            body = Files.readAllBytes(Path.of("stubs/server/ad.png"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            // The whole body is parsed as a form even when it is empty, which yields an empty map.
            JsonObject reply = reply(path, form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        // The exact length is sent up front, and closing the body stream ends the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Splits on & and then at the first =, so a=b=c maps a to b=c. Pairs with no = or an empty key
     * (eq 0) are dropped, and a repeated key keeps its last value.
     */
    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private JsonObject reply(String path, Map<String, String> form) {
        JsonObject reply = new JsonObject();
        // The exam is looked up for every path; a missing categoryId is null, which equals no
        // stored id, so exam is null.
        JsonObject exam = find(data.getAsJsonArray("exams"), "categoryId", form.get("categoryId"));
        switch (path) {
            case "/exam/findUserInterestCourse":
                if (exam == null) {
                    return error("unknown category");
                }
                JsonArray courses = new JsonArray();
                for (JsonElement element : exam.getAsJsonArray("courseList")) {
                    // deepCopy keeps the remove below from altering data, so later requests still
                    // see members.
                    JsonObject course = element.getAsJsonObject().deepCopy();
                    // String.valueOf turns a missing uid into the text null; the members list is
                    // dropped from the reply, leaving only isMember, e.g. 1 when uid 7 is listed.
                    boolean member = course.remove("members").getAsJsonArray().contains(new JsonPrimitive(String.valueOf(form.get("uid"))));
                    course.addProperty("isMember", member ? "1" : "0");
                    courses.add(course);
                }
                JsonObject interestExam = new JsonObject();
                // interestExam repeats four exam fields, with courseList swapped for the marked
                // copies.
                for (String key : new String[]{"categoryId", "templateId", "courseList", "appTabbarList"}) {
                    interestExam.add(key, key.equals("courseList") ? courses : exam.get(key));
                }
                reply.add("interestExam", interestExam);
                reply.add("courseList", courses);
                reply.add("isShowUnit", exam.get("isShowUnit"));
                reply.add("appTabbarList", exam.get("appTabbarList"));
                break;
            case "/exam/findClassTabbar":
                // Type 8 needs no exam: redDot is 1 when the uid appears in data's redDot array.
                // Any other type reports the exam's hasClass as 1 or 0.
                if ("8".equals(form.get("type"))) {
                    reply.addProperty("redDot", data.getAsJsonArray("redDot").contains(new JsonPrimitive(String.valueOf(form.get("uid")))) ? "1" : "0");
                } else if (exam == null) {
                    return error("unknown category");
                } else {
                    reply.addProperty("isShow", exam.get("hasClass").getAsBoolean() ? "1" : "0");
                }
                break;
            case "/userInfo/getAdList":
                JsonArray list = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("ads")) {
                    JsonObject ad = element.getAsJsonObject();
                    // The form key is categoryid in lower case here, while exams use categoryId.
                    // An ad is listed only when type, category and pageType all equal the form
                    // values, so a missing param matches nothing.
                    if (ad.get("type").getAsString().equals(form.get("type")) && ad.get("category").getAsString().equals(form.get("categoryid"))
                            && ad.get("pageType").getAsString().equals(form.get("pageType"))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", ad.get("id").getAsString());
                        // img and link are stored as paths and made absolute against this server's
                        // base URL.
                        item.addProperty("img", url() + ad.get("img").getAsString());
                        item.addProperty("link", url() + ad.get("link").getAsString());
                        item.addProperty("pageId", ad.get("pageId").getAsString());
                        list.add(item);
                    }
                }
                reply.add("list", list);
                break;
            case "/userInfo/addAdRecord":
                // The id must name an ad in data.
                if (find(data.getAsJsonArray("ads"), "id", form.get("id")) == null) {
                    return error("unknown ad");
                }
                // Only these four keys are kept, with null for any the form lacks.
                Map<String, String> record = new HashMap<>();
                for (String key : new String[]{"id", "event", "pageType", "uid"}) {
                    record.put(key, form.get(key));
                }
                adRecords.add(Collections.unmodifiableMap(record));
                break;
            case "/index/addGIOMsg":
                // The whole form is stored, read-only, but only when phone_uuid is present and not
                // empty.
                if (form.get("phone_uuid") == null || form.get("phone_uuid").isEmpty()) {
                    return error("no phone_uuid");
                }
                gioBindings.add(Collections.unmodifiableMap(form));
                break;
            default:
                return error("unknown path " + path);
        }
        // Reached only through a case's break; every error returns earlier without this field.
        reply.addProperty("errcode", 0);
        return reply;
    }

    /**
     * Returns the first element whose key field, read as a string, equals value, or null when none
     * does. Each element must be an object that has that key.
     */
    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", 1);
        reply.addProperty("errmsg", message);
        return reply;
    }
}
