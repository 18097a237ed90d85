// Stand-in for Firebase Realtime Database (com.google.firebase.database.DataSnapshot): a copy of
// what the in-memory tree held at one path when the listener was told.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final FirebaseDatabase database;
    private final String path;
    private final Object value;

    DataSnapshot(FirebaseDatabase database, String path, Object value) {
        this.database = database;
        this.path = path;
        this.value = value;
    }

    /** A HashMap for a node with children, else a String, Long, Double or Boolean; null if absent. */
    @androidx.annotation.Nullable
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /** The stored value mapped onto the given class, field by field. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        return database.gson.fromJson(database.gson.toJsonTree(value), valueType);
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : new TreeMap<>((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(database, path + "/" + e.getKey(), e.getValue()));
            }
        }
        return children;
    }
}
