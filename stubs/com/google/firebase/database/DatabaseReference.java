/*
 * Stand-in for the Firebase Realtime Database (a server, not served here): only the members that
 * the app calls, over a tree of paths and values kept in memory.
 */
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /** A child under a new key; later keys sort after earlier ones. */
    public DatabaseReference push() {
        return child(database.newKey());
    }

    public void setValue(Object value) {
        database.set(path, value);
    }

    /** Hands the listener this path's data now and after every change at or below it. */
    public void addValueEventListener(ValueEventListener listener) {
        database.listeners.put(listener, path);
        listener.onDataChange(new DataSnapshot(database, path));
    }
}
