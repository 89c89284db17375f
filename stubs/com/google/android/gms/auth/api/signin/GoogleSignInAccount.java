/*
 * Stand-in for the Google sign-in client (a sign-in service, not served here): only the members
 * that Login calls. Google's account chooser is not here: the sign-in Intent asks for it, and its
 * answer holds the chosen account's e-mail under AccountManager.KEY_ACCOUNT_NAME.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    /** Here the token is the account's e-mail. */
    public String getIdToken() {
        return idToken;
    }
}
