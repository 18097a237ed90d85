// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase): the
// hosted database cannot be had here, so this keeps one JSON-like tree in memory (nested HashMaps
// of String, Long, Double and Boolean leaves) and tells value listeners on the main thread.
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

    final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept only in this process, so other devices and later runs of the app never see what is
     * written.
     */
    private final HashMap<String, Object> root = new HashMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Stores the value at path (null removes it) and notifies listeners on it, above and below. */
    synchronized void write(String path, Object value) {
        // Gson maps an object by its fields, whereas the library uses public fields and getters
        // and honours annotations such as @Exclude.
        Object stored = value == null ? null : fromJson(gson.toJsonTree(value));
        // Keys are not checked here, unlike the library, which throws DatabaseException for a path
        // that holds ., #, $, [ or ].
        String[] keys = path.split("/");
        List<HashMap<String, Object>> parents = new ArrayList<>();
        HashMap<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            parents.add(node);
            Object next = node.get(keys[i]);
            if (!(next instanceof HashMap)) {
                next = new HashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (HashMap<String, Object>) next;
        }
        if (stored == null) node.remove(keys[keys.length - 1]);
        else node.put(keys[keys.length - 1], stored);
        // Nodes left without children no longer exist.
        for (int i = keys.length - 2; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(keys[i]);
            node = parents.get(i);
        }
        for (Map.Entry<String, List<ValueEventListener>> e : listeners.entrySet()) {
            String p = e.getKey();
            if (p.isEmpty() || p.equals(path) || path.startsWith(p + "/") || p.startsWith(path + "/")) {
                for (ValueEventListener l : e.getValue()) deliver(p, l);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener, boolean keep) {
        if (keep) {
            if (!listeners.containsKey(path)) listeners.put(path, new ArrayList<>());
            listeners.get(path).add(listener);
        }
        deliver(path, listener);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        if (listeners.containsKey(path)) listeners.get(path).remove(listener);
    }

    void post(Runnable r) {
        mainHandler.post(r);
    }

    private void deliver(String path, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(this, path, copy(read(path)));
        post(() -> listener.onDataChange(snapshot));
    }

    private Object read(String path) {
        Object node = root;
        if (path.isEmpty()) return root.isEmpty() ? null : root;
        for (String key : path.split("/")) {
            if (!(node instanceof HashMap)) return null;
            node = ((HashMap<?, ?>) node).get(key);
        }
        return node;
    }

    /** Snapshots get their own copy, so callers never change the tree. */
    static Object copy(Object value) {
        if (!(value instanceof HashMap)) return value;
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((HashMap<?, ?>) value).entrySet()) out.put((String) e.getKey(), copy(e.getValue()));
        return out;
    }

    /** Objects become maps of their fields; whole numbers are kept as Long, others as Double. */
    private static Object fromJson(JsonElement json) {
        if (json.isJsonObject() || json.isJsonArray()) {
            HashMap<String, Object> map = new HashMap<>();
            JsonObject obj = new JsonObject();
            // Lists are stored as maps keyed "0", "1" and so on, but they are read back as maps,
            // where the library gives a List for mostly sequential integer keys.
            if (json.isJsonArray()) {
                for (int i = 0; i < json.getAsJsonArray().size(); i++) obj.add(String.valueOf(i), json.getAsJsonArray().get(i));
            } else obj = json.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                Object v = fromJson(e.getValue());
                if (v != null) map.put(e.getKey(), v);
            }
            return map.isEmpty() ? null : map;
        }
        if (json.isJsonNull()) return null;
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        double d = p.getAsDouble();
        return d == Math.rint(d) && Math.abs(d) < 9.0e15 ? (Object) p.getAsLong() : (Object) d;
    }
}
