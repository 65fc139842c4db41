// Stand-in for Firebase Realtime Database, written from the app's callers: one in-memory tree of
// values per process (nested HashMaps as nodes) that tells its listeners about changes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    static final Gson GSON = new Gson();
    final HashMap<String, Object> root = new HashMap<>();
    final List<Object[]> listeners = new ArrayList<>(); // {path, ValueEventListener}
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    /** Posts to the main thread a snapshot of what is stored at the path. */
    synchronized void deliver(String[] path, final ValueEventListener listener) {
        Object node = root;
        for (String part : path) node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        final DataSnapshot snapshot = new DataSnapshot(path.length == 0 ? null : path[path.length - 1], toStored(node));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** Calls again each listener on a path above, at or below the changed one. */
    synchronized void changed(String[] path) {
        for (Object[] registration : new ArrayList<>(listeners)) {
            String[] listened = (String[]) registration[0];
            boolean related = true;
            for (int i = 0; i < Math.min(path.length, listened.length); i++) {
                related &= path[i].equals(listened[i]);
            }
            if (related) deliver(listened, (ValueEventListener) registration[1]);
        }
    }

    /** A copy of the value as the tree keeps it: objects and maps as HashMaps, numbers as Long or Double. */
    static Object toStored(Object value) {
        if (value == null) return null;
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                Object child = fromJson(e.getValue());
                if (child != null) map.put(e.getKey(), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) list.add(fromJson(e));
            return list;
        }
        if (json.isJsonNull()) return null;
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        if (primitive.isString()) return primitive.getAsString();
        double number = primitive.getAsDouble();
        return number == Math.rint(number) && !primitive.getAsString().contains(".") ? (Object) primitive.getAsLong() : number;
    }
}
