/*
 * Stand-in for the Firebase Realtime Database (a server, not served here): only the members that
 * the app calls, over a tree of paths and values kept in memory.
 */
package com.google.firebase.database;

public class DatabaseError {
}
