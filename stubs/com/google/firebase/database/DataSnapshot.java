/*
 * Stand-in for the Firebase Realtime Database (a server, not served here): only the members that
 * the app calls, over a tree of paths and values kept in memory.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {

    private final FirebaseDatabase database;
    private final String path;

    DataSnapshot(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The nodes right under this path, in the order of their keys. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String child : database.children(path)) children.add(new DataSnapshot(database, path + "/" + child));
        return children;
    }

    /** The value stored at this path, or null. */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(database.values.get(path));
    }
}
