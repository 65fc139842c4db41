// Stand-in for Firebase Realtime Database, written from the app's callers: a path in the
// in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private static long lastPushTime;
    private static int pushCount;
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /** The path may hold several segments separated by '/'. */
    public DatabaseReference child(String pathString) {
        List<String> parts = new ArrayList<>(Arrays.asList(path));
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        return new DatabaseReference(database, parts.toArray(new String[0]));
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            pushCount = now == lastPushTime ? pushCount + 1 : 0;
            lastPushTime = now;
            return child(String.format("-%013d%04d", now, pushCount));
        }
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** Stores a copy of the value here (objects by their fields); null removes the node. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Object stored = FirebaseDatabase.toStored(value);
        synchronized (database) {
            HashMap<String, Object> node = database.root;
            if (path.length == 0) {
                node.clear();
                if (stored instanceof Map) node.putAll((Map<String, Object>) stored);
            } else {
                for (int i = 0; i < path.length - 1 && node != null; i++) {
                    Object next = node.get(path[i]);
                    if (!(next instanceof HashMap) && stored != null) {
                        next = new HashMap<String, Object>();
                        node.put(path[i], next);
                    }
                    node = next instanceof HashMap ? (HashMap<String, Object>) next : null;
                }
                if (node != null && stored == null) node.remove(path[path.length - 1]);
                else if (node != null) node.put(path[path.length - 1], stored);
            }
            database.changed(path);
        }
    }

    /** Hands what is stored here to the listener once, on the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(path, listener);
    }

    /** Hands what is stored here to the listener now and after every change at or under this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (database) {
            database.listeners.add(new Object[]{path, listener});
            database.deliver(path, listener);
        }
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (database) {
            for (Object[] registration : new ArrayList<>(database.listeners)) {
                if (registration[1] == listener) database.listeners.remove(registration);
            }
        }
    }
}
