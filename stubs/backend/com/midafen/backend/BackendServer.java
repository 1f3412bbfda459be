/*
 * Stand-in for the company's backend, which can't be had here. A small HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1: it answers the app's form-encoded POSTs under
 * /app/mobile_app_new/<endpoint> from in-memory tables loaded from stubs/backend/seed.json, keeps
 * what the app posts so that later calls see it, and serves stubs/backend/uploads under
 * /app/uploads/. Used by the tests and the start command only; it is no part of the app.
 */
package com.midafen.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private static final String API = "/app/mobile_app_new/", UPLOADS = "/app/uploads/";
    /** The outlet keys the app reads from getNearByOutlets, besides the names and distance worked out here. */
    private static final String[] OUTLET_KEYS = {"fld_outlet_id", "fld_outlet_name", "fld_outlet_person",
            "fld_fertilizer_licence", "fld_outletper_mobile", "fld_outlet_mobile", "fld_outletper_email",
            "fld_pesticides_licence", "fld_outlet_address", "fld_outlet_state", "fld_outlet_district",
            "fld_outlet_taluka", "fld_outlet_city", "fld_remark", "fld_latitude", "fld_longitude",
            "definedRadius", "fld_gst_no"};
    /** The check radius, in metres, of an outlet added from the app. */
    private static final String NEW_OUTLET_RADIUS = "100";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Path uploads;
    private HttpServer server;

    private BackendServer(Path dir) throws IOException {
        uploads = dir.resolve("uploads").toAbsolutePath().normalize();
        Map<String, List<Map<String, String>>> seed = GSON.fromJson(Files.readString(dir.resolve("seed.json")),
                new TypeToken<Map<String, List<LinkedHashMap<String, String>>>>() {}.getType());
        tables.putAll(seed);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(Paths.get(System.getProperty("user.dir"), "stubs", "backend"));
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext(API, backend::api);
        backend.server.createContext(UPLOADS, backend::file);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    public String uploadsUrl() {
        return "http://127.0.0.1:" + port() + UPLOADS;
    }

    public List<Map<String, String>> table(String name) {
        synchronized (tables) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> row : rows(name)) copy.add(new LinkedHashMap<>(row));
            return copy;
        }
    }

    /** Empties a table, as on a server that has no such rows yet. */
    public void clear(String name) {
        synchronized (tables) {
            rows(name).clear();
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend API: " + backend.apiUrl());
        System.out.println("Backend uploads: " + backend.uploadsUrl());
    }

    private void api(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(API.length());
        int code = 200;
        String json;
        try {
            Map<String, String> p = form(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            synchronized (tables) {
                Object answer = answer(endpoint, p);
                if (answer == null) {
                    code = 404;
                    answer = obj("status", "error", "message", "Unknown endpoint " + endpoint);
                }
                json = GSON.toJson(answer);
            }
        } catch (RuntimeException e) {
            code = 400;
            json = GSON.toJson(obj("status", "error", "message", String.valueOf(e.getMessage())));
        }
        send(exchange, code, "application/json; charset=utf-8", json.getBytes(UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        Path file = uploads.resolve(exchange.getRequestURI().getPath().substring(UPLOADS.length())).normalize();
        if (!file.startsWith(uploads) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }

    /** The answer of one endpoint, or null for an unknown one. */
    private Object answer(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "user_login": return login(p);
            case "add_enquiry_message":
                if (blank(p, "full_name", "mobile_no", "message")) return obj("status", "error");
                insert("enquiry", "fld_enquiry_id", p);
                return obj("status", "success");
            case "get_category_product_details": return catalogue();
            case "getGalleryDetails": return where("gallery", "fld_type", v(p, "type"));
            case "getCropSchedule": return cropSchedule();
            case "getDocument": {
                List<Map<String, String>> documents = where("document", "employee_id", v(p, "employee_id"));
                return obj("status", !documents.isEmpty(), "message",
                        documents.isEmpty() ? "No Document Found" : "Record Found", "result", documents);
            }
            case "updateDocumentSeen": {
                Map<String, String> document = find("document", "fld_documentid", v(p, "document_id"));
                if (document == null || !document.get("employee_id").equals(v(p, "employee_id")))
                    return obj("status", false, "message", "Document Not Found");
                insert("document_seen", "fld_seen_id", p);
                return obj("status", true, "message", "Document Seen");
            }
            case "getdaDetails": {
                Map<String, String> user = find("users", "user_id", v(p, "userId"));
                if (user == null) return obj("status", false, "message", "User Not Found");
                return obj("status", true, "message", "Record Found", "result",
                        obj("fld_local_da", user.get("fld_local_da"), "fld_outstation_da", user.get("fld_outstation_da")));
            }
            case "checkExpenseEntry":
                return obj("status", expense(v(p, "user_id"), v(p, "date")) ? "EXPENSE_ENTRY_EXISTS" : "no_records");
            case "add_expense_details":
                if (blank(p, "user_id", "expenses_date")) return obj("status", "error");
                if (expense(v(p, "user_id"), v(p, "expenses_date"))) return obj("status", "EXPENSE_ENTRY_EXISTS");
                insert("expense", "fld_expense_id", p);
                return obj("status", "success");
            case "getNearByOutlets": return nearByOutlets(p);
            case "add_in_out_details": return inOut(p);
            case "add_outlet_details": {
                Map<String, String> defaults = obj("fld_latitude", v(p, "latitude"), "fld_longitude", v(p, "longitude"),
                        "definedRadius", NEW_OUTLET_RADIUS);
                return save("outlet", "fld_outlet_id", "fld_outlet_name", "fld_outletper_mobile", p, defaults);
            }
            case "add_outlet_remark": return remark("outlet_remark", "outlet", "fld_outlet_id", "outlet_id", p);
            case "getFramerList": return farmers(p);
            case "add_farmer_details":
                return save("farmer", "fld_farmer_id", "fld_farmer_name", "fld_mobile_no", p, new HashMap<>());
            case "add_farmer_remark": return remark("farmer_remark", "farmer", "fld_farmer_id", "farmer_id", p);
            case "get_master_details": return masterDetails();
            default: return null;
        }
    }

    private Object login(Map<String, String> p) {
        Map<String, String> user = find("users", "username", v(p, "username"));
        if (user == null || !user.get("password").equals(v(p, "password"))) return obj("status", "invalid_user");
        if (user.get("status").equals("deactive")) return obj("status", "deactive_user");
        if (user.get("status").equals("left")) return obj("status", "user_left");
        user.put("mobileInfo", v(p, "mobileInfo"));
        user.put("fcmId", v(p, "fcmId"));
        return obj("status", "success", "user_id", user.get("user_id"), "user_name", user.get("user_name"),
                "user_type", user.get("user_type"),
                "minLocationRadius", Integer.parseInt(user.get("minLocationRadius")),
                "minLocationCheckCount", Integer.parseInt(user.get("minLocationCheckCount")),
                "locationTryTimeout", Integer.parseInt(user.get("locationTryTimeout")),
                "lastLatitude", Double.parseDouble(user.get("lastLatitude")),
                "lastLongitude", Double.parseDouble(user.get("lastLongitude")),
                "inPunch", user.get("inPunch"));
    }

    private Object catalogue() {
        List<Object> categories = new ArrayList<>();
        for (Map<String, String> category : rows("category")) {
            Map<String, Object> item = new LinkedHashMap<>(category);
            item.put("product", where("product", "fld_category_id", category.get("fld_category_id")));
            categories.add(item);
        }
        return categories;
    }

    private Object cropSchedule() {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> chart : rows("chart"))
            data.add(obj("title", chart.get("title"), "file", uploadsUrl() + chart.get("file").replace(" ", "%20")));
        return data.isEmpty() ? obj("status", "no_records") : obj("status", "success", "data", data);
    }

    private boolean expense(String userId, String date) {
        for (Map<String, String> row : where("expense", "user_id", userId))
            if (date.equals(row.get("expenses_date"))) return true;
        return false;
    }

    /** Outlets whose name or person contains dealerName, nearest first, in metres from the posted point. */
    private Object nearByOutlets(Map<String, String> p) {
        double latitude = Double.parseDouble(v(p, "latitude")), longitude = Double.parseDouble(v(p, "longitude"));
        String text = v(p, "dealerName").toLowerCase(Locale.ROOT);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> outlet : rows("outlet")) {
            if (!lower(outlet.get("fld_outlet_name")).contains(text) && !lower(outlet.get("fld_outlet_person")).contains(text))
                continue;
            Map<String, String> item = new LinkedHashMap<>();
            for (String key : OUTLET_KEYS) item.put(key, outlet.getOrDefault(key, ""));
            item.put("fld_dist_name", name("district", "district_id", outlet.get("fld_outlet_district"), "district_name"));
            item.put("fld_name", name("taluka", "taluka_id", outlet.get("fld_outlet_taluka"), "taluka_name"));
            double distance = haversine(latitude, longitude, number(outlet.get("fld_latitude")), number(outlet.get("fld_longitude")));
            item.put("outletDistance", String.format(Locale.ROOT, "%.2f", distance));
            found.add(item);
        }
        found.sort(Comparator.comparingDouble(item -> Double.parseDouble(item.get("outletDistance"))));
        return found;
    }

    private Object inOut(Map<String, String> p) {
        Map<String, String> user = find("users", "user_id", v(p, "user_id"));
        if (user == null) return obj("status", "error");
        if (user.get("status").equals("left")) return obj("status", "user_left");
        if (user.get("status").equals("deactive")) return obj("status", "deactive_user");
        if (Double.isNaN(number(v(p, "latitude")) + number(v(p, "longitude")))) return obj("status", "error");
        insert("in_out", "fld_in_out_id", p);
        user.put("lastLatitude", v(p, "latitude"));
        user.put("lastLongitude", v(p, "longitude"));
        user.put("inPunch", String.valueOf(v(p, "in_out_status").equals("1")));
        return obj("status", "success");
    }

    /** Adds a row, or updates the one whose id is posted; a new row takes the defaults for its blank fields. */
    private Object save(String table, String idKey, String nameKey, String mobileKey, Map<String, String> p,
                        Map<String, String> defaults) {
        if (blank(p, nameKey, mobileKey)) return obj("status", "error");
        if (!v(p, idKey).isEmpty()) {
            Map<String, String> row = find(table, idKey, v(p, idKey));
            if (row == null) return obj("status", "error", "message", "No such id " + v(p, idKey));
            row.putAll(p);
            return obj("status", "success", idKey, row.get(idKey));
        }
        Map<String, String> row = insert(table, idKey, p);
        defaults.forEach((key, value) -> { if (v(row, key).isEmpty()) row.put(key, value); });
        return obj("status", "success", idKey, row.get(idKey));
    }

    private Object remark(String table, String parent, String parentKey, String key, Map<String, String> p) {
        if (blank(p, key, "remark") || find(parent, parentKey, v(p, key)) == null) return obj("status", "error");
        insert(table, "fld_remark_id", p);
        return obj("status", "success");
    }

    private Object farmers(Map<String, String> p) {
        String text = v(p, "farmerName").toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (Map<String, String> farmer : where("farmer", "user_id", v(p, "user_id"))) {
            if (!lower(farmer.get("fld_farmer_name")).contains(text)) continue;
            Map<String, String> item = new LinkedHashMap<>(farmer);
            item.put("stateName", name("state", "state_id", farmer.get("fld_state_id"), "state_name"));
            item.put("fld_dist_name", name("district", "district_id", farmer.get("fld_dist_id"), "district_name"));
            item.put("talukaName", name("taluka", "taluka_id", farmer.get("fld_taluka_id"), "taluka_name"));
            item.put("fld_category_name", name("category", "fld_category_id", farmer.get("fld_category_id"), "fld_category_name"));
            found.add(item);
        }
        return obj("status", true, "response", !found.isEmpty(),
                "message", found.isEmpty() ? "Record Not Found" : "Record Found", "result", found);
    }

    private Object masterDetails() {
        List<Object> states = new ArrayList<>();
        for (Map<String, String> state : rows("state")) {
            List<Object> districts = new ArrayList<>();
            for (Map<String, String> district : where("district", "state_id", state.get("state_id"))) {
                List<Object> talukas = new ArrayList<>();
                for (Map<String, String> taluka : where("taluka", "district_id", district.get("district_id")))
                    talukas.add(obj("taluka_id", taluka.get("taluka_id"), "taluka_name", taluka.get("taluka_name")));
                districts.add(obj("district_id", district.get("district_id"), "district_name", district.get("district_name"),
                        "taluka", talukas));
            }
            states.add(obj("state_id", state.get("state_id"), "state_name", state.get("state_name"), "district", districts));
        }
        return obj("state", states, "crop", rows("crop"), "irrigation", rows("irrigation"));
    }

    private List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, name -> new ArrayList<>());
    }

    private List<Map<String, String>> where(String table, String key, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows(table)) if (value.equals(row.get(key))) found.add(row);
        return found;
    }

    private Map<String, String> find(String table, String key, String value) {
        List<Map<String, String>> found = where(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The nameKey of the row of table whose idKey is id, or "" when there is none. */
    private String name(String table, String idKey, String id, String nameKey) {
        Map<String, String> row = id == null ? null : find(table, idKey, id);
        return row == null ? "" : row.get(nameKey);
    }

    /** Stores the posted fields as a new row under the next free id. */
    private Map<String, String> insert(String table, String idKey, Map<String, String> p) {
        int next = 1;
        for (Map<String, String> row : rows(table)) next = Math.max(next, Integer.parseInt(row.get(idKey)) + 1);
        Map<String, String> row = new LinkedHashMap<>(p);
        row.put(idKey, String.valueOf(next));
        row.put("created_at", LocalDateTime.now().toString());
        rows(table).add(row);
        return row;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] keyValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(keyValue[0], UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], UTF_8) : "");
        }
        return fields;
    }

    private static String v(Map<String, String> fields, String key) {
        String value = fields.get(key);
        return value == null ? "" : value.trim();
    }

    private static boolean blank(Map<String, String> fields, String... keys) {
        for (String key : keys) if (v(fields, key).isEmpty()) return true;
        return false;
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in metres between two points given in degrees. */
    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    @SuppressWarnings("unchecked")
    private static <T> Map<String, T> obj(Object... keyValues) {
        Map<String, T> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], (T) keyValues[i + 1]);
        return map;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
