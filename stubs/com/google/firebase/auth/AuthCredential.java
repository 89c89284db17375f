/*
 * Stand-in for Firebase Authentication (a sign-in service, not served here): only the members that
 * Login calls. It keeps its accounts in memory, one for each e-mail, with the same uid every time.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
