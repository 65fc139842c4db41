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
import java.net.URLConnection;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {

    public static final Path DATA = Path.of("stubs/server/school.json");

    final Gson gson = new Gson();
    final JsonObject db;
    /** The calls by path; one that is not here answers 404, an HTTP error (a test may remove one). */
    public final Map<String, Function<Map<String, String>, Object>> calls = new HashMap<>();
    /** Uploaded files by stored name, served at files/<name> (then stubs/server/files/<name>). */
    final Map<String, byte[]> files = new HashMap<>();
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

    public void stop() {
        http.stop(0);
    }

    void on(String call, Function<Map<String, String>, Object> answer) {
        calls.put(call, answer);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.startsWith("files/")) {
            serveFile(ex, path.substring(6));
            return;
        }
        Function<Map<String, String>, Object> call = calls.get(path);
        int code = 200;
        String body;
        if (call == null) {
            code = 404;
            body = "{\"status\":false,\"message\":\"No such call: " + path + "\"}";
        } else {
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            try (InputStream in = ex.getRequestBody()) {
                byte[] raw = in.readAllBytes();
                // a @Body call's JSON goes under "body"; a multipart upload's parts become parameters
                if (type != null && type.startsWith("application/json")) params.put("body", new String(raw, StandardCharsets.UTF_8));
                else if (type != null && type.startsWith("multipart/form-data")) parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), params);
                else parseForm(new String(raw, StandardCharsets.UTF_8), params);
            }
            synchronized (db) {
                Object answer = call.apply(params);
                body = answer instanceof String ? (String) answer : gson.toJson(answer);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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

    /** Text parts become parameters; a file part is kept in files under a new name, which becomes its parameter. */
    private void parseMultipart(byte[] raw, String boundary, Map<String, String> into) {
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (file.find()) {
                String stored = (files.size() + 1) + "-" + file.group(1).replaceAll("[^\\w.-]", "_");
                files.put(stored, value);
                into.put(name.group(1), stored);
            } else {
                into.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = files.get(name);
        Path kept = DATA.resolveSibling("files").resolve(name).normalize();
        if (bytes == null && kept.startsWith(DATA.resolveSibling("files")) && Files.isRegularFile(kept)) bytes = Files.readAllBytes(kept);
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The full URL of a path on this server, e.g. url("files/x.pdf"). */
    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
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
