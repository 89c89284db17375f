/*
 * Stand-in for Firebase Authentication (a sign-in service, not served here): only the members that
 * Login calls. It keeps its accounts in memory, one for each e-mail, with the same uid every time.
 */
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }
}
