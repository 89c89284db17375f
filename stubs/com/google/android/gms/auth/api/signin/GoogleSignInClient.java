/*
 * Stand-in for the Google sign-in client (a sign-in service, not served here): only the members
 * that Login calls. Google's account chooser is not here: the sign-in Intent asks for it, and its
 * answer holds the chosen account's e-mail under AccountManager.KEY_ACCOUNT_NAME.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /** Asks for an account chooser; the answer holds the account under KEY_ACCOUNT_NAME. */
    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
    }
}
