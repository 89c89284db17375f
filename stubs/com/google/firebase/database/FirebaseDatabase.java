/*
 * Stand-in for the Firebase Realtime Database (a server, not served here): only the members that
 * the app calls, over a tree of paths and values kept in memory.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** Each value under its whole path, such as "Users/uid/retiros/key". */
    final TreeMap<String, Object> values = new TreeMap<>();
    /** Each ValueEventListener with the path that it listens to. */
    final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    private long lastKey;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    String newKey() {
        return String.format("-%019d", ++lastKey);
    }

    /** Replaces what lies at the path and tells the listeners of that path and those above it. */
    void set(String path, Object value) {
        below(path).clear();
        values.put(path, value);
        for (Map.Entry<ValueEventListener, String> entry : new ArrayList<>(listeners.entrySet())) {
            String listened = entry.getValue();
            if (path.equals(listened) || path.startsWith(listened + "/")) {
                entry.getKey().onDataChange(new DataSnapshot(this, listened));
            }
        }
    }

    Set<String> children(String path) {
        Set<String> children = new LinkedHashSet<>();
        for (String key : below(path).keySet()) {
            children.add(key.substring(path.length() + 1).split("/")[0]);
        }
        return children;
    }

    /** The values whose paths lie under this one: '0' is the character after '/'. */
    private SortedMap<String, Object> below(String path) {
        return values.subMap(path + "/", path + "0");
    }
}
