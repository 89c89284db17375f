/*
 * Stand-in for Firebase Authentication (a sign-in service, not served here): only the members that
 * Login calls. It keeps its accounts in memory, one for each e-mail, with the same uid every time.
 */
package com.google.firebase.auth;

public class AdditionalUserInfo {

    private final boolean newUser;

    AdditionalUserInfo(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
