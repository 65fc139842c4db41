// Stand-in for the school's server, which can't be had here: serves every SCHInterface call on
// 127.0.0.1 from data kept in memory, loaded at start from stubs/server/school.json.
package com.melnolio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class SchoolServer {

    public static final Path DATA = Path.of("stubs/server/school.json");

    final Gson gson = new Gson();
    final JsonObject db;
    final Map<String, Function<Map<String, String>, Object>> calls = new HashMap<>();
    private HttpServer http;

    public SchoolServer(Path data) throws IOException {
        db = gson.fromJson(Files.readString(data), JsonObject.class);
        LoginCalls.register(this);
        HomeCalls.register(this);
        ContentCalls.register(this);
        AcademicCalls.register(this);
        LearningCalls.register(this);
        CareCalls.register(this);
    }

    /** java SchoolServer [--port N] [--data FILE] */
    public static void main(String[] args) throws IOException {
        int port = 8080;
        Path data = DATA;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--data")) data = Path.of(args[i + 1]);
        }
        new SchoolServer(data).start(port);
        System.out.println("School server stand-in on http://127.0.0.1:" + port + "/");
    }

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    /** The address of a path on this server, for answers that hold links (images etc.). */
    String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        http.stop(0);
    }

    void on(String call, Function<Map<String, String>, Object> answer) {
        calls.put(call, answer);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Function<Map<String, String>, Object> call = calls.get(path);
        Map<String, String> params = new HashMap<>();
        if (call == null && calls.containsKey(path.replaceFirst("/.*", "/"))) {
            // a call registered as "name/" serves every path below it (e.g. images/<file>)
            call = calls.get(path.replaceFirst("/.*", "/"));
            params.put("path", path.substring(path.indexOf('/') + 1));
        }
        int code = 200;
        Object body;
        if (call == null) {
            code = 404;
            body = "{\"status\":false,\"message\":\"No such call: " + path + "\"}";
        } else {
            parseForm(ex.getRequestURI().getRawQuery(), params);
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            synchronized (db) {
                Object answer = call.apply(params);
                body = answer instanceof String || answer instanceof byte[] ? answer : gson.toJson(answer);
            }
        }
        // a byte[] answer is a file, sent as it is
        byte[] bytes = body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
        String type = body instanceof byte[] ? java.net.URLConnection.guessContentTypeFromName(path) : null;
        ex.getResponseHeaders().set("Content-Type", type != null ? type : body instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    // ---- data helpers for the calls ----

    public JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (test.test(e.getAsJsonObject())) rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    JsonObject first(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = where(table, test);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Predicate<JsonObject> is(String field, String value) {
        return row -> value != null && value.equals(str(row, field));
    }

    static JsonObject answer(boolean status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject answer(JsonElement data) {
        JsonObject o = answer(true, "Success");
        o.add("data", data);
        return o;
    }
}
